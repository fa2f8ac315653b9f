/*
 * Wired to the submit button of the story details dialog; the spinner, the checkbox and the dialog
 * are handed in, while the location text comes from the activity's own field.
 */
package com.pelneto.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.pelneto.util.StringUtils;

/**
 * Submits the story details: the terms must be accepted and a location given; the chosen
 * category and the location go into the story, the dialog closes and publishing starts.
 */
class PostImageClickListener implements View.OnClickListener {
    final PostAImageActivity activity;
    final Spinner categorySpinner;
    final CheckBox termsCheckBox;
    final androidx.appcompat.app.AlertDialog dialog;

    PostImageClickListener(PostAImageActivity activity, Spinner categorySpinner, CheckBox termsCheckBox,
                           androidx.appcompat.app.AlertDialog dialog) {
        this.activity = activity;
        this.categorySpinner = categorySpinner;
        this.termsCheckBox = termsCheckBox;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String location = activity.locationEdit.getText().toString();
        // Checks run in order and stop at the first failure, so with both unmet only the terms
        // error shows; the dialog stays open for another try.
        if (!termsCheckBox.isChecked()) {
            termsCheckBox.requestFocus();
            termsCheckBox.setError("Please accept the terms of service!");
            return;
        } else if (StringUtils.isEmpty(location)) {
            activity.locationEdit.requestFocus();
            activity.locationEdit.setError("Please enter valid location!");
            return;
        }
        // The spinner's items must be Strings, or this cast throws.
        activity.article.setCategory((String) categorySpinner.getSelectedItem());
        activity.article.setLocation(location);
        // The dialog is closed before publishing starts.
        dialog.dismiss();
        activity.publishArticle();
    }
}
