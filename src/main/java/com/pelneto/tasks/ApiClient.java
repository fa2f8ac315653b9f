/*
 * Holds only nested callback interfaces and no state. Each pairs default methods that do nothing
 * with the methods an implementer must write. A lambda can stand in only for interfaces with
 * exactly one abstract method. Several interfaces declare nothing at all.
 */
package com.pelneto.tasks;

import com.pelneto.data.Feed;
import com.pelneto.data.Paginator;
import com.pelneto.data.Post;
import com.pelneto.data.Topic;
import com.pelneto.executors.NameCount;

import java.util.List;

/**
 * The callbacks through which the app's network tasks hand their results back.
 */
public class ApiClient {

    /**
     * Told that an action ended: MyMagazineCache calls onComplete when the user's magazines
     * changed. Every method does nothing unless overridden.
     */
    public interface ActionCallback {
        default void onAction() {
        }
        default void onComplete() {
        }
        default void refreshUserProfile() {
        }
    }

    /**
     * Told how a long job goes: SettingsModel.notifyCallbacks calls onFinish when the settings
     * changed; SignOutTask shows its progress, end and error through showProgress, onSignedOut and
     * showError. Every method does nothing unless overridden.
     */
    public interface ArticleCallback {
        default void onStart() {
        }
        default void onFinish() {
        }
        default void onMessage(String message) {
        }
        default void onError(String error) {
        }
        default void showProgressDialog(String message) {
        }
        default void hideProgressDialog() {
        }
        default void showErrorAndHide(String message) {
        }
        default void showProgress(String message) {
        }
        default void onSignedOut() {
        }
        default void showError(String message) {
        }
    }

    public interface DataCallback {
        default void onData(Paginator paginator, boolean refresh) {
        }
        /**
         * The only abstract method, so a lambda taking the paginator and the refresh flag can
         * serve as a DataCallback.
         */
        void onDataLoaded(Paginator paginator, boolean refresh);
    }

    public interface EmptyCallback {
    }

    public interface FeedCallback {
        default void onLoadingChanged(boolean loading) {
            // The default forwards every loading change to setRefreshing. An implementer that
            // overrides only setRefreshing still hears the changes; overriding onLoadingChanged
            // cuts that link.
            setRefreshing(loading);
        }
        /** TopicSearchFragment's name for onLoadingChanged; does nothing unless overridden. */
        default void setRefreshing(boolean refreshing) {
        }
        default void onItems(List list) {
        }
        /**
         * The only abstract method, so a lambda receiving the loaded list can serve as a
         * FeedCallback.
         */
        void onFeedLoaded(List list);
    }

    public interface FeedViewCallback {
        default void onLoadingChanged(boolean loading) {
        }
        default void onItemsLoaded(List list) {
        }
        /**
         * With two abstract methods, showLoading and onTopicsLoaded, this interface needs a full
         * class rather than a lambda.
         */
        void showLoading(boolean loading);
        void onTopicsLoaded(List<Topic> list);
    }

    public interface ItemCallback {
        default void onItem(Feed feed) {
        }
        void onFeedLoaded(Feed feed);
    }

    public interface ItemsCallback {
        default void onItems(List list) {
        }
        /**
         * Only onItemsLoaded must be written; onItems stays a no-op unless overridden.
         */
        void onItemsLoaded(List list);
    }

    public interface ListCallback {
        default void onItems(List list, boolean hasMore, String pageKey) {
        }
        /**
         * The required method gets fromCache and cacheKey, while the optional onItems gets hasMore
         * and pageKey.
         */
        void onListLoaded(List list, boolean fromCache, String cacheKey);
    }

    public interface LoadCallback {
        default void onLoaded(List list) {
        }
        void onStoriesLoaded(List list);
    }

    public interface MarkerCallback {
    }

    public interface MarkerInterface {
    }

    public interface ResponseCallback {
        /**
         * A single method, so a lambda taking the NameCount response can serve.
         */
        void onResponse(NameCount response);
    }

    public interface ResultCallback {
        void onResult(Topic topic, boolean success);
    }

    public interface ResultItemCallback {
        default void onResultItem(String action, Post item, String message) {
        }
        /**
         * Only onLinkAdded must be written; onResultItem does nothing by default.
         */
        void onLinkAdded(String id, Post post, String message);
    }

    public interface VoidCallback {
        default void onDone() {
        }
        /**
         * onComplete is required, while onDone does nothing unless overridden.
         */
        void onComplete();
    }
}
