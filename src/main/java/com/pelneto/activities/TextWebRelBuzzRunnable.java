/*
 * Calls reloadContent on the stored activity when run, so a reload can be posted as a Runnable.
 */
package com.pelneto.activities;

class TextWebRelBuzzRunnable implements Runnable {
    final TextWebRelBuzzActivity activity;
    TextWebRelBuzzRunnable(TextWebRelBuzzActivity textWebRelBuzzActivity) {
        this.activity = textWebRelBuzzActivity;
    }

    public void run() {
        this.activity.reloadContent();
    }
}
