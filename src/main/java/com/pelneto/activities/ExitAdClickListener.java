/*
 * Relays a click on any view it is set on to the stored CustomButton, so that button's click
 * handler runs.
 */
package com.pelneto.activities;

import android.view.View;

import com.pelneto.activities.ui.CustomButton;

class ExitAdClickListener implements View.OnClickListener {
    final CustomButton button;
    ExitAdClickListener(ExitAdActivity exitAdActivity, CustomButton customButton) {
        this.button = customButton;
    }

    public void onClick(View v) {
        this.button.performClick();
    }
}
