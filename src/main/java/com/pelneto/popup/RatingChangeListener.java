/*
 * Copies each rating bar change into the popup's height field, which the submit handler reads. It
 * shows the error text for a rating of zero or less and otherwise hides it with INVISIBLE, which
 * keeps its space.
 */
package com.pelneto.popup;

import android.view.View;
import android.widget.RatingBar;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    final RateAppPopup popup;

    RatingChangeListener(RateAppPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onRatingChanged ( RatingBar ratingBar,float rating, boolean fromUser ) {
        this.popup.height = rating;
        if (this.popup.height <= 0) {
            this.popup.errorText.setVisibility(View.VISIBLE);
        } else {
            this.popup.errorText.setVisibility(View.INVISIBLE);
        }
    }
}
