/*
 * Lets a Runnable act as a dialog click handler: any button runs the action, and a null action
 * makes the click do nothing.
 */
package com.pelneto.activities.home;

import android.content.DialogInterface;

class RunnableClickListener implements DialogInterface.OnClickListener {
    final Runnable action;

    RunnableClickListener(BaseActivity activity, Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (action != null)
            action.run();
    }
}
