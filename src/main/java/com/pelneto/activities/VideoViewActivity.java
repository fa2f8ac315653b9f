/*
 * Builds the intent for the video screen and hosts YouTubeVideoFragment. The intent's extras
 * become the fragment's arguments unchanged, and the title extra also becomes the toolbar title.
 * start launches for a result under 9000. createIntent and newIntent only build the intent, for
 * callers that launch it themselves.
 */
package com.pelneto.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.celebplus.R;
import com.pelneto.feed.YouTubeVideoFragment;

/**
 * Plays a video in YouTubeVideoFragment. The intent's extras are the fragment's arguments: "url",
 * the story's "link", "lang", "title" and "showFromUrl". Callers get their result under request
 * code 9000.
 */
public class VideoViewActivity extends SlideInActivity {

    public static Intent createIntent(Activity activity, String url, String hash, String lang, String title, boolean showFromUrl) {
        Intent intent = new Intent(activity, VideoViewActivity.class);
        intent.putExtra("url", url);
        // The hash parameter is stored under the key "link".
        intent.putExtra("link", hash);
        intent.putExtra("lang", lang);
        intent.putExtra("title", title);
        intent.putExtra("showFromUrl", showFromUrl);
        return intent;
    }

    /**
     * Same intent as createIntent, under another name.
     */
    public static Intent newIntent(Activity activity, String url, String hash, String lang, String title, boolean showFromUrl) {
        return createIntent(activity, url, hash, lang, title, showFromUrl);
    }

    public static void start(Activity activity, String url, String hash, String lang) {
        if (activity == null) {
            return;
        }
        // No title is passed, so the toolbar title becomes "", and showFromUrl is false.
        activity.startActivityForResult(createIntent(activity, url, hash, lang, null, false), 9000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        // A missing title becomes "", so setTitleText never gets null.
        setTitleText(title != null ? title : "");
        showFragment(savedInstanceState, new YouTubeVideoFragment(), extras());
    }
}
