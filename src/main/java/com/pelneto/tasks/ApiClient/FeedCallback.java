package com.pelneto.tasks.ApiClient;

import java.util.List;

public interface FeedCallback {
    void onLoadingChanged(boolean loading);
    void onItems(List list);
}
