/*
 * Launches and hosts the in-app web page screen. start and open build the same kind of intent but
 * set different third extras: "h" for a source page, "viewName" for an analytics-tracked page.
 * onCreate copies just these extras into a new BasicWebViewFragment's arguments. The fragment is
 * added only on a first creation, because after recreation the fragment manager restores the
 * existing one.
 */
package com.pelneto.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.celebplus.R;
import com.pelneto.feed.BasicWebViewFragment;

/**
 * Shows one of the app's own web pages in a BasicWebViewFragment under a titled toolbar. The
 * extras "url", "title", "h" (the source hash) and "viewName" are passed on to the fragment.
 */
public class WebActivity extends SlideInActivity {

    /**
     * Opens a page that belongs to a source; a null caller is ignored.
     */
    public static void start(Activity activity, String url, String title, String sourceHash) {
        // Checked first, because new Intent needs the activity as its context.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // open never sets this key, so the fragment then gets a null "h".
        intent.putExtra("h", sourceHash);
        activity.startActivity(intent);
    }

    /**
     * Opens a page whose views are reported to analytics under viewName; a null caller is ignored.
     */
    public static void open(Activity activity, String url, String title, String viewName) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // start never sets this key, so the fragment then gets a null "viewName".
        intent.putExtra("viewName", viewName);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutResource() {
        // Swaps in the activity_block layout; onCreate relies on it providing
        // R.id.fragment_container.
        return R.layout.activity_block;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // Without a title, the toolbar keeps whatever text the layout gives it.
        if (title != null) {
            setTitleText(title);
        }
        // On recreation the restored fragment is reused; adding another would stack two pages in
        // the container.
        if (savedInstanceState == null) {
            BasicWebViewFragment fragment = new BasicWebViewFragment();
            // Only the three keys are copied into a new Bundle, not the whole extras.
            Bundle args = new Bundle();
            args.putString("url", intent.getStringExtra("url"));
            args.putString("h", intent.getStringExtra("h"));
            args.putString("viewName", intent.getStringExtra("viewName"));
            fragment.setArguments(args);
            // The fragment loads its page once it is marked visible.
            fragment.setUserVisibleHint(true);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();
        }
    }
}
