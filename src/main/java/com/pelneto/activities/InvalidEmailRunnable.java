/*
 * Posted from UpdateEmailErrorRunnable; it reaches the email screen through that parent's
 * activity.
 */
package com.pelneto.activities;

/**
 * Empties the email field the server found invalid and focuses it again.
 */
class InvalidEmailRunnable implements Runnable {
    final UpdateEmailErrorRunnable parent;

    InvalidEmailRunnable(UpdateEmailErrorRunnable parent) {
        this.parent = parent;
    }

    public void run() {
        // Clearing comes before focusing, so the keyboard opens on an empty field.
        this.parent.activity.emailEdit.setText("");
        this.parent.activity.focusAndShowKeyboard(this.parent.activity.emailEdit);
    }
}
