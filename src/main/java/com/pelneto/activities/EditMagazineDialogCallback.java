/*
 * Handles the dialog shown by the magazine editor. The positive button saves through saveMagazine,
 * while the negative button and cancelling the dialog both finish the activity without saving.
 */
package com.pelneto.activities;

import android.app.Dialog;
import android.view.View;

import com.pelneto.listeners.DialogCallback;

class EditMagazineDialogCallback implements DialogCallback {
    final EditMagazineActivity activity;
    EditMagazineDialogCallback(EditMagazineActivity editMagazineActivity) {
        this.activity = editMagazineActivity;
    }

    public void onNeutralClick(Dialog dialog) {
    }

    public void onPositiveClick(Dialog dialog) {
        this.activity.saveMagazine();
    }

    public void onCancel(Dialog dialog) {
        this.activity.finish();
    }

    public void onNegativeClick(Dialog dialog) {
        this.activity.finish();
    }

    public void onItemSelected(View view, int position) {
    }
}
