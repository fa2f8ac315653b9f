/*
 * Shows a user's profile screen, either the signed-in user's own profile or, when the "isFriend"
 * argument is true, someone else's, and builds a tabbed pager of feed pages under a collapsing
 * header. onViewCreated drives the setup: it reads identity from the arguments or the session in
 * loadArguments, finds and themes the views, and fills names and avatar in bindProfile.
 * bindProfile then calls loadUser and bindAuthor for the Author details, and the tabs and their
 * child fragments are built from TabLoader items. The fields user, userId, isFriend and pages are
 * shared by the click handlers and by helper listener classes that receive this fragment.
 * refreshCurrentTab reads pages by tab position, so pages must follow tab order.
 */
package com.pelneto.feed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.celebplus.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.pelneto.activities.EditStoryActivity;
import com.pelneto.activities.FollowActivity;
import com.pelneto.activities.FriendsActivity;
import com.pelneto.activities.PostAImageActivity;
import com.pelneto.activities.SettingsActivity;
import com.pelneto.activities.SigninActivity;
import com.pelneto.activities.TopicActivity;
import com.pelneto.activities.ui.CircleImageView;
import com.pelneto.activities.ui.ConfirmDialog;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.activities.ui.HorizontalViewPager;
import com.pelneto.activities.ui.PageChangeListener;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.AuthorManager;
import com.pelneto.comments.AuthorRefreshTask;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.comments.MyInterests;
import com.pelneto.comments.MyMagazineCache;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.TabLoader;
import com.pelneto.data.ArticleItem;
import com.pelneto.data.Author;
import com.pelneto.data.ColorPalette;
import com.pelneto.data.Magazine;
import com.pelneto.data.UserProfile;
import com.pelneto.data.Topic;
import com.pelneto.data.UserSettings;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NetworkManager;
import com.pelneto.listeners.DialogCallback;
import com.pelneto.util.AppContext;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;
import com.pelneto.helpers.Strings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * One onClick serves every header view, and it switches on view ids. Listener helpers such as
 * ProfilePageChangeListener, HomeTabListener and DialogListener get this instance passed in and
 * reach its package-visible fields directly.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener {

    private FrameLayout progressContainer;
    ImageView toolbarShareIcon, collapsingSettingsIcon, toolbarOverflowIcon, overflowButton, coverImage, toolbarSettingsIcon;
    CircleImageView profileImage, toolbarProfileImage;
    TextView profileText, toolbarProfileText, toolbarSigninText;
    private TextView signinText, followersCount, followingCount, storiesCount, followingLabel, followersLabel, storiesLabel, authorPelnetoId, authorDescription;
    LinearLayout writersButtonWrapper, coverImageWrapper, toolbarWrapper;
    private LinearLayout descContainer, findPeopleWrapper, followContainer, authorWrapper;
    private LinearLayout storiesWrapper;
    private LinearLayout followersWrapper, followingWrapper, friendsBackLayout;
    private CustomTextView toolbarFollowButton;
    private RelativeLayout headerLayout;
    /**
     * The Author shown in the header. It is set by loadArguments and replaced by loadUser, and it
     * stays null when the AuthorManager lookup finds nothing, so most readers check it first.
     */
    Author user;
    private UserSettings userSettings;
    private ImageView officialTick, changeImageButton, findPeopleIcon, backButton, toolbarBackButton;
    private ImageView toolbarFollowingButton;
    FloatingActionButton writeStoryButton, writersMainButton, postImageButton, copyLinkButton;
    /**
     * isFriend comes from the arguments and picks the other-user layout: no tabs, back and follow
     * buttons, and Block instead of Edit Profile in the overflow menu. writersMenuOpen tracks the
     * floating writers menu and is reset by refreshCurrentTab.
     */
    boolean isFriend, writersMenuOpen = false, pagingEnabled = true;
    /**
     * Read from the "following" argument. It only decides which of the follow or following toolbar
     * buttons starts visible; the follow and unfollow handlers swap them later without updating
     * this flag.
     */
    private boolean isFollowing;
    private AppBarLayout appBar;
    private CollapsingToolbarLayout collapsingToolbar;
    Toolbar toolbar;
    /**
     * Child page fragments in the same order as the TabLoader items that produced one. It stays
     * null until onViewCreated runs, which is why refreshMyStories checks for empty first.
     */
    List<Fragment> pages = null;
    /**
     * Raw list returned by TabLoader. Its elements are cast to ArticleItem when the tabs and pages
     * are built.
     */
    List settingsTabs;
    /**
     * userId is the id of the profile being shown. It starts from the "nwI" argument and may be
     * replaced by the session user's id in loadArguments or in the "post" tab case.
     */
    String userId, profileImageUrl, screenName;
    private String displayName, pelnetoId, language;
    private CustomTextView findPeopleText;
    HorizontalViewPager viewPager;
    TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    private View tabsDivider;
    /**
     * Built when the fragment is constructed, before any view exists. It is registered on the view
     * pager in onViewCreated.
     */
    PageChangeListener pageChangeListener = new ProfilePageChangeListener(this);
    /**
     * Set only when the host activity implements FeedCallback. The sign-in taps call onUpdate on
     * it when logged in.
     */
    FeedCallback hostListener;
    /**
     * Set only when the host is a FriendsActivity. Follow, unfollow and block null-check it and
     * then put the host into its loading state.
     */
    LoadingStateListener hostCallback;
    TabLayout.OnTabSelectedListener tabSelectListener = new HomeTabListener(this);

    /**
     * Expects an arguments bundle on the fragment, because every read goes through getArguments()
     * without a null check. The default for "lang" is the language from the saved settings.
     */
    private void loadArguments() {
        screenName = AnalyticsScreen.metab.getLabel();
        userId = getArguments().getString("nwI");
        displayName = getArguments().getString("displayName");
        profileImageUrl = getArguments().getString("profileImgURL");
        getArguments().getString("coverImgURL");
        pelnetoId = getArguments().getString("pelnetoId");
        isFriend = getArguments().getBoolean("isFriend", false);
        isFollowing = getArguments().getBoolean("following", false);
        language = getArguments().getString("lang", SettingsModel.getInstance().getSettings().getLanguage());
        // Falls back to the signed-in user only for a non-friend profile whose id or name is
        // blank, and only when the session has a non-blank user id. For example, an empty "nwI"
        // with a session user "u1" makes userId "u1", and the name, thumbnail and handle also come
        // from the session.
        if (!isFriend && (StringUtils.isBlank(userId) || StringUtils.isBlank(displayName)) && SessionManager.getInstance().isLoggedIn() && StringUtils.isNotBlank(SessionManager.getInstance().getUser().getUserId())) {
            UserProfile user = SessionManager.getInstance().getUser();
            userId = user.getUserId();
            displayName = user.getName();
            profileImageUrl = user.getThumbnailUrl();
            user.getCoverImageUrl();
            pelnetoId = user.getHandle();
        }
        // Looks up the Author for userId only when logged in and keeps the first match. An empty
        // result leaves user as it was, which may be null or a value from an earlier call, since
        // reloadData also runs this method.
        if (SessionManager.getInstance().isLoggedIn()) {
            AuthorManager manager = new AuthorManager();
            List<Author> authors = manager.getAuthors(Arrays.asList(userId));
            if (StringUtils.isNotEmpty(authors)) {
                user = authors.get(0);
            }
        }
    }

    /**
     * getAuthor replaces user even with null. For a logged-in non-friend profile with a known
     * Author, binding is handed to a LoadArticleTask that shares this manager, and the method
     * returns early. Every other case binds right away.
     */
    public void loadUser() {
        AuthorManager manager = new AuthorManager();
        user = manager.getAuthor(userId);
        if (SessionManager.getInstance().isLoggedIn()) {
            if (!isFriend && SessionManager.getInstance().isLoggedIn() && user != null) {
                TextUtils.isEmpty(user.getUsername());
                new LoadArticleTask(this, manager).execute();
                return;
            }
            bindAuthor();
        } else {
            bindAuthor();
        }
    }

    /**
     * Views may not exist yet, for example when reloadData runs before onViewCreated. The
     * authorPelnetoId null check guards the whole bind.
     */
    final void bindAuthor() {
        if (user != null && authorPelnetoId != null) {
            authorPelnetoId.setVisibility(View.VISIBLE);
            // The handle is shown with an "@" in front, so username "ana" becomes "@ana".
            authorPelnetoId.setText(Strings.builder("@").append(user.getUsername()).toString());
            // Both the header and toolbar names change only when the Author has a non-blank
            // display name. Otherwise they keep the text bindProfile set from the arguments.
            if (StringUtils.isNotBlank(user.getDisplayName())) {
                toolbarSigninText.setText(user.getDisplayName());
                signinText.setText(user.getDisplayName());
            }
            // The description text and its container are shown or hidden together, so an empty
            // description leaves no blank box.
            if (StringUtils.isNotBlank(user.getDescription())) {
                authorDescription.setText(user.getDescription());
                authorDescription.setVisibility(View.VISIBLE);
                descContainer.setVisibility(View.VISIBLE);
            } else {
                authorDescription.setVisibility(View.GONE);
                descContainer.setVisibility(View.GONE);
            }
            if (user.isVerified())
                officialTick.setVisibility(View.VISIBLE);
            else
                officialTick.setVisibility(View.GONE);
            // All three counters go through AppContext.formatCount with a second argument of 0.
            followersCount.setText(AppContext.formatCount(user.getFollowerCount(), 0));
            followingCount.setText(AppContext.formatCount(user.getFollowingCount(), 0));
            storiesCount.setText(AppContext.formatCount(user.getPostCount(), 0));
        } else {
            // Each view is null-checked on its own here. descContainer is taken to exist whenever
            // authorDescription does, because onViewCreated finds both in the same layout.
            if (authorPelnetoId != null)
                authorPelnetoId.setVisibility(View.GONE);
            if (officialTick != null)
                officialTick.setVisibility(View.GONE);
            if (authorDescription != null) {
                authorDescription.setVisibility(View.GONE);
                descContainer.setVisibility(View.GONE);
            }
        }
    }

    final void openEditStory() {
        if (SessionManager.getInstance().isLoggedIn()) {
            // Signed-in users go to the story editor with mode 1 and no story. Guests are sent to
            // sign in instead.
            EditStoryActivity.start(getActivity(), 1, null);
        } else {
            SigninActivity.start(getActivity());
        }
    }

    /**
     * A writers-menu tap on v (ViewActionClickListener): v opens what it stands for through
     * onClick.
     */
    final void openCurrentStory(View v) {
        onClick(v);
    }

    final void openPostImage() {
        if (SessionManager.getInstance().isLoggedIn()) {
            // Opens the image post screen with fixed arguments (null, -1, -1, 1, null) for
            // signed-in users. Guests are sent to sign in instead.
            PostAImageActivity.start(getActivity(), null, -1, -1, 1, null);
        } else {
            SigninActivity.start(getActivity());
        }
    }

    final void openSettings() {
        if (getActivity() != null) {
            // Runs only while the fragment is attached to an activity. It records a "settingsTap"
            // event with the profile language before the settings screen opens.
            Analytics.getInstance().track(AnalyticsEvents.namedEventParams("settingsTap", null, null, language));
            SettingsActivity.start(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself. Only
        // the floating writers buttons are found here; every other view is looked up in
        // onViewCreated.
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        writersButtonWrapper = view.findViewById(R.id.writersButtonWrapper);
        writeStoryButton = view.findViewById(R.id.write_story);
        writersMainButton = view.findViewById(R.id.floating_writers_main_button);
        postImageButton = view.findViewById(R.id.post_image);
        copyLinkButton = view.findViewById(R.id.copy_link);
        ResourceUtils.initFab(writeStoryButton);
        ResourceUtils.initFab(postImageButton);
        ResourceUtils.initFab(copyLinkButton);

        return view;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        // Settings are read before loadArguments because the theming and tab code below use
        // userSettings. loadArguments must run before bindProfile and the tab building, since both
        // read userId, isFriend and user.
        userSettings = SettingsModel.getInstance().getSettings();
        loadArguments();
        View rootview = root;

        if (getActivity() instanceof FriendsActivity) {
            hostCallback = (LoadingStateListener) getActivity();
        }
        toolbarWrapper = rootview.findViewById(R.id.toolbar_wrapper);
        collapsingToolbar = rootview.findViewById(R.id.collapsingToolbar);
        toolbar = rootview.findViewById(R.id.toolbar);
        appBar = rootview.findViewById(R.id.appbar);
        overflowButton = rootview.findViewById(R.id.overflow);
        FrameLayout container = rootview.findViewById(R.id.container);
        headerLayout = rootview.findViewById(R.id.mf_lo_items_container);
        followersWrapper = rootview.findViewById(R.id.mf_followers_wrapper);
        followContainer = rootview.findViewById(R.id.followContainer);
        descContainer = rootview.findViewById(R.id.desc_container);
        followingWrapper = rootview.findViewById(R.id.mf_following_wrapper);
        storiesWrapper = rootview.findViewById(R.id.mf_stories_wrapper);
        authorWrapper = rootview.findViewById(R.id.author_wrapper);
        viewPager = rootview.findViewById(R.id.me_viewpager);
        tabLayout = rootview.findViewById(R.id.meTabLayout);
        profileImage = rootview.findViewById(R.id.mf_profile_image);
        profileText = rootview.findViewById(R.id.profile_text);
        toolbarProfileText = rootview.findViewById(R.id.toolbar_profile_text);
        findPeopleIcon = rootview.findViewById(R.id.find_people);
        findPeopleWrapper = rootview.findViewById(R.id.find_people_wrapper);
        findPeopleText = rootview.findViewById(R.id.find_people_text);
        toolbarProfileImage = rootview.findViewById(R.id.toolbar_profile_image);
        signinText = rootview.findViewById(R.id.mf_signin);
        toolbarSigninText = rootview.findViewById(R.id.toolbar_signin_text);
        followersCount = rootview.findViewById(R.id.mf_followers_count);
        followersLabel = rootview.findViewById(R.id.mf_followers_label);
        storiesCount = rootview.findViewById(R.id.mf_stories_count);
        storiesLabel = rootview.findViewById(R.id.mf_stories_label);
        followingCount = rootview.findViewById(R.id.mf_following_count);
        followingLabel = rootview.findViewById(R.id.mf_following_label);
        authorPelnetoId = rootview.findViewById(R.id.authorPelnetoId);
        authorDescription = rootview.findViewById(R.id.authorDescription);
        coverImageWrapper = rootview.findViewById(R.id.cover_image_wrapper);
        toolbarOverflowIcon = rootview.findViewById(R.id.toolbar_overflow);
        toolbarShareIcon = rootview.findViewById(R.id.toolbar_share);
        toolbarSettingsIcon = rootview.findViewById(R.id.toolbar_settings);
        collapsingSettingsIcon = rootview.findViewById(R.id.collapsing_toolbar_settings);
        officialTick = rootview.findViewById(R.id.official_tick);
        coverImage = rootview.findViewById(R.id.coverImage);
        tabsDivider = rootview.findViewById(R.id.tabs_divider);
        progressContainer = (FrameLayout) rootview.findViewById(R.id.progress_container);
        backButton = rootview.findViewById(R.id.back_button);
        changeImageButton = rootview.findViewById(R.id.change_image);
        toolbarBackButton = rootview.findViewById(R.id.toolbar_back_button);
        toolbarFollowButton = rootview.findViewById(R.id.toolbar_follow);
        toolbarFollowingButton = rootview.findViewById(R.id.toolbar_following);
        friendsBackLayout = (LinearLayout) rootview.findViewById(R.id.friends_back_layout);
        // The toolbar name and small avatar start hidden. The app bar offset listener added just
        // below is given this fragment.
        toolbarSigninText.setVisibility(View.GONE);
        toolbarProfileImage.setVisibility(View.GONE);

        ColorPalette.randomColor();
        appBar.addOnOffsetChangedListener(new ArticleAppBarListener(this));

        FragmentActivity activity = getActivity();
        if (activity instanceof FeedCallback) {
            hostListener = (FeedCallback) activity;
        }

        // Every colour local is set in both branches, so all of them are definitely assigned
        // before the shared code below uses them. Night mode takes the dark header, divider and
        // summary colours, plus the night versions of the follow and find-people backgrounds.
        boolean dark = userSettings.isNightMode();
        Context context = getContext();
        int primaryText;
        int toolbarBg;
        int divider;
        int secondaryText;
        int tabBgColor;
        int summaryColor;
        int circleBorder;
        int iconTintColor;
        int followBtnTextColor;
        if (dark) {
            ContextCompat.getColor(context, R.color.White);
            primaryText = ContextCompat.getColor(context, R.color.White);
            toolbarBg = ContextCompat.getColor(context, R.color.header_color_dark);
            divider = ContextCompat.getColor(context, R.color.list_divider_dark);
            circleBorder = ContextCompat.getColor(context, R.color.Black);
            secondaryText = ContextCompat.getColor(context, R.color.home_tabsitem_default_dark);
            tabBgColor = ContextCompat.getColor(context, R.color.header_color_dark);
            followBtnTextColor = ContextCompat.getColor(context, R.color.header_color_dark);
            iconTintColor = ContextCompat.getColor(context, R.color.primaryColor);
            summaryColor = ContextCompat.getColor(context, R.color.card_summary_dark);
            toolbarFollowButton.setBackgroundResource(R.drawable.follow_night_button);
            findPeopleWrapper.setBackgroundResource(R.drawable.find_night_button);
            tabsDivider.setBackgroundResource(R.drawable.toolbar_dropshadow_dark);
        } else {
            ContextCompat.getColor(context, R.color.Gray);
            primaryText = ContextCompat.getColor(context, R.color.Black);
            toolbarBg = ContextCompat.getColor(context, R.color.White);
            divider = ContextCompat.getColor(context, R.color.list_divider_light);
            circleBorder = ContextCompat.getColor(context, R.color.White);
            secondaryText = ContextCompat.getColor(context, R.color.home_tabsitem_default_light);
            tabBgColor = ContextCompat.getColor(context, R.color.White);
            followBtnTextColor = ContextCompat.getColor(context, R.color.primaryColor);
            iconTintColor = ContextCompat.getColor(context, R.color.Black);
            summaryColor = ContextCompat.getColor(context, R.color.card_summary_light);
            toolbarFollowButton.setBackgroundResource(R.drawable.follow_button);
            findPeopleWrapper.setBackgroundResource(R.drawable.find_button);
            tabsDivider.setBackgroundResource(R.drawable.toolbar_dropshadow_light);
        }

        // The following button is tinted with the icon colour: primaryColor in night mode and
        // Black otherwise.
        PorterDuffColorFilter followCf = new PorterDuffColorFilter(iconTintColor, PorterDuff.Mode.SRC_ATOP);
        toolbarFollowingButton.setColorFilter(followCf);
        signinText.setTextColor(primaryText);
        toolbarSigninText.setTextColor(primaryText);
        followersLabel.setTextColor(secondaryText);
        followingCount.setTextColor(primaryText);
        storiesLabel.setTextColor(secondaryText);
        storiesCount.setTextColor(primaryText);
        authorPelnetoId.setTextColor(secondaryText);
        authorDescription.setTextColor(summaryColor);
        followingLabel.setTextColor(secondaryText);
        // Clearing the background drawables first makes the solid toolbarBg colour the only thing
        // painted behind the toolbar and the collapsing layout.
        toolbar.setBackground(null);
        collapsingToolbar.setBackground(null);
        toolbar.setBackgroundColor(toolbarBg);
        appBar.setBackgroundColor(toolbarBg);
        tabLayout.setBackgroundColor(tabBgColor);

        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(secondaryText, PorterDuff.Mode.SRC_ATOP);
        // This filter replaces the one built from secondaryText on the line above, so the toolbar
        // icons and the back button are tinted with getTabColor: primaryColor in night mode and
        // Black in day mode.
        colorFilter = new PorterDuffColorFilter(getTabColor(userSettings.isNightMode()), PorterDuff.Mode.SRC_ATOP);
        toolbarOverflowIcon.setColorFilter(colorFilter);
        toolbarShareIcon.setColorFilter(colorFilter);
        toolbarSettingsIcon.setColorFilter(colorFilter);
        backButton.setColorFilter(colorFilter);
        // The collapsing-header settings icon, the overflow button and the toolbar back button are
        // tinted white to sit over the header backdrop.
        PorterDuffColorFilter colorFilter2 = new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.White), PorterDuff.Mode.SRC_ATOP);
        collapsingSettingsIcon.setColorFilter(colorFilter2);

        overflowButton.setColorFilter(colorFilter2);
        toolbarBackButton.setColorFilter(colorFilter2);

        toolbarProfileImage.setBorderColor(divider);
        profileImage.setBorderColor(circleBorder);
        toolbarFollowButton.setTextColor(followBtnTextColor);

        // Sets the find-people colours again: primaryColor with find_button by day, White with
        // find_night_button at night. The background matches the choice already made in the theme
        // branch above.
        int color1 = ContextCompat.getColor(context, R.color.primaryColor);
        findPeopleWrapper.setBackgroundResource(R.drawable.find_button);
        if (userSettings.isNightMode()) {
            color1 = ContextCompat.getColor(context, R.color.White);
            findPeopleWrapper.setBackgroundResource(R.drawable.find_night_button);
        }

        PorterDuffColorFilter cf = new PorterDuffColorFilter(color1, PorterDuff.Mode.SRC_ATOP);
        findPeopleIcon.setColorFilter(cf);
        findPeopleText.setTextColor(color1);

        // A single oval drawable in header_items_bg is set as the round backdrop behind all three
        // white header icons.
        GradientDrawable cd = new GradientDrawable();
        cd.setShape(GradientDrawable.OVAL);
        cd.setColor(ContextCompat.getColor(getContext(), R.color.header_items_bg));
        collapsingSettingsIcon.setBackground(cd);
        overflowButton.setBackground(cd);
        toolbarBackButton.setBackground(cd);

        // Needs the view fields found above. It fills names and avatar and then runs loadUser, so
        // user may change before the tabs are built below.
        bindProfile(getContext());

        profileImage.setOnClickListener(this);
        signinText.setOnClickListener(this);
        authorWrapper.setOnClickListener(this);
        toolbarProfileImage.setOnClickListener(this);
        toolbarSigninText.setOnClickListener(this);

        findPeopleIcon.setOnClickListener(this);
        findPeopleText.setOnClickListener(this);
        findPeopleWrapper.setOnClickListener(this);

        followersWrapper.setOnClickListener(this);
        followingWrapper.setOnClickListener(this);
        storiesWrapper.setOnClickListener(this);

        toolbarWrapper.setOnClickListener(this);
        backButton.setOnClickListener(this);
        toolbarFollowButton.setOnClickListener(this);
        toolbarBackButton.setOnClickListener(this);
        toolbarFollowingButton.setOnClickListener(this);
        collapsingSettingsIcon.setOnClickListener(this);
        toolbarShareIcon.setOnClickListener(this);
        overflowButton.setOnClickListener(this);

        // Tabs follow the settings language, which can differ from the "lang" argument held in
        // language. isFriend and user are passed in, so the tab set can depend on whose profile
        // this is.
        String tabLanguage = userSettings.getLanguage();
        settingsTabs = TabLoader.loadTabs(getContext(), "settings_tabs", tabLanguage, isFriend, user);
        // Clears any tabs left from an earlier view so a recreated view does not get them twice.
        if (tabLayout.getTabCount() > 0) {
            tabLayout.removeAllTabs();
        }
        // Each item gets a custom tab_text view at 15sp, tagged with its lower-cased id, so an id
        // of "Liked" gives the tag "liked". If the cast or title lookup throws, the error is only
        // printed and the tab is still added with whatever text the view has.
        for (int j = 0; j < settingsTabs.size(); j++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_text, null);
            CustomTextView tabText = view.findViewById(R.id.tab_text);
            tabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            try{
                ArticleItem item = (ArticleItem) settingsTabs.get(j);
                String tagName = item.getId().toLowerCase();
                view.setTag(tagName);
                tabText.setText(item.getTitle(getContext()));
                Log.d("TAGNAME", tagName);
            }catch(Exception e){
                e.printStackTrace();
            }
            // Every tab is first styled as unselected, and then only the first is restyled as
            // selected. This relies on TabLoader returning at least one item, because getTabAt(0)
            // is read without a check.
            styleUnselectedTab(view);
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(view);
            tabLayout.addTab(tab);
        }
        styleSelectedTab(tabLayout.getTabAt(0).getCustomView());

        // Builds one page per tab item in item order. Ids are compared ignoring case, and any item
        // that falls through every branch gets no page.
        pages = new ArrayList();
        for (ArticleItem item : (List<ArticleItem>) settingsTabs) {
            Fragment p = null;
            Bundle args = new Bundle();
            // The default view name for most pages. The "post" case overwrites it with screenName,
            // and the magazines case uses its own bundle.
            args.putString("viewName", item.getViewName(screenName));
            if(item.getId().equalsIgnoreCase("sharedwithyou")){
                p = new FeedFragment2();
                args.putString("type", item.getType());
                args.putBoolean("isShareWithYou", true);
                args.putBoolean("enableNestedScroll",true);
            }else if(item.getId().equalsIgnoreCase("magazinesfeed")){
                p = new FeedFragment2();
                args.putString("type", item.getType());
                args.putBoolean("isSocialFeed", true);
                args.putBoolean("enableNestedScroll",true);
            }else if (item.getId().equalsIgnoreCase("liked")) {
                args.putString("type", item.getType());
                args.putString("topicId", item.getTopicId());
                args.putString("userid", userId);
                args.putBoolean("enableNestedScroll",true);
                p = new FeedFragment2();
            } else if(item.getId().equalsIgnoreCase("magazines")) {
                p = new MagazineListFragment();
                Bundle mArgs = new Bundle();
                mArgs.putString("viewName", item.getViewName(screenName));
                mArgs.putString("lang", userSettings.getLanguage());
                mArgs.putBoolean("enableNestedScroll",true);
                mArgs.putString("nwI", userId);
                if (isFriend) {
                    mArgs.putInt("type", 2);
                }else{
                    mArgs.putInt("type", 1);
                }
                p.setArguments(mArgs);
                pages.add(p);
                continue;
            } else if (item.getId().equalsIgnoreCase("post")) {
                    if (SessionManager.getInstance().isLoggedIn()) {
                        if (StringUtils.isBlank(userId)){
                            userId = Strings.currentUserId();
                        }
                        Magazine magazine = MyMagazineCache.getInstance(Strings.currentUserId(), language).createPost(userId);
                        args.putString("topic", magazine.getTopic());
                        args.putString("nwI", magazine.getMagazineId());
                        args.putString("userid", magazine.getMagazineId());
                        args.putString("pelnetoUserId", magazine.getPelnetoUserId());
                        args.putString("topicId", magazine.getTopicId());
                        // Only the signed-in case passes the session user's isAuthorSubscribed
                        // flag.
                        args.putBoolean("isAuthorSubscribed", SessionManager.getInstance().getUser().isAuthorSubscribed());
                    } else if (StringUtils.isNotBlank(userId)){
                        Magazine magazine = MyMagazineCache.getInstance(AppContext.deviceId(), language).createPost(userId);
                        args.putString("topic", magazine.getTopic());
                        args.putString("nwI", magazine.getMagazineId());
                        args.putString("userid", magazine.getMagazineId());
                        args.putString("pelnetoUserId", magazine.getPelnetoUserId());
                        args.putString("topicId", magazine.getTopicId());
                    } else {
                        args.putString("topicId", AppContext.deviceId() + "-post");
                    }
                // Common post-page flags. Type is fixed to "mzP" whatever the item's own type, and
                // viewName is replaced by screenName. A friend profile also gets the
                // "showMzremoveStoryMenuItem" flag.
                args.putBoolean("enableNestedScroll", true);
                args.putBoolean("isPostsPage", true);
                args.putString("lang", language);
                args.putBoolean("isFromMagazine", true);
                args.putBoolean("showBigCardView", true);
                args.putString("type", "mzP");
                args.putString("viewName", screenName);
                if (isFriend) {
                    args.putBoolean("showMzremoveStoryMenuItem", true);
                }
                args.putBoolean("enableNestedScroll", true);
                p = new FeedFragment2();
            } else if (!isFriend && item.getId().equalsIgnoreCase("saved")) {
                args.putString("type", "favourite");
                args.putBoolean("isSavedPage", true);
                args.putString("topicId", item.getTopicId());
                args.putBoolean("enableNestedScroll", true);
                p = new FeedFragment2();
            }else {
                // Runs for every item that reaches this branch, before the id checks.
                AppContext.refreshAppState();
                if (item.getId().equalsIgnoreCase("mys")) {
                    args.putString("type", item.getType());
                    args.putString("topicId", item.getTopicId());
                    args.putString("userid", userId);
                    args.putBoolean("enableNestedScroll",true);
                    p = new MyStoriesFragment();
                } else if (isFriend && item.getId().equalsIgnoreCase("ps") && user.hasPublishedStories()) {
                    args.putString("type", item.getType());
                    args.putString("topicId", item.getTopicId());
                    args.putString("userid", userId);
                    args.putBoolean("enableNestedScroll",true);
                    p = new FeedFragment2();
                }
            }
            if (p == null) {
                continue;
            }
            p.setArguments(args);
            pages.add(p);
        }

        try {
            pagerAdapter = null;
            // Adapter setup is wrapped so that a failure here is printed and the rest of the
            // header setup still runs. The offscreen limit equals the page count, which keeps
            // every page alive: with 4 pages, all 4 stay in memory.
            viewPager.addOnPageChangeListener(pageChangeListener);
            pagerAdapter = new TabPagerAdapter(this, getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(pages.size());
        }catch (Exception e){
            e.printStackTrace();
        }

        // Friend layout: no tabs or find-people. It shows back buttons, the overflow icons and the
        // friends back bar, and takes click listeners off the settings, share and own-name views.
        if (isFriend) {
            tabLayout.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            findPeopleIcon.setVisibility(View.GONE);
            findPeopleWrapper.setVisibility(View.GONE);
            findPeopleText.setVisibility(View.GONE);
            toolbarProfileImage.setVisibility(View.GONE);
            overflowButton.setVisibility(View.VISIBLE);
            toolbarShareIcon.setVisibility(View.GONE);
            toolbarSettingsIcon.setVisibility(View.GONE);
            collapsingSettingsIcon.setVisibility(View.GONE);
            toolbarOverflowIcon.setVisibility(View.VISIBLE);
            toolbarShareIcon.setOnClickListener(null);
            toolbarSettingsIcon.setOnClickListener(null);
            collapsingSettingsIcon.setOnClickListener(null);
            toolbarProfileImage.setOnClickListener(null);
            toolbarSigninText.setOnClickListener(null);
            signinText.setOnClickListener(null);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this);
            toolbarBackButton.setVisibility(View.VISIBLE);
            toolbarBackButton.setOnClickListener(this);
            friendsBackLayout.setVisibility(View.VISIBLE);
            // The stories counter appears only when the loaded Author has published stories; a
            // null user hides it.
            if(user != null && user.hasPublishedStories()){
                storiesWrapper.setVisibility(View.VISIBLE);
            }else {
                storiesWrapper.setVisibility(View.GONE);
            }
            // Exactly one of follow and following is shown and clickable, chosen by the
            // "following" argument.
            if (isFollowing) {
                toolbarFollowingButton.setVisibility(View.VISIBLE);
                toolbarFollowButton.setVisibility(View.GONE);
                toolbarFollowingButton.setOnClickListener(this);
                toolbarFollowButton.setOnClickListener(null);
            } else {
                toolbarFollowingButton.setVisibility(View.GONE);
                toolbarFollowButton.setVisibility(View.VISIBLE);
                toolbarFollowButton.setOnClickListener(this);
                toolbarFollowingButton.setOnClickListener(null);
            }
        } else {
            // Own-profile layout: no toolbar, back or follow buttons. Settings and overflow are
            // shown in the collapsing header, and the toolbar settings icon is enabled.
            storiesWrapper.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
            if (user != null && StringUtils.isNotBlank(user.getCoverImageUrl())) {
                friendsBackLayout.setVisibility(View.VISIBLE);
            } else {
                friendsBackLayout.setVisibility(View.VISIBLE);
            }
            toolbarProfileImage.setVisibility(View.GONE);
            toolbarSigninText.setOnClickListener(this);
            signinText.setOnClickListener(this);
            authorWrapper.setOnClickListener(this);

            backButton.setVisibility(View.GONE);
            backButton.setOnClickListener(null);
            toolbarBackButton.setVisibility(View.GONE);
            toolbarFollowButton.setVisibility(View.GONE);
            toolbarFollowingButton.setVisibility(View.GONE);
            toolbarBackButton.setOnClickListener(null);
            toolbarFollowButton.setOnClickListener(null);
            toolbarFollowingButton.setOnClickListener(null);
            overflowButton.setVisibility(View.VISIBLE);
            overflowButton.setOnClickListener(this);
            collapsingSettingsIcon.setVisibility(View.VISIBLE);
            collapsingSettingsIcon.setOnClickListener(this);

            toolbarShareIcon.setVisibility(View.GONE);
            toolbarShareIcon.setOnClickListener(null);
            toolbarSettingsIcon.setVisibility(View.VISIBLE);
            toolbarSettingsIcon.setOnClickListener(this);
            toolbarOverflowIcon.setVisibility(View.GONE);
            toolbarOverflowIcon.setOnClickListener(null);
            toolbarWrapper.setVisibility(View.GONE);
        }
        // A view holds only one click listener, so these dedicated listeners replace the earlier
        // setOnClickListener(this) calls on both overflow views. For the signed-in own profile,
        // the block below sets overflowButton back to this fragment, and onClick then opens the
        // menu.
        overflowButton.setOnClickListener(new OverflowClickListener(this));
        toolbarOverflowIcon.setOnClickListener(new ToolbarOverflowClickListener(this));

        // A signed-in user whose id equals userId sees the full own-profile header: share,
        // settings, find-people and the follow counts. Signed-out users lose the social header and
        // see the cover wrapper instead.
        if (SessionManager.getInstance().isLoggedIn() && Strings.currentUserId().equals(userId)) {
            toolbarFollowButton.setVisibility(View.GONE);
            toolbarFollowingButton.setVisibility(View.GONE);
            toolbarShareIcon.setVisibility(View.VISIBLE);
            toolbarShareIcon.setOnClickListener(this);
            toolbarSettingsIcon.setVisibility(View.GONE);
            toolbarSettingsIcon.setOnClickListener(null);
            collapsingSettingsIcon.setVisibility(View.VISIBLE);
            collapsingSettingsIcon.setOnClickListener(this);
            overflowButton.setVisibility(View.VISIBLE);
            overflowButton.setOnClickListener(this);
            findPeopleIcon.setVisibility(View.VISIBLE);
            findPeopleWrapper.setVisibility(View.VISIBLE);
            findPeopleText.setVisibility(View.VISIBLE);
            toolbarOverflowIcon.setVisibility(View.GONE);
            followContainer.setVisibility(View.VISIBLE);
            descContainer.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.VISIBLE);
        } else if (!SessionManager.getInstance().isLoggedIn()) {
            friendsBackLayout.setVisibility(View.GONE);
            coverImageWrapper.setVisibility(View.VISIBLE);
            findPeopleIcon.setVisibility(View.GONE);
            findPeopleWrapper.setVisibility(View.GONE);
            findPeopleText.setVisibility(View.GONE);
            followContainer.setVisibility(View.GONE);
            descContainer.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
            // A guest viewing a non-friend profile still gets the toolbar settings icon.
            if (!isFriend) {
                toolbarSettingsIcon.setVisibility(View.VISIBLE);
                toolbarSettingsIcon.setOnClickListener(this);
            }
        }
        tabLayout.setSmoothScrollingEnabled(true);
        tabLayout.addOnTabSelectedListener(tabSelectListener);

        new PorterDuffColorFilter(getTabColor(SettingsModel.getInstance().getSettings().isNightMode()), PorterDuff.Mode.SRC_ATOP);
        // The writers buttons show only on a non-friend profile, and they are hidden in every case
        // when AppFlavor reports isCelebPlus.
        if (!isFriend) {
            writersButtonWrapper.setVisibility(View.VISIBLE);
        } else {
            writersButtonWrapper.setVisibility(View.GONE);
        }
        if (AppFlavor.getInstance().isCelebPlus()) {
            writersButtonWrapper.setVisibility(View.GONE);
        }

        // Each floating button gets its own listener class holding this fragment, which is where
        // the writers menu opens and closes.
        writersMainButton.setOnClickListener(new WritersMainClickListener(this));
        writeStoryButton.setOnClickListener(new WriteStoryClickListener(this));
        copyLinkButton.setOnClickListener(new CopyLinkClickListener(this));
        postImageButton.setOnClickListener(new PostImageClickListener(this));
    }

    /**
     * Gives the maximum width for the name text: the screen width in pixels minus 142 dp for the
     * toolbar or 110 dp for the header. On a 1080 px screen where dpToPx turns 142 dp into 426 px
     * and 110 dp into 330 px, the results are 654 and 750.
     */
    public static int computeTabWidth(Context context, boolean isToolbar) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        if (isToolbar) {
            width = width - ResourceUtils.dpToPx(context, 142);
        } else {
            width = width - ResourceUtils.dpToPx(context, 110);
        }
        return width;
    }

    @Override
    public void onClick(View view) {
        // Several ids share one branch. Ids listed here that this class never registers do nothing
        // unless other code routes them to this method.
        switch (view.getId()) {
            case R.id.overflow:
            case R.id.toolbar_overflow: {
                // Both overflow ids anchor the popup to overflowButton, even when the toolbar
                // overflow icon was tapped.
                showOverflowMenu(overflowButton);
                break;
            }
            case R.id.toolbar_signin_text:
            case R.id.toolbar_profile_image:
            case R.id.mf_profile_image:
            case R.id.author_wrapper:
            case R.id.mf_signin: {
                // These taps do nothing on a friend profile. A signed-in user triggers
                // hostListener.onUpdate. A guest gets an offline toast without a network
                // connection, and otherwise a "signinTap" event and the sign-in screen.
                if (!isFriend) {
                    boolean loggedIn = SessionManager.getInstance().isLoggedIn();
                    if (loggedIn) {
                        hostListener.onUpdate();
                    } else {
                        if (!NetworkManager.getInstance(getContext()).isConnected()) {
                            StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.dialog_title_offline));
                        } else {
                            Analytics.getInstance().track(AnalyticsEvents.namedEventParams("signinTap", null, screenName, language));
                            SigninActivity.start(getActivity());
                        }
                    }
                }
                break;
            }
            case R.id.mf_followers_wrapper:
                if (SessionManager.getInstance().isLoggedIn()) {
                    // The followers list uses FollowActivity.FOLLOWERS, while openFollowingList
                    // passes the literal 1.
                    FollowActivity.start(getActivity(), userId, FollowActivity.FOLLOWERS);
                    Analytics.getInstance().track(AnalyticsEvents.namedFriendEventParams("followPeopleListTap", screenName, null));
                } else {
                    SigninActivity.start(getActivity());
                }
                break;
            case R.id.mf_following_wrapper:
            case R.id.find_people_wrapper:
            case R.id.find_people_text:
            case R.id.discover_icon:
            case R.id.find_people:
                openFollowingList();
                break;
            case R.id.mf_stories_wrapper:
                if (SessionManager.getInstance().isLoggedIn()) {
                    // Builds a non-followable topic "pS" named "Published Stories" and opens it
                    // for the shown Author's id. This branch reads user without a null check.
                    Topic t = new Topic();
                    t.setTopicId("pS");
                    t.setTopicName("Published Stories");
                    t.setFollowed(false);
                    t.setFollowable(false);
                    TopicActivity.start(getActivity(), t, true, "published", false, false, user.getAuthorId());
                } else {
                    SigninActivity.start(getActivity());
                }
                break;
            case R.id.back_button:
            case R.id.toolbar_back_button: {
                // Closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            }
            case R.id.follow:
            case R.id.toolbar_follow: {
                if (SessionManager.getInstance().isLoggedIn()) {
                    // Following yourself is refused only when both the Author id and the session
                    // user id are known. In that case the method returns before any button
                    // changes.
                    if (user != null && StringUtils.isNotBlank(user.getAuthorId()) && SessionManager.getInstance().getUser() != null && StringUtils.isNotBlank(SessionManager.getInstance().getUser().getUserId())) {
                        String logged = Strings.currentUserId();
                        if (logged.equals(user.getAuthorId())) {
                            StringUtils.showToast(getContext(), "Can't follow yourself");
                            return;
                        }
                    }
                    // The buttons swap to "following" before the follow is recorded. The record
                    // goes through MyInterests keyed by session id and profile language, and a
                    // null user only shows a toast.
                    toolbarFollowingButton.setVisibility(View.VISIBLE);
                    toolbarFollowingButton.setOnClickListener(this);
                    toolbarFollowButton.setVisibility(View.GONE);
                    if (user != null) {
                        MyInterests.getOrCreate(AppContext.sessionId(), language).setUserFollowed(getContext(), user, true);
                        Analytics.getInstance().track(AnalyticsEvents.followPeopleTapParams(screenName, user.getAuthorId()));
                    } else {
                        StringUtils.showToast(getContext(), "Inavlid User");
                    }
                    // After a follow, the host is put into its loading state.
                    if (hostCallback != null) {
                        hostCallback.setLoadingState(true);
                    }
                } else {
                    SigninActivity.start(getActivity());
                }
                break;
            }
            case R.id.following:
            case R.id.toolbar_following: {
                if (SessionManager.getInstance().isLoggedIn()) {
                    FragmentActivity context = getActivity();
                    // Asks before unfollowing. The title is a space, the display name and "?", so
                    // "Ana" gives " Ana?". A yes goes to unfollowListener, and this branch reads
                    // user without a null check.
                    ConfirmDialog dialog
                            = new ConfirmDialog(context, null);
                    String msg = ResourceUtils.getString(context, R.string.unfollow_description);
                    dialog.setMessage(msg);
                    String desc = " " + user.getDisplayName() + "?";
                    dialog.setTitle(desc);
                    String follow = ResourceUtils.getString(context, R.string.action_unfollow_author);
                    dialog.setPositiveText(follow);
                    String cancel = ResourceUtils.getString(context, R.string.text_cancel);
                    dialog.setNegativeText(cancel);
                    dialog.setImageUrl(user.getAvatarUrl());
                    dialog.setCallback(unfollowListener);
                    dialog.show();
                } else {
                    SigninActivity.start(getActivity());
                }
                break;
            }
            case R.id.toolbar_share:
                shareProfile();
                break;
            case R.id.toolbar_settings:
            case R.id.collapsing_toolbar_settings:
                openSettings();
                break;
            default: {
                break;
            }
        }
    }

    /**
     * Handles the unfollow confirmation. It is built once, when the fragment is constructed, with
     * this fragment.
     */
    public DialogCallback unfollowListener = new DialogListener(this);

    /**
     * Asks before blocking the shown user; a yes blocks them the way the menu blocks a friend
     * (ArticleMenuItemListener) and tells the host to refresh.
     */
    static void showBlockDialog(final ProfileFragment f) {
        // Returns quietly when no Author is loaded or the fragment is detached, because the dialog
        // needs both.
        if (f.user == null || f.getActivity() == null) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(f.getActivity(), null);
        dialog.setTitle("Block " + f.user.getDisplayName() + "?");
        dialog.setPositiveText("Block");
        dialog.setNegativeText(ResourceUtils.getString(f.getActivity(), R.string.text_cancel));
        dialog.setImageUrl(f.user.getAvatarUrl());
        dialog.setCallback(new DialogCallback() {
            @Override
            public void onPositiveClick(android.app.Dialog d) {
                // Runs only on a positive answer. It toasts the display name, then asks the host
                // to reload through hostCallback when there is one.
                new com.pelneto.comments.SubscriptionManager().subscribe(Strings.currentKey(), Arrays.asList(f.user));
                StringUtils.showToast(f.getContext(), "Blocked " + f.user.getDisplayName());
                if (f.hostCallback != null) {
                    f.hostCallback.setLoadingState(true);
                }
            }
        });
        dialog.show();
    }

    /**
     * The reverse of the follow tap: shows the follow button again and re-arms its listener. It
     * removes the follow from MyInterests, records an unfollow event and puts the host into its
     * loading state.
     */
    public void removeFollow() {
        toolbarFollowButton.setVisibility(View.VISIBLE);
        toolbarFollowingButton.setVisibility(View.GONE);
        toolbarFollowButton.setOnClickListener(this);
        if (user != null) {
            MyInterests.getOrCreate(AppContext.sessionId(), language).removeUserFollow(getContext(), user);
            Analytics.getInstance().track(AnalyticsEvents.unfollowPeopleTapParams(screenName, user.getAuthorId()));
        } else {
            StringUtils.showToast(getContext(), "Inavlid User");
        }
        if (hostCallback != null) {
            hostCallback.setLoadingState(true);
        }
    }

    /**
     * Fills the name, handle and avatar from the argument fields, then runs applyThemeColors and
     * loadUser. The signed-in and guest branches differ in how a missing image is shown.
     */
    private void bindProfile(Context context) {
        if (SessionManager.getInstance().isLoggedIn()) {
            // Only a userId beginning with the prefix "fb\t" counts, and the flag is passed to
            // buildAvatarUrl to rewrite the image URL.
            boolean isFbAccount = !TextUtils.isEmpty(userId) && userId.startsWith("fb\t");
            signinText.setText(displayName);
            if (StringUtils.isNotBlank(pelnetoId)) {
                authorPelnetoId.setVisibility(View.VISIBLE);
                authorPelnetoId.setText(Strings.builder("@").append(pelnetoId).toString());
            }
            // Caps name widths using computeTabWidth so long names do not push the header icons
            // off screen.
            signinText.setMaxWidth(computeTabWidth(getActivity(), false));
            toolbarSigninText.setText(displayName);
            toolbarSigninText.setMaxWidth(computeTabWidth(getActivity(), true));
            // Empty, blank or the literal text "null" all count as no image. In that case a letter
            // badge replaces both avatars, with the toolbar badge shown only on the own profile.
            if (TextUtils.isEmpty(profileImageUrl) || StringUtils.isBlank(profileImageUrl) || "null".equalsIgnoreCase(profileImageUrl)) {
                profileImage.setVisibility(View.GONE);
                toolbarProfileImage.setVisibility(View.GONE);
                profileText.setVisibility(View.VISIBLE);
                profileText.setVisibility(View.VISIBLE);
                if(!isFriend){
                    toolbarProfileText.setVisibility(View.VISIBLE);
                }
                // The badge letter is the first character, or the second when the name starts with
                // "#". "Ben" gives "B" and "#ana" gives "a". displayName must be non-empty, and at
                // least two characters long when it starts with "#".
                char nameSymbol = displayName.charAt(0);
                if (displayName.startsWith("#")) {
                    nameSymbol = displayName.charAt(1);
                }
                String name = Character.toString(nameSymbol);
                profileText.setText(name);
                toolbarProfileText.setText(name);
                Drawable bg = ContextCompat.getDrawable(getContext(), R.drawable.profile_image_text_background);
                if (Strings.isNightMode()) {
                    bg = ContextCompat.getDrawable(getContext(), R.drawable.profile_image_text_background_night);
                }
                profileText.setBackground(bg);
                toolbarProfileText.setBackground(bg);
                // The change-image button is offered only on the own profile, and only when there
                // is no photo.
                if(!isFriend){
                    changeImageButton.setVisibility(View.VISIBLE);
                }else{
                    changeImageButton.setVisibility(View.GONE);
                }
            } else {
                // Both avatars load the same URL with ic_user_no_image as placeholder and error
                // image. The change-image button is hidden because a photo exists.
                String profileImgUrl = buildAvatarUrl(profileImageUrl, isFbAccount);

                Strings.loadImage(profileImage,profileImgUrl)
                        .apply(Strings.drawableRequest(R.drawable.ic_user_no_image)
                                .error(R.drawable.ic_user_no_image))
                        .into(profileImage);

                Strings.loadImage(toolbarProfileImage,profileImgUrl)
                        .apply(Strings.drawableRequest(R.drawable.ic_user_no_image)
                                .error(R.drawable.ic_user_no_image))
                        .into(toolbarProfileImage);
                changeImageButton.setVisibility(View.GONE);
            }
            // The order matters: applyThemeColors reads the user loaded by loadArguments, and
            // loadUser then replaces it. The refresh check below uses the new value and runs
            // AuthorRefreshTask on HttpClient.executor when the Author's update time is due.
            applyThemeColors();
            loadUser();
            if (user != null) {
                boolean needReload = new AuthorManager().isReloadDue(user.getUpdatedTime());
                if (needReload)
                    new AuthorRefreshTask(user.getAuthorId()).executeOnExecutor(HttpClient.executor, new String[0]);
            }
        } else {
            // Guest branch: names are set only when non-blank. Only an empty URL falls back to
            // ic_action_default_user, so the text "null" is treated as a real URL here.
            boolean isFbAccount = !TextUtils.isEmpty(userId) && userId.startsWith("fb\t");
            if (StringUtils.isNotBlank(displayName)) {
                signinText.setText(displayName);
                signinText.setMaxWidth(computeTabWidth(getActivity(), false));
                toolbarSigninText.setText(displayName);
                toolbarSigninText.setMaxWidth(computeTabWidth(getActivity(), true));
            }
            if (TextUtils.isEmpty(profileImageUrl)) {
                Drawable img = ContextCompat.getDrawable(context, R.drawable.ic_action_default_user);
                profileImage.setImageDrawable(img);
                toolbarProfileImage.setImageDrawable(img);
            } else {
                String profileImgUrl = buildAvatarUrl(profileImageUrl, isFbAccount);

                Strings.loadImage(profileImage,profileImgUrl)
                        .apply(Strings.drawableRequest(R.drawable.ic_action_default_user)
                                .error(R.drawable.ic_action_default_user))
                        .into(profileImage);

                Strings.loadImage(toolbarProfileImage,profileImgUrl)
                        .apply(Strings.drawableRequest(R.drawable.ic_action_default_user)
                                .error(R.drawable.ic_action_default_user))
                        .into(toolbarProfileImage);
            }
            applyThemeColors();
            loadUser();
        }
    }

    public void reloadData() {
        // Arguments are always re-read so the fields stay current. Binding happens only once a
        // view exists, because bindProfile writes to the views.
        loadArguments();
        if (getView() == null)
            return;
        bindProfile(getContext());
    }

    /**
     * Does nothing unless the loaded Author has a cover image URL. It then recolours the header
     * items for the cover and starts loading the cover image.
     */
    private void applyThemeColors() {

        if (user == null)
            return;

        String coverImgUrl = user.getCoverImageUrl();

        if (TextUtils.isEmpty(coverImgUrl))
            return;
        FragmentActivity context = getActivity();

        int color1 = ContextCompat.getColor(context, R.color.primaryColor);
        int colorPrimary = ContextCompat.getColor(context, R.color.primaryColor);

        toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.header_color_dark));

        PorterDuffColorFilter cf = new PorterDuffColorFilter(colorPrimary, PorterDuff.Mode.SRC_ATOP);
        toolbarSigninText.setTextColor(color1);
        collapsingSettingsIcon.setColorFilter(cf);
        toolbarShareIcon.setColorFilter(cf);
        overflowButton.setColorFilter(cf);
        toolbarOverflowIcon.setColorFilter(cf);
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color1, PorterDuff.Mode.SRC_ATOP);
        backButton.setColorFilter(colorFilter);
        toolbarBackButton.setColorFilter(colorFilter);

        // The find-people colours picked here by night mode are overwritten a few lines below with
        // header_color_light on find_button. Those are the values that stay in both day and night
        // mode.
        int color2 = ContextCompat.getColor(context, R.color.primaryColor);
        findPeopleWrapper.setBackgroundResource(R.drawable.find_button);
        if (userSettings.isNightMode()) {
            color2 = ContextCompat.getColor(context, R.color.White);
            findPeopleWrapper.setBackgroundResource(R.drawable.find_night_button);
        }

        PorterDuffColorFilter cf2 = new PorterDuffColorFilter(color2, PorterDuff.Mode.SRC_ATOP);
        findPeopleIcon.setColorFilter(cf2);
        findPeopleText.setTextColor(color2);

        cf2 = new PorterDuffColorFilter(ContextCompat.getColor(getContext(), R.color.header_color_light), PorterDuff.Mode.SRC_ATOP);
        findPeopleIcon.setColorFilter(cf2);
        findPeopleText.setTextColor(ContextCompat.getColor(getContext(), R.color.header_color_light));
        findPeopleWrapper.setBackgroundResource(R.drawable.find_button);

        coverImageWrapper.setVisibility(View.VISIBLE);
        // The screen width in dp is turned into pixels and handed to ImageLoadListener along with
        // this fragment. The converted height is not kept.
        int width = (int) DeviceInfo.getInstance().getScreenWidthDp();
        int height = (int) DeviceInfo.getInstance().getScreenHeightDp();

        int pxWidth = ResourceUtils.dpToPx(getActivity(), width);
        ResourceUtils.dpToPx(getActivity(), height);

        Strings.loadImage(coverImage, coverImgUrl)
                .addListener(new ImageLoadListener(this, pxWidth))
                .into(coverImage);
    }

    // Sizes the cover image and its wrapper from the loaded image's width and height.
    static void updateCoverLayout(ProfileFragment f, int iH , int bH, int sW, int dH) {
        int iW = sW;
        // The ratio is bH over iH, and the width compared against is sW. With iH 600 and bH 600
        // the ratio is 1, and since 600 < 1080 - 20, a 1080 px screen gets a wrapper 1080 * 9 / 13
        // = 747 px tall.
        double aspectRatio = bH / (double) iH;

        f.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A ratio of 1 or less sizes only the wrapper. It takes a 9:13 height when iH is more than
        // 20 px narrower than sW, and bH otherwise.
        if (aspectRatio <= 1) {
            if (iH < iW - 20) {
                f.coverImageWrapper.getLayoutParams().height = sW * 9 / 13;
                f.coverImageWrapper.getLayoutParams().width = sW;
            } else {
                f.coverImageWrapper.getLayoutParams().height = bH;
                f.coverImageWrapper.getLayoutParams().width = sW;
            }
        } else {
            // A ratio above 1 sizes the image itself, and the wrapper is fixed at dH. For iH 400,
            // bH 800 and sW 1080, the ratio is 2, so the image is 2160 px tall.
            if (iH < iW - 20) {
                f.coverImage.getLayoutParams().height = (int) (sW * aspectRatio);
                f.coverImage.getLayoutParams().width = sW;
            } else {
                f.coverImage.getLayoutParams().height = bH;
                f.coverImage.getLayoutParams().width = sW;
            }
            f.coverImageWrapper.getLayoutParams().height = dH;
            f.coverImageWrapper.getLayoutParams().width = sW;
        }

        // Runs in both branches. It passes dH through dpToPx, while the wrapper height above uses
        // dH as it is.
        f.coverImage.setMaxHeight(ResourceUtils.dpToPx(f.getContext(), dH));

    }

    public void styleSelectedTab(View tabView) {
        // The text colour is category_tab_selected_dark or _light by night mode, and the label's
        // language is set again with mode 1.
        final int selectColor = userSettings.isNightMode() ? ContextCompat.getColor(getContext(), R.color.category_tab_selected_dark) : ContextCompat.getColor(getContext(), R.color.category_tab_selected_light);
        CustomTextView tabText = (CustomTextView) tabView.findViewById(R.id.tab_text);
        tabText.setTextColor(selectColor);
        tabText.setLanguage(userSettings.getLanguage(), 1);
    }

    public void styleUnselectedTab(View tabView) {
        // Mirrors styleSelectedTab with the default tab colours. Both are needed because the tab
        // listener restyles views on selection changes.
        final int unSelectColor = userSettings.isNightMode() ? ContextCompat.getColor(getContext(), R.color.category_tab_default_dark) : ContextCompat.getColor(getContext(), R.color.category_tab_default_light);
        CustomTextView tabText = (CustomTextView) tabView.findViewById(R.id.tab_text);
        tabText.setTextColor(unSelectColor);
        tabText.setLanguage(userSettings.getLanguage(), 1);
    }

    public int getTabColor(boolean darkTheme) {
        // Both colours are resolved on every call. Dark returns primaryColor and light returns
        // Black.
        int retVal = ContextCompat.getColor(getContext(), R.color.Black);
        int selectColor = ContextCompat.getColor(getContext(), R.color.primaryColor);
        return darkTheme ? selectColor : retVal;
    }

    private void openFollowingList() {
        if (SessionManager.getInstance().isLoggedIn()) {
            // Signed-in users open the following list for userId and a "followingPeopleListTap"
            // event is recorded. Guests are sent to sign in.
            FollowActivity.start(getActivity(), userId, 1);
            Analytics.getInstance().track(AnalyticsEvents.namedFriendEventParams("followingPeopleListTap", screenName, null));
        } else {
            SigninActivity.start(getActivity());
        }
    }

    final void shareProfile() {
        String shareText = "";
        // Builds the share text from the display name, a fixed " | via " suffix line and the share
        // URL. This reads user without a null check, unlike the analytics step below.
        shareText += user.getDisplayName() + " | via NewsPlus \n" + user.getShareUrl();
        final ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
        // Arguments are attached after show() is called. The dialog fragment reads them when it is
        // created, which happens after this method returns.
        shareDialogFragment.show(getFragmentManager(), shareDialogFragment.getTag());
        Bundle data = new Bundle();
        data.putString("windowTitle", "Share");
        data.putString("type", "share");
        data.putString("subject", user.getDisplayName());
        data.putString("text", shareText);
        data.putString("nId", user.getAuthorId());
        data.putInt("tabPosition", 0);
        data.putInt("subtabPosition", 1);
        data.putBoolean("skipNewsplus", true);
        data.putBoolean("isuser", true);
        data.putString("shareUrl", user.getShareUrl());
        shareDialogFragment.setArguments(data);

        Analytics instance = Analytics.getInstance();
        // Tracks a "userShareTap" event of type "user". The author id and view name are added only
        // when present.
        Map paramMap = Strings.mapOf(
                "en", "userShareTap",
                "et", "user"
        );
        if (user != null) {
            paramMap.put("uId", user.getAuthorId());
        }
        if (!TextUtils.isEmpty(screenName)) {
            paramMap.put("vn", screenName);
        }
        instance.track(paramMap);
    }

    public void setProgressVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        // Hidden uses GONE, so the progress container takes no layout space.
        progressContainer.setVisibility(visibility);
    }

    /**
     * Returns null for an empty URL and returns other URLs unchanged unless rawImage is set. With
     * rawImage, a URL beginning "//" gets "https:" in front and "?type=large" after.
     */
    private String buildAvatarUrl(String profileURL, boolean rawImage) {
        String retVal = null;
        if (TextUtils.isEmpty(profileURL)) {
            return retVal;
        }
        if (!rawImage) return profileURL;
        if (!profileURL.startsWith("https")) {
            profileURL = Strings.concat("https:", profileURL);
        }
        return Strings.concat(profileURL, "?type=large");
    }

    final void showAddDialog() {
        // Signed-in users get the copy-link dialog, and guests go to sign in.
        if (SessionManager.getInstance().isLoggedIn()) {
            final CopyLinkDialog dialog = new CopyLinkDialog();
            dialog.show(getFragmentManager(), dialog.getTag());
        } else {
            SigninActivity.start(getActivity());
        }
    }

    public void showOverflowMenu(ImageView anchor) {
        // The popup is anchored to the given view, and ArticleMenuItemListener handles taps by
        // item id.
        PopupMenu popup = new PopupMenu(anchor.getContext(), anchor);
        popup.setOnMenuItemClickListener(new ArticleMenuItemListener(this));
        int iconColor = ContextCompat.getColor(getContext(), R.color.bottom_btn_color_light);
        if (Strings.isNightMode()) {
            iconColor = ContextCompat.getColor(getContext(), R.color.bottom_btn_color_light);
        }
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);

        // All items share group 1 and order 1, so they appear in the order they are added. Id 1002
        // is Share, 1001 is Block on a friend profile or Edit Profile otherwise, and 1003 is
        // Settings on non-friend profiles only.
        popup.getMenu().add(1, 1002, 1, "Share");
        popup.getMenu().findItem(1002).setIcon(R.drawable.ic_action_share_with_friends);
        popup.getMenu().findItem(1002).getIcon().setColorFilter(colorFilter);
        if (isFriend) {
            popup.getMenu().add(1, 1001, 1, "Block");
            popup.getMenu().findItem(1001).setIcon(R.drawable.ic_block_user);
        } else {
            popup.getMenu().add(1, 1001, 1, "Edit Profile");
            popup.getMenu().findItem(1001).setIcon(R.drawable.ic_action_edit_profile);
        }
        // Tints whichever item got id 1001 in the branch above.
        popup.getMenu().findItem(1001).getIcon().setColorFilter(colorFilter);
        if (!isFriend) {
            popup.getMenu().add(1, 1003, 1, "Settings");
            popup.getMenu().findItem(1003).setIcon(R.drawable.ic_settings_context_menu);
            popup.getMenu().findItem(1003).getIcon().setColorFilter(colorFilter);
        }

        // Forces the menu icons to show; if this fails the menu is shown without them.
        try {
            // PopupMenu hides item icons by default. Its internal helper is reached by reflection
            // to force them on.
            Field field = PopupMenu.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            Object menuPopupHelper = field.get(popup);
            menuPopupHelper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class).invoke(menuPopupHelper, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        popup.show();
    }

    public void refreshMyStories() {
        // Only the first MyStoriesFragment is reloaded. Nothing happens before pages is built or
        // when it is empty.
        if (StringUtils.isEmpty(pages))
            return;
        for (Fragment f : pages) {
            if (f instanceof MyStoriesFragment) {
                ((MyStoriesFragment) f).reloadStories();
                break;
            }
        }
    }

    public void refreshCurrentTab() {
        // Closes the writers menu first when it is open. It hides the sub-buttons through their
        // padding, clears the flag and puts back the main button's icon.
        if (writersMenuOpen) {
            ResourceUtils.setFabVisible(writersMainButton, !writersMenuOpen);
            writersMenuOpen = !writersMenuOpen;
            ResourceUtils.setPadding(writeStoryButton, 0, 0, 0, writeStoryButton.getHeight());
            ResourceUtils.setPadding(postImageButton, 0, 0, postImageButton.getWidth(), postImageButton.getHeight());
            ResourceUtils.setPadding(copyLinkButton, 0, 0, copyLinkButton.getWidth(), 0);
            writersMainButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.writers_main_icon));
        }
        if (tabLayout == null)
            return;
        // Looks up the page by the selected tab's position, so this is right only when every tab
        // produced a page. Only a FeedFragment page is reset: initFeed runs and then resetState.
        Fragment _page = pages.get(tabLayout.getSelectedTabPosition());
        if (_page instanceof FeedFragment) {
            FeedFragment feedFragment = (FeedFragment) _page;
            feedFragment.initFeed();
            feedFragment.resetState();
        }
    }

}
