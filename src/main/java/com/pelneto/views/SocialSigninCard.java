/*
 * Builds its views in code on a vertical, centred card: the title always, the explanation only
 * when text is given, then the sign-in button. The fragment, when present, supplies the activity
 * that sign-in starts from.
 */
package com.pelneto.views;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import com.celebplus.R;
import com.pelneto.activities.SigninActivity;
import com.pelneto.comments.SessionManager;
import com.pelneto.feed.FeedFragment;
import com.pelneto.util.ResourceUtils;

/**
 * The card shown instead of a feed that needs a signed-in user: a title, an explanation and,
 * while no user is signed in, a sign-in button that opens the sign-in screen.
 */
public class SocialSigninCard extends StoryCardView {
    private final FeedFragment fragment;
    private CardViewType cardType = CardViewType.MESSAGE_CARD;

    public SocialSigninCard(Context context, String title, String text, String iconUrl, FeedFragment fragment) {
        super(context);
        this.fragment = fragment;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 20 dp is converted to pixels for the screen's density and used on all four sides.
        int padding = ResourceUtils.dpToPx(context, 20);
        setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(title);
        addView(titleView);

        if (text != null) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setText(text);
            addView(textView);
        }

        Button signinButton = new Button(context);
        signinButton.setText(ResourceUtils.getString(context, R.string.pref_title_signin));
        // Visibility is decided once, from the session, when the card is built. A card built while
        // signed out keeps showing the button after sign-in until it is rebuilt.
        signinButton.setVisibility(SessionManager.getInstance().isLoggedIn() ? GONE : VISIBLE);
        signinButton.setOnClickListener(v -> {
            // Without a fragment (a screen's message card) the card's own context starts sign-in.
            if (this.fragment == null) {
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the card's context is not an
                // Activity.
                getContext().startActivity(new Intent(getContext(), SigninActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else if (this.fragment.getActivity() != null) {
                SigninActivity.start(this.fragment.getActivity());
            }
        });
        addView(signinButton);
    }

    /**
     * Only stores the type; the constructor always starts from MESSAGE_CARD.
     */
    public void setCardType(CardViewType cardType) {
        this.cardType = cardType;
    }
}
