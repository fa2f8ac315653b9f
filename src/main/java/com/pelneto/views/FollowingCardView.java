/*
 * Shows a card announcing that a user began following the current one, with a follow-back control.
 * bindStory looks up the follower named in the post's ad info through AuthorManager and stores the
 * post, position and that follower. It then themes the card, builds a bold-name-plus-date title
 * and loads the avatar. If the signed-in user already follows the follower, it swaps the follow
 * button for the following badge. onClick reads the stored follower to toggle following through
 * MyInterests, or opens the profile through the web source, so it relies on a completed bindStory.
 */
package com.pelneto.views;

import com.pelneto.helpers.Strings;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.celebplus.R;
import com.pelneto.activities.ui.CircleImageView;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.comments.AuthorManager;
import com.pelneto.comments.MyInterests;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.Author;
import com.pelneto.data.Language;
import com.pelneto.data.Post;
import com.pelneto.data.UserSettings;
import com.pelneto.util.AppContext;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A card view showing a user who started following the current user,
 * with a button to follow that user back.
 */
public class FollowingCardView extends StoryCardView implements View.OnClickListener {

    /**
     * Set from the inflate call, which returns this view as the root it attached to; bindStory
     * stops while it is null.
     */
    private StoryCardView rootView;

    private LinearLayout contentWrapper;

    private CustomTextView titleView;

    CircleImageView avatarView;

    CustomTextView followButton;

    ImageView followingBadge;

    /**
     * The follower found in bindStory; onClick hands it to MyInterests, so it stays null until a
     * bind gets past the author lookup.
     */
    private Author followedUser;

    public FollowingCardView(Context context) {
        super(context);
        rootView = (StoryCardView)
                LinearLayout.inflate(context, R.layout.list_following_card_view, this);

        contentWrapper = (LinearLayout)
                findViewById(R.id.following_list_card_content_wrapper);

        titleView = (CustomTextView)
                findViewById(R.id.following_list_card_title);

        avatarView = (CircleImageView)findViewById(R.id.following_friendProfilePicture);
        followButton = (CustomTextView)findViewById(R.id.follow);
        followingBadge = (ImageView)findViewById(R.id.following);
    }

    @Override
    public void bindStory(Post story, int position) {
        if (rootView == null) return;
        // A post without ad info is skipped, since both the follower id and the signed-in user id
        // come from it.
        if (story == null || story.getAdInfo() == null) return;
        List<String> authorIds = new ArrayList<>();
        authorIds.add(story.getAdInfo().getFollowerId());

        List<Author> authorList = new AuthorManager().getAuthors(authorIds);
        // When no author is found the method returns before touching listeners or contents, so the
        // card keeps whatever an earlier bind gave it.
        if (StringUtils.isEmpty(authorList)) {
            return;
        }
        followedUser = authorList.get(0);
        setStory(story);
        setPosition(position);
        followButton.setOnClickListener(this);
        followingBadge.setOnClickListener(this);
        contentWrapper.setOnClickListener(this);
        avatarView.setOnClickListener(this);

        int rootBgResId;
        int titleColorResId;
        int followButtonTextColorResId;
        if(isPremium()){
            rootBgResId = R.color.recycle_bg_dark;
            titleColorResId = R.color.list_text_color_dark;
            followButtonTextColorResId=R.color.White;
            followButton.setBackgroundResource(R.drawable.follow_night_button);
        }else{
            rootBgResId = R.color.recycle_bg_white;
            titleColorResId = R.color.list_text_color_light;
            followButtonTextColorResId=R.color.primaryColor;
            followButton.setBackgroundResource(R.drawable.follow_button);
        }

        rootView.setBackground(null);
        rootView.setBackgroundColor(ContextCompat.getColor(getContext(), rootBgResId));
        titleView.setTextColor(ContextCompat.getColor(getContext(), titleColorResId));
        followButton.setTextColor(ContextCompat.getColor(getContext(), followButtonTextColorResId));
        // The badge tint uses the same colour as the follow button text: white on the dark theme
        // and the primary colour on the light one.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(ContextCompat.getColor(getContext(), followButtonTextColorResId), PorterDuff.Mode.SRC_ATOP );
        followingBadge.setColorFilter(colorFilter);

        UserSettings settings = SettingsModel.getInstance().getSettings();

        String publishedDate = StringUtils.formatTime(story.getTimestamp());

        titleView.setLanguage(story.getLanguage());

        // The bold name at the start of the title is whatever getLocation returns for the
        // follower.
        String userName = followedUser.getLocation();

        int publishedDateResId;

        // The date colour follows the settings' night mode rather than isPremium, so it is chosen
        // independently of the rest of the card's theme.
        if (settings.isNightMode()) {
            publishedDateResId = R.color.list_source_text_dark;
        } else {
            publishedDateResId = R.color.list_source_text_light;
        }

        SpannableString userNameSpan = new SpannableString(userName);
        userNameSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, userNameSpan.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        SpannableString dateStringSpan = new SpannableString(publishedDate);
        // The date is drawn at 85% of the title's text size; for example, 14 sp text gives a date
        // of about 11.9 sp.
        dateStringSpan.setSpan(new RelativeSizeSpan(0.85f), 0, dateStringSpan.length(), 0);
        dateStringSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), publishedDateResId)),
                0, publishedDate.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // The title reads as the bold name, then the fixed phrase, then the smaller coloured date.
        CharSequence titleText = TextUtils.concat(userNameSpan, " started following you . ", dateStringSpan);

        titleView.setText(titleText);

        if (story.getLanguage().equalsIgnoreCase(Language.MALAYALAM.getLanguageCode()) || story.getLanguage().equalsIgnoreCase(Language.TAMIL.getLanguageCode())) {
            // The large-text setting gives 15 sp and otherwise 14 sp; both language branches apply
            // the same pair of sizes.
            if (ResourceUtils.from(getContext()).isLargeText()) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        } else {
            if (ResourceUtils.from(getContext()).isLargeText()) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        }


        // Bottom padding is 5 px, raised to 8 px only when the settings report both English and
        // Indonesian.
        titleView.setPadding(0, 0, 0, 5);

        if (settings.isEnglish() && settings.isIndonesian()) {
            titleView.setPadding(0, 0, 0, 8);
        }


        String avatarUrl  = followedUser.getAvatarUrl();

        // Facebook avatars: force https and request the large picture
        if (TextUtils.isEmpty(avatarUrl)) {
            // An empty URL becomes null, so the default-user vector drawable is shown below.
            avatarUrl = null;
        } else if (avatarUrl.startsWith("fb\t") || avatarUrl.contains("graph.facebook.com")) {
            if (!avatarUrl.startsWith("https")) {
                avatarUrl = Strings.concat("https:", avatarUrl);
            }
            avatarUrl = Strings.concat(avatarUrl, "?type=large");
        }

        if (!TextUtils.isEmpty(avatarUrl)) {
            avatarView.setVisibility(VISIBLE);
            // Trigger image request
            try {
                // Glide shows the default-user drawable while loading and on failure; an exception
                // from the loader is printed, and the avatar keeps its previous image.
                android.support.v4.media.session.MiscUtils.getGlideImageLoader(avatarView.getContext())
                        .load(avatarUrl)
                        .apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.ic_action_default_user).error(R.drawable.ic_action_default_user))
                        .into(avatarView);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            androidx.vectordrawable.graphics.drawable.VectorDrawableCompat drawable = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(getResources(), R.drawable.ic_action_default_user, null);
            avatarView.setImageDrawable(drawable);
        }

        AuthorManager manager = new AuthorManager();
        // The signed-in user's follow list decides which control to show; if the stored list is
        // empty, it is fetched online by author id and turned back into ids.
        List<Author> loggedInUser = manager.getAuthors(Arrays.asList(getStory().getAdInfo().getUserId()));
        if(StringUtils.isNotEmpty(loggedInUser)){
            Author user = loggedInUser.get(0);
            List<String> oldFollowing = user.getFollowing();
            if(StringUtils.isEmpty(oldFollowing)){
                List<String> onlineFollowingIds = manager.fetchFollowing(user.getAuthorId());
                List<Author> onlineFollowingList = manager.getAuthors(onlineFollowingIds);
                if(StringUtils.isNotEmpty(onlineFollowingList)){
                    oldFollowing = manager.toIds(onlineFollowingList);
                }
            }
            if(StringUtils.isNotEmpty(oldFollowing)){
                // Only the already-following case is set here; otherwise the button and badge keep
                // the visibility that the layout or a previous bind gave them.
                if(oldFollowing.contains(followedUser.getAuthorId())){
                    followButton.setVisibility(GONE);
                    followingBadge.setVisibility(VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (getWebSource() == null) return;
        int clickId = view.getId();

        // Interests are scoped to the app name and the current user id, both read again on every
        // tap.
        String userId = Strings.getUserId();
        MyInterests interests = MyInterests.forUser(AppContext.getName(), userId);


        switch (clickId) {
            case R.id.follow:
                // Follow and unfollow update MyInterests, then swap the button and badge at once
                // without a rebind.
                interests.setUserFollowed(getContext(), followedUser, true);
                followButton.setVisibility(GONE);
                followingBadge.setVisibility(VISIBLE);
                break;
            case R.id.following:
                interests.setUserFollowed(getContext(), followedUser, false);
                followButton.setVisibility(VISIBLE);
                followingBadge.setVisibility(GONE);
                break;
            // This is the wrapper id the constructor looked up, so a click on that wrapper opens
            // the profile.
            case R.id.following_list_card_content_wrapper:
                getWebSource().onProfileClick(getStory(), getPosition());
                break;
            // The wrapper and the avatar both open the same profile for the bound post and
            // position.
            case R.id.following_friendProfilePicture:
                getWebSource().onProfileClick(getStory(), getPosition());
                break;
            default:
                break;
        }
    }
}
