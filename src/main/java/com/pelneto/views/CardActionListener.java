/*
 * Gives each card its own names for the story actions of StoryActionHandler. Every default here
 * forwards to one target, so a screen overrides a target such as openSource, likeStory,
 * openComments or open360 once, and all the card names reach it. Some chains pass through a second
 * default, and the first overridden method along a chain is the one that runs. The targets defined
 * here, onMagazineClicked, onMzNameClicked and onTopicClicked, stay empty until a screen fills
 * them.
 */
package com.pelneto.views;

import com.pelneto.data.Post;
import com.pelneto.data.PostMeta;
import com.pelneto.web.handlers.StoryActionHandler;

/**
 * What a story card reports to its screen: taps on its parts (content, image, author, magazine,
 * topics and tags), its actions (like, unlike, share, comment, add, save, delete) and a video
 * card being chosen. Each method gets the story and its position in the list. Every tap is one of
 * the story actions of StoryActionHandler under a card's own name, so each passes it on there.
 */
public interface CardActionListener extends StoryActionHandler {
    default void on360Click(Post post, int position) {
        open360(post, position);
    }

    default void on360Clicked(Post post, int position) {
        open360(post, position);
    }

    default void onAddClick(Post post, int position) {
        addToMagazine(post, position);
    }

    default void onAddClicked(Post post, int position) {
        addToMagazine(post, position);
    }

    /**
     * A Post author tap opens the story's source. The String overload onAuthorClicked instead
     * sends the author id to openAuthorProfile, so the two are separate routes.
     */
    default void onAuthorClick(Post post, int position) {
        openSource(post, position);
    }

    default void onAuthorClicked(String id, int position) {
        openAuthorProfile(id, position);
    }

    default void onCard360Clicked(Post post, int position) {
        open360(post, position);
    }

    default void onCommentClick(Post post, int position) {
        openComments(post, position);
    }

    default void onCommentClicked(Post post, int position) {
        openComments(post, position);
    }

    /**
     * Content, summary and title taps all end in onCardClicked, which StoryActionHandler leaves
     * empty.
     */
    default void onContentClicked(Post post, int position) {
        onCardClicked(post, position);
    }

    default void onContextAuthorClick(String id, int position) {
        openAuthorProfile(id, position);
    }

    /**
     * Goes through onMagazineClicked, so overriding that one method serves both the context-menu
     * tap and a direct magazine tap.
     */
    default void onContextMagazineClick(String id, int position) {
        onMagazineClicked(id, position);
    }

    default void onDeleteClicked(Post post, int position) {
        deleteStory(post, position);
    }

    default void onFollow(String id, int position) {
        followAuthor(id, position);
    }

    default void onFollowClicked(String id, int position) {
        followAuthor(id, position);
    }

    /**
     * A tap on the following state unfollows; onFollow and onFollowClicked are the follow side.
     */
    default void onFollowingClicked(String id, int position) {
        unfollowAuthor(id, position);
    }

    default void onLikeClick(Post post, int position) {
        likeStory(post, position);
    }

    default void onLikesClicked(Post post, int position) {
        likeStory(post, position);
    }

    default void onMagazineAuthorClick(Post post, int position) {
        openSource(post, position);
    }

    default void onMagazineClicked(String id, int position) {
    }

    /**
     * Ends in onMzNameClicked, which is empty here, so a magazine-name tap does nothing unless a
     * screen overrides one of the two.
     */
    default void onMagazineNameClick(Post post, int position) {
        onMzNameClicked(post, position);
    }

    default void onMetaAuthorClicked(Post post, int position) {
        openSource(post, position);
    }

    /**
     * Takes a Post, while StoryActionHandler's onMetaClicked takes a PostMeta. The two are
     * overloads, and which one runs depends on the argument's static type.
     */
    default void onMetaClicked(Post post, int position) {
        openMetadata(post, position);
    }

    default void onMetadataClicked(Post post, int position) {
        openMetadata(post, position);
    }

    default void onMzNameClicked(Post post, int position) {
    }

    default void onProfileClicked(Post post, int position) {
        openSource(post, position);
    }

    default void onSaveClicked(Post post, int position) {
        onSaveStory(post, position);
    }

    default void onSummaryClicked(Post post, int position) {
        onCardClicked(post, position);
    }

    /**
     * A tag tap is treated as a topic tap and keeps the PostMeta that was tapped.
     */
    default void onTagClicked(Post post, PostMeta meta, int position) {
        onTopicClicked(post, meta, position);
    }

    default void onTitleClicked(Post post, int position) {
        onCardClicked(post, position);
    }

    default void onTopicClicked(Post post, PostMeta meta, int position) {
    }

    default void onUnLikesClicked(Post post, int position) {
        unlikeStory(post, position);
    }

    default void onUnlikeClick(Post post, int position) {
        unlikeStory(post, position);
    }

    default void onUnfollow(String id, int position) {
        unfollowAuthor(id, position);
    }

    /**
     * Hands the card itself, not a post, to selectCard.
     */
    default void onVideoCardClick(VideoCardView card) {
        selectCard(card);
    }

    /**
     * Both WhatsApp names go to shareOnWhatsApp, not to the general shareStory.
     */
    default void onWhatsappClicked(Post post, int position) {
        shareOnWhatsApp(post, position);
    }

    default void onWhatsappShare(Post post, int position) {
        shareOnWhatsApp(post, position);
    }

    // A message card's buttons and a list's own states (discover people, refresh, sign in, load
    // started, scrolled to the top), named as each screen names them; each does nothing unless
    // overridden.
    default void onDiscover() {
    }
    /**
     * Discover, refresh and sign-in each have two names here that do not call each other, so a
     * screen must override whichever one its cards call.
     */
    default void openDiscover() {
    }
    default void onRefresh() {
    }
    default void onRefreshRequested() {
    }
    default void onSignInRequest() {
    }
    default void onSigninRequired() {
    }
    default void onLoadStarted() {
    }
    default void onScrolledToTop() {
    }
}
