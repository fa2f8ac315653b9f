/*
 * Builds and shows a prepared dialog when run.
 */
package com.pelneto.feed;

import androidx.appcompat.app.AlertDialog;

class DialogShowRunnable implements Runnable {
    final ArticleEditorFragment fragment;
    final AlertDialog.Builder dialog;

    DialogShowRunnable(ArticleEditorFragment fragment, AlertDialog.Builder dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Once the editor's activity is destroyed, the run does nothing, so no dialog is attached
        // to a window that is gone.
        if(fragment.activity.isDestroyed()) {
            return;
        }
        dialog.create().show();
    }
}
