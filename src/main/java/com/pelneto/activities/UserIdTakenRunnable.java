/*
 * Reaches the user id screen through the parent error runnable's activity field. It clears both
 * fields and puts focus back on the first one.
 */
package com.pelneto.activities;

/**
 * Empties both user id fields after the "already in use" alert so another id can be typed.
 */
class UserIdTakenRunnable implements Runnable {
    final UserIdErrorRunnable parent;

    UserIdTakenRunnable(UserIdErrorRunnable parent) {
        this.parent = parent;
    }

    public void run() {
        // Both fields are cleared, so the old id and its confirmation are not checked against each
        // other again.
        this.parent.activity.userIdInput.setText("");
        this.parent.activity.confirmInput.setText("");
        this.parent.activity.focusInput(this.parent.activity.userIdInput);
    }
}
