/*
 * Turns an update-email error code into an alert. Codes 10, 11 and 12 each get their own message
 * and follow-up runnable; any other code gets the generic message and no follow-up.
 */
package com.pelneto.activities;

class UpdateEmailErrorRunnable implements Runnable {
    final UpdateEmailActivity activity;
    final int errorCode;
    UpdateEmailErrorRunnable(UpdateEmailActivity updateEmailActivity, int errorCode) {
        this.activity = updateEmailActivity;
        this.errorCode = errorCode;
    }

    public void run() {
        String errorText = "An unknown error occurred, please try again later";
        Runnable callbackRunnable = null;
        if (10 == this.errorCode) {
            callbackRunnable = new InvalidEmailRunnable(this);
            errorText = "The Email-ID you entered is invalid";
        } else if (11 == this.errorCode) {
            // The follow-up runnables reach the activity through this object's activity field.
            callbackRunnable = new ClearConfirmEmailRunnable(this);
            errorText = "The Confirm Email-ID value is invalid";
        } else if (12 == this.errorCode) {
            callbackRunnable = new ClearEmailFieldsRunnable(this);
            errorText = "The Email-ID field values don't match";
        }
        // The progress display is hidden before the alert appears, so it does not stay behind the
        // alert.
        this.activity.showProgress(false);
        this.activity.showAlert(errorText, false, callbackRunnable);
    }
}
