/*
 * Each result callback passes back the ids it concerns along with the result code. Calls about a
 * story in a magazine give both ids, calls about a magazine give its id, and like, share, save,
 * hide and report give only the story id. Because every method has an empty default, a screen
 * overrides just the outcomes it shows.
 */
package com.pelneto.listeners;

/**
 * Told by MagazineUpdateTask how a change to a magazine ended (the server's result code) and
 * when it starts and stops loading. Every method does nothing unless overridden.
 */
public interface DataLoadListener {

    /**
     * Both ids come back so a listener that sent several requests can tell which one ended.
     */
    default void onStoryAdded(String storyId, String magazineId, int resultCode) {
    }

    default void onStoryRemoved(String storyId, String magazineId, int resultCode) {
    }

    default void onMagazineCreated(String magazineId, int resultCode) {
    }

    default void onMagazineDeleted(String magazineId, int resultCode) {
    }

    default void onMagazineUpdated(String magazineId, int resultCode) {
    }

    default void onMagazineFollowed(String magazineId, int resultCode) {
    }

    default void onMagazineUnfollowed(String magazineId, int resultCode) {
    }

    /**
     * The only call with no ids; the flag says whether loading is under way.
     */
    default void setLoading(boolean loading) {
    }

    default void onStoryLiked(String storyId, int resultCode) {
    }

    default void onStoryShared(String storyId, int resultCode) {
    }

    default void onStorySaved(String storyId, int resultCode) {
    }

    default void onStoryHidden(String storyId, int resultCode) {
    }

    default void onStoryReported(String storyId, int resultCode) {
    }
}
