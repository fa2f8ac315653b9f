/*
 * Hides the sign-in loading view, reached through the parent web view client. 8 is View.GONE.
 */
package com.pelneto.activities;

class VisibilityHideRunnable implements Runnable {
    final FacebookSigninWebViewClient parent;
    VisibilityHideRunnable(FacebookSigninWebViewClient parent) {
        this.parent = parent;
    }

    public void run() {
        this.parent.activity.loadingView.setVisibility(8);
    }
}
