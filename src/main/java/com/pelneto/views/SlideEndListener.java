/*
 * Pending action tied to a SlideTransition and set on the bottom slide; it holds only that
 * reference.
 */
package com.pelneto.views;

class SlideEndListener implements PendingDraw {
    final SlideTransition owner;

    SlideEndListener(SlideTransition owner) {
        this.owner = owner;
    }

}
