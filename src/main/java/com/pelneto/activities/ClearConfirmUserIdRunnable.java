/*
 * Clears only the confirmation field and keeps the typed user id, reaching the activity through
 * its parent UserIdErrorRunnable.
 */
package com.pelneto.activities;

/**
 * Empties the confirmation field after the server found it empty, and focuses it.
 */
class ClearConfirmUserIdRunnable implements Runnable {
    final UserIdErrorRunnable parent;

    ClearConfirmUserIdRunnable(UserIdErrorRunnable parent) {
        this.parent = parent;
    }

    public void run() {
        this.parent.activity.confirmInput.setText("");
        this.parent.activity.focusInput(this.parent.activity.confirmInput);
    }
}
