package com.pelneto.feed;

import androidx.appcompat.app.o;

class DialogShowRunnable implements Runnable {
    final ArticleEditorFragment fragment;
    final o dialog;

    DialogShowRunnable(ArticleEditorFragment fragment, o dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if(fragment.activity.isDestroyed()) {
            return;
        }
        dialog.a().show();
    }
}
