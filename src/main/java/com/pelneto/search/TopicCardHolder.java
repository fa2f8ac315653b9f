/*
 * Renders one search or onboarding list row for a Topic, Publisher, Author, Magazine or
 * ArticleItem, and handles its taps. The constructor finds the views, fixes colors and text sizes
 * for night mode and screen size, and hides the right icon when asked. bind then maps the item's
 * type to a title, subtitle, badge flags and follow state, and loads a rounded image over a letter
 * avatar. The follow state is kept in the right icon wrapper's tag, which onClick reads and flips,
 * so bind must run before any tap. On the onboarding screen with a category listener, a tap
 * toggles bookmark and follow together. Elsewhere the keyboard is hidden, the icon wrapper toggles
 * following, and a card tap goes to the item listener.
 */
package com.pelneto.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.pelneto.helpers.Strings;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.celebplus.R;
import com.pelneto.activities.OnBoardActivity;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.activities.ui.LetterAvatarDrawable;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.MyInterests;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.Author;
import com.pelneto.data.ArticleItem;
import com.pelneto.data.CardItem;
import com.pelneto.data.ColorPalette;
import com.pelneto.data.Language;
import com.pelneto.data.Magazine;
import com.pelneto.data.Publisher;
import com.pelneto.data.Topic;
import com.pelneto.tasks.ActionListener;
import com.pelneto.listeners.CategoryListener;
import com.pelneto.util.AppContext;
import com.pelneto.util.BookmarkStore;
import com.pelneto.util.ResourceUtils;

public class TopicCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Receives card taps through onItemClicked and must be set before the card is tapped.
     */
    private ActionListener itemClickListener;
    /**
     * When this is set and the holder belongs to an OnBoardActivity, taps take the onboarding path
     * that toggles bookmark and follow.
     */
    CategoryListener clickListener;
    /**
     * Gates loading of the remote image in bind; the letter avatar is shown either way.
     */
    boolean showImages = true;
    boolean showRightIcon = true;

    Context context;
    Activity activity;
    /**
     * Last bound item, read by onClick to decide what to follow or report.
     */
    Object data;
    int iconSize;

    PorterDuffColorFilter primaryFilter;
    PorterDuffColorFilter greyFilter;
    String language;
    DrawableCrossFadeFactory fadeTransition;

    public ConstraintLayout card;
    public LinearLayout rightImageWrapper;
    public CustomTextView titleView;
    public CustomTextView subTextView;
    public View divider;
    public ImageView leftImage;
    public ImageView videoOverlay;
    public ImageView rightImage;
    public ImageView verifiedImage;
    /**
     * Screen name passed with every analytics event and item click.
     */
    String sourceName;

    /**
     * showRightIcon hides the right icon and its wrapper for the holder's lifetime, since bind
     * never changes their visibility.
     */
    public TopicCardHolder(View view, String source, Activity activity, boolean showRightIcon) {
        super(view);
        sourceName = source;

        context = view.getContext();

        this.activity = activity;
        this.showRightIcon = showRightIcon;

        divider = view.findViewById(R.id.list_divider);

        card = (ConstraintLayout) view.findViewById(R.id.topicCard);
        card.setOnClickListener(this);

        rightImageWrapper = (LinearLayout) view.findViewById(R.id.list_right_image_wrapper);
        rightImageWrapper.setOnClickListener(this);

        titleView = (CustomTextView) view.findViewById(R.id.list_text);
        subTextView = (CustomTextView) view.findViewById(R.id.list_sub_text);

        leftImage = (ImageView) view.findViewById(R.id.list_left_image);
        videoOverlay = (ImageView) view.findViewById(R.id.video_image_overlay);

        rightImage = (ImageView) view.findViewById(R.id.list_right_image);

        verifiedImage = (ImageView) view.findViewById(R.id.list_verified_image);

        // A 300 ms cross-fade, built once per holder and reused for each image load.
        DrawableCrossFadeFactory.Builder fadeTransitionFactory = new DrawableCrossFadeFactory.Builder(300);
        fadeTransitionFactory.setCrossFadeEnabled(true);
        fadeTransition = fadeTransitionFactory.build();

        // Language is captured once and used for the title and for follow lookups in onClick.
        language = Strings.getLanguage();

        // Both filters are built from primaryColor, so the follow and following icons are tinted
        // alike.
        int colorP = ContextCompat.getColor(context, R.color.primaryColor);
        int colorG = ContextCompat.getColor(context, R.color.primaryColor);

        primaryFilter = new PorterDuffColorFilter(colorP, PorterDuff.Mode.SRC_ATOP);
        greyFilter = new PorterDuffColorFilter(colorG, PorterDuff.Mode.SRC_ATOP);

        if (Strings.isNightMode()) {
            card.setBackgroundColor(ContextCompat.getColor(context, R.color.inner_tabs_bg_dark));
            titleView.setTextColor(ContextCompat.getColor(context, R.color.hzv_item_text_dark));
            subTextView.setTextColor(ContextCompat.getColor(context, R.color.hzv_item_subtext_dark));
            divider.setBackgroundColor(ContextCompat.getColor(context, R.color.list_divider_dark));

            // Onboarding screens in the CelebPlus flavor override the dark card and divider colors
            // with black.
            if (AppFlavor.getInstance().isCelebPlus() && activity instanceof OnBoardActivity) {
                card.setBackgroundColor(ContextCompat.getColor(context, R.color.Black));
                divider.setBackgroundColor(ContextCompat.getColor(context, R.color.Black));
            }
        } else {
            card.setBackgroundColor(ContextCompat.getColor(context, R.color.White));
            titleView.setTextColor(ContextCompat.getColor(context, R.color.hzv_item_text_light));
            subTextView.setTextColor(ContextCompat.getColor(context, R.color.hzv_item_subtext_light));
            divider.setBackgroundColor(ContextCompat.getColor(context, R.color.list_divider_light));
        }

        // The title is 19sp on large screens and 16sp elsewhere; the subtitle stays 14sp.
        if (ResourceUtils.getDisplayInfo(context).isLargeScreen()) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            subTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            subTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        if (!showRightIcon) {
            rightImageWrapper.setVisibility(View.GONE);
            rightImage.setVisibility(View.GONE);
        } else {
            rightImageWrapper.setVisibility(View.VISIBLE);
            rightImage.setVisibility(View.VISIBLE);
        }
    }

    public void setOnItemClickListener(ActionListener listener) {
        itemClickListener = listener;
    }

    /**
     * Each supported type fills the same local fields. Unsupported types leave sName null, so the
     * card is hidden below.
     */
    public void bind(Object data) {
        this.data = data;

        String articleId;
        String sName = null;
        String description = null;
        String imgUrl = null;
        boolean showFollow = false;
        boolean showRightArrow = false;
        boolean isVideo = false;
        boolean verified = false;

        // Interests are looked up for the current user and settings language to decide the follow
        // icon.
        MyInterests user_interests = MyInterests.forUser(AppContext.getUserId(), SettingsModel.getInstance().getSettings().getLanguage());

        // Topics show their event type as subtitle, and group topics get a right arrow instead of
        // a follow icon.
        if (data instanceof Topic) {
            Topic item = (Topic) data;
            sName = item.getTopicName();
            description = item.getEventType();

            imgUrl = item.getImageUrl();
            showRightArrow = item.isGroup();
            String key = item.getTopicId();
            isVideo = item.isVideoSource();

            showFollow = user_interests.isInterested(key);
        } else if (data instanceof Publisher) {
            Publisher item = (Publisher) data;
            sName = item.getSourceName();
            description = item.getEventType();
            imgUrl = item.getImageUrl();
            String key = item.getSourceIdText();
            isVideo = item.isVideoSource();

            showFollow = user_interests.isInterested(key);
        } else if (data instanceof Author) {
            Author item = (Author) data;
            sName = item.getLocation();
            description = item.getUsername();
            imgUrl = item.getAvatarUrl();
            String key = item.getAuthorId();
            // ids starting with "fb\t" get an https URL asking for the large picture
            if (TextUtils.isEmpty(imgUrl)) {
                // An empty avatar url is turned into null so that no load is attempted.
                imgUrl = null;
            } else if (!TextUtils.isEmpty(key) && key.startsWith("fb\t")) {
                if (!imgUrl.startsWith("https")) {
                    imgUrl = Strings.concat("https:", imgUrl);
                }
                imgUrl = Strings.concat(imgUrl, "?type=large");
            }
            String userId = item.getAuthorId();
            verified = item.isDeleted();
            showFollow = user_interests.isFollowingPublisher(userId);
        } else if (data instanceof Magazine) {
            Magazine item = (Magazine) data;
            sName = item.getName();
            description = item.getDescription();
            imgUrl = item.getImageUrl();
            verified = item.isVerified();
            showFollow = user_interests.isInterested(item.getMagazineId());
        } else if (data instanceof ArticleItem) {
            ArticleItem item = (ArticleItem) data;
            sName = item.getTitle(context);
            articleId = item.getId();
            showFollow = user_interests.isInterested(articleId);
        }

        // An empty title hides the whole card and returns before any other view is updated, so a
        // recycled holder keeps its old contents underneath.
        if (TextUtils.isEmpty(sName)) {
            card.setVisibility(View.GONE);
            return;
        } else {
            card.setVisibility(View.VISIBLE);
        }

        titleView.setText(sName);
        titleView.setLanguage(language);

        // The subtitle is always tagged with the English language code, whatever the title's
        // language.
        if (!TextUtils.isEmpty(description)) {
            subTextView.setLanguage(Language.ENGLISH.getLanguageCode());
            subTextView.setText(description);
            subTextView.setVisibility(View.VISIBLE);
            subTextView.setAlpha(0.8f);
        } else {
            subTextView.setVisibility(View.GONE);
        }

        card.setClickable(true);

        // Group topics get a 16dp arrow on a non-clickable wrapper. Everything else gets a 20dp
        // follow or following icon on a clickable wrapper.
        if (showRightArrow) {
            VectorDrawableCompat d = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_action_right_arrow, null);
            rightImage.setImageDrawable(d);

            iconSize = ResourceUtils.dpToPx(context, 16);
            rightImage.getLayoutParams().height = iconSize;
            rightImage.getLayoutParams().width = iconSize;

            rightImage.setColorFilter(primaryFilter);
            rightImageWrapper.setClickable(false);
            rightImageWrapper.setBackground(null);
        } else {
            if (showFollow) {
                VectorDrawableCompat d = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_action_following, null);
                rightImage.setImageDrawable(d);

                // Here night mode is read from SettingsModel, while the constructor uses
                // Strings.isNightMode.
                if (SettingsModel.getInstance().getSettings().isNightMode()) {
                    rightImage.setColorFilter(primaryFilter);
                } else {
                    rightImage.setColorFilter(greyFilter);
                }
            } else {
                VectorDrawableCompat d = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_action_follow, null);
                rightImage.setImageDrawable(d);

                rightImage.setColorFilter(primaryFilter);
            }

            iconSize = ResourceUtils.dpToPx(context, 20);
            rightImage.getLayoutParams().height = iconSize;
            rightImage.getLayoutParams().width = iconSize;

            rightImageWrapper.setClickable(true);
        }

        // The video overlay and verified badge are set on every bind, so recycled rows do not keep
        // a previous item's state.
        if (isVideo) {
            videoOverlay.setVisibility(View.VISIBLE);
        } else {
            videoOverlay.setVisibility(View.GONE);
        }

        if (verified) {
            verifiedImage.setVisibility(View.VISIBLE);
        } else {
            verifiedImage.setVisibility(View.GONE);
        }

        // The tag records the follow state. onClick unboxes it to a boolean, so a tap before bind
        // would throw on a null tag.
        rightImageWrapper.setTag(showFollow);

        // A leading "#" is skipped for the avatar letter, so "#news" shows "n"; a name that is
        // only "#" keeps '#'.
        char charAt = sName.charAt(0);
        if (sName.startsWith("#") && sName.length() > 1) {
            charAt = sName.charAt(1);
        }

        // A new letter avatar with a random palette color is made on each bind, so the color can
        // change when a row is rebound.
        LetterAvatarDrawable drawable = new LetterAvatarDrawable(
                String.valueOf(charAt), Color.parseColor(ColorPalette.randomColor()), ResourceUtils.dpToPx(context, 5));
        leftImage.setImageDrawable(drawable);

        // The avatar serves as placeholder, fallback and error image. The load is sized to 60dp
        // square, center-cropped, rounded with a 15 pixel radius and delivered through
        // DrawableImageTarget.
        if (!TextUtils.isEmpty(imgUrl) && showImages) {
            Strings.loadImage(leftImage, imgUrl)
                    .apply(new RequestOptions()
                                    .placeholder(drawable)
                                    .fallback(drawable)
                                    .error(drawable)
                                    .override(ResourceUtils.dpToPx(context, 60), ResourceUtils.dpToPx(context, 60))
                                    .transforms(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(15))
                    )
                    .transition(DrawableTransitionOptions.withCrossFade(fadeTransition))
                    .into(new DrawableImageTarget(TopicCardHolder.this, leftImage));
        }
    }

    @Override
    public void onClick(View view) {
        final Analytics analytics;

        // On the onboarding screen a tap toggles both the bookmark and the follow state
        if (activity instanceof OnBoardActivity && clickListener != null) {
            // Reads the follow state that bind stored in the tag, before anything changes.
            boolean isFollowed = (boolean) rightImageWrapper.getTag();
            MyInterests user_interests = MyInterests.forUser(AppContext.getUserId(), language);

            // The onboarding path requires the bound item to be a Topic.
            Topic topic = (Topic) data;
            CardItem item = new CardItem(topic.getTopicName(), topic.getTopicId(), topic.getImageUrl());

            final String key = item.getId();
            final BookmarkStore store = BookmarkStore.getInstance();
            // The bookmark toggles by its presence in BookmarkStore, independently of the follow
            // toggle below, and each direction is tracked.
            if (store.contains(item)) {
                store.remove(item);
                analytics = Analytics.getInstance();
                analytics.track(AnalyticsEvents.topicUnselectedParams(key, sourceName));
            } else {
                store.add(item);
                analytics = Analytics.getInstance();
                analytics.track(AnalyticsEvents.topicSelectedParams(key, sourceName));
            }

            // The icon and tag are flipped to match the new follow state, so the next tap reverses
            // it.
            if (isFollowed) {
                user_interests.unfollow(topic);

                VectorDrawableCompat d = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_action_follow, null);
                rightImage.setImageDrawable(d);

                rightImage.setColorFilter(primaryFilter);
                rightImageWrapper.setTag(false);
            } else {
                user_interests.follow(topic);

                VectorDrawableCompat d = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_action_following, null);
                rightImage.setImageDrawable(d);

                rightImage.setColorFilter(greyFilter);
                rightImageWrapper.setTag(true);
            }

            // The listener is told with position 0 and the tapped view, and the normal tap
            // handling is skipped.
            clickListener.onItemClick(0, view);
            return;
        } else {
            // Outside onboarding the soft keyboard is hidden first. When nothing has focus, a new
            // View is created so that a window token can be requested.
            if (activity != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                View v = activity.getCurrentFocus();
                if (v == null) {
                    v = new View(activity);
                }
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }

        final String key;
        final MyInterests user_interests;

        // The clicked view decides the action: the right wrapper toggles following, and the card
        // forwards the item.
        switch (view.getId()) {
            case R.id.list_right_image_wrapper: {
                boolean isFollowed = (boolean) rightImageWrapper.getTag();
                user_interests = MyInterests.forUser(AppContext.getUserId(), language);

                // When unfollowing, topics report a source or topic event depending on isSource,
                // while magazines and authors update through their setters.
                if (isFollowed) {
                    if (data instanceof Topic) {
                        Topic topic = (Topic) data;
                        key = topic.getTopicId();

                        user_interests.unfollow(topic);

                        if (topic.isSource()) {
                            Analytics.getInstance().track(AnalyticsEvents.unfollowSourceParams(key, sourceName, language));
                        } else {
                            Analytics.getInstance().track(AnalyticsEvents.unfollowTopicParams(key, sourceName, language));
                        }
                    } else if (data instanceof Magazine) {
                        Magazine item = (Magazine) data;
                        key = item.getMagazineId();
                        user_interests.setPublisherFollowed(context, item, false);
                        // Signed-out users stop here after the setter runs, so the icon and tag
                        // stay unchanged.
                        if (!SessionManager.getInstance().isLoggedIn()) {
                            return;
                        }

                        Analytics.getInstance().track(AnalyticsEvents.magazineUnfollowTapParams(key, sourceName, language));
                    } else if (data instanceof Author) {
                        user_interests.setUserFollowed(context, (Author) data, false);
                        if (!SessionManager.getInstance().isLoggedIn()) {
                            return;
                        }

                        String id = ((Author) data).getAuthorId();
                        Analytics.getInstance().track(AnalyticsEvents.followPeopleTapParams(sourceName, id));
                    }

                    // Reached for a Topic, a logged-in Magazine or Author, and any other type,
                    // which only flips the icon and tag.
                    VectorDrawableCompat d = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_action_follow, null);
                    rightImage.setImageDrawable(d);

                    rightImage.setColorFilter(primaryFilter);
                    rightImageWrapper.setTag(false);
                } else {
                    // Following mirrors the unfollow branch, with follow events and the following
                    // icon.
                    if (data instanceof Topic) {
                        Topic topic = (Topic) data;
                        key = topic.getTopicId();

                        user_interests.follow(topic);

                        if (topic.isSource()) {
                            Analytics.getInstance().track(AnalyticsEvents.followSourceParams(key, sourceName, language));
                        } else {
                            Analytics.getInstance().track(AnalyticsEvents.followTopicParams(key, sourceName, language));
                        }
                    } else if (data instanceof Magazine) {
                        Magazine item = (Magazine) data;
                        key = item.getMagazineId();
                        user_interests.setPublisherFollowed(context, item, true);
                        if (!SessionManager.getInstance().isLoggedIn()) {
                            return;
                        }

                        Analytics.getInstance().track(AnalyticsEvents.magazineFollowTapParams(key, sourceName, language));
                    } else if (data instanceof Author) {
                        user_interests.setUserFollowed(context, (Author) data, true);
                        if (!SessionManager.getInstance().isLoggedIn()) {
                            return;
                        }

                        String id = ((Author) data).getAuthorId();
                        Analytics.getInstance().track(AnalyticsEvents.followPeopleTapParams(sourceName, id));
                    }

                    VectorDrawableCompat d = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_action_following, null);
                    rightImage.setImageDrawable(d);

                    rightImage.setColorFilter(greyFilter);
                    rightImageWrapper.setTag(true);
                }
                return;

            }
            // Card taps go to itemClickListener, which must have been set through
            // setOnItemClickListener.
            case R.id.topicCard:
                itemClickListener.onItemClicked(data, sourceName);
                return;
        }
    }

    public void setHighlighted(boolean highlight) {
    }
}
