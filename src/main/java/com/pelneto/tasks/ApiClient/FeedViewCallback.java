package com.pelneto.tasks.ApiClient;

import java.util.List;

public interface FeedViewCallback {
    void onLoadingChanged(boolean loading);

    void onItemsLoaded(List list);
}
