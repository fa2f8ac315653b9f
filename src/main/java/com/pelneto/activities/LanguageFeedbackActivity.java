/*
 * Reuses FeedbackActivity's screen and sending with its own title, then opens Home once the
 * feedback screen has ended.
 */
package com.pelneto.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Opened when a new user skips language selection at onboarding: the user writes which language
 * they wanted, sent as the feedback screen sends its text; then the app goes on to Home, as a new
 * user's.
 */
public class LanguageFeedbackActivity extends FeedbackActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, LanguageFeedbackActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("Which language do you read in?");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Home opens only if the parent's handling of this click has finished the screen;
        // otherwise the user stays here.
        if (isFinishing()) {
            HomeActivity.startHomeActivity(this, false, false, false, null, false, true);
        }
    }
}
