/*
 * Shows the given confirm dialog unless the editor fragment's activity is already destroyed, so a
 * delayed run after the screen has closed does nothing.
 */
package com.pelneto.feed;

import com.pelneto.activities.ui.ConfirmDialog;

class CallbackIfAlive implements Runnable {
    final ArticleEditorFragment fragment;
    final ConfirmDialog callback;

    CallbackIfAlive(ArticleEditorFragment editorFragment, ConfirmDialog confirmDialog) {
        fragment = editorFragment;
        callback = confirmDialog;
    }

    @Override
    public void run() {
        if (fragment.activity.isDestroyed()) {
            return;
        }
        this.callback.show();
    }
}
