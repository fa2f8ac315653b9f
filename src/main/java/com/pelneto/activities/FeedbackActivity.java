/*
 * The rating flag is read from the intent, decides whether the rating bar is shown, and is kept
 * for submit; a view-load event is logged when the screen is created. A submit click checks the
 * text and builds a named event with the text, the user's language and, only when the bar is
 * shown, the rating. It then tracks the event, thanks the user and closes the screen.
 */
package com.pelneto.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.celebplus.R;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.comments.SettingsModel;
import com.pelneto.util.StringUtils;

import java.util.Map;

/**
 * Lets the user write what they think of the app; the text goes out as a "feedbackSubmit" event.
 * Opened from settings ("showRating"), it also asks for a star rating, which the rating popup has
 * already asked for on its own path.
 */
public class FeedbackActivity extends SlideInActivity implements View.OnClickListener {
    private RatingBar ratingBar;
    private EditText feedbackText;
    private boolean showRating;
    private final String viewName = AnalyticsScreen.feedback.getLabel();

    /**
     * A null caller is ignored.
     */
    public static void start(Activity activity, boolean showRating) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, FeedbackActivity.class);
        intent.putExtra("showRating", showRating);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.pref_title_feedback);
        showRating = getIntent().getBooleanExtra("showRating", false);
        ratingBar = (RatingBar) findViewById(R.id.feedback_rating);
        ratingBar.setVisibility(showRating ? View.VISIBLE : View.GONE);
        feedbackText = (EditText) findViewById(R.id.feedback_text);
        findViewById(R.id.submit_btn).setOnClickListener(this);
        Analytics.getInstance().track(AnalyticsEvents.viewLoadSimpleParams(viewName, null, null, null));
    }

    @Override
    public void onClick(View view) {
        String text = feedbackText.getText().toString().trim();
        // Text of only whitespace is empty after the trim, so it shows the field error and nothing
        // is sent.
        if (TextUtils.isEmpty(text)) {
            feedbackText.setError("Please write your feedback");
            return;
        }
        Map params = AnalyticsEvents.namedEventParams("feedbackSubmit", null, viewName, null);
        // The keys fbt and l add the feedback text and the settings language to the named event's
        // own params.
        params.put("fbt", text);
        params.put("l", SettingsModel.getInstance().getSettings().getLanguage());
        if (showRating) {
            // The rating goes out as a string, so 3.5 stars gives "3.5"; with the bar hidden no
            // rating key is added at all.
            params.put("ratingPopupValue", String.valueOf(ratingBar.getRating()));
        }
        Analytics.getInstance().track(params);
        StringUtils.showToast(getApplicationContext(), "Thanks for your feedback!");
        // The screen closes right after tracking and waits for no reply.
        finish();
    }
}
