/*
 * Posted from UserIdErrorRunnable; it reaches the user id screen through that parent's activity.
 */
package com.pelneto.activities;

/**
 * Empties both user id fields after the server refused the characters, and focuses the first.
 */
class InvalidUserIdRunnable implements Runnable {
    final UserIdErrorRunnable parent;

    InvalidUserIdRunnable(UserIdErrorRunnable parent) {
        this.parent = parent;
    }

    public void run() {
        // The id and its confirmation are both cleared so they cannot disagree; focus goes to the
        // id field only.
        this.parent.activity.userIdInput.setText("");
        this.parent.activity.confirmInput.setText("");
        this.parent.activity.focusInput(this.parent.activity.userIdInput);
    }
}
