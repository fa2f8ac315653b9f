/*
 * Shows one photo story with its source, author, time and caption, plus actions to share it, save
 * it, open its links and view the image full screen. onCreateView binds the views, applies
 * night-mode colors and reads the vn, h and iFPC arguments. onViewCreated then builds the Post,
 * either from a cached feed item or from StoryRepository, fills the views from it and attaches the
 * click listeners. onClick therefore relies on story having been set there first.
 * setUserVisibleHint logs a view event whenever the page is shown.
 */
package com.pelneto.feed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.session.MiscUtils;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.celebplus.R;
import com.pelneto.activities.ImageViewActivity;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.comments.ShareIntentModel;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.StoryRepository;
import com.pelneto.i.feed.FavouriteFeed;
import com.pelneto.i.feed.FeedFactory;
import com.pelneto.i.feed.FeedKey;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.CardType;
import com.pelneto.data.FeedItem;
import com.pelneto.data.MediaItem;
import com.pelneto.data.Post;
import com.pelneto.data.UserSettings;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NetworkManager;
import com.pelneto.tasks.PostListLoadTask;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;
import com.pelneto.helpers.Strings;

import java.util.Arrays;
import java.util.List;

public class PhotoViewFragment extends Fragment implements View.OnClickListener {

    ScrollView scrollView;
    ImageView sourceImage;
    ImageView photoImage;
    CustomTextView sourceNameView;;
    CustomTextView authorView;
    CustomTextView timeView;
    CustomTextView textView;

    CustomTextView saveButtonText;
    CustomTextView shareButtonText;
    LinearLayout shareLayout;
    LinearLayout saveLayout;
    LinearLayout bottomBar;
    LinearLayout sourceWrapper;
    SwipeRefreshLayout swipeLayout;

    UserSettings settings;
    Post story;

    private String storyKey;
    private String viewName;
    private String sourceHash;
    /**
     * Activity captured in onCreateView; the share and image actions start their activities from
     * it.
     */
    private Activity hostActivity;
    /**
     * Last value passed to setUserVisibleHint.
     */
    boolean visible = false;
    /**
     * Attached to swipeLayout at the end of onViewCreated.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new ResetRefreshListener(this);
    /**
     * Read from the iFPC argument; true selects the cached feed-item path in onViewCreated.
     */
    private boolean fromCache = false;

    public PhotoViewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_photo_view, container, false);
        settings = SettingsModel.getInstance().getSettings();
        hostActivity = getActivity();
        scrollView = (ScrollView) view.findViewById(R.id.photo_scrollview);
        sourceImage = (ImageView) view.findViewById(R.id.photo_source_image);
        sourceNameView = (CustomTextView) view.findViewById(R.id.photo_source_name);
        authorView = (CustomTextView) view.findViewById(R.id.photo_source_auther);
        timeView = (CustomTextView) view.findViewById(R.id.photo_time);
        photoImage = (ImageView) view.findViewById(R.id.photo_image);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_layout);
        textView = (CustomTextView) view.findViewById(R.id.photo_text);


        shareLayout = (LinearLayout) view.findViewById(R.id.photo_share);
        shareButtonText = (CustomTextView) view.findViewById(R.id.photo_share_btn_text);

        saveLayout = (LinearLayout) view.findViewById(R.id.photo_save);
        saveButtonText = (CustomTextView) view.findViewById(R.id.photo_save_btn_text);

        //save and share view
        bottomBar = (LinearLayout) view.findViewById(R.id.bottom_btns_bar);
        sourceWrapper = (LinearLayout) view.findViewById(R.id.source_wrapper);
        bottomBar.setVisibility(View.GONE);
         // Night mode sets white text for the caption and both button labels, and dark colors for
         // the divider, scroll area and bottom bar. The source, author and time views keep their
         // inflated colors.
         if(settings.isNightMode()) {
             int txColor = (ContextCompat.getColor(getContext(), R.color.White));
             int dividerColor = ContextCompat.getColor(getContext(), R.color.list_divider_dark);
             view.findViewById(R.id.bottom_bar_divider).setBackgroundColor(dividerColor);
             scrollView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.recycle_bg_dark));
             bottomBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.toolbar_default_dark));
             textView.setTextColor(txColor);
             shareButtonText.setTextColor(txColor);
             saveButtonText.setTextColor(txColor);
        }

        getArguments().getString("url");
        viewName = getArguments().getString("vn");
        getArguments().getString("type");
        sourceHash = getArguments().getString("h");
        // Defaults to false, which takes the StoryRepository path.
        fromCache = getArguments().getBoolean("iFPC",false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visible = isVisibleToUser;
        if(visible) {
            // A view event is sent each time the fragment becomes visible, so paging back to it
            // logs again; no topic is passed.
            if (!TextUtils.isEmpty(viewName)) {
                //track story views
                Analytics.getInstance().track(AnalyticsEvents.viewLoadSimpleParams(viewName, null, sourceHash,null));
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.photo_share: {
                try {
                    // The share text is the title, a fixed via line and the share URL from
                    // ShareIntentModel. Any failure while building or starting the intent is
                    // caught and printed. The share event is tracked after the try block, so it is
                    // logged even when sharing failed.
                    String storyUrl = ShareIntentModel.getInstance(getContext()).getShareText(story);
                    String shareText = story.getTitle() + " | via NewsPlus \n"+storyUrl;
                    hostActivity.startActivity(ShareIntentModel.getInstance(getContext()).createShareIntent("Share with", story.getTitle(), shareText, storyUrl));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                //track pv share stories
                Analytics.getInstance().track(AnalyticsEvents.shareParams(sourceHash, viewName,story.getLanguage()));
            }
            break;

            case R.id.photo_save: {
                //if card offline
                NetworkManager networkManager = NetworkManager.getInstance(getContext());
                // When offline, only a toast is shown and the method returns: nothing is saved and
                // nothing is tracked.
                if (!networkManager.isConnected()) {
                    String message = ResourceUtils.getString(getContext(), R.string.dialog_title_offline);
                    StringUtils.showToast(getContext(), message);
                    return;
                }

                try {
                    //add story for favourite feed
                    FeedKey feedKey = new FeedKey();
                    feedKey.setType("favourite");
                    // The factory is asked for the "favourite" feed type and its result is cast to
                    // FavouriteFeed. A failure here or in addStory is caught below, which skips
                    // the toast, the reload and the tracking.
                    FavouriteFeed favouriteFeed = (FavouriteFeed) FeedFactory.create(feedKey);
                    favouriteFeed.addStory(story);
                    String message = ResourceUtils.getString(getContext(), R.string.story_saved);
                    StringUtils.showToast(getContext(), message);

                    // a pinned story without a feed gets its data fetched again
                    if (story != null && story.isPinned() && TextUtils.isEmpty(story.getFeed())) {
                        new PostListLoadTask(null).executeOnExecutor(HttpClient.executor, sourceHash);
                    }
                    //track story saved event
                    Analytics.getInstance().track(AnalyticsEvents.storySavedParams(sourceHash, viewName,story.getLanguage()));

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            break;

            case R.id.photo_source_auther: {
                // Opened with FLAG_ACTIVITY_NEW_TASK because it is started from the context
                // returned by getContext(), which may not be an activity.
                Intent browserIntents = new Intent(Intent.ACTION_VIEW, Uri.parse(story.getAuthorMeta().getUrl()));
                browserIntents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(browserIntents);
            }
            break;

            case R.id.photo_source_name: {


                // This listener is attached only when the source name is non-empty, so
                // getSourceMeta() is non-null when it runs.
                Intent  browserIntents = new Intent(Intent.ACTION_VIEW, Uri.parse(story.getSourceMeta().getUrl()));

                browserIntents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(browserIntents);
            }
            break;

            case R.id.photo_image: {
                // Opens the first media item's URL as stored, not the ":medium"-stripped URL shown
                // in photoImage. The viewer title falls back to "Image View" when there is no
                // source metadata, as on the cached path.
                String imageUrl2 = story.getMediaList().get(0).getUrl();
                String sourceName2 = story.getSourceMeta() != null ? story.getSourceMeta().getName() : "Image View";
                ImageViewActivity.start(hostActivity, sourceHash, imageUrl2, story.getTitle(), sourceName2);
                //track cards zoom
                Analytics.getInstance().track(AnalyticsEvents.photoTapParams(sourceHash, viewName,story.getLanguage()));
            }
            break;

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Listeners are set here because the views were bound in onCreateView.
        shareLayout.setOnClickListener(this);

        saveLayout.setOnClickListener(this);

        // The cached path builds a minimal Post from the feed item: the post is marked JRN_PHOTO,
        // its single media item is typed "photo", and the image URL comes from the cache. No author or
        // source metadata is set, so those views end up hidden.
        if (fromCache) {
            // The cache document is keyed from sourceHash, read from Couchbase and parsed into a
            // FeedItem.
            String cacheDocumentId = FeedItem.buildKey(sourceHash);

            FeedItem feedItem = MiscUtils.parseFeedItem(CouchbaseManager.getInstance().getDocument(cacheDocumentId));

            story = new Post();
            story.setType(feedItem.getText());
            story.setId(feedItem.getItemId());
            story.setCategoryCode(CardType.JRN_PHOTO.name());
            story.setTimestamp(feedItem.getLastPublishTime());

            MediaItem mediaItem = new MediaItem();
            mediaItem.setType("photo");
            mediaItem.setUrl(feedItem.getImageUrl());

            // Arrays.asList gives a fixed-size list holding just this one item.
            story.setMediaList(Arrays.asList(mediaItem));

        } else {

            // Otherwise the story comes from StoryRepository, looked up by sourceHash.
            story = StoryRepository.getInstance().getStoryFrom(sourceHash, storyKey,null);
        }


        String storyAutherName = null;
        if(story != null && story.getAuthorMeta() != null) {
            storyAutherName = story.getAuthorMeta().getName();
        }

        String sourceName = null;
        if(story != null && story.getSourceMeta() != null) {
            sourceName = story.getSourceMeta().getName();
        }

        // The round source icon shows the author's image, not the source's.
        String srcImageUrl = null;
        if(story != null && story.getAuthorMeta() != null) {
            srcImageUrl = story.getAuthorMeta().getImage();
        }

        String storyBody = story.getTitle();// html
        String url = null;

        List<MediaItem> media = story.getMediaList();

        // Each media item whose type equals "photo", ignoring case, overwrites url, so the last
        // one wins. Every ":medium" is removed, turning "a/b.jpg:medium" into "a/b.jpg". url stays
        // null when the list is null or empty.
        if (null != media && media.size() > 0) {
            for (MediaItem item : media) {
                if (item.getType().equalsIgnoreCase("photo"))
                    url = item.getUrl().replace(":medium", "");
            }
        }

        // sourceWrapper visibility is set three times, by the image, then the author, then the
        // source name, so the last check decides. With an author but no source name, the wrapper
        // ends up GONE.
        if (!TextUtils.isEmpty(srcImageUrl)) {
            // Shows the source icon both while the image loads and when it fails.
            Strings.loadImage(sourceImage, srcImageUrl)
                    .apply(Strings.placeholderOptions(R.drawable.ic_news_source_icon).error(R.drawable.ic_news_source_icon))
                    .into(sourceImage);
            sourceWrapper.setVisibility(View.VISIBLE);
        } else {
            sourceWrapper.setVisibility(View.GONE);
        }

        // Nothing is loaded when no photo-typed item was found.
        if (!TextUtils.isEmpty(url)) {
            MiscUtils.getGlideImageLoader(getContext())
                    .load(url)
                    .into(photoImage);
        }

        if (!TextUtils.isEmpty(storyAutherName)) {
            authorView.setText(storyAutherName);
            authorView.setOnClickListener(this);
            sourceWrapper.setVisibility(View.VISIBLE);
        } else {
            sourceWrapper.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(sourceName)) {
            sourceNameView.setText(sourceName);
            sourceNameView.setOnClickListener(this);
            sourceWrapper.setVisibility(View.VISIBLE);
        } else {
            sourceWrapper.setVisibility(View.GONE);
        }

        photoImage.setOnClickListener(this);

        // The title is rendered as HTML; an empty title leaves the text view as inflated.
        if(!TextUtils.isEmpty(storyBody)){
            textView.setText(Html.fromHtml(storyBody));
        }

        // The story's timestamp is shown in the short format from StringUtils.
        long timestamp = story.getTimestamp();
        String shortTime = StringUtils.formatShortTime(timestamp);
        timeView.setText(shortTime);
        swipeLayout.setOnRefreshListener(refreshListener);

    }
}
