package com.pelneto.web.handlers;

import com.pelneto.data.Post;
import com.pelneto.data.PostMeta;
import com.pelneto.views.VideoCardView;

/**
 * Carries out the story actions that cards, menus and web pages ask for: opening a story, its
 * source, images, comments or metadata; liking, sharing, saving, reporting, removing or adding a
 * story; blocking a source; following an author; and the actions of message and topic cards. A
 * method that is another card's name for the same action passes it on; the others do nothing
 * unless overridden.
 */
public interface StoryActionHandler {
    default void addStory(Post post, int position) {
        addToMagazine(post, position);
    }

    default void addToMagazine(Post post, int position) {
    }

    default void blockSource(PostMeta meta, int position, boolean flag) {
    }

    default void deleteStory(Post post, int position) {
    }

    default void handle(Object item, int position, int action) {
    }

    default void likeStory(Post post, int position) {
    }

    default void onActionClick(Post post, int position) {
    }

    default void onCard360Click(Post post, int position) {
        open360(post, position);
    }

    default void onCardClicked(Post post, int position) {
    }

    default void onChangeCityClicked(Post post, int position) {
    }

    default void onContentClick(Post post, int position) {
        onCardClicked(post, position);
    }

    default void onFeedbackClick(Post post, int position) {
    }

    default void onFollowTopicsClick(Post post, int position) {
    }

    default void onImageClick(Post post, int position) {
        openImage(post, position);
    }

    default void onImageClicked(Post post, int position) {
        openImage(post, position);
    }

    default void onLikeClicked(Post post, int position) {
        likeStory(post, position);
    }

    default void onPanoramaClicked(Post post, int position) {
        open360(post, position);
    }

    default void onPrimaryButtonClick(Post post, int position) {
    }

    default void onProfileClick(Post post, int position) {
        openSource(post, position);
    }

    default void onRateClick(Post post, int position) {
    }

    default void onShareClick(Post post, int position) {
        shareStory(post, position);
    }

    default void onShareClicked(Post post, int position) {
        shareStory(post, position);
    }

    default void onSourceClicked(Post post, int position) {
        openSource(post, position);
    }

    default void onStoryClick(Post post, int position) {
    }

    default void onUnlikeClicked(Post post, int position) {
        unlikeStory(post, position);
    }

    default void open360(Post post, int position) {
    }

    default void open360View(Post post, int position) {
        open360(post, position);
    }

    default void openComments(Post post, int position) {
    }

    default void openImage(Post post, int position) {
    }

    default void openImageGallery(Post post, int position) {
        openImage(post, position);
    }

    default void openMetadata(Post post, int position) {
    }

    default void openOriginalPost(Post post, int position) {
    }

    default void openSource(Post post, int position) {
    }

    default void openStory(Post post, int position) {
    }

    default void pushAsNotification(Post post, int position) {
    }

    default void removeStory(Post post, int position) {
    }

    default void reportStory(Post post, int position) {
    }

    default void saveStory(Post post, int position) {
        onSaveStory(post, position);
    }

    default void selectCard(VideoCardView card) {
    }

    default void share(Post post, int position) {
        shareStory(post, position);
    }

    default void shareOnWhatsApp(Post post, int position) {
    }

    default void shareStory(Post post, int position) {
    }

    default void show360Stories(Post post, int position) {
        open360(post, position);
    }

    default void unlikeStory(Post post, int position) {
    }

    default void onSaveStory(Post post, int position) {
    }

    default void openVideo(Post post, int position) {
    }

    default void openAuthorProfile(String authorId, int position) {
    }

    default void followAuthor(String authorId, int position) {
    }

    default void unfollowAuthor(String authorId, int position) {
    }
}
