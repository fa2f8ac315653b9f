/*
 * Shows one feed post as a card and sends the user's taps on it to a listener. Each constructor
 * stores the card type and embedding flag, then inflates one of two layouts, finds the child views
 * and applies the premium or normal colors. bindStory must run after that setup, because it fills
 * those same views. It sets the title, the publisher line, the image, likes, tags, the
 * followed-feed header, the share button and the overflow button. bindStories does no binding; it
 * only preloads the images for a list of posts. onClick reads the story and position saved by
 * bindStory, so taps before the first bind reach the listener with whatever the base class holds.
 */
package com.pelneto.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.media.session.MiscUtils;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.celebplus.R;
import com.pelneto.activities.ui.CircleImageView;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.activities.ui.OverflowMenu;
import com.pelneto.data.ArticleSource;
import com.pelneto.data.Author;
import com.pelneto.data.CardType;
import com.pelneto.data.ContextInfo;
import com.pelneto.data.Language;
import com.pelneto.data.Magazine;
import com.pelneto.data.MediaItem;
import com.pelneto.data.Post;
import com.pelneto.data.PostMeta;
import com.pelneto.images.ImageSizing;
import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.AuthorManager;
import com.pelneto.comments.CardProperties;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.i.feed.FeedFactory;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.model.ui.ARImageView;
import com.pelneto.util.AppContext;
import com.pelneto.util.Preferences;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;
import com.pelneto.helpers.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A card view for one Post. The base class keeps the story, position, listener and view config.
 * This class also keeps the layout variant, the embedding flag and the computed image height, and
 * these fields stay set when the view is rebound for another post.
 */
public class NewsCardView extends StoryCardView implements View.OnClickListener {
    ARImageView cardImage;
    /**
     * Set once by initViews. When true, the bottom buttons bar is hidden and the content wrapper
     * keeps its layout margins. It also changes how bindStory builds the image request.
     */
    boolean isEmbedded = false;
    /**
     * bindStory sets this to false right after it stores the story. Its getter picks the image
     * request, whether the summary is skipped, and how the comment and add buttons are shown.
     */
    boolean hasPendingUpdate = false;

    private CircleImageView metaAuthorImage;

    private LinearLayout contentWrapper;
    private LinearLayout summaryContainer;
    private LinearLayout likesWrapper;
    private LinearLayout unLikesWrapper;
    private LinearLayout tagWrapper;
    private LinearLayout imageWrapper;
    private LinearLayout card360Wrapper;
    private LinearLayout shareWrapper;
    private LinearLayout whatsappWrapper;
    private ImageView shareIcon;
    private ImageView addIcon;
    private ImageView whatsappIcon;
    private LinearLayout overflowWrapper;
    private LinearLayout addWrapper;
    private LinearLayout commentWrapper;
    private LinearLayout commentLayout;

    private ImageView viewCountIcon;
    private LinearLayout viewCountWrapper;

    private CustomTextView titleText;
    private CustomTextView summaryText;
    private CustomTextView descriptionText;
    private CustomTextView metadataText;
    private CustomTextView tagText;
    private StoryCardView contentView;
    private CustomTextView card360Text;
    private CustomTextView shareText;
    private CustomTextView commentCount;
    private CustomTextView viewCountText;
    private CustomTextView mzAuthorName;
    private CustomTextView mzNameText;
    private CustomTextView mzMetaText;
    private CustomTextView mzTimeText;
    private TextView likesCount;
    private TextView unLikesCount;
    private View dividerView;
    private ImageView likesImage;
    private ImageView unLikesImage;

    private ImageView commentIcon;
    private ImageView card360Icon;
    private ImageView addedToImage;

    private CircleImageView mzAuthorImage;
    private ImageView overflowIcon;
    private CustomTextView followText;

    /**
     * Joined with the story id as the log tag, e.g. "LNCV - 42" for a story whose id is 42.
     */
    private static final String TAG = "LNCV";
    /**
     * Upper limit on the computed image height in dp for card types other than 1. It is also the
     * height used when the first media item has no usable size.
     */
    private int defaultImageHeight = 90;
    private ConstraintLayout bottomButtonsBar;

    private ImageView contextAddImage;
    private ImageView contextAuthorImage;
    private CustomTextView contextAuthorName;
    private CustomTextView contextBuzzTime;
    private CustomTextView contextMagazineName;
    private LinearLayout contextWrapper;
    private LinearLayout followWrapper;

    private ConstraintLayout followedArticleHeader;
    private ImageView followingIcon;

    private View actionHeaderDivider;

    /**
     * True when the social-context author is the same as the publisher (comment owner or magazine
     * owner). When true, bindStory hides the context section. Because it is a field, it keeps the
     * value from an earlier bind whenever the block that sets it is skipped.
     */
    private boolean isSameAuthor = false;

    /**
     * Image height from the last bind. It comes from the view config when useCardSize is set, and
     * is otherwise computed from the media aspect ratio.
     */
    private int cardHeight;
    /**
     * Chooses the layout and the image handling. The value 1 selects the top-news layout and the
     * full-size image URL. Any other value uses the standard layout and the thumbnail.
     */
    private int cardType = 0;

    /**
     * Keeps cardType at its initializer value 0, so this constructor always inflates the standard
     * list layout and the card is not embedded.
     */
    public NewsCardView(Context context) {
        super(context);
        initViews(context, false);
    }

    /**
     * In compact mode the WhatsApp icon takes the place of the share icon. onPause tints this
     * view, and onDetach anchors the overflow menu to it, so both always target the visible
     * button.
     */
    private View getShareIconView(){
        if(isCompact()){
            return  whatsappIcon;
        } else {
            return shareIcon;
        }
    }

    /**
     * Fills the social-context header with the actor's avatar, name and relative time, and sets
     * the follow/following toggle from the logged-in user's following list. The post and its
     * social context are used without null checks. initViews calls this with the settings preview
     * post, and bindStory calls it only after checking that the social context is non-null.
     */
    private void bindContextSection(Post post){
        ContextInfo socialContext = post.getSocialContext();
        String profileImage = socialContext.getProfileImage();
        // Both branches show the no-image avatar as placeholder. The second branch also sets it as
        // the fallback for an empty URL. Both cross-fade over 300 ms.
        if(StringUtils.isNotEmpty(profileImage)){
            Strings.loadImage(contextAuthorImage, profileImage)
                    .apply(Strings.placeholder(R.drawable.ic_user_no_image)
                            .error(R.drawable.ic_user_no_image).circleCrop())
                    .transition(DrawableTransitionOptions.withCrossFade(300)).into(contextAuthorImage);
        } else{
            Strings.loadImage(contextAuthorImage, profileImage)
                    .apply(Strings.placeholder(R.drawable.ic_user_no_image)
                            .fallback(R.drawable.ic_user_no_image)
                            .error(R.drawable.ic_user_no_image))
                    .transition(DrawableTransitionOptions.withCrossFade(300)).into(contextAuthorImage);
        }
        // The wrapper is made visible before its children are hidden one by one below. The wrapper
        // therefore shows even when every child is gone.
        contextWrapper.setVisibility(VISIBLE);

        long timestamp = post.getTimestamp();
        Context ctxt = this.getContext();
        String activity_time = StringUtils.getTimeAgo(timestamp);

        String magazine_name = socialContext.getMagazineName();
        String author_name = socialContext.getAuthorName();
        // Puts a middle dot in front of the relative time and a space after it. If getTimeAgo
        // returns "T", the text shown is "· T ".
        activity_time = String.format("%s %s ","·",activity_time);
        contextAuthorName.setText(author_name);
        contextBuzzTime.setText(activity_time);
        contextMagazineName.setText(magazine_name);


        // The magazine name stays hidden in both branches. An empty magazine name, or one equal to
        // "posts" in any letter case, also hides the add image and the follow wrapper.
        if (StringUtils.isEmpty(magazine_name) || (magazine_name!=null&&magazine_name.equalsIgnoreCase("posts"))){
            contextMagazineName.setVisibility(GONE);
            contextAddImage.setVisibility(GONE);
            followWrapper.setVisibility(GONE);
        }else  {
            contextMagazineName.setVisibility(GONE);
        }
        // Without an author name there is nothing to follow, so the add image and follow wrapper
        // are hidden along with the name.
        if(StringUtils.isEmpty(author_name)) {
            contextAuthorName.setVisibility(GONE);
            contextAddImage.setVisibility(GONE);
            followWrapper.setVisibility(GONE);
        }else{
            contextAuthorName.setVisibility(VISIBLE);
        }
        if( !(StringUtils.isNotEmpty(magazine_name) && !magazine_name.equalsIgnoreCase("posts") && StringUtils.isNotEmpty(author_name))) {
            contextAddImage.setVisibility(GONE);
            followWrapper.setVisibility(GONE);
        }else{
            contextAddImage.setVisibility(GONE);
            followWrapper.setVisibility(GONE);
        }


        // Looks up the current user's following list only when someone is logged in. When logged
        // out, or when the lookup returns no author or a null author, the list stays empty, and
        // the check below then shows the Follow text.
        AuthorManager authorManager = new AuthorManager();
        List<String> followingUserIds = new ArrayList<>();
        if (SessionManager.getInstance().isLoggedIn()){
            String userId = Strings.getCurrentUserId();
            List<Author> authors = authorManager.getAuthors(Arrays.asList(userId));
            if(StringUtils.hasItems(authors)){
                Author author = authors.get(0);
                if(author != null){
                    followingUserIds = author.getFollowing();
                }

            }
        }



        // The story's author URL is used as the id to look for in the following list. If the user
        // already follows that URL, the Following icon shows; in every other case, including a
        // missing author or URL, the Follow text shows.
        if (StringUtils.hasItems(followingUserIds) &&  getStory() != null &&
                getStory().getAuthorMeta() != null && StringUtils.isNotEmpty(getStory().getAuthorMeta().getUrl()) && followingUserIds.contains(getStory().getAuthorMeta().getUrl()))
        {
            followText.setVisibility(GONE);
            followingIcon.setVisibility(VISIBLE);
        } else {
            followText.setVisibility(VISIBLE);
            followingIcon.setVisibility(GONE);
        }


        // Large screens use 14 sp for the three context labels and other screens use 13 sp, so the
        // header stays in step with the mz header text sizes set in bindStory.
        if(ResourceUtils.getScreenConfig(getContext()).isLargeScreen()){
            contextAuthorName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            contextMagazineName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            contextBuzzTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        } else {
            contextAuthorName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            contextMagazineName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            contextBuzzTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        }

    }

    /**
     * Asks the per-language liked-stories store whether this story is liked, and shows either the
     * like button or the unlike button. onClick calls this again after a like or unlike tap, so
     * the shown state comes from the store and not from a local toggle.
     */
    private void bindLikes(Post story){
        String storyId = story.getId();
        boolean isAlreadyLiked = FeedFactory.getLikedStories(story.getLanguage(), null).isLiked(storyId);

        // For a liked story the unlike wrapper and its count are shown and the like wrapper is
        // hidden. likesCount is set visible, but it sits in the hidden wrapper.
        if(isAlreadyLiked){
            this.likesWrapper.setVisibility(View.GONE);
            this.unLikesWrapper.setVisibility(View.VISIBLE);
            this.likesCount.setVisibility(View.VISIBLE);
            this.unLikesCount.setText(AppContext.formatCount(story.getLikeCount(), 0));
        } else {

            this.likesWrapper.setVisibility(View.VISIBLE);
            this.unLikesWrapper.setVisibility(View.GONE);
            // A zero or negative count is set INVISIBLE rather than GONE. The count keeps its
            // space, so the like icon does not move when the first like arrives.
            if(story.getLikeCount() <= 0){
                this.likesCount.setVisibility(View.INVISIBLE);
            } else{
                this.likesCount.setVisibility(View.VISIBLE);
            }
            this.likesCount.setText(AppContext.formatCount(story.getLikeCount(), 0));
        }

    }

    /**
     * Used for text-only cards. It hides the image column and gives the summary container a weight
     * of 1 in place of the 0.54 that bindStory sets when an image is expected.
     */
    public void resetSummaryWeight(){
        imageWrapper.setVisibility(View.GONE);
        if(summaryContainer != null){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) summaryContainer.getLayoutParams();
            params.weight = 1;
        }
    }


    /**
     * Drops the bitmap so a recycled card does not show the previous post's image while the next
     * one loads.
     */
    @Override
    public void onRecycle() {
        this.cardImage.setImageBitmap(null);


    }


    /**
     * Sends each tap to the listener with the current story and position, chosen by the id of the
     * tapped view. No listener means every tap is ignored. Some cases also change the view right
     * away, so the UI responds without waiting for a rebind.
     */
    @Override
    public void onClick(View v) {

        if (getListener() == null) {
            return;
        }

        switch (v.getId()){
            case R.id.whatsapp_wrapper:
                getListener().onWhatsappClicked(getStory(), getPosition());
                break;
            // Only an unexpanded top-news card (type 1) reports a content click. Every other card,
            // including an expanded type-1 card, reports a card click.
            case R.id.list_card_content_wrapper:
                if(cardType == 1 && !isExpanded()){
                    getListener().onContentClicked(getStory(), getPosition());
                } else {
                    getListener().onCardClicked(getStory(), getPosition());
                }
                break;
            case R.id.list_card_image_wrapper:
                getListener().onImageClicked(getStory(), getPosition());

                break;
            case R.id.comment_wrapper:
            case R.id.comment_icon:
            case R.id.comment_count:
                getListener().onCommentClicked(getStory(), getPosition());
                break;
            // Sends the first tag. The tag wrapper is shown only when the tag list has items, so
            // get(0) here relies on that visibility rule in bindStory.
            case R.id.list_card_tag_wrapper:
                Post story = getStory();
                getListener().onTagClicked(story, story.getTagList().get(0), getPosition());
                break;
            case R.id.card_360_wrapper:
                getListener().on360Clicked(getStory(), getPosition());
                break;
            case R.id.card_share_wrapper:
                getListener().onShareClicked(getStory(), getPosition());
                break;

            case R.id.card_add_wrapper:

                getListener().onAddClicked(getStory(), getPosition());
                break;
            // The listener runs first and bindLikes runs after it. The like/unlike buttons then
            // switch according to whatever the listener recorded in the liked-stories store.
            case R.id.likesWrapper:
                getListener().onLikesClicked(getStory(), getPosition());
                bindLikes(getStory());

                break;
            case R.id.unLikesWrapper:
                getListener().onUnLikesClicked(getStory(), getPosition());
                bindLikes(getStory());

                break;
            case R.id.list_card_metadata:
            case R.id.meta_author_image:

                 // Posts with author metadata open the author; other posts fall back to the
                 // general metadata handler.
                 if(getStory().getAuthorMeta() != null){
                    getListener().onMetaAuthorClicked(getStory(), getPosition());
                }else{

                    getListener().onMetaClicked(getStory(), getPosition());
                }
                break;

            case R.id.mz_author_image:
            case R.id.mz_author_name:
                // The mz header counts as an author tap if the story has author metadata, a
                // magazine, or comment info. Only a story with none of the three goes to
                // onMetaClicked.
                if(getStory().getAuthorMeta() != null || getStory().getMedia() != null || getStory().getCommentInfo()!=null){
                    getListener().onMetaAuthorClicked(getStory(), getPosition());
                } else {
                    getListener().onMetaClicked(getStory(), getPosition());
                }
                break;
            case R.id.mz_name:
                getListener().onMzNameClicked(getStory(), getPosition());
                break;

                case R.id.context_author_image:
                case R.id.context_author_name:
                    if(getStory().getSocialContext() != null && StringUtils.isNotEmpty(getStory().getSocialContext().getAuthorId())) {
                        getListener().onAuthorClicked(getStory().getSocialContext().getAuthorId(), getPosition());
                    }
                    break;
                case R.id.context_magazine_name:
                    if(getStory().getSocialContext() != null && StringUtils.isNotEmpty(getStory().getSocialContext().getMagazineId())) {
                        getListener().onMagazineClicked(getStory().getSocialContext().getMagazineId(), getPosition());
                    }
                    break;

                // Uses the author URL if there is one, and otherwise the source URL. The
                // Follow/Following swap below runs even when neither URL exists and the listener
                // was not called.
                case R.id.follow:
                    if(getStory().getAuthorMeta()!=null && StringUtils.isNotEmpty(getStory().getAuthorMeta().getUrl())) {
                        getListener().onFollowClicked(getStory().getAuthorMeta().getUrl(), getPosition());
                    } else if(getStory().getSourceMeta()!=null && StringUtils.isNotEmpty(getStory().getSourceMeta().getUrl())){
                        getListener().onFollowClicked(getStory().getSourceMeta().getUrl(), getPosition());
                    }

                    followText.setVisibility(GONE);
                    followingIcon.setVisibility(VISIBLE);
                    break;
                // Mirrors the follow case: it sends an unfollow for the author URL or, failing
                // that, the source URL, then shows the Follow text again.
                case R.id.following:
                    if(getStory().getAuthorMeta()!=null && StringUtils.isNotEmpty(getStory().getAuthorMeta().getUrl())) {
                        getListener().onFollowingClicked(getStory().getAuthorMeta().getUrl(), getPosition());
                    } else if(getStory().getSourceMeta()!=null && StringUtils.isNotEmpty(getStory().getSourceMeta().getUrl())){
                        getListener().onFollowingClicked(getStory().getSourceMeta().getUrl(), getPosition());
                    }
                    followText.setVisibility(VISIBLE);
                    followingIcon.setVisibility(GONE);
                    break;
            default:
                break;
        }
    }


    /**
     * Sets the share button's icon and tint from the compact mode and night mode. In compact mode
     * the WhatsApp drawable and WhatsApp color are used. Otherwise it uses the share drawable with
     * the night or day button color. bindStory calls this at the end of each bind.
     */
    @Override
    public void onPause() {
        int shareIconResource = R.drawable.ic_action_share_with_friends;
        if(isCompact()){
            shareIconResource = R.drawable.whatsapp_icon;
        }
        ((ImageView)getShareIconView()).setImageDrawable(ContextCompat.getDrawable(getContext(), shareIconResource));


        // The night-mode choice is checked first, and compact mode then overrides it. A compact
        // card is therefore WhatsApp-colored in both themes.
        int shareColor = Strings.isNightMode() ? R.color.bottom_btn_color_dark : R.color.bottom_btn_color_light;
        if(isCompact()){
            shareColor = R.color.whatsapp_color_light;
        }
        PorterDuffColorFilter filter =
                new PorterDuffColorFilter(ContextCompat.getColor(getContext(), shareColor), PorterDuff.Mode.SRC_ATOP);
        ((ImageView)getShareIconView()).setColorFilter(filter);
    }


    /**
     * Builds an overflow menu anchored to the visible share or WhatsApp icon and shows it at once.
     * Push is enabled when the card is compact, and a listener is wrapped with the current story
     * and position.
     */
    @Override
    public void onDetach() {
        OverflowMenu menu = new OverflowMenu(getContext(), getShareIconView());
        menu.setPushEnabled(isCompact());
        menu.setOnMenuItemClickListener(new CardMenuItemClickListener(new CardOverflowMenuListener(getContext(), this), getStory(), getPosition()));
        menu.show();
    }

    public boolean hasPendingUpdate() {
        return hasPendingUpdate;
    }

    /**
     * Runs once from each constructor. It inflates the layout picked by the cardType field, finds
     * every child view, sets the margins, binds the preview post's context section and applies the
     * theme colors. Every field it assigns is later used without a null check, except
     * viewCountIcon and viewCountText and the view-count and followed-header checks in bindStory.
     */
    private void initViews(Context context, boolean isEmbedded) {

        // cardType must already be set here. The two-argument constructors assign it before
        // calling this method; the one-argument constructor leaves it at 0.
        if(cardType == 1){
             contentView = (StoryCardView) inflate(context, R.layout.list_top_news_card_view, this);
        } else {
             contentView = (StoryCardView) inflate(context, R.layout.list_news_card_view, this);

        }

        this.isEmbedded = isEmbedded;

        contentWrapper = (LinearLayout) findViewById(R.id.list_card_content_wrapper);
        LinearLayout textWrapper = (LinearLayout) findViewById(R.id.list_card_text_wrapper);
        summaryContainer = (LinearLayout) findViewById(R.id.list_card_summary_container);
         shareWrapper = (LinearLayout) findViewById(R.id.card_share_wrapper);
        whatsappWrapper = (LinearLayout) findViewById(R.id.whatsapp_wrapper);
         tagWrapper = (LinearLayout) findViewById(R.id.list_card_tag_wrapper);
         overflowWrapper = (LinearLayout) findViewById(R.id.list_card_overflow_wrapper);
         addWrapper = (LinearLayout) findViewById(R.id.card_add_wrapper);
         likesWrapper = (LinearLayout) findViewById(R.id.likesWrapper);
         unLikesWrapper = (LinearLayout) findViewById(R.id.unLikesWrapper);
        followedArticleHeader = (ConstraintLayout) findViewById(R.id.mz_followed_article_header_wrapper);

        titleText = (CustomTextView) findViewById(R.id.list_card_title);
        summaryText = (CustomTextView) findViewById(R.id.list_card_summary);
        metadataText = (CustomTextView) findViewById(R.id.list_card_metadata);
        mzAuthorName = (CustomTextView) findViewById(R.id.mz_author_name);
        tagText = (CustomTextView) findViewById(R.id.list_card_tag_text);
        mzNameText = (CustomTextView) findViewById(R.id.mz_name);
        mzMetaText = (CustomTextView) findViewById(R.id.mz_meta_text);
        addedToImage= (ImageView) findViewById(R.id.added_to_img);
        likesCount = (TextView) findViewById(R.id.likes_count);
        unLikesCount = (TextView) findViewById(R.id.unLikes_count);

        imageWrapper = (LinearLayout) findViewById(R.id.list_card_image_wrapper);
        cardImage = (ARImageView) findViewById(R.id.list_card_image);
        dividerView = findViewById(R.id.list_card_divider);
         card360Wrapper = (LinearLayout) findViewById(R.id.card_360_wrapper);


        commentWrapper = (LinearLayout) findViewById(R.id.comment_wrapper);
        commentIcon = (ImageView) findViewById(R.id.comment_icon);
        commentCount = (CustomTextView) findViewById(R.id.comment_count);
        whatsappIcon = (ImageView) findViewById(R.id.whatsapp_icon);

        likesImage = (ImageView) findViewById(R.id.likesImage);
        unLikesImage = (ImageView) findViewById(R.id.unLikesImage);
        card360Icon = (ImageView) findViewById(R.id.card_360_icon);
        card360Text = (CustomTextView) findViewById(R.id.card_360_icon_text);
        shareIcon = (ImageView) findViewById(R.id.share_icon);
        shareText = (CustomTextView) findViewById(R.id.share_icon_text);
        addIcon = (ImageView) findViewById(R.id.add_icon);
        mzAuthorImage = (CircleImageView) findViewById(R.id.mz_author_image);
        overflowIcon = (ImageView) findViewById(R.id.list_card_overflow);
        descriptionText = (CustomTextView) findViewById(R.id.mz_description_text);

        mzTimeText = (CustomTextView) findViewById(R.id.mz_time);
        commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
        contextAuthorImage = (ImageView) findViewById(R.id.context_author_image);
        contextAuthorName = (CustomTextView) findViewById(R.id.context_author_name);
        contextBuzzTime = (CustomTextView) findViewById(R.id.context_buzz_time);
        contextWrapper = (LinearLayout) findViewById(R.id.context_wrapper);
        contextAddImage = (ImageView) findViewById(R.id.context_add_img);
        contextMagazineName = (CustomTextView) findViewById(R.id.context_magazine_name);

        followWrapper = (LinearLayout) findViewById(R.id.followWrapper);
        followingIcon = (ImageView) findViewById(R.id.following);
        followText = (CustomTextView) findViewById(R.id.follow);
        actionHeaderDivider = (View) findViewById(R.id.action_header_divider);
        metaAuthorImage = (CircleImageView) findViewById(R.id.meta_author_image);

        bottomButtonsBar =  (ConstraintLayout) findViewById(R.id.bottom_btns_bar);

        viewCountWrapper = (LinearLayout) findViewById(R.id.view_count_wrapper);
        viewCountText = (CustomTextView) findViewById(R.id.view_count);
        viewCountIcon = (ImageView) findViewById(R.id.view_count_icon);



        // Only a stand-alone card gets the side margins and the bottom buttons bar. An embedded
        // card hides the bar and keeps the layout's own margins.
        if(!isEmbedded){
            LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) this.contentWrapper.getLayoutParams();
            int leftMargin = (int) getContext().getResources().getDimension(R.dimen.list_card_margin_sides);
            int topMargin = (int) getContext().getResources().getDimension(R.dimen.list_card_margin_top);
            if(ResourceUtils.getScreenConfig(getContext()).isLargeScreen()){
                leftMargin = (int) getContext().getResources().getDimension(R.dimen.list_card_margin_sides_hdp);
                topMargin = (int) getContext().getResources().getDimension(R.dimen.list_card_margin_top_hdp);
            }
            // setMargins takes left, top, right, bottom, so the list_card_margin_top dimension
            // becomes the bottom margin and the top margin is 0. Large screens use the _hdp
            // dimensions in place of the normal ones.
            contentLayoutParams.setMargins(leftMargin, 0, leftMargin, topMargin);
            bottomButtonsBar.setVisibility(VISIBLE);
        } else {
            bottomButtonsBar.setVisibility(GONE);
        }

        contextMagazineName.setVisibility(View.GONE);
        // Binds the settings preview post into the context section so the header has content
        // before the first bindStory. That post and its social context must be non-null, since
        // bindContextSection reads them without checks.
        Post previewPost = SettingsModel.getInstance().getSettings().getPreviewPost();
        bindContextSection(previewPost);

        int buttonColor = R.color.bottom_btn_color_dark;
        int titleTextColor,
            summaryTextColor,
            dividerBackground,
            commentTextColor,
            contextTextColor,
            sourceTextColor,
            whatSappBackground;

        Drawable menuBg;
        Drawable tagBg;

        int containerBg;


        // Premium cards take the dark palette. The light branch also switches buttonColor from its
        // dark default to the light button color. The 360 icon drawable is chosen here too,
        // because it has a separate dark version.
        if(isPremium()){
            containerBg = R.color.recycle_bg_dark;
            titleTextColor = R.color.list_text_color_dark;
            summaryTextColor = R.color.list_summary_dark;
            dividerBackground = R.color.list_divider_dark;
            commentTextColor = R.color.comment_of_article_night;
            menuBg = ContextCompat.getDrawable(getContext(), R.drawable.feed_background_night);
            tagBg = ContextCompat.getDrawable(getContext(), R.drawable.tag_dotted_bg_dark);
            Drawable vectorDrawableCompat = VectorDrawableCompat.create(getContext().getResources(), R.drawable.ic_action_360_list_dark, null);
            card360Icon.setImageDrawable(vectorDrawableCompat);
            whatSappBackground = R.color.bottom_btn_color_dark;
            contextTextColor = R.color.bottom_btn_color_dark;
            sourceTextColor = R.color.bottom_btn_color_dark;

        } else{
            containerBg = R.color.recycle_bg_light;
            titleTextColor = R.color.list_text_color_light;
            summaryTextColor = R.color.list_summary_light;
            dividerBackground = R.color.list_divider_light;
            commentTextColor = R.color.comment_of_article;
            menuBg = ContextCompat.getDrawable(getContext(), R.drawable.feed_background_day);
            tagBg = ContextCompat.getDrawable(getContext(), R.drawable.tag_dotted_bg_light);
            Drawable vectorDrawableCompat = VectorDrawableCompat.create(getContext().getResources(), R.drawable.ic_action_360_list, null);
            card360Icon.setImageDrawable(vectorDrawableCompat);
            whatSappBackground = R.color.whatsapp_color_light;
            contextTextColor = R.color.list_text_color_light;
            sourceTextColor = R.color.list_source_text_light;
            buttonColor = R.color.bottom_btn_color_light;
        }

        contentWrapper.setBackground(menuBg);

        // The dotted tag background is applied only outside the CelebPlus flavor. CelebPlus
        // instead colors the tag text with the primary color further below.
        if(!AppFlavor.getInstance().isCelebPlus()){
            tagText.setBackground(tagBg);
        }

        contentView.setBackground(null);
        contentView.setBackgroundColor(ContextCompat.getColor(getContext(),containerBg));

        Strings.applyTextColor(this, titleTextColor, titleText);
        Strings.applyTextColor(this, summaryTextColor, summaryText);
        Strings.applyTextColor(this, sourceTextColor, metadataText);
        dividerView.setBackgroundColor(ContextCompat.getColor(getContext(), dividerBackground));
        likesCount.setTextColor(ContextCompat.getColor(getContext(), buttonColor));
        unLikesCount.setTextColor(ContextCompat.getColor(getContext(), buttonColor));

        Strings.applyTextColor(this, buttonColor, shareText);
        Strings.applyTextColor(this, buttonColor, card360Text);
        descriptionText.setTextColor(ContextCompat.getColor(getContext(), commentTextColor));
        if(AppFlavor.getInstance().isCelebPlus()){
            Strings.applyTextColor(this, R.color.primaryColor, tagText);
        } else{
            Strings.applyTextColor(this, contextTextColor, tagText);
        }
        Strings.applyTextColor(this, summaryTextColor, mzAuthorName);
        Strings.applyTextColor(this, summaryTextColor, mzMetaText);
        Strings.applyTextColor(this, summaryTextColor, mzNameText);
        Strings.applyTextColor(this, summaryTextColor, mzTimeText);
        Strings.applyTextColor(this, summaryTextColor, contextAuthorName);
        Strings.applyTextColor(this, summaryTextColor, contextMagazineName);
        contextBuzzTime.setTextColor(ContextCompat.getColor(getContext(), summaryTextColor));



        // SRC_ATOP paints the tint color over only the icon's opaque pixels, which recolors the
        // icon and keeps its shape. The WhatsApp icon gets its own filter so it can keep a
        // separate color.
        PorterDuffColorFilter filter =
                new PorterDuffColorFilter(ContextCompat.getColor(getContext(), buttonColor), PorterDuff.Mode.SRC_ATOP);

        PorterDuffColorFilter whatsappfilter =
                new PorterDuffColorFilter(ContextCompat.getColor(getContext(), whatSappBackground), PorterDuff.Mode.SRC_ATOP);

        likesImage.setColorFilter(filter);
        unLikesImage.setColorFilter(filter);

        overflowIcon.setColorFilter(filter);
        shareIcon.setColorFilter(filter);
        whatsappIcon.setColorFilter(whatsappfilter);
        addIcon.setColorFilter(filter);
        commentIcon.setColorFilter(filter);
        commentCount.setTextColor(ContextCompat.getColor(getContext(), buttonColor));

        if(viewCountIcon != null) {
            viewCountIcon.setColorFilter(filter);
        }
        if(viewCountText != null) {
            Strings.applyTextColor(this, buttonColor, viewCountText);
        }

        // Follow colors depend on night mode, not on premium. In night mode the text and the icon
        // are both white, and the text gets the night button background. In day mode the Follow
        // text uses the primary color and the Following icon is tinted black.
        int followIconColor = 0;
        int followTextColor = 0;
        if (Strings.isNightMode()) {
            followIconColor = ContextCompat.getColor(getContext(), R.color.White);
            followTextColor = ContextCompat.getColor(getContext(), R.color.White);
            followText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.follow_white_night_button));
        } else {
            followIconColor = ContextCompat.getColor(getContext(), R.color.primaryColor);
            followTextColor = ContextCompat.getColor(getContext(), R.color.Black);
        }
        PorterDuffColorFilter followFilter =
                new PorterDuffColorFilter(followTextColor, PorterDuff.Mode.SRC_ATOP);
        followingIcon.setColorFilter(followFilter);
        followText.setTextColor(followIconColor);
        actionHeaderDivider.setBackgroundColor(ContextCompat.getColor(getContext(), dividerBackground));


    }
    /**
     * Sets cardType before initViews, so the value 1 inflates the top-news layout. The card is not
     * embedded.
     */
    public NewsCardView(Context context,
                        int cardType) {
        super(context);
        this.cardType = cardType;
        initViews(context, false);
    }
    /**
     * Same as the type constructor, and also records whether the card is embedded. Embedded cards
     * hide the bottom buttons bar and use a different image request branch in bindStory.
     */
    public NewsCardView(Context context,
                        int cardType,
                        boolean isEmbedded) {
        super(context);
        this.cardType = cardType;
        initViews(context, isEmbedded);

    }

    /**
     * Preloads the first image of each post at the size bindStory will later ask for, so the
     * images are cached before the cards bind. It changes no view and no field. Posts with no
     * media, a null first URL, or a type that is neither NEWS nor VIDEO are skipped.
     */
    @Override
    public void bindStories(List<Post> posts, boolean isFollowingMZfeed, boolean isMzP, boolean isDisableRetouchFeeds) {
        Context ctx = getContext();
        for(Post story:posts){
            // This local value shadows the field. -1 means the post is skipped, 1 means a
            // full-size image and 0 means a thumbnail.
            int cardType = -1;
            List<MediaItem> mediaList = story.getMediaList();
            if(StringUtils.isEmptyList(mediaList)) {
                continue;
            }

            MediaItem mediaItem = mediaList.get(0);
            String imageUrl = mediaItem.getUrl();
            if(imageUrl == null){
                continue;
            }

            // For VIDEO posts the text "hqdefault" is replaced with "mqdefault" in the URL. The
            // type name is dereferenced here before the non-empty check below, so a null type name
            // fails at this line.
            if(story.getTypeName().equalsIgnoreCase(CardType.VIDEO.name())){
                imageUrl = imageUrl.replace("hqdefault", "mqdefault");
            }

            ResourceUtils.getScreenConfig(ctx).isLargeScreen();
            boolean isEmbedded = this.isEmbedded;
            String tabId = getType();
            if(StringUtils.isNotEmpty(story.getTypeName())){
                if(story.getTypeName().equalsIgnoreCase(CardType.NEWS.name())){
                    if(StringUtils.isEmptyList(story.getMediaList())) {
                        cardType = 2;
                    } else {
                        // The tab counts as a following feed when it is "mzP" and isMzP is true,
                        // or when it is "followingmzfeed". Such a tab gives a full-size image only
                        // if isFollowingMZfeed is also true.
                        boolean isFollowingFeed = StringUtils.isNotEmpty(tabId) && ("mzP".equals(tabId)&&(isMzP)||("followingmzfeed").equals(tabId));
                        if (isFollowingFeed && isFollowingMZfeed){
                            cardType = 1 ;
                        }else if(story.isBlocked() && !isDisableRetouchFeeds ){
                            DeviceInfo.getInstance().isDisabled();
                            cardType = 1;

                        } else{
                            cardType = 0;

                        }
                    }
                } else if(story.getTypeName().equalsIgnoreCase(CardType.VIDEO.name())){
                    DeviceInfo.getInstance().isDisabled();
                    cardType = 1;
                }
            }

            if(cardType == -1) {
                continue;
            }


            int w = 0;
            int h = 0;

            // Type 1 takes its size from the media item's image properties and keeps the full URL.
            // Other types use the default card size, and NEWS posts switch to the thumbnail URL,
            // which matches what bindStory loads.
            if(cardType == 1){
                CardProperties cardProperties = ResourceUtils.getImageProperties(ctx, mediaItem, 0);
                w = cardProperties.imageWidth;
                h = cardProperties.imageHeight;
            } else {
                CardProperties cardProperties = ResourceUtils.getDefaultProperties(ctx, 0);
                w = cardProperties.defaultWidth;
                h = cardProperties.defaultHeight;

                if(story.getTypeName().equalsIgnoreCase(CardType.NEWS.name())){
                    imageUrl = mediaItem.getThumbnailUrl();
                }

            }

            // A preload happens only when both sides are positive, so a zero from the properties
            // skips the post without an error.
            if(w > 0 && h > 0){
                MiscUtils.getGlideImageLoader(ctx).load(imageUrl).preload(w, h);
            }

        }
    }


    /**
     * Fills every part of the card for one post and wires this view as the click listener. Calls
     * in order: store the story and position, set sizes and title, publisher line and avatar,
     * image or text-only summary, likes, tag, view count, followed-feed header, share and overflow
     * buttons, then the share tint and, for position 0, the share animation.
     */
    @Override
    public void bindStory(final Post story,  int position) {

        // Returns early if no layout was inflated or the post is null. In both cases the views
        // keep the previous post's content.
        if(this.contentView == null){
            return;
        }
        if(story == null) {
            return;
        }


        setStory(story);
        setPosition(position);
        // Cleared on every bind before anything reads it, so each check of hasPendingUpdate()
        // below sees false unless other code sets the field during this call.
        this.hasPendingUpdate = false;

    // Listeners are set again on each bind. This is harmless, because setting the same listener
    // twice replaces it.
    contentWrapper.setOnClickListener(this);
    card360Wrapper.setOnClickListener(this);
    shareWrapper.setOnClickListener(this);
    likesWrapper.setOnClickListener(this);
    unLikesWrapper.setOnClickListener(this);
    shareWrapper.setOnClickListener(this);
    addWrapper.setOnClickListener(this);
    mzAuthorImage.setOnClickListener(this);

    mzAuthorName.setOnClickListener(this);
    mzNameText.setOnClickListener(this);
    contextAuthorName.setOnClickListener(this);
    this.contextAuthorImage.setOnClickListener(this);
    this.contextMagazineName.setOnClickListener(this);
    this.followText.setOnClickListener(this);
    this.followingIcon.setOnClickListener(this);
    this.whatsappWrapper.setOnClickListener(this);
    tagWrapper.setOnClickListener(this);
    commentWrapper.setOnClickListener(this);
    commentIcon.setOnClickListener(this);
    commentCount.setOnClickListener(this);
    this.metadataText.setOnClickListener(this);
    metaAuthorImage.setOnClickListener(this);
    this.bottomButtonsBar.setOnClickListener(this);

        // The 360 button is hidden on expanded cards and in the regional flavor. Otherwise it is
        // shown only for hidden stories, with 80 dp left padding in full mode or 10 dp in compact
        // mode.
        if(contentView.isExpanded() || AppFlavor.getInstance().isRegional()){
            card360Wrapper.setVisibility(View.GONE);
        } else {
            if(!isCompact()){

                card360Wrapper.setPadding(ResourceUtils.dpToPx(getContext(), 80),0,ResourceUtils.dpToPx(getContext(), 12),0);
            } else{
                card360Wrapper.setPadding(ResourceUtils.dpToPx(getContext(), 10),0,ResourceUtils.dpToPx(getContext(), 12),0);
            }
            if(story.isHidden()) {
                card360Wrapper.setVisibility(View.VISIBLE);
            } else {
                card360Wrapper.setVisibility(View.GONE);
            }
        }

        CardProperties cardProperties = getViewConfig();

    // When the view config asks for a fixed card size, the image fills the width and takes the
    // config height. That height is kept in cardHeight and written back to the config.
    if(cardProperties != null && cardProperties.useCardSize){
        Log.d(String.format(TAG +" - %s",getStory().getId()), String.format("Setting card types from card properties"));

        int width = getViewConfig().cardWidth;
        int height = getViewConfig().cardHeight;
        this.cardHeight = height;

        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cardHeight);
        this.cardImage.setLayoutParams(imageParams);
        this.cardImage.setImageHeight(cardHeight);
        getViewConfig().cardHeight = cardHeight;

    }

        titleText.setLanguage(story.getLanguage());
        titleText.setText(story.getTitle());

    // Title size table. Malayalam and Tamil use 20 sp on large screens and 18 sp otherwise, on
    // every tab. Other languages on the mzP tab use 22 or 20. In CelebPlus they use 19 or 18, and
    // in other flavors 19 or 17.
    if(story.getLanguage().equalsIgnoreCase(Language.MALAYALAM.getLanguageCode())
            || story.getLanguage().equalsIgnoreCase(Language.TAMIL.getLanguageCode())) {
        if(StringUtils.isNotEmpty(getType()) &&  getType().equals("mzP")){
            if(ResourceUtils.getScreenConfig(getContext()).isLargeScreen()){
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
            else{
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
        }else{
            if(ResourceUtils.getScreenConfig(getContext()).isLargeScreen()){
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
            else{
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
        }
    } else {
        if(StringUtils.isNotEmpty(getType()) &&  getType().equals("mzP")){
            if(ResourceUtils.getScreenConfig(getContext()).isLargeScreen()){
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            }
            else{
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
        } else {
            if (AppFlavor.getInstance().isCelebPlus()){
            if(ResourceUtils.getScreenConfig(getContext()).isLargeScreen()){
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            }
            else{
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
            } else {
                if(ResourceUtils.getScreenConfig(getContext()).isLargeScreen()){
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                }
                else{
                    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                }
            }

        }
    }


    // Premium cards outside CelebPlus get a normal title. All other cards get a bold one.
    if(isPremium() && !AppFlavor.getInstance().isCelebPlus()){
        titleText.setLanguage(story.getLanguage(), Typeface.NORMAL);
    } else {
        titleText.setLanguage(story.getLanguage(), Typeface.BOLD);
    }
        long timestamp = story.getTimestamp();
        Context ctxt = this.getContext();
        String activity_time = StringUtils.getTimeAgo(timestamp);
        PostMeta authorMeta = story.getAuthorMeta();
    // Set author name
    String publisherName = "";
    String publisherImageUrl = null;
    // The publisher is the author, with the source name as a fallback when the author name is
    // empty. Only the author supplies an avatar URL, so a source-only post shows the no-image
    // avatar.
    if (authorMeta != null) {
        publisherName = authorMeta.getName();
        if(authorMeta.getImage() != null) {
            publisherImageUrl = authorMeta.getImage();
        }
    }
    PostMeta sourceMeta = story.getSourceMeta();
    if(TextUtils.isEmpty(publisherName) && sourceMeta != null) {
        publisherName = sourceMeta.getName();
    }
    if(publisherName == null) {
        publisherName = "";
    }

    // A null name has already become "" above, so toUpperCase cannot fail. For example "daily
    // news" becomes "DAILY NEWS", and on an expanded card with time T it becomes "DAILY NEWS · T
    // ".
    publisherName = publisherName.toUpperCase();
    String newsSource = publisherName;
    if(isExpanded()) {

        newsSource = String.format("%s %s %s ", newsSource, "·", activity_time);
    }
    SpannableString span1 = new SpannableString(newsSource);


    if(ResourceUtils.getScreenConfig(getContext()).isLargeScreen()){
        metadataText.setText(span1);
        metadataText.setAllCaps(false);
        metadataText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tagText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }
    else{
        metadataText.setText(span1);
        metadataText.setAllCaps(false);
        metadataText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tagText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
    }


        // The small author avatar is hidden when the author metadata or its name is missing, when
        // the tab type is empty, or on the followingmzfeed, mzP and favourite tabs. Those tabs
        // show their own header avatar.
        if (authorMeta == null || !StringUtils.isNotEmpty(authorMeta.getName()) || !StringUtils.isNotEmpty(this.getType()) || this.getType().equalsIgnoreCase("followingmzfeed") || this.getType().equalsIgnoreCase("mzP") || this.getType().equalsIgnoreCase("favourite"))
            metaAuthorImage.setVisibility(View.GONE);
        else{
            metaAuthorImage.setVisibility(View.VISIBLE);

        }

    // Every "http:" in the URL is changed to "https:" before loading, and the image is cropped to
    // a circle. With no URL, the no-image drawable is set directly so no stale avatar stays on a
    // recycled view.
    if(StringUtils.isNotEmpty(publisherImageUrl)) {
        publisherImageUrl = publisherImageUrl.replace("http:", "https:");
        Strings.loadImage(metaAuthorImage ,publisherImageUrl).
                apply(Strings.placeholder(R.drawable.ic_user_no_image)
                        .error(R.drawable.ic_user_no_image).circleCrop()).into(metaAuthorImage);
    } else {
        Drawable dotCircle = ContextCompat.getDrawable(getContext(), R.drawable.ic_user_no_image);
        metaAuthorImage.setImageDrawable(dotCircle);
    }

        final List<MediaItem> mediaList = story.getMediaList();

        imageWrapper.setVisibility(View.VISIBLE);

        // Assumes an image column first by giving the summary a weight of 0.54. The text-only
        // paths below reset it to 1 through resetSummaryWeight.
        if(summaryContainer != null){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) summaryContainer.getLayoutParams();
            params.weight = 0.54F;
        }

        if(StringUtils.isEmptyList(mediaList))
        {

            resetSummaryWeight();
            setSummary(story, false);

        } else {
            MediaItem mediaItem = mediaList.get(0);
            String bgUrl = mediaItem.getThumbnailUrl();
            // Top-news cards (type 1) use the full-size media URL and other cards use the
            // thumbnail. A null result makes the card text-only.
            if(cardType == 1){
                bgUrl = mediaItem.getUrl();
            }
            String R256BColor = "#eaeaea";

            if(bgUrl == null){
                resetSummaryWeight();
                setSummary(story, false);
            } else{
                // The placeholder color starts at a fixed default, night mode replaces it, and a
                // background color on the media item replaces both. Color.parseColor throws for a
                // string it cannot read; the catch logs it and keeps the earlier color.
                int mediaColor = Color.parseColor(R256BColor);
                if(Strings.isNightMode()){
                    mediaColor = ContextCompat.getColor(getContext(), R.color.list_news_night_image_bg);
                }

                try {
                    if(StringUtils.isNotEmpty(mediaItem.getBackgroundColor())){
                        mediaColor = Color.parseColor(mediaItem.getBackgroundColor());
                    }

                } catch (Exception e){
                    Log.e("Color error", ""+mediaItem.getBackgroundColor());
                    e.printStackTrace();
                }
                ColorDrawable cd = new ColorDrawable(mediaColor);

                this.cardImage.setImageDrawable(cd);

                boolean isLargeScreen = ResourceUtils.getScreenConfig(getContext()).isLargeScreen();
                int actualWidth = 0;
                int actualHeight = 0;
                // Type 1 uses the media's image size, with the height clamped to the width so the
                // image is never taller than a square. For example 1080 by 1600 becomes 1080 by
                // 1080.
                if(cardType == 1){
                    CardProperties imageProperties = ResourceUtils.getImageProperties(getContext(), mediaItem, 0);
                    actualWidth = imageProperties.imageWidth;
                    actualHeight = imageProperties.imageHeight;

                    if(actualHeight > actualWidth) {
                        actualHeight = actualWidth;
                    }

                    cardImage.setImageWidth(actualWidth);
                    cardImage.setImageHeight(actualHeight);

                } else {
                    if(cardType == 1){
                        defaultImageHeight = 500;
                    }

                    List<MediaItem> list = story.getMediaList();

                    if(StringUtils.isEmptyList(list)){
                        this.cardHeight = defaultImageHeight;
                    } else {
                        MediaItem item = list.get(0);
                        if(item.getHeight() == 0 || item.getWidth() == 0){
                            this.cardHeight = defaultImageHeight;
                        } else {
                            // Scales the height to a 120-unit width, caps it at
                            // defaultImageHeight, then converts dp to pixels. For example a 800
                            // wide, 600 high item gives 600*120/800 = 90 dp, which is 270 px at
                            // density 3. A 400 wide, 900 high item gives 270 and is capped to 90.
                            // Integer division drops fractions, so 800 by 500 gives 75.
                            this.cardHeight = (item.getHeight() * 120) / item.getWidth();
                            this.cardHeight = this.cardHeight <= defaultImageHeight ? this.cardHeight : defaultImageHeight;
                            this.cardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.cardHeight, getResources().getDisplayMetrics());
                        }
                    }

                    this.cardImage.setImageHeight(cardHeight);
                    CardProperties defaultProperties = ResourceUtils.getDefaultProperties(getContext(), 0);
                    actualWidth = defaultProperties.defaultWidth;
                    actualHeight = defaultProperties.defaultHeight;
                }

                this.cardImage.setImageDrawable(cd);

                // The pending-update load leaves the summary untouched
                boolean isSummarySkipped = false;
                // Picks one of four request setups with the same placeholder and error color.
                // Non-top, non-embedded cards use the transforms array. The pending-update path
                // adds an override size and marks the summary as skipped. The other two cover
                // non-embedded top cards and embedded cards.
                if(cardType != 1 && !isEmbedded) {
                    MiscUtils.getGlideImageLoader(getContext()).asDrawable()
                            .load(bgUrl)
                            .apply(Strings.placeholder(cd)
                                    .error(cd)
                                    .transforms(new Transformation[]{ImageSizing.create(getContext(), actualWidth, actualHeight)}))
                            .listener(new ImageLoadListener(this, actualWidth, actualHeight));
                } else {
                    if(hasPendingUpdate()){
                        MiscUtils.getGlideImageLoader(getContext()).asDrawable()
                                .load(bgUrl)
                                .apply(Strings.placeholder(cd)
                                        .error(cd)
                                        .override(actualWidth, actualHeight)
                                        .transform(ImageSizing.create(getContext(), actualWidth, actualHeight)))
                                .listener(new ImageLoadListener(this, actualWidth, actualHeight));
                        isSummarySkipped = true;
                    } else if(!isEmbedded){
                        MiscUtils.getGlideImageLoader(getContext()).asDrawable()
                                .load(bgUrl)
                                .placeholder(cd)
                                .error(cd)
                                .override(actualWidth, actualHeight)
                                .transforms(ImageSizing.create(getContext(), actualWidth, actualHeight))
                                .listener(new ImageLoadListener(this, actualWidth, actualHeight));
                    } else {

                        MiscUtils.getGlideImageLoader(getContext()).asDrawable()
                                .load(bgUrl)
                                .apply(Strings.placeholder(cd)
                                        .error(cd)
                                        .override(actualWidth, actualHeight)
                                        .transforms(new Transformation[]{ImageSizing.create(getContext(), actualWidth, actualHeight)}))
                                .listener(new ImageLoadListener(this, actualWidth, actualHeight));
                    }
                }

                // Cards with an image show the summary next to it, except top-news cards (type 1),
                // which hide the summary text.
                if(!isSummarySkipped) {
                    if(cardType != 1){
                        setSummary(story, true);
                    } else {

                        summaryText.setVisibility(View.GONE);
                    }
                }

            }
        }
        bindLikes(story);
        // Only the first tag is shown. This matches the tag tap in onClick, which also sends
        // element 0.
        if(StringUtils.hasItems(story.getTagList())){
            PostMeta meta = story.getTagList().get(0);
            tagWrapper.setVisibility(View.VISIBLE);
            tagText.setText(meta.getName());
        } else {
            tagWrapper.setVisibility(View.GONE);
        }

        // The read count shows only on the myStories tab, and only when it is positive. The null
        // checks cover layouts that have no view-count views.
        if(getType() != null && getType().equalsIgnoreCase("myStories") && story.getNpReadCount() > 0L){

                if(viewCountWrapper != null){
                    viewCountWrapper.setVisibility(View.VISIBLE);
                    if(viewCountText != null){
                        viewCountText.setText(AppContext.formatCount(story.getNpReadCount(), 0));
                    }
                }
        } else {
            if(viewCountWrapper != null){
                viewCountWrapper.setVisibility(View.GONE);
            }
        }

        // The followed-feed header is used on the followingmzfeed, mzP, favourite and foryou tabs
        // and hidden on every other tab. The tab type is compared ignoring case here, but the add
        // button check further down uses exact equals.
        if(StringUtils.isNotEmpty(getType()) && (getType().equalsIgnoreCase("followingmzfeed") || (getType().equalsIgnoreCase("mzP")) || (getType().equalsIgnoreCase("favourite") || (getType().equalsIgnoreCase("foryou"))))){
            if(followedArticleHeader != null) {

                // On favourites, an item whose comment was written by someone other than the
                // logged-in user hides the whole header and its labels.
                if (getType().equalsIgnoreCase("favourite") && SessionManager.getInstance().isLoggedIn() && story.getCommentInfo()!=null && !Strings.getCurrentUserId().equals(story.getCommentInfo().getUserId())){

                    mzNameText.setVisibility(GONE);
                    mzAuthorName.setVisibility(View.GONE);
                    mzMetaText.setVisibility(GONE);
                    addedToImage.setVisibility(GONE);
                    followedArticleHeader.setVisibility(View.GONE);
                }else {
                    followedArticleHeader.setVisibility(VISIBLE);
                    // The top-news layout gets explicit header margins of 0, 15, 10 and 15 dp
                    // (left, top, right, bottom) with full width.
                    if (cardType == 1) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, ResourceUtils.dpToPx(getContext(), 15), ResourceUtils.dpToPx(getContext(), 10), ResourceUtils.dpToPx(getContext(), 15));
                        followedArticleHeader.setLayoutParams(params);

                    }


                    if (mzNameText != null) {
                        Post defaultPost = SettingsModel.getInstance().getSettings().getPreviewPost();

                        if(ResourceUtils.getScreenConfig(getContext()).isLargeScreen()){
                            mzNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            mzAuthorName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            mzMetaText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                            mzTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        }
                        else{
                            mzNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                            mzAuthorName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                            mzMetaText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                            descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                            mzTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        }
                        Magazine magazine = story.getMedia();
                        ArticleSource articleSource = story.getCommentInfo();
                        // The publisher is the comment author if there is comment info, and
                        // otherwise the magazine owner. It stays "" when neither exists, and the
                        // isNotEmpty check below then gives false.
                        String publisherId = "";
                        if (articleSource!=null) {
                            publisherId = articleSource.getUserId();
                        }else if(magazine!=null){
                            publisherId = magazine.getOwnerId();
                        }
                        // A null social context sets isSameAuthor to false. A matching author and
                        // publisher sets it to true. Any other case sets it to false.
                        if(story.getSocialContext() == null){
                            isSameAuthor = false;
                        }else if (StringUtils.isNotEmpty(publisherId) && story.getSocialContext().getAuthorId().equals(publisherId)){
                            isSameAuthor = true;
                        } else {
                            isSameAuthor = false;
                        }
                        if (articleSource != null) {
                            // When the comment info has a user id but no display name, it is
                            // filled from the author lookup with the author's location, avatar URL
                            // and username. The Post's own ArticleSource is changed, so a later
                            // bind of the same post skips the lookup.
                            if(StringUtils.isEmpty(articleSource.getDisplayName()) && StringUtils.isNotEmpty(articleSource.getUserId())){
                                AuthorManager authorManager = new AuthorManager();
                                List<Author> authors = authorManager.getAuthors(Arrays.asList(articleSource.getUserId()));
                                if(StringUtils.hasItems(authors) && authors.get(0)!=null) {
                                    Author author = authors.get(0);
                                    articleSource.setDisplayName(author.getLocation());
                                    articleSource.setImageUrl(author.getAvatarUrl());
                                    articleSource.setUsername(author.getUsername());
                                }
                            }
                            if(StringUtils.isNotEmpty(articleSource.getDisplayName())) {
                                mzAuthorName.setVisibility(VISIBLE);
                                // An activity type equal to the owner id plus "-post" (owner "u1"
                                // gives "u1-post") marks the owner's own post. The header then
                                // shows only the owner name at full width.
                                if (magazine != null && magazine.getActivityType().equalsIgnoreCase(magazine.getOwnerId()+"-post")) {
                                    mzAuthorName.setText(magazine.getOwnerName());
                                    mzMetaText.setVisibility(GONE);
                                    addedToImage.setVisibility(GONE);
                                    mzAuthorName.setMaxWidth(Integer.MAX_VALUE);
                                    mzNameText.setVisibility(GONE);
                                    commentWrapper.setVisibility(GONE);
                                } else if (magazine != null && magazine.getActivityType().equalsIgnoreCase("published")) {
                                    mzAuthorName.setText(magazine.getOwnerName());
                                    mzMetaText.setVisibility(VISIBLE);
                                    mzMetaText.setText(" published");
                                    addedToImage.setVisibility(GONE);
                                    mzNameText.setVisibility(GONE);
                                    mzAuthorName.setMaxWidth(Integer.MAX_VALUE);
                                    commentWrapper.setVisibility(GONE);
                                } else if (magazine != null && magazine.getActivityType().equalsIgnoreCase("liked")) {
                                    mzAuthorName.setText(magazine.getOwnerName());
                                    mzMetaText.setVisibility(VISIBLE);
                                    mzMetaText.setText(" liked");
                                    addedToImage.setVisibility(GONE);
                                    mzNameText.setVisibility(GONE);
                                    mzAuthorName.setMaxWidth(Integer.MAX_VALUE);
                                    commentWrapper.setVisibility(GONE);
                                } else if (magazine != null) {
                                    mzAuthorName.setText(magazine.getOwnerName());
                                    mzMetaText.setVisibility(GONE);
                                    addedToImage.setVisibility(GONE);
                                    mzNameText.setVisibility(GONE);
                                    mzNameText.setText(magazine.getName());

                                    CardProperties screenProperties = ResourceUtils.getCardProperties(getContext());
                                    mzNameText.setMaxWidth(screenProperties.cardWidth);
                                    commentWrapper.setVisibility(GONE);
                                } else {
                                        mzNameText.setVisibility(GONE);
                                        mzMetaText.setVisibility(GONE);
                                        mzAuthorName.setMaxWidth(Integer.MAX_VALUE);
                                        mzAuthorName.setText(articleSource.getDisplayName());
                                        if(getType().equalsIgnoreCase("mzP")){
                                            commentWrapper.setVisibility(GONE);
                                        }else{
                                            commentWrapper.setVisibility(GONE);
                                        }
                                        if(getType().equalsIgnoreCase("foryou")){
                                            mzMetaText.setVisibility(GONE);
                                            addedToImage.setVisibility(GONE);
                                            mzNameText.setVisibility(GONE);
                                            mzAuthorName.setMaxWidth(Integer.MAX_VALUE);
                                            commentWrapper.setVisibility(GONE);
                                        }

                                }

                                mzTimeText.setVisibility(GONE);

                                descriptionText.setVisibility(View.VISIBLE);
                                commentLayout.setVisibility(View.VISIBLE);
                                // The comment text shows in the description only when it is
                                // non-empty; otherwise the description and comment layout are both
                                // hidden.
                                if (StringUtils.isNotEmpty(articleSource.getComment())) {
                                    SpannableString descText = new SpannableString(articleSource.getComment());
                                    descriptionText.setText(TextUtils.concat(descText));
                                } else {

                                    descriptionText.setVisibility(GONE);
                                    commentLayout.setVisibility(GONE);
                                }
                                if(getType().equalsIgnoreCase("mzP") || getType().equalsIgnoreCase("favourite")){
                                    mzNameText.setVisibility(GONE);
                                    mzAuthorName.setMaxWidth(Integer.MAX_VALUE);
                                    mzMetaText.setVisibility(GONE);
                                    addedToImage.setVisibility(GONE);

                                }

                            }
                        } else {

                            descriptionText.setVisibility(GONE);
                            commentLayout.setVisibility(GONE);

                            mzTimeText.setVisibility(GONE);
                            // With no comment info, the same activity-type cases run as above, but
                            // no comment description is ever shown.
                            if (magazine != null && magazine.getActivityType().equalsIgnoreCase(magazine.getOwnerId()+"-post")) {
                                mzAuthorName.setText(magazine.getOwnerName());
                                mzMetaText.setVisibility(GONE);
                                addedToImage.setVisibility(GONE);
                                mzAuthorName.setMaxWidth(Integer.MAX_VALUE);
                                mzNameText.setVisibility(GONE);
                                commentWrapper.setVisibility(GONE);
                            } else if (magazine != null && magazine.getActivityType().equalsIgnoreCase("published")) {
                                mzAuthorName.setText(magazine.getOwnerName());
                                mzMetaText.setVisibility(VISIBLE);
                                mzMetaText.setText(" published");
                                mzAuthorName.setMaxWidth(Integer.MAX_VALUE);
                                addedToImage.setVisibility(GONE);
                                mzNameText.setVisibility(GONE);
                                commentWrapper.setVisibility(GONE);
                            } else if (magazine != null && magazine.getActivityType().equalsIgnoreCase("liked")) {
                                mzAuthorName.setText(magazine.getOwnerName());
                                mzMetaText.setVisibility(VISIBLE);
                                mzMetaText.setText(" liked");
                                mzAuthorName.setMaxWidth(Integer.MAX_VALUE);
                                addedToImage.setVisibility(GONE);
                                mzNameText.setVisibility(GONE);
                                commentWrapper.setVisibility(GONE);
                            } else if (magazine != null) {
                                mzAuthorName.setText(magazine.getOwnerName());
                                mzMetaText.setVisibility(GONE);
                                addedToImage.setVisibility(GONE);
                                mzNameText.setVisibility(GONE);
                                mzNameText.setText(magazine.getName());
                                commentWrapper.setVisibility(GONE);
                                CardProperties screenProperties = ResourceUtils.getCardProperties(getContext());
                                mzNameText.setMaxWidth(screenProperties.cardWidth);
                            } else {
                                // On followingmzfeed, a post with no magazine shows its source
                                // name. On other tabs the header is hidden, and only mzP shows the
                                // comment button.
                                if(getType().equalsIgnoreCase("followingmzfeed") && story.getSourceMeta() != null){
                                        mzAuthorName.
                                                setText
                                                        (story.getSourceMeta().getName());
                                        mzNameText.setVisibility(GONE);
                                        mzMetaText.setVisibility(GONE);
                                        addedToImage.setVisibility(GONE);
                                        descriptionText.setVisibility(GONE);
                                        commentLayout.setVisibility(GONE);
                                        mzAuthorName.setMaxWidth(Integer.MAX_VALUE);
                                        commentWrapper.setVisibility(GONE);
                                }else {
                                    if(getType().equalsIgnoreCase("mzP")){
                                        commentWrapper.setVisibility(VISIBLE);
                                    }else{
                                        commentWrapper.setVisibility(GONE);
                                    }
                                    followedArticleHeader.setVisibility(GONE);
                                }
                            }
                            if(getType().equalsIgnoreCase("mzP") || getType().equalsIgnoreCase("favourite")){
                                mzNameText.setVisibility(GONE);
                                mzAuthorName.setMaxWidth(Integer.MAX_VALUE);
                                mzMetaText.setVisibility(GONE);
                                addedToImage.setVisibility(GONE);

                            }
                        }
                    }
                }
            }

            // Picks the header avatar URL. followingmzfeed uses the magazine owner image, or the
            // source image when there is no magazine. mzP and favourite use the comment author's
            // image. Other tabs keep null.
            String publisher = null;
            if(getType().equalsIgnoreCase("followingmzfeed")) {
                Magazine magazine = story.getMedia();
                if (magazine != null) {
                    publisher = magazine.getOwnerImage();

                    if (!TextUtils.isEmpty(publisher)) {
                        // For owners whose id starts with "fb", a value not starting with "https"
                        // gets "https:" put in front, and "?type=large" is added to the end.
                        if (magazine.getOwnerId().startsWith("fb")) {
                            if (!publisher.startsWith("https")) {
                                publisher = Strings.concat("https:", publisher);
                            }

                            publisher = Strings.concat(publisher,"?type=large");
                        }
                    } else {
                        publisher = null;
                    }
                } else {
                    if(story.getSourceMeta() != null && story.getSourceMeta().getImage() != null) {
                        publisher = story.getSourceMeta().getImage();
                    }
                }
            } else if(getType().equalsIgnoreCase("mzP") || getType().equalsIgnoreCase("favourite")){
                // Same rule as above, but the "fb" check uses the comment author's user id.
                ArticleSource articleSource = story.getCommentInfo();
                if (articleSource != null) {
                    publisher = articleSource.getImageUrl();
                    if (!TextUtils.isEmpty(publisher)) {
                        String publisherId= articleSource.getUserId();
                        if (publisherId.startsWith("fb")) {
                            if (!publisher.startsWith("https")) {
                                publisher = Strings.concat("https:", publisher);
                            }

                            publisher = Strings.concat(publisher,"?type=large");
                        }
                    } else {
                        publisher = null;
                    }
                }

            }
            // An empty URL goes to the second branch, where Glide's fallback drawable covers a
            // null model. Both branches cross-fade over 300 ms into the no-image avatar on error.
            if(StringUtils.isNotEmpty(publisher)) {
                Strings.loadImage(mzAuthorImage, publisher).
                        apply(Strings.placeholder(R.drawable.ic_user_no_image)
                                .error(R.drawable.ic_user_no_image).dontAnimate()).transition(DrawableTransitionOptions.withCrossFade(300)).into(mzAuthorImage);
            } else {
                Strings.loadImage(mzAuthorImage, publisher).apply(Strings.placeholder(R.drawable.ic_user_no_image)
                        .fallback(R.drawable.ic_user_no_image).error(R.drawable.ic_user_no_image )).transition(DrawableTransitionOptions.withCrossFade(300)).into(mzAuthorImage);
            }
            // The social-context header replaces the avatar only on non-embedded followingmzfeed
            // cards whose context actor is not also the publisher.
            if(!isEmbedded && !isSameAuthor && getType().equalsIgnoreCase("followingmzfeed") && story.getSocialContext()!=null){
                mzAuthorImage.setVisibility(GONE);
                bindContextSection(story);
            }
            else {
                contextWrapper.setVisibility(GONE);
                mzAuthorImage.setVisibility(VISIBLE);
            }
        }else {
            followedArticleHeader.setVisibility(GONE);
        }

        // Compact cards show WhatsApp in place of the generic share button. getShareIconView
        // follows the same rule, so the tint and menu anchor match.
        if(isCompact()){
            whatsappWrapper.setVisibility(VISIBLE);
            shareWrapper.setVisibility(GONE);
        } else {
            whatsappWrapper.setVisibility(GONE);
            shareWrapper.setVisibility(VISIBLE);
        }

        overflowWrapper.setVisibility(VISIBLE);
        final CardOverflowMenuListener overflowMenuListener = new CardOverflowMenuListener(getContext(), this);
        // Push in the overflow menu is offered only to a logged-in user whose account has badges.
        if(SessionManager.getInstance().isLoggedIn() && SessionManager.getInstance().getUser().hasBadges()){
            overflowMenuListener.setPushEnabled(true);
        } else {
            overflowMenuListener.setPushEnabled(false);
        }

        overflowWrapper.setOnClickListener(overflowMenuListener);

        if(StringUtils.isNotEmpty(getType()) && (getType().equals("favourite") || getType().equals("followingmzfeed"))){
            addWrapper.setVisibility(View.GONE);
        } else {

            addWrapper.setVisibility(View.VISIBLE);
        }
        // This branch sets the add button again, so its final visibility comes from here and not
        // from the tab check above. Pending updates show only a positive comment count; the normal
        // path hides all comment views.
        if(this.hasPendingUpdate()) {
            commentIcon.setVisibility(GONE);
            if(story.getCommentCount() > 0){
                commentCount.setVisibility(VISIBLE);
                commentCount.setText(AppContext.formatCount(story.getCommentCount(), 0));
            } else {
                commentCount.setVisibility(GONE);
            }
            commentWrapper.setVisibility(GONE);
            addWrapper.setVisibility(GONE);

        } else {
            commentIcon.setVisibility(GONE);
            commentCount.setVisibility(GONE);
            commentWrapper.setVisibility(GONE);


            addWrapper.setVisibility(VISIBLE);


        }

        // Reuses onPause to apply the share icon drawable and tint after the compact mode is known
        // for this bind.
        onPause();

        // Only the first card runs the share animation. The delay comes from the stored preference
        // in seconds, so a value of 3 posts the runnable after 3000 ms.
        if(getPosition() == 0 ){
            final Handler handler = new Handler();
            final Runnable runnable = new ShareAnimationRunnable(this);
            long delay = Preferences.getInstance().getLong("shareAnimationTime");

            long millis = TimeUnit.SECONDS.toMillis(delay);
            handler.postDelayed(runnable, millis);
        }

    }


    /**
     * Fills the summary from the post's slug, or else from its HTML feed turned into plain text.
     * If both are empty, the text is not touched, so a recycled view keeps the previous post's
     * summary.
     */
    public void setSummary(Post story,boolean isImageShown) {
        summaryText.setVisibility(VISIBLE);


        if(StringUtils.isNotEmpty(story.getSlug())) {
            summaryText.setText(story.getSlug());
        } else if(StringUtils.isNotEmpty(story.getFeed())){
            // Html.fromHtml removes the markup, and the newline removal joins paragraphs so the
            // summary flows as one block.
            Spanned spanned = Html.fromHtml(story.getFeed());
            summaryText.setText(spanned.toString().replaceAll("\n",""));
        }


        // Only text-only cards limit the summary to 3 lines. Cards with an image keep whatever
        // line limit the view already has.
        if (!isImageShown) {
            summaryText.setMaxLines(3);
        }

        // The summary is 16 sp on large screens for every language, since both language branches
        // use the same size, and 14 sp otherwise.
        if(ResourceUtils.getScreenConfig(getContext()).isLargeScreen()){
            if (story.getLanguage().equalsIgnoreCase(Language.TAMIL.getDisplayName()) || story.getLanguage().equalsIgnoreCase(Language.MALAYALAM.getDisplayName())) {
                summaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else {
                summaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        } else {
            summaryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

    }
}
