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

    public interface ActionCallback {
        void onComplete();
    }

    public interface ArticleCallback {
        void showProgress(String message);
        void onSignedOut();
        void showError(String message);
        /** Told by SettingsModel.notifyCallbacks; does nothing unless overridden. */
        default void onFinish() {
        }
    }

    public interface DataCallback {
        void onDataLoaded(Paginator paginator, boolean refresh);
    }

    public interface EmptyCallback {
    }

    public interface FeedCallback {
        void onLoadingChanged(boolean loading);
        void onFeedLoaded(List list);
    }

    public interface FeedViewCallback {
        void showLoading(boolean loading);
        void onTopicsLoaded(List<Topic> list);
    }

    public interface ItemCallback {
        void onFeedLoaded(Feed feed);
    }

    public interface ItemsCallback {
        void onItemsLoaded(List list);
    }

    public interface ListCallback {
        void onListLoaded(List list, boolean fromCache, String cacheKey);
    }

    public interface LoadCallback {
        void onStoriesLoaded(List list);
    }

    public interface MarkerCallback {
    }

    public interface MarkerInterface {
    }

    public interface ResponseCallback {
        void onResponse(NameCount response);
    }

    public interface ResultCallback {
        void onResult(Topic topic, boolean success);
    }

    public interface ResultItemCallback {
        void onLinkAdded(String id, Post post, String message);
    }

    public interface VoidCallback {
        void onComplete();
    }
}
