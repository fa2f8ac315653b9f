package com.pelneto.activities;

/**
 * Empties the confirmation field after the server found it empty, and focuses it.
 */
class ClearUserIdFieldRunnable2 implements Runnable {
    final UserIdErrorRunnable parent;

    ClearUserIdFieldRunnable2(UserIdErrorRunnable parent) {
        this.parent = parent;
    }

    public void run() {
        this.parent.activity.confirmInput.setText("");
        this.parent.activity.focusInput(this.parent.activity.confirmInput);
    }
}
