/*
 * Two entry points fill the intent: start with a whole magazine as JSON plus owner and follow
 * flags, startWithDownload with only the id and a download flag. onCreate rebuilds the magazine
 * from the JSON, else from MagazineStore's cache, else as a blank one holding just the id, then
 * places the feed. A requested download runs on a background thread and replaces the magazine and
 * the title on the UI thread.
 */
package com.pelneto.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.celebplus.R;
import com.pelneto.comments.MagazineStore;
import com.pelneto.data.Magazine;
import com.pelneto.feed.FeedFragment2;
import com.pelneto.listeners.DataLoadListener;
import com.pelneto.util.AppContext;

import org.json.JSONObject;

/**
 * Shows a magazine's stories: a FeedFragment2 of type "mzP" for the magazine's id, under its name.
 * A magazine given only by id is taken from the cache and, when asked to, loaded again from the
 * server. It is the listener of the story removals started from its feed.
 */
public class MagazineDetailActivity extends SlideInActivity implements DataLoadListener {
    /**
     * Written only on the UI thread, by onCreate and by the download's posted update.
     */
    private Magazine magazine;

    public static void start(Activity activity, Magazine magazine, String ownerId, boolean showFollow, boolean following) {
        // Nothing starts without both a caller and a magazine, whose id fills mzid.
        if (activity == null || magazine == null) {
            return;
        }
        Intent intent = new Intent(activity, MagazineDetailActivity.class);
        intent.putExtra("mzid", magazine.getMagazineId());
        // The whole magazine travels as a JSON string, so onCreate can show it without a lookup.
        intent.putExtra("magazine", android.support.v4.media.session.MiscUtils.magazineToJson(magazine).toString());
        intent.putExtra("nwI", ownerId);
        intent.putExtra("showFollow", showFollow);
        intent.putExtra("following", following);
        activity.startActivity(intent);
    }

    public static void startWithDownload(Activity activity, String magazineId) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MagazineDetailActivity.class);
        intent.putExtra("mzid", magazineId);
        intent.putExtra("download", true);
        activity.startActivity(intent);
    }

    public static void open(Activity activity, String magazineId) {
        startWithDownload(activity, magazineId);
    }

    public Magazine getMagazine() {
        return magazine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String magazineId = getIntent().getStringExtra("mzid");
        try {
            // Any exception while parsing the extra falls back to the cached copy for the same id.
            magazine = android.support.v4.media.session.MiscUtils.parseMagazineFromJson(new JSONObject(getIntent().getStringExtra("magazine")));
        } catch (Exception e) {
            magazine = MagazineStore.getInstance().getCachedMagazine(magazineId);
        }
        // When neither source has it, a blank magazine with only the id keeps the title and feed
        // code working; the title is then empty.
        if (magazine == null) {
            magazine = new Magazine();
            magazine.setMagazineId(magazineId);
        }
        showTitle();
        if (getIntent().getBooleanExtra("download", false)) {
            new Thread(() -> {
                // Runs off the main thread; a null result leaves the current magazine and title as
                // they are.
                Magazine loaded = MagazineStore.getInstance().loadMagazine(magazineId, AppContext.getUserId());
                if (loaded != null) {
                    // The field and the title are changed only on the UI thread.
                    runOnUiThread(() -> {
                        magazine = loaded;
                        showTitle();
                    });
                }
            }).start();
        }
        Bundle args = extras();
        args.putString("type", "mzP");
        args.putString("topicId", magazineId);
        // The feed gets the name known at this moment; a later download updates the title but not
        // this argument.
        args.putString("topic", magazine.getName());
        args.putBoolean("isFromMagazine", true);
        FeedFragment2 feed = new FeedFragment2();
        // The feed loads once it is marked visible, as WebActivity's page does.
        feed.setUserVisibleHint(true);
        showFragment(savedInstanceState, feed, args);
    }

    private void showTitle() {
        setTitleText(magazine.getName() != null ? magazine.getName() : "");
    }
}
