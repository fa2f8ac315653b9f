/*
 * When run, calls EditProfileActivity's static scrollTo with the stored offset, dropping its
 * fractional part through the int cast.
 */
package com.pelneto.activities;

class ScrollRunnable implements Runnable {

    final EditProfileActivity activity;
    final float offset;

    ScrollRunnable(EditProfileActivity editProfileActivity, float offset) {
        activity = editProfileActivity;
        this.offset = offset;
    }

    @Override // java.lang.Runnable
    public void run() {
        EditProfileActivity.scrollTo(activity, (int) offset);
    }
}
