/*
 * Routes a choice made in one of the magazine editor's option lists to the matching activity
 * handler. The handler is picked by the id of the preference view that opened the list: sort
 * order, feed style or magazine type.
 */
package com.pelneto.activities;

import android.app.Dialog;
import android.view.View;

import com.celebplus.R;
import com.pelneto.activities.ui.settings.PreferenceWithOutImage;
import com.pelneto.listeners.DialogCallback;

class EditMagazineOptionListener implements DialogCallback {
    final EditMagazineActivity activity;
    EditMagazineOptionListener(EditMagazineActivity editMagazineActivity) {
        this.activity = editMagazineActivity;
    }

    public void onNeutralClick(Dialog dialog) {
    }

    public void onPositiveClick(Dialog dialog) {
    }

    public void onCancel(Dialog dialog) {
    }

    public void onNegativeClick(Dialog dialog) {
    }

    public void onItemSelected(View view, int position) {
        // Views that are not a PreferenceWithOutImage are ignored, as are preference ids outside
        // the three cases.
        if (view instanceof PreferenceWithOutImage) {
            switch (((PreferenceWithOutImage) view).getId()) {
                case R.id.pref_key_sort_by:
                    // position is the index of the chosen entry in the dialog's list and is passed
                    // on unchanged.
                    this.activity.onSortSelected(position);
                    return;
                case R.id.pref_key_feed_style:
                    this.activity.onFeedStyleSelected(position);
                    return;
                case R.id.pref_key_mag_type:
                    this.activity.onMagTypeSelected(position);
                    return;
                default:
                    return;
            }
        }
    }
}
