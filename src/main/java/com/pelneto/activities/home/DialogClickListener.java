/*
 * Forwards a click on any dialog button to the activity's onDialogConfirm, without checking which
 * button was pressed.
 */
package com.pelneto.activities.home;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    DialogClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onDialogConfirm();
    }
}
