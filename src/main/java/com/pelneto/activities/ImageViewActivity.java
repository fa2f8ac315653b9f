/*
 * A full-screen image viewer: callers go through start, or its alias open, which packs the values
 * into the intent, and onCreate reads them back under the same keys.
 */
package com.pelneto.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.celebplus.R;

/**
 * Shows one image full width with its text below and its source as the title. The intent carries
 * "url", "text", the story's hash "h" and "source".
 */
public class ImageViewActivity extends SlideInActivity {

    public static void start(Activity activity, String hash, String imageUrl, String text, String source) {
        // A null caller is ignored: nothing starts and no exception is raised.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ImageViewActivity.class);
        intent.putExtra("h", hash);
        intent.putExtra("url", imageUrl);
        intent.putExtra("text", text);
        intent.putExtra("source", source);
        activity.startActivity(intent);
    }

    public static void open(Activity activity, String hash, String imageUrl, String text, String source) {
        start(activity, hash, imageUrl, text, source);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String source = getIntent().getStringExtra("source");
        // A missing source gives an empty title; the text and the url are used as they arrive.
        setTitleText(source != null ? source : "");
        ((TextView) findViewById(R.id.image_text)).setText(getIntent().getStringExtra("text"));
        // Glide loads the url asynchronously and ties the request to this activity's lifecycle, so
        // it stops when the screen goes away.
        Glide.with(this).load(getIntent().getStringExtra("url")).into((ImageView) findViewById(R.id.image_view));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_image_view;
    }
}
