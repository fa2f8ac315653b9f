/*
 * Lifecycle and button calls receive the Dialog itself, so a listener can read or close it. Row
 * and result calls instead receive the view the dialog was opened for.
 */
package com.pelneto.listeners;

import android.app.Dialog;
import android.view.View;

/**
 * Receives what happens to a {@link com.pelneto.activities.ui.ConfirmDialog}: shown, one of its
 * buttons pressed, a list row picked, cancelled, dismissed. Every method does nothing unless
 * overridden.
 */
public interface DialogCallback {
    default void onShow(Dialog dialog) {
    }

    default void onPositiveClick(Dialog dialog) {
    }

    default void onNegativeClick(Dialog dialog) {
    }

    default void onNeutralClick(Dialog dialog) {
    }

    /**
     * Cancel and dismiss are separate empty defaults, so overriding one does not route anything to
     * the other.
     */
    default void onCancel(Dialog dialog) {
    }

    default void onDismiss(Dialog dialog) {
    }

    /** A list row was picked: view is the view the dialog was opened for, position the row. */
    default void onItemSelected(View view, int position) {
    }

    /**
     * The dialog's outcome under its title and message: a list row picked (optionId, the row's
     * position as text) or a button of a dialog without rows pressed; neutral when the user backed
     * out (the negative button).
     */
    default void onDialogResult(String title, String desc, boolean neutral, String optionId, View itemView) {
    }
}
