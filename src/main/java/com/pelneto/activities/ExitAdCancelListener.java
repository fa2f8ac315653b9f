/*
 * Treats cancelling the exit dialog, as by a back press or a touch outside it, as a click on the
 * given button. The activity argument is not kept.
 */
package com.pelneto.activities;

import android.content.DialogInterface;

import com.pelneto.activities.ui.CustomButton;

class ExitAdCancelListener implements DialogInterface.OnCancelListener {
    final CustomButton button;
    ExitAdCancelListener(ExitAdActivity exitAdActivity, CustomButton customButton) {
        this.button = customButton;
    }

    public void onCancel(DialogInterface dialog) {
        this.button.performClick();
    }
}
