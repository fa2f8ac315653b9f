/*
 * Every method has a default, so an implementer overrides only what it handles and the rest are
 * no-ops. Aliases form short chains into a few targets: addToMagazine, open360, onCardClicked,
 * openImage, likeStory, unlikeStory, openSource, shareStory and onSaveStory. Overriding a target
 * serves all its aliases, while overriding an alias cuts that one name off from the target.
 * CardActionListener extends this interface and adds its own card names into the same targets.
 */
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
    /**
     * Routes to addToMagazine, the single place to override for adding a story.
     */
    default void addStory(Post post, int position) {
        addToMagazine(post, position);
    }

    default void addToMagazine(Post post, int position) {
    }

    /**
     * Unlike most actions here, this one receives a PostMeta rather than a Post.
     */
    default void blockSource(PostMeta meta, int position, boolean flag) {
    }

    /**
     * The target of CardActionListener.onDeleteClicked. It is a different method from
     * CardListener.deleteStory, which takes a position and a FeedItem.
     */
    default void deleteStory(Post post, int position) {
    }

    /**
     * handle, onObjectEvent and onItemMoved share this parameter list but are three separate
     * no-ops; none calls another.
     */
    default void handle(Object item, int position, int action) {
    }

    default void likeStory(Post post, int position) {
    }

    default void onActionClick(Post post, int position) {
    }

    /**
     * open360 collects four names here (onCard360Click, onPanoramaClicked, open360View and
     * show360Stories) plus three in CardActionListener.
     */
    default void onCard360Click(Post post, int position) {
        open360(post, position);
    }

    /**
     * The empty target of onContentClick and of CardActionListener's content, summary and title
     * taps.
     */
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

    /**
     * onImageClick, onImageClicked and openImageGallery all go to openImage.
     */
    default void onImageClick(Post post, int position) {
        openImage(post, position);
    }

    default void onImageClicked(Post post, int position) {
        openImage(post, position);
    }

    /**
     * onLikeClicked here and CardActionListener's like names all end in likeStory.
     */
    default void onLikeClicked(Post post, int position) {
        likeStory(post, position);
    }

    default void onPanoramaClicked(Post post, int position) {
        open360(post, position);
    }

    default void onPrimaryButtonClick(Post post, int position) {
    }

    /**
     * onProfileClick and onSourceClicked both reach openSource.
     */
    default void onProfileClick(Post post, int position) {
        openSource(post, position);
    }

    default void onRateClick(Post post, int position) {
    }

    /**
     * Three names, onShareClick, onShareClicked and share, end in shareStory; WhatsApp sharing has
     * its own target, shareOnWhatsApp.
     */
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

    /**
     * Ends in unlikeStory, as do CardActionListener's unlike names.
     */
    default void onUnlikeClicked(Post post, int position) {
        unlikeStory(post, position);
    }

    /**
     * Empty by default, so a 360 tap under any of its seven names does nothing until this is
     * overridden.
     */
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

    /**
     * The target of the alias names that open a story's source or profile from a Post;
     * onOpenAuthor further down is a separate no-op.
     */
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

    /**
     * saveStory forwards to onSaveStory, so onSaveStory is the one to override; onUnsaveStory and
     * onBookMarkStory stay separate.
     */
    default void saveStory(Post post, int position) {
        onSaveStory(post, position);
    }

    /**
     * Receives the video card itself rather than a post; CardActionListener.onVideoCardClick calls
     * it.
     */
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

    /**
     * The target of saveStory and of CardActionListener.onSaveClicked.
     */
    default void onSaveStory(Post post, int position) {
    }

    default void openVideo(Post post, int position) {
    }

    /**
     * The author methods take an author id string instead of a Post.
     */
    default void openAuthorProfile(String authorId, int position) {
    }

    default void followAuthor(String authorId, int position) {
    }

    default void unfollowAuthor(String authorId, int position) {
    }


    // The story, topic, text and card events below carry the names that the screens handling
    // them give them; each does nothing unless overridden.
    default void onTellAFriend(Post post, int position) {
    }
    default void onRefreshCardTap(Post post, int position) {
    }
    default void onRateCardTap(Post post, int position) {
    }
    default void onBuzzTap(Post post, int position) {
    }
    default void onStoryShown(Post post, int position) {
    }
    default void onCardShown(Post post, int position) {
    }
    /**
     * The topic methods here take a PostMeta and no Post.
     */
    default void onRecommendedTopicTap(PostMeta meta, int position) {
    }
    default void onFollowTopic(PostMeta meta, int position) {
    }
    default void onUnfollowTopic(PostMeta meta, int position) {
    }
    default void onLinkTap(String text, int position) {
    }
    default void onTextTap(String text, int position) {
    }
    /**
     * The two-string events, onTagPair, onStringPairEvent and onStringPairEventB, are separate
     * methods with the same parameters; none forwards to another.
     */
    default void onTagPair(String text, String second, int position) {
    }
    default void onTagTap(String text, int position) {
    }
    default void onTextAction(String text, int position) {
    }
    default void onPhraseTap(String text, int position) {
    }
    default void onDismissed(Post post, int position) {
    }

    default void onStringPairEventB(String text, String second, int position) {
    }
    default void onObjectEvent(Object item, int position, int action) {
    }
    default void onStringEvent(String text, int position) {
    }
    default void onReset() {
    }
    default void onStringEventB(String text, int position) {
    }
    default void onStringPairEvent(String text, String second, int position) {
    }
    /**
     * Takes a PostMeta, while CardActionListener's onMetaClicked takes a Post. The two are
     * overloads that do not call each other.
     */
    default void onMetaClicked(PostMeta meta, int position) {
    }
    default void onMetaSelected(PostMeta meta, int position) {
    }
    default void onMetaDismissed(PostMeta meta, int position) {
    }
    default void onStringEventC(String text, int position) {
    }
    default void onStringEventD(String text, int position) {
    }
    default void onMetaToggled(PostMeta meta, int position, boolean flag) {
    }
    default void onStringEventE(String text, int position) {
    }
    default void onStringEventF(String text, int position) {
    }
    default void onStringEventG(String text, int position) {
    }
    default void onStringEventH(String text, int position) {
    }
    default void onStringEventI(String text, int position) {
    }
    /**
     * The lettered onStoryAction and onStoryEvent methods all take a Post and a position and do
     * nothing by default; overriding one never catches another.
     */
    default void onStoryActionA(Post post, int position) {
    }
    default void onStoryEventB(Post post, int position) {
    }
    default void onStoryEventC(Post post, int position) {
    }
    default void onStoryEventD(Post post, int position) {
    }
    default void onStoryEventE(Post post, int position) {
    }
    default void onStoryEventF(Post post, int position) {
    }
    default void onStoryEventG(Post post, int position) {
    }
    default void onStoryEventH(Post post, int position) {
    }
    default void onStoryEventI(Post post, int position) {
    }
    default void onStoryEventJ(Post post, int position) {
    }
    default void onStoryEventK(Post post, int position) {
    }
    default void onStoryEventL(Post post, int position) {
    }
    default void onStoryEventM(Post post, int position) {
    }
    default void onStoryEventN(Post post, int position) {
    }
    default void onStoryEventO(Post post, int position) {
    }
    default void onStoryEventP(Post post, int position) {
    }
    default void onStoryEventQ(Post post, int position) {
    }
    default void onStoryEventR(Post post, int position) {
    }
    default void onStoryEventS(Post post, int position) {
    }
    default void onStoryEventU(Post post, int position) {
    }
    default void onStoryEventW(Post post, int position) {
    }
    default void onStoryEventX(Post post, int position) {
    }
    default void onStoryEventY(Post post, int position) {
    }
    default void onStoryEventZ(Post post, int position) {
    }
    default void onStoryActionB(Post post, int position) {
    }
    default void onStoryActionC(Post post, int position) {
    }
    default void onStoryActionD(Post post, int position) {
    }
    default void onStoryActionE(Post post, int position) {
    }
    default void onStoryActionF(Post post, int position) {
    }
    default void onStoryActionG(Post post, int position) {
    }
    /**
     * onStoryMetaClicked and onStoryMetaClick below are distinct methods with the same parameters,
     * so a screen must override the one its cards call.
     */
    default void onStoryMetaClicked(Post post, PostMeta meta, int position) {
    }

    /**
     * Takes only a flag, with no story or position.
     */
    default void onShowOriginal(boolean flag) {
    }
    default void onStoryMetaClick(Post post, PostMeta meta, int position) {
    }
    default void onUnsaveStory(Post post, int position) {
    }
    default void onActionSelected(String text, String second, int position) {
    }
    default void onHashtagClick(String text, int position) {
    }
    default void onDocumentOpened(String text, String second, int position) {
    }
    default void onPlayVideo(Post post, int position) {
    }
    default void onMentionClick(String text, int position) {
    }
    /**
     * onTagClick takes a String. CardActionListener.onTagClicked takes a Post and a PostMeta and
     * goes to onTopicClicked, not here.
     */
    default void onTagClick(String text, int position) {
    }
    default void onUrlClick(String text, int position) {
    }
    default void onShowLikes(Post post, int position) {
    }
    default void onSearchQuery(String text, int position) {
    }
    /**
     * Takes a String and stays a no-op; it is not an alias of onSourceClicked.
     */
    default void onSourceClick(String text, int position) {
    }
    default void onUnfollowSource(Post post, int position) {
    }
    default void onBlockSource(Post post, int position) {
    }
    default void onUserClick(String text, int position) {
    }
    default void onOpenInBrowser(Post post, int position) {
    }
    /**
     * A String topic tap, unrelated to CardActionListener's onTopicClicked, which takes a Post and
     * a PostMeta.
     */
    default void onTopicClick(String text, int position) {
    }
    default void onHideStory(Post post, int position) {
    }
    default void onCopyLink(Post post, int position) {
    }
    default void onCategoryClick(String text, int position) {
    }
    default void onItemMoved(Object item, int position, int action) {
    }
    default void onEditStory(Post post, int position) {
    }
    default void onCommentStory(Post post, int position) {
    }
    default void onRepostStory(Post post, int position) {
    }
    default void onTranslateStory(Post post, int position) {
    }
    default void onReadMore(Post post, int position) {
    }
    default void onShowRelated(Post post, int position) {
    }
    default void onOpenTopic(Post post, int position) {
    }
    default void onMuteStory(Post post, int position) {
    }
    /**
     * The onPostMeta methods, like the onMeta ones above, take a PostMeta; the two groups do not
     * call each other.
     */
    default void onPostMetaRemoved(PostMeta meta, int position) {
    }
    default void onPostMetaClick(PostMeta meta, int position) {
    }
    default void onPostMetaStateChanged(PostMeta meta, int position, boolean flag) {
    }
    default void onPostMetaLongClick(PostMeta meta, int position) {
    }
    default void onFollowSource(Post post, int position) {
    }
    default void onUnpinStory(Post post, int position) {
    }
    default void onOpenMagazine(Post post, int position) {
    }
    default void onStoryLongClick(Post post, int position) {
    }
    default void onOpenAuthor(Post post, int position) {
    }
    default void onPinStory(Post post, int position) {
    }

    /**
     * From here to the end every method is an independent no-op; none forwards to another or to
     * any target above.
     */
    default void onPostAction(Post post, int position) {
    }
    default void onNetworkTap(Post post, int position) {
    }
    default void onInviteFriends(Post post, int position) {
    }
    default void onTopicTap(PostMeta meta, int position) {
    }
    default void onTopicUnfollow(PostMeta meta, int position) {
    }
    default void onTopicShown(PostMeta meta, int position) {
    }
    default void onMagazineTap(Post post, int position) {
    }
    default void onStoryOpenCard(Post post, int position) {
    }
    default void onStoryDetailOpen(Post post, int position) {
    }
    default void onSpecialCardTap(Post post, int position) {
    }
    default void onStoryOverflow(Post post, int position) {
    }
    /**
     * Takes the magazine name as a String, unlike onMagazineTap and onOpenMagazine, which take a
     * Post.
     */
    default void onMagazineNameTap(String text, int position) {
    }
    default void onStoryCardShown(Post post, int position) {
    }
    default void onWebStoryTap(Post post, int position) {
    }
    default void onStoryReadInApp(Post post, int position) {
    }
    default void onStoryCardDismissed(Post post, int position) {
    }
    default void onCategoryChanged(String text, int position) {
    }
    /**
     * Carries both the story and the topic's PostMeta.
     */
    default void onTopicCardTap(Post post, PostMeta meta, int position) {
    }
    /**
     * Separate from saveStory and onSaveStory; a bookmark tap reaches only this method.
     */
    default void onBookMarkStory(Post post, int position) {
    }
}
