/*
 * Shows a video post as a feed card: a title, an author and time line, a thumbnail, like and
 * unlike counters, and share and 360 buttons, with every tap routed to the card's web source. The
 * constructor inflates the layout and caches the child views. bindStory stores the post and
 * position, registers this view as the click listener on the tappable parts, applies the premium
 * or regular palette, fills in text and image, and finally calls updateLikeState. updateLikeState
 * reloads the post from StoryRepository and switches between the like and unlike wrappers. onClick
 * calls it again after a like or unlike tap so the counter follows the change.
 */
package com.pelneto.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.comments.StoryRepository;
import com.pelneto.i.feed.FeedFactory;
import com.pelneto.data.MediaItem;
import com.pelneto.data.Post;
import com.pelneto.data.PostMeta;
import com.pelneto.images.ImageRequestBuilder;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;

import java.util.List;

public class VideoCardView2 extends StoryCardView implements View.OnClickListener {


    private CustomTextView title, metadata;
    private ImageView image,overflowIcon, shareIcon, likesIcon, icon360,unLikesIcon;
    private TextView likesCount,unLikesCount;
    private LinearLayout wrapper360, likesWrapper,unLikesWrapper, shareWrapper ;
    private StoryCardView rootView;
    private RelativeLayout cardContainer;

    public VideoCardView2(Context context) {
        super(context);

        // inflate with this view as root returns this same view, so rootView is the card itself;
        // it serves as a null guard and as a click target.
        rootView = (StoryCardView) inflate(context, R.layout.video_card_view, this);

        cardContainer = findViewById(R.id.card_container);

        likesWrapper = findViewById(R.id.likesWrapper);
        unLikesWrapper = findViewById(R.id.unLikesWrapper);

        shareWrapper = findViewById(R.id.card_share_wrapper);


        image = findViewById(R.id.video_card_image);

        metadata = findViewById(R.id.list_card_metadata);
        title = findViewById(R.id.video_card_title);

        wrapper360 = findViewById(R.id.card_360_wrapper);
        icon360 = findViewById(R.id.card_360_icon);

        shareIcon = findViewById(R.id.share_icon);

        likesIcon = findViewById(R.id.likesImage);
        unLikesIcon = findViewById(R.id.unLikesImage);
        overflowIcon = findViewById(R.id.list_card_overflow);

        likesCount = findViewById(R.id.likes_count);
        unLikesCount = findViewById(R.id.unLikes_count);

    }


    /**
     * Shows exactly one of the two wrappers: the unlike wrapper when the id is in the liked set
     * for the post's language, otherwise the like wrapper. The language and count come from the
     * repository's copy of the post, so the passed post supplies only the id.
     */
    private void updateLikeState(Post story) {

        String storyId = story.getId();

        Post poststory = StoryRepository.getInstance().loadStory(storyId);

        if (FeedFactory.getLikedStories(poststory.getLanguage(), null).isLiked(storyId)) {

            likesWrapper.setVisibility(View.GONE);
            unLikesWrapper.setVisibility(View.VISIBLE);
            // The unlike counter is shown even at zero, unlike the like counter below.
            unLikesCount.setText(AppContext.formatCount(poststory.getLikeCount(), 0));

        } else {

            likesWrapper.setVisibility(View.VISIBLE);
            unLikesWrapper.setVisibility(View.GONE);
            // A count of zero or less hides the like counter with INVISIBLE rather than GONE, so
            // its space is kept; for example 0 likes shows a bare icon and 5 shows the formatted
            // 5.
            if (poststory.getLikeCount() <= 0) {
                likesCount.setVisibility(View.INVISIBLE);
            } else {
                likesCount.setVisibility(View.VISIBLE);
            }
            likesCount.setText(AppContext.formatCount(poststory.getLikeCount(), 0));

        }
    }

    @Override
    public void bindStory(Post story, int position) {

        if (rootView == null) {
            return;
        }

        if (story == null) {
            return;
        }

        // Stored before the listeners are attached, so onClick reports the latest bind.
        setPosition(position);
        setStory(story);

        // The whole card is also a listener; taps that no registered child catches land in the
        // default branch, which opens the card the same way a title tap does.
        rootView.setOnClickListener(this);
        image.setOnClickListener(this);
        title.setOnClickListener(this);

        wrapper360.setOnClickListener(this);
        shareWrapper.setOnClickListener(this);
        likesWrapper.setOnClickListener(this);
        unLikesWrapper.setOnClickListener(this);
        int backgroundColor;
        int textColor;
        int titleColor;
        int iconColor;

        // In premium mode the 360 icon takes the text color; otherwise it gets the primary color
        // while the other icons keep the text color.
        if (isPremium()) {
            backgroundColor = ContextCompat.getColor(getContext(), R.color.night_webview_color);
            textColor = ContextCompat.getColor(getContext(), R.color.bottom_btn_color_dark);
            titleColor = ContextCompat.getColor(getContext(), R.color.card_summary_dark);
            iconColor = textColor;

        } else {
            backgroundColor = ContextCompat.getColor(getContext(), R.color.White);
            textColor = ContextCompat.getColor(getContext(), R.color.bottom_btn_color_light);
            titleColor = ContextCompat.getColor(getContext(), R.color.card_summary_light);
            iconColor = ContextCompat.getColor(getContext(), R.color.primaryColor);
        }

        title.setTextColor(titleColor);
        likesCount.setTextColor(textColor);
        unLikesCount.setTextColor(textColor);
        metadata.setTextColor(textColor);

        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;

        PorterDuffColorFilter mGradeIconColorFilter = new PorterDuffColorFilter(iconColor, mMode);
        icon360.setColorFilter(mGradeIconColorFilter);

        PorterDuffColorFilter mIconColorFilter = new PorterDuffColorFilter(textColor, mMode);
        likesIcon.setColorFilter(mIconColorFilter);
        unLikesIcon.setColorFilter(mIconColorFilter);
        overflowIcon.setColorFilter(mIconColorFilter);
        shareIcon.setColorFilter(mIconColorFilter);

        // Clears the root's own background so only cardContainer's color shows.
        rootView.setBackground(null);
        cardContainer.setBackgroundColor(backgroundColor);



        long timeStamp = story.getTimestamp();
        // Computed on every bind even though only the expanded label uses it.
        String time = StringUtils.formatTime(timeStamp);

        // Metadata is set only when the post has author meta with a URL; otherwise the text is
        // left untouched.
        PostMeta authorMeta = story.getAuthorMeta();
        if (authorMeta != null) {
            String author = authorMeta.getUrl();
            if (author != null) {
                // For an author value "a", the collapsed label is "a  · " (two spaces before the
                // dot) and the expanded one is "a · " followed by the time and a space.
                String authorLabel = String.format("%s  %s ", author, "·");
                String extAuthorLabel = String.format("%s %s %s ", author, "·", time);
                if (isExpanded()) {
                    authorLabel = extAuthorLabel;
                }
                metadata.setText(authorLabel);
            }
        }

        title.setLanguage(story.getLanguage());
        title.setText(story.getTitle());

        // The 360 button appears only for posts flagged hidden.
        if (story.isHidden()) {
            wrapper360.setVisibility(View.VISIBLE);
        } else {
            wrapper360.setVisibility(View.GONE);
        }

        List<MediaItem> mediaList = story.getMediaList();
        // Only the first media item's URL goes into the thumbnail; an empty list or a null URL
        // leaves the previous image in place.
        if (!StringUtils.isEmptyList(mediaList)) {
            String mediaUrl = mediaList.get(0).getUrl();
            if (mediaUrl != null) {
                ImageRequestBuilder builder = (ImageRequestBuilder) android.support.v4.media.session.MiscUtils.getGlideImageLoader(image.getContext())
                        .asDrawable()
                        .load(mediaUrl);
                // dontAnimate turns off Glide's transition, so a rebound card swaps images with no
                // fade.
                builder.apply(new com.bumptech.glide.request.RequestOptions().dontAnimate())
                        .into(image);
            }
        }



        // Applied after the colors, so the counters already have their text colors when filled.
        updateLikeState(story);


    }

    @Override
    public void onClick(View v) {

        if (getWebSource() == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.video_card_image:
                getWebSource().onImageClicked(getStory(), getPosition());
                break;
            case R.id.video_card_source_image:
            case R.id.video_card_source:
            case R.id.video_card_author:
                getWebSource().onSourceClicked(getStory(), getPosition());
                break;
            case R.id.video_card_title:
                getWebSource().onCardClicked(getStory(), getPosition());
                break;
            case R.id.card_share_wrapper:
                getWebSource().onShareClicked(getStory(), getPosition());
                break;
            case R.id.card_360_wrapper:
                getWebSource().onPanoramaClicked(getStory(), getPosition());
                break;
            // The liked set and count are read again right after the tap is reported, so the card
            // shows whatever the web source recorded during the call.
            case R.id.likesWrapper:
                getWebSource().onLikeClicked(getStory(), getPosition());
                updateLikeState(getStory());
                break;
            case R.id.unLikesWrapper:
                getWebSource().onUnlikeClicked(getStory(), getPosition());
                updateLikeState(getStory());
                break;
            // Covers rootView and any other view that routes here, opening the card like a title
            // tap.
            default:
                getWebSource().onCardClicked(getStory(), getPosition());
                break;
        }

    }

}
