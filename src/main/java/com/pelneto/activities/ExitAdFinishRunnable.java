/*
 * When run, finishes the exit ad activity and does nothing else.
 */
package com.pelneto.activities;

class ExitAdFinishRunnable implements Runnable {
    final ExitAdActivity activity;

    ExitAdFinishRunnable(ExitAdActivity exitAdActivity) {
        this.activity = exitAdActivity;
    }

    public void run() {
        this.activity.finish();
    }
}
