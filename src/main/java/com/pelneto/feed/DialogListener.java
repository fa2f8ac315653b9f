/*
 * Dialog callback for ProfileFragment that acts only on the positive button, which calls the
 * parent's removeFollow; item selection, show, cancel and dismiss are ignored.
 */
package com.pelneto.feed;

import android.app.Dialog;
import android.view.View;

import com.pelneto.listeners.DialogCallback;

class DialogListener implements DialogCallback {
    final ProfileFragment parent;

    DialogListener(ProfileFragment parent) {
        this.parent = parent;
    }

    @Override
    public void onItemSelected(View view, int index) {

    }

    @Override
    public void onShow(Dialog dialog) {

    }

    @Override
    public void onPositiveClick(Dialog dialog) {
        parent.removeFollow();
    }

    @Override
    public void onCancel(Dialog dialog) {

    }

    @Override
    public void onDismiss(Dialog dialog) {

    }
}
