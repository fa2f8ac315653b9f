/*
 * Shows one story opened from a notification inside a horizontal pager, either as a story fragment
 * built from the launching intent's extras or as a web fragment loading the intent's "webUrl".
 * onCreate picks the mode, looks the story up in StoryRepository and, if it is absent, starts
 * PostListLoadTask with this activity as its LoadCallback, so onStoriesLoaded later fills the
 * shared story field and refreshes the icons. While story is null the toolbar icons stay hidden
 * and onClick ignores taps. Icons and an overflow popup lead to like, save, share, block, report
 * and admin push actions. Most of these check connectivity first and send an analytics event.
 */
package com.pelneto.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.celebplus.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelneto.activities.home.ToolbarActivity;
import com.pelneto.activities.ui.HorizontalViewPager;
import com.pelneto.activities.ui.ShareTooltip;
import com.pelneto.ads.InterstitialAdManager;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.config.ApiConfig;
import com.pelneto.data.Feed;
import com.pelneto.data.Post;
import com.pelneto.data.PostMeta;
import com.pelneto.data.Publisher;
import com.pelneto.data.UserSettings;
import com.pelneto.feed.BasicWebFragment;
import com.pelneto.feed.FullStoryFragment2;
import com.pelneto.feed.ShareDialogFragment;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.comments.MyInterests;
import com.pelneto.comments.NotificationSender;
import com.pelneto.comments.ReportLinkTask;
import com.pelneto.comments.ReportTarget;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.ShareIntentModel;
import com.pelneto.comments.StoryRepository;
import com.pelneto.i.feed.FeedFactory;
import com.pelneto.i.feed.LikedStoriesFeed;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NetworkManager;
import com.pelneto.tasks.PostListLoadTask;
import com.pelneto.tasks.ApiClient.ItemCallback;
import com.pelneto.tasks.ApiClient.LoadCallback;
import com.pelneto.util.AppContext;
import com.pelneto.util.Preferences;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import com.pelneto.helpers.Strings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NotificationActivity extends ToolbarActivity implements LoadCallback, ItemCallback, View.OnClickListener {
    {
        // Runs during construction, before any lifecycle callback, so DeviceInfo is refreshed for
        // each instance before onCreate and onClick query it.
        DeviceInfo.getInstance().refresh();
    }

    ImageView shareIcon;
    ImageView textIcon;
    ImageView likeIcon, button360, addStoryIcon;
    boolean autoHide = true;
    /**
     * Stays null until the repository lookup in onCreate or onStoriesLoaded supplies it; onClick
     * and updateIconVisibility both branch on null.
     */
    Post story = null;
    String viewName = AnalyticsScreen.notificationsDetailView.getLabel();
    String pageType = "notificationDetailPage";
    /**
     * True selects the story-fragment view and false the web view; updateIconVisibility reads it
     * to decide whether the text icon is offered.
     */
    boolean loadFromPayload = false;
    FullStoryFragment2 storyFragment;
    BasicWebFragment webFragment;
    String languageCode;
    UserSettings user;
    String storyHash;
    /**
     * Replaced by a fresh adapter on every setupTabs call, so it always wraps the most recently
     * shown fragment.
     */
    NotificationPagerAdapter pagerAdapter;
    FloatingActionButton buzzFab;
    ImageView overlayButton;
    /**
     * Cleared whenever createShrinkAnimation builds an animation.
     */
    boolean animating = false;
    /**
     * A single listener instance shared by every shrink animation, so all end callbacks reach this
     * activity.
     */
    Animation.AnimationListener animationListener = new AnimationEndListener(this);
    int retryCount = 0;

    private void loadStoryFragment() {
        // The defaults are put first and the intent extras are added after them, so any extra with
        // the same key ("type", "urlHash", "loadFromPayload" and so on) overrides the default
        // value.
        Bundle args = new Bundle();
        args.putString("type", pageType);
        args.putBoolean("iFN", true);
        args.putBoolean("iFR", false);
        args.putString("vn", AnalyticsScreen.fullStorySmart.getLabel());
        args.putString("urlHash", getIntent().getStringExtra("urlHash"));
        args.putBoolean("loadFromPayload", true);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            args.putAll(extras);
        }
        storyFragment = new FullStoryFragment2();
        storyFragment.setArguments(args);
        // Installs a new pager adapter, replacing whatever fragment was shown before, such as the
        // web fragment when the text icon is tapped.
        setupTabs(storyFragment);
        // The content can be refreshed only once a story is known; otherwise onStoriesLoaded does
        // it later.
        if (story != null) {
            refreshContent();
        }
        // Set after the tabs are built, so the following updateIconVisibility hides the text icon
        // that leads into this mode.
        loadFromPayload = true;
        updateIconVisibility();
    }

    public void setAutoHide(Boolean autoHide) {
        this.autoHide = autoHide;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_notification;
    }

    @Override
    protected int getToolbarMode() {
        return 1;
    }

    @Override
    public void finish() {
        // The interstitial is shown only when the preference is on, a manager instance exists and
        // an ad is already loaded; the activity still finishes in every case.
        if (Preferences.getInstance().getBoolean("showinterstitial", false)) {
            if (InterstitialAdManager.getInstance() != null && InterstitialAdManager.getInstance().isAdLoaded()) {
                InterstitialAdManager.getInstance().showAd("notification");
            }
        }
        super.finish();
    }

    public void likeStory(Post mStory) {
        // Offline taps get a toast and return before any feed or analytics work.
        if (!NetworkManager.getInstance(getApplicationContext()).isConnected()) {
            StringUtils.showToast(getApplicationContext(), ResourceUtils.getString(getApplicationContext(), R.string.dialog_title_offline));
            return;
        }
        try {
            String id = mStory.getId();
            LikedStoriesFeed lf = FeedFactory.getLikedStories(mStory.getLanguage(), null);

            // The toast is shown before like() runs, so it still appears if the call throws; the
            // exception is then printed and not tracked.
            StringUtils.showToast(getApplicationContext(), "Liked");
            lf.like(mStory, null);

            Analytics.getInstance().track(AnalyticsEvents.storyLikedParams(id, viewName, null, mStory.getLanguage()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unlikeStory(Post mStory) {
        if (!NetworkManager.getInstance(getApplicationContext()).isConnected()) {
            StringUtils.showToast(getApplicationContext(), ResourceUtils.getString(getApplicationContext(), R.string.dialog_title_offline));
            return;
        }
        try {
            String id = mStory.getId();
            LikedStoriesFeed lf = FeedFactory.getLikedStories(mStory.getLanguage(), null);

            // Same order as likeStory: the toast comes first, then the unlike call and the unliked
            // analytics event.
            StringUtils.showToast(getApplicationContext(), "UnLiked");
            lf.unlike(mStory, null);
            Analytics analytics = Analytics.getInstance();
            Map<String, Object> m = AnalyticsEvents.storyUnlikedParams(id, viewName, null, mStory.getLanguage());
            analytics.track(m);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveStory(Post mStory) {
        if (!NetworkManager.getInstance(getApplicationContext()).isConnected()) {
            StringUtils.showToast(getApplicationContext(), ResourceUtils.getString(getApplicationContext(), R.string.dialog_title_offline));
            return;
        }
        try {
            String id = mStory.getId();
            // Adds the story to the favourites feed before the confirmation toast.
            FeedFactory.getFavourite().addStory(mStory);
            StringUtils.showToast(getApplicationContext(), ResourceUtils.getString(getApplicationContext(), R.string.story_saved));
            // A pinned story with no feed is also fetched by id through PostListLoadTask; the null
            // callback means the result is not delivered back here.
            if (mStory.isPinned() && TextUtils.isEmpty(mStory.getFeed())) {
                new PostListLoadTask(null).executeOnExecutor(HttpClient.executor, new String[]{id});
            }
            Analytics analytics = Analytics.getInstance();
            Map<String, Object> m = AnalyticsEvents.storySavedParams(id, viewName, mStory.getLanguage());
            analytics.track(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteStory(Post mStory) {
        if (!NetworkManager.getInstance(getApplicationContext()).isConnected()) {
            StringUtils.showToast(getApplicationContext(), ResourceUtils.getString(getApplicationContext(), R.string.dialog_title_offline));
            return;
        }
        try {
            String id = mStory.getId();
            // Removes the story from favourites, the counterpart of saveStory.
            FeedFactory.getFavourite().removeStory(mStory);
            StringUtils.showToast(getApplicationContext(), ResourceUtils.getString(getApplicationContext(), R.string.story_deleted));
            Analytics analytics = Analytics.getInstance();
            Map<String, Object> m = AnalyticsEvents.savedStoryRemovedParams(id, viewName, mStory.getLanguage());
            analytics.track(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareStory(Post story) {
        try {
            String hash = story.getId();
            String baseUrl = ShareIntentModel.getInstance(getApplicationContext()).getShareText(story);
            String shareUrl = baseUrl;
            // The share text is the title, a fixed suffix, a newline and then the share URL.
            String text = story.getTitle() + " | via NewsPlus " + '\n' + shareUrl;
            ShareDialogFragment cf = new ShareDialogFragment();
            // The dialog is shown first and gets its arguments afterwards in the same call.
            cf.show(this.getSupportFragmentManager(), cf.getTag());
            Bundle b = new Bundle();
            // The window title is localised with languageCode, which onCreate sets, so this must
            // run after onCreate.
            b.putString("windowTitle", ResourceUtils.getLocalizedString(new Locale(languageCode), R.string.action_share, getApplicationContext()));

            b.putString("subject", story.getTitle());
            b.putString("text", text);

            b.putString("hash", hash);
            b.putString("type", "share");
            b.putString("sharedFrom", "notification");

            b.putInt("tabPosition", 0);
            b.putInt("subtabPosition", 0);
            b.putString("viewName", viewName);
            b.putString("lang", story.getLanguage());
            b.putString("shareUrl", shareUrl);

            b.putString("twUrl", baseUrl);
            // Ids starting with "tw-" also mark the share as a buzz share.
            if (story.getId() != null && story.getId().startsWith("tw-")) {
                b.putBoolean("buzzShare", true);
            }
            cf.setArguments(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the story field rather than a parameter, so the story must already be loaded.
     */
    final void sendNotification() {
        if (NetworkManager.getInstance(this).isConnected()) {
            StringUtils.showToast(this, "Sending notification.");
            NotificationSender sender = new NotificationSender();
            sender.sendNotification(story);
        } else {
            StringUtils.showToast(this, ResourceUtils.getString(getApplicationContext(), R.string.dialog_title_offline));
        }
    }

    final void startTossFlow() {
        if (NetworkManager.getInstance(this).isConnected()) {
            // A direct share needs the stored logged-in flag, a current user and a non-empty user
            // id; if any is missing the user is sent to sign-in instead.
            if (Preferences.getInstance().getFlag("loggedIn") && Strings.getCurrentUser() != null
                    && SessionManager.getInstance().getUser().getUserId().isEmpty() == false) {
                Intent intent = new Intent(this, TossActivity.class);
                intent.putExtra("hash", story.getId());
                intent.putExtra("lang", story.getLanguage());
                startActivity(intent);
                Analytics analytics = Analytics.getInstance();
                Map<String, Object> m = AnalyticsEvents.directShareTapParams(story.getId());
                analytics.track(m);
            } else {
                SigninActivity.start(this);
            }
        } else {
            StringUtils.showToast(this, ResourceUtils.getString(getApplicationContext(), R.string.dialog_title_offline));
        }
    }

    public void shareToWhatsapp(Post story) {
        if (story == null) return;
        try {
            // The dialog fragment is never shown here; it is only used for its footer helpers.
            String baseUrl = ShareIntentModel.getInstance(this).getShareText(story);
            ShareDialogFragment cf = new ShareDialogFragment();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            String shareText = baseUrl;

            // The text is built in order: base share text, then the signature after a blank line,
            // then a topic footer for the first tag, then the app-link footer, each only when its
            // preference allows.
            if (StringUtils.isNotEmpty(Preferences.getInstance().getShareSignature())) {
                shareText += "\n\n" + Preferences.getInstance().getShareSignature();
            }
            if (StringUtils.hasItems(story.getTagList()) && Preferences.getInstance().isTopicFooterEnabled())
                shareText += cf.buildTopicFooter(story.getTagList().get(0));

            if (Preferences.getInstance().isAppLinkEnabled())
                shareText += cf.getShareFooter();

            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            // The explicit component and package send the text straight to the com.whatsapp
            // contact picker and not to a chooser.
            sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"));
            sendIntent.setType("text/plain");
            sendIntent.setPackage("com.whatsapp");
            // A failed launch is caught here on its own, so the analytics event below is still
            // sent.
            try {
                startActivity(sendIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String contactName = null;

            if (StringUtils.hasItems(story.getTagList())) {

                // The first tag's name goes into the analytics event as its contact-name argument;
                // it stays null when there are no tags.
                contactName = story.getTagList().get(0).getName();
            }

            String screenName = AnalyticsScreen.videoDetail.name();
            String locale = SettingsModel.getInstance().getSettings().getLanguage();
            Analytics analytics = Analytics.getInstance();
            Map<String, Object> m = AnalyticsEvents.namedEventParams("whatsappShareTap", contactName, screenName, locale);
            analytics.track(m);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showWhatsappTip() {

        // Anchored to shareIcon, so it needs the views that onCreate looks up.
        ShareTooltip tip = new ShareTooltip(this, shareIcon);
        tip.setWhatsappInstalled(DeviceInfo.getInstance().isAppInstalled("com.whatsapp"));
        tip.show();
    }

    public void reportStory(final Post story) {
        if (NetworkManager.getInstance(getApplicationContext()).isConnected()) {
            // The toast is shown as soon as the task is queued, before the report request
            // completes.
            StringUtils.showToast(getApplicationContext(), "Reported.");
            ReportTarget r = new ReportTarget();

            AsyncTask task = new ReportLinkTask(r, story.getId());
            // init runs before the task is placed on HttpClient.executor.
            HttpClient.init();
            task.executeOnExecutor(HttpClient.executor, new String[0]);
        } else {
            StringUtils.showToast(getApplicationContext(), ResourceUtils.getString(getApplicationContext(), R.string.dialog_title_offline));
        }
    }

    public void trackAndShare(Post story, int tabIndex) {
        try {
            String id = story.getId();
            Map<String, Object> m = AnalyticsEvents.storyAnalyticsParams(story);
            m.putAll(AnalyticsEvents.shareParams(id, viewName, story.getLanguage()));
            Analytics analytics = Analytics.getInstance();
            analytics.track(m);
            shareStory(story);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void blockSource(PostMeta sourceMeta, boolean blocked) {
        // Converts the source metadata to a topic and then to a publisher, which is what
        // MyInterests blocks or unblocks.
        Publisher publisher = android.support.v4.media.session.MiscUtils.topicToPublisher(android.support.v4.media.session.MiscUtils.postMetaToTopic(sourceMeta));


        if (blocked) {
            // The toast joins the word and the source id text with no space between them.
            StringUtils.showToast(getApplicationContext(), new StringBuilder().append("Blocked").append(publisher.getSourceIdText()).toString());
            // The interests are taken for the user's language in languageCode, so blocks apply to
            // that language.
            MyInterests interests = MyInterests.forUser(AppContext.get(), languageCode);
            interests.block(publisher);
        } else {
            StringUtils.showToast(getApplicationContext(), new StringBuilder().append("unBlocked").append(publisher.getSourceIdText()).toString());
            MyInterests interests = MyInterests.forUser(AppContext.get(), languageCode);
            interests.unblock(publisher);
        }
        Analytics analytics = Analytics.getInstance();
        // One tap event is tracked for both directions, with the blocked flag telling them apart.
        Map<String, Object> m = AnalyticsEvents.blockSourceTapParams(publisher.getSourceIdText(), viewName, blocked);
        analytics.track(m);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final boolean refresh = false;
        // The custom transition is set before super.onCreate so that it applies to this activity's
        // entry.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        super.onCreate(savedInstanceState);
        storyHash = getIntent().getStringExtra("urlHash");
        // Payload mode is chosen for a hash longer than 10 characters, or whenever offline. For
        // example, an 11-character hash selects the story fragment, while a 10-character hash
        // while online falls through to the web fragment.
        if (((StringUtils.isNotEmpty(storyHash) && storyHash.length() > 10)) || !(NetworkManager.getInstance(getApplicationContext()).isConnected())) {
            loadFromPayload = true;
        }
        // A repository miss starts a network load whose result comes back through onStoriesLoaded.
        story = StoryRepository.getInstance().getStory(storyHash);
        if (story == null) {
            new PostListLoadTask(this).executeOnExecutor(HttpClient.executor, storyHash);
        }
        buzzFab = (FloatingActionButton) findViewById(R.id.floating_buzz_button);
        button360 = (ImageView) findViewById(R.id.button_360);
        addStoryIcon = (ImageView) findViewById(R.id.addStory_icon);
        textIcon = (ImageView) findViewById(R.id.text_icon);
        likeIcon = (ImageView) findViewById(R.id.like_icon);
        shareIcon = (ImageView) findViewById(R.id.share_icon);
        overlayButton = (ImageView) findViewById(R.id.story_overlay);
        // The WhatsApp icon replaces the share icon when that package is installed, matching the
        // direct share onClick then performs.
        if (DeviceInfo.getInstance().isAppInstalled("com.whatsapp")) {
            VectorDrawableCompat whatsappIcon = VectorDrawableCompat.create(getResources(), R.drawable.whatsapp_icon, null);
            shareIcon.setImageDrawable(whatsappIcon);
        }
        // user must be set before applyIconTint, which reads its night-mode flag.
        user = SettingsModel.getInstance().getSettings();
        languageCode = user.getLanguage();
        applyIconTint();
        if (loadFromPayload == true) {
            loadStoryFragment();
        } else {
            // In web mode the fragment loads the intent's "webUrl" with this hash and language;
            // refresh is always false here.
            Bundle args = new Bundle();
            args.putString("url", getIntent().getStringExtra("webUrl"));
            args.putString("vn", AnalyticsScreen.fullStoryExternal.getLabel());
            args.putString("h", storyHash);
            args.putString("lang", languageCode);
            args.putBoolean("iFR", refresh);
            args.getBoolean("renderView", true);
            webFragment = new BasicWebFragment();
            webFragment.setArguments(args);
            setupTabs(webFragment);
        }
        // In payload mode this runs a second time, after loadStoryFragment has already called it.
        updateIconVisibility();
        shareIcon.setOnClickListener(this);
        button360.setOnClickListener(this);
        textIcon.setOnClickListener(this);
        likeIcon.setOnClickListener(this);
        this.overlayButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the activity through finish, so the interstitial check runs there
        // too; false is returned in every case.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    public void onStoriesLoaded(List stories) {
        // A null or empty result changes nothing, so the icons stay hidden and taps stay ignored.
        if (StringUtils.hasItems(stories)) {
            // Only the first loaded story is used.
            story = (Post) stories.get(0);
            // With the "iSC" extra set to true, the share dialog opens as soon as the story
            // arrives.
            if (getIntent().hasExtra("iSC") && getIntent().getBooleanExtra("iSC", false)) {
                String baseUrl = ShareIntentModel.getInstance(this).getShareText(story);
                String shareUrl = baseUrl;
                String text = story.getTitle() + " | via NewsPlus " + '\n' + shareUrl;
                ShareDialogFragment cf = new ShareDialogFragment();
                try {
                    // A failure to show the dialog is swallowed and the arguments are still set on
                    // it.
                    cf.show(this.getSupportFragmentManager(), cf.getTag());
                } catch (Exception e) {

                }
                Bundle b = new Bundle();
                b.putString("windowTitle", "Share");
                b.putString("type", "share");
                b.putString("sharedFrom", "notification");

                b.putString("subject", story.getTitle());
                b.putString("text", text);

                b.putString("hash", story.getId());

                b.putInt("tabPosition", 0);
                // Unlike shareStory, this dialog gets subtab position 1 and a fixed, non-localised
                // window title.
                b.putInt("subtabPosition", 1);
                b.putString("shareUrl", shareUrl);

                cf.setArguments(b);
            }
            updateIconVisibility();
            refreshContent();
        }
    }
    public void refreshContent(){}
    private void updateIconVisibility() {
        // Without a story, all six icons are hidden so no action can target a missing story.
        if (story == null) {
            shareIcon.setVisibility(View.GONE);
            button360.setVisibility(View.GONE);
            addStoryIcon.setVisibility(View.GONE);
            textIcon.setVisibility(View.GONE);
            likeIcon.setVisibility(View.GONE);
            overlayButton.setVisibility(View.GONE);
        } else {
            // The 360 button appears only for stories marked hidden.
            if (story.isHidden()) {
                button360.setVisibility(View.VISIBLE);
            } else {
                button360.setVisibility(View.GONE);
            }
            buzzFab.hide();
            addStoryIcon.setVisibility(View.GONE);
            overlayButton.setVisibility(View.VISIBLE);
            // The text icon, which switches to the story fragment, is offered only in web mode;
            // the like icon is hidden in both modes.
            if (loadFromPayload) {
                textIcon.clearAnimation();
                textIcon.setVisibility(View.GONE);
                likeIcon.setVisibility(View.GONE);
                shareIcon.setVisibility(View.VISIBLE);
            } else {
                textIcon.setVisibility(View.VISIBLE);
                likeIcon.setVisibility(View.GONE);
                shareIcon.setVisibility(View.VISIBLE);
            }

            // Each call posts a new DelayedHideTask for 4 seconds later on the current thread's
            // looper, so repeated calls queue several of them.
            new Handler().postDelayed(new DelayedHideTask(this), 4000L);
        }
    }

    @Override
    public void onFeedLoaded(Feed feed) {
        // Null or empty related feeds are ignored; otherwise the fragment's feed is cleared before
        // the related stories for the current story are added.
        if (feed != null) {
            if (feed.isEmpty() == false) {
                storyFragment.clearFeed();
                storyFragment.onRelatedLoaded(feed, story);
            }
        }
    }

    public void applyIconTint() {
        // Icons are tinted black by default and white in night mode; SRC_ATOP recolours the icon
        // pixels while keeping their transparency.
        boolean nightMode = user.isNightMode();
        int nightModeColor = ContextCompat.getColor(getApplicationContext(), R.color.Black);
        if (nightMode)
            nightModeColor = ContextCompat.getColor(getApplicationContext(), R.color.White);

        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(nightModeColor, PorterDuff.Mode.SRC_ATOP);
        shareIcon.setColorFilter(colorFilter);
        textIcon.setColorFilter(colorFilter);
        likeIcon.setColorFilter(colorFilter);
        addStoryIcon.setColorFilter(colorFilter);
        button360.setColorFilter(colorFilter);
        overlayButton.setColorFilter(colorFilter);
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored until a story is available.
        if (story == null) return;
        switch (view.getId()) {
            case R.id.text_icon:
                // Switches from the web view to the story fragment and hides the text icon.
                loadStoryFragment();
                break;
            case R.id.addStory_icon:
                storyFragment.addStory(story, 0);
                break;
            case R.id.share_icon:
                // With the com.whatsapp package installed the share goes straight to it; otherwise
                // the share event is tracked and the share dialog opens.
                if (DeviceInfo.getInstance().isAppInstalled("com.whatsapp")) {
                    shareToWhatsapp(story);
                } else {
                    trackAndShare(story, 0);
                }
                break;
            case R.id.button_360:
                TextWebRelBuzzActivity.start(this, story.getId(), 2, false, true);
                break;
            case R.id.story_overlay:
                PopupMenu pm = new PopupMenu(overlayButton.getContext(), overlayButton);
                pm.setOnMenuItemClickListener(new NotificationMenuItemListener(this));
                pm.inflate(R.menu.card_overflow_menu);
                int color = ContextCompat.getColor(getApplicationContext(), R.color.bottom_btn_color_light);

                PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                Strings.tintMenuIcon(pm, R.id.save, VectorDrawableCompat.create(getResources(), R.drawable.ic_action_saved, null), R.id.save, colorFilter);
                Strings.tintMenuIcon(pm, R.id.delete, VectorDrawableCompat.create(getResources(), R.drawable.ic_action_trash, null), R.id.delete, colorFilter);
                Strings.tintMenuIcon(pm, R.id.add, VectorDrawableCompat.create(getResources(), R.drawable.ic_action_add, null), R.id.add, colorFilter);
                Strings.tintMenuIcon(pm, R.id.share, VectorDrawableCompat.create(getResources(), R.drawable.ic_action_share_with_friends, null), R.id.share, colorFilter);
                Strings.tintMenuIcon(pm, R.id.like, VectorDrawableCompat.create(getResources(), R.drawable.ic_action_like, null), R.id.like, colorFilter);
                Strings.tintMenuIcon(pm, R.id.unLike, VectorDrawableCompat.create(getResources(), R.drawable.ic_action_like_filled, null), R.id.unLike, colorFilter);
                Strings.tintMenuIcon(pm, R.id.sendonveooz, VectorDrawableCompat.create(getResources(), R.drawable.ic_send_on_newsplus, null), R.id.sendonveooz, colorFilter);
                Strings.tintMenuIcon(pm, R.id.block, VectorDrawableCompat.create(getResources(), R.drawable.ic_block_source, null), R.id.block, colorFilter);

                // The report item is shown only for stories whose source name matches this one
                // value, ignoring case; for every other story it is hidden.
                if (story != null && story.getSourceMeta() != null
                        && StringUtils.isNotEmpty(story.getSourceMeta().getName()) && "author.newsdesk.example".equalsIgnoreCase(story.getSourceMeta().getName())) {
                    VectorDrawableCompat reportIcon = VectorDrawableCompat.create(getResources(), R.drawable.report_icon, null);
                    pm.getMenu().findItem(R.id.report).setIcon(reportIcon);
                    pm.getMenu().findItem(R.id.report).getIcon().setColorFilter(colorFilter);
                    pm.getMenu().findItem(R.id.report).setVisible(true);
                } else {
                    pm.getMenu().findItem(R.id.report).setVisible(false);
                }
                pm.getMenu().findItem(R.id.view_count).setVisible(false);
                // Logged-in admins get an extra item with group, id 105 and order 3.
                if (SessionManager.getInstance().isLoggedIn()) {
                    if (SessionManager.getInstance().getUser().isAdmin()) {
                        pm.getMenu().add(105, 105, 3, "Push as Notification");
                        pm.getMenu().findItem(105).setIcon(R.drawable.ic_admin_notification_push);
                        pm.getMenu().findItem(105).getIcon().setColorFilter(colorFilter);
                    }
                }
                if (story != null) {
                    String hash = story.getId();
                    // All three collection items are hidden first, then exactly one of save or
                    // delete is shown, depending on whether favourites already hold the story.
                    pm.getMenu().findItem(R.id.add).setVisible(false);
                    pm.getMenu().findItem(R.id.save).setVisible(false);
                    pm.getMenu().findItem(R.id.delete).setVisible(false);
                    if (FeedFactory.getFavourite().containsStory(hash)) {
                        pm.getMenu().findItem(R.id.save).setVisible(false);
                        pm.getMenu().findItem(R.id.delete).setVisible(true);
                    } else {
                        pm.getMenu().findItem(R.id.save).setVisible(true);
                        pm.getMenu().findItem(R.id.delete).setVisible(false);
                    }
                    LikedStoriesFeed lf = FeedFactory.getLikedStories(story.getLanguage(), null);
                    // Only one of like or unlike is shown, depending on whether the liked feed
                    // holds the story. A positive count goes into the title: a like count of 7
                    // gives "Like (7)", while 0 keeps the menu's own title.
                    if (lf.isLiked(hash)) {
                        pm.getMenu().findItem(R.id.like).setVisible(false);
                        pm.getMenu().findItem(R.id.unLike).setVisible(true);
                        if (story.getLikeCount() > 0) {
                            pm.getMenu().findItem(R.id.unLike).setTitle(new StringBuilder().append("Like (").append(String.valueOf(story.getLikeCount())).append(")").toString());
                        }
                    } else {
                        pm.getMenu().findItem(R.id.like).setVisible(true);
                        pm.getMenu().findItem(R.id.unLike).setVisible(false);
                        if (story.getLikeCount() > 0) {
                            pm.getMenu().findItem(R.id.like).setTitle(new StringBuilder().append("Like (").append(String.valueOf(story.getLikeCount())).append(")").toString());
                        }
                    }
                }
                // Makes the popup show the item icons; if this fails the menu is shown without them.
                try {
                    Field mPopup = PopupMenu.class.getDeclaredField("mPopup");
                    mPopup.setAccessible(true);
                    Object menuPopupHelper = mPopup.get(pm);
                    Method setForceIcons = menuPopupHelper.getClass().getDeclaredMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pm.show();

                break;
            case R.id.floating_buzz_button:
                // The buzz tap event is merged with the story's own analytics fields before
                // tracking, and then the story's buzz URL opens in an external view.
                Map<String, Object> bm = AnalyticsEvents.namedEventParams("storyBuzzTap", null, null, story.getLanguage());
                if (story != null) {
                    Map<String, Object> psm = AnalyticsEvents.storyAnalyticsParams(story);
                    bm.putAll(psm);

                }
                Analytics.getInstance().track(bm);
                ExternalActivity.start(this, ApiConfig.getBuzzUrl(story), "Top tweets", true);
                break;
            case R.id.like_icon:
                // Delegates the like to the story fragment at position 0.
                storyFragment.likeStory(story, 0);
                break;

            default:
                break;
        }
    }

    // Builds a shrink-to-centre animation and clears the animating flag.
    static ScaleAnimation createShrinkAnimation(NotificationActivity activity) {
        activity.animating = false;
        // The pivot is relative to the view itself, so the view shrinks from full size to zero
        // around its own centre over 800 ms. FillAfter keeps it at zero size afterwards.
        ScaleAnimation animation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(800L);
        animation.setFillAfter(true);
        // The shared listener gets the end callback of every animation built here.
        animation.setAnimationListener(activity.animationListener);
        return animation;
    }

    public void setupTabs(Fragment tabFragment) {
        // The pager is also stored in the public tabsPager field, which stays null until the first
        // call.
        HorizontalViewPager tabsPager = (HorizontalViewPager) findViewById(R.id.tabs_viewpager);
        this.tabsPager = tabsPager;
        pagerAdapter = new NotificationPagerAdapter(this, getSupportFragmentManager(), tabFragment);
        tabsPager.setAdapter(pagerAdapter);
        // The pager starts on page index 1, and its night mode is read from the settings at call
        // time.
        tabsPager.setCurrentItem(1);
        UserSettings user = SettingsModel.getInstance().getSettings();
        tabsPager.setNightMode(user.isNightMode());
        // The interaction listener gets both this activity and the pager.
        tabsPager.setInteractionListener(new NotificationPagerListener(this, tabsPager));
    }

    public HorizontalViewPager tabsPager;
}
