/*
 * One listener type serves two card classes. Each constructor sets one card and leaves the other
 * null, and onPreDraw takes the card2 path whenever card2 is set.
 */
package com.pelneto.views;

import android.view.ViewTreeObserver;

/**
 * Fits a news card once it is laid out: the card's real sizes exist only then. It measures the
 * card, sizes its image, and removes itself so the fitting runs once per bind.
 */
class NewsCardPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final NewsCardView2 card2;
    final NewsCardView3 card3;

    NewsCardPreDrawListener(NewsCardView2 card) {
        this.card2 = card;
        this.card3 = null;
    }

    NewsCardPreDrawListener(NewsCardView3 card) {
        this.card2 = null;
        this.card3 = card;
    }

    @Override
    public boolean onPreDraw() {
        if (card2 != null) {
            // The listener removes itself before fitting so the next frame does not run it again;
            // returning true lets the current frame draw.
            card2.getViewTreeObserver().removeOnPreDrawListener(this);
            NewsCardView2.measureCardWidth(card2);
            NewsCardView2.computeImageSize(card2);
            NewsCardView2.applyPendingBitmap(card2);
        } else {
            card3.getViewTreeObserver().removeOnPreDrawListener(this);
            card3.measureCard();
            card3.layoutCard();
        }
        return true;
    }
}
