/*
 * Plays a YouTube video in full screen. The URL comes from the arguments or, when a link is given
 * and showFromUrl is false, from the stored Post for that link. onCreateView resolves the URL and
 * language, tracks a view load and derives the video id. The player listeners then load that id
 * once ready and close the activity when full screen is left.
 */
package com.pelneto.feed;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.celebplus.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.comments.StoryRepository;
import com.pelneto.data.Post;
import com.pelneto.util.StringUtils;

public class YouTubeVideoFragment extends androidx.fragment.app.Fragment {


    private YouTubePlayerView youTubeView;
    /**
     * Stays empty when parsing fails, and the player is then asked to load it as is.
     */
    String videoId="";
    String language;
    public com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer youTubePlayer;
    Post article;
    boolean showFromUrl;
    String link;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Pausing and dropping the player here and in onSaveInstanceState stops playback; onReady
     * assigns it again.
     */
    @Override
    public void onStop() {
        if (youTubePlayer != null) {
            youTubePlayer.pause();
        }
        youTubePlayer = null;

        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (youTubePlayer != null) {
            youTubePlayer.pause();
        }
        youTubePlayer = null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_you_tube_api, container, false);


        try {

            Bundle args = getArguments();
            String url = args.getString("url");
            link = args.getString("link");
            language = args.getString("lang");
            showFromUrl = args.getBoolean("showFromUrl", false);
            String viewName = AnalyticsScreen.video.getLabel();



            // With a stored Post, its first media URL replaces the argument URL; a blank URL then
            // falls back to the article link, and the article language fills an empty lang.
            if (!TextUtils.isEmpty(link) && !showFromUrl)
            {
                 article = StoryRepository.getInstance().getStory(link);
                if (article != null) {

                    if (StringUtils.hasItems(article.getMediaList())) {
                        url = article.getMediaList().get(0).getUrl();
                    }

                    if (StringUtils.isBlank(url))
                    {
                        url = article.getLink();
                    }
                    if (TextUtils.isEmpty(language)) {
                        language = article.getLanguage();
                    }
                }
            }

            // Tracked before the playlist part is stripped, so the full URL is logged.
            Analytics.getInstance().track(AnalyticsEvents.viewLoadParams(AnalyticsScreen.video.getLabel(), null, link, url, language));


            // The URL is cut at &list, so watch?v=abc&list=xyz becomes watch?v=abc; a list without
            // a preceding & leaves it whole.
            if (url.contains("list")) {
                url = url.split("&list")[0];
            }

            // The last path segment before the query is the id, so embed/abc?autoplay=1 gives abc.
            if (url.contains("autoplay")) {
                String[] tempUrl = url.split("\\?")[0].split("/");
                videoId = tempUrl[tempUrl.length-1];
            }
            else if(url.contains("=")) {
                // Takes the text after ?v= or &v=, or after the last = when no such parameter
                // exists, then cuts it at the next ?, & or #; for example, watch?v=abc&t=5 gives
                // abc.
                String[] tempUrl = url.split("[?&]v=");
                if (tempUrl.length < 2) {
                    tempUrl = url.split("=");
                }
                videoId = tempUrl[tempUrl.length - 1];
                String[] arr = videoId.split("[?&#]");

                videoId = arr[0];
            }
            else {
                // Otherwise the last path segment is the id, so a URL ending in /abc gives abc.
                String[] tempUrl = url.split("/");
                videoId = tempUrl[tempUrl.length - 1];
            }
        }
        catch (Exception e)
        {
            // Any failure, such as a missing url argument, is only logged, and the player is still
            // built with the current videoId.
            Log.d("Video","Unable to load video");
        }



        RelativeLayout adLayout = (RelativeLayout) v.findViewById(R.id.ad_layout);
        youTubeView = (YouTubePlayerView) v.findViewById(R.id.youtube_player_view);

        getLifecycle().addObserver(youTubeView);
        youTubeView.enterFullScreen();

        youTubeView.addFullScreenListener(new PlayerFinishListener(this));

        youTubeView.addYouTubePlayerListener(new VideoPlayerInitListener(this));


        return v;
    }


}
