/*
 * Runnable that empties the user id and confirmation inputs of the enclosing activity, then moves
 * focus back to the user id input.
 */
package com.pelneto.activities;

class ClearFieldsTask implements Runnable {

    final UserIdErrorRunnable outer;

    ClearFieldsTask(UserIdErrorRunnable userIdErrorRunnable) {
        this.outer = userIdErrorRunnable;
    }

    @Override
    public void run() {
        this.outer.activity.userIdInput.setText("");
        this.outer.activity.confirmInput.setText("");
        UpdatePelnetoUserIdActivity activity = this.outer.activity;
        activity.focusInput(activity.userIdInput);
    }
}
