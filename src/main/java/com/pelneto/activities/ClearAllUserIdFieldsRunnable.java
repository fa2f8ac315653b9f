/*
 * Reaches UpdatePelnetoUserIdActivity's fields through its parent UserIdErrorRunnable and clears
 * both inputs.
 */
package com.pelneto.activities;

/**
 * Empties both user id fields after the server found the user id empty, and focuses the first.
 */
class ClearAllUserIdFieldsRunnable implements Runnable {
    final UserIdErrorRunnable parent;

    ClearAllUserIdFieldsRunnable(UserIdErrorRunnable parent) {
        this.parent = parent;
    }

    public void run() {
        this.parent.activity.userIdInput.setText("");
        this.parent.activity.confirmInput.setText("");
        // Focus goes to the first field, so the user starts again from the top.
        this.parent.activity.focusInput(this.parent.activity.userIdInput);
    }
}
