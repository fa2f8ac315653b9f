package com.pelneto.tasks.ApiClient;

import java.util.List;

public interface ListCallback {
    void onItems(List list, boolean hasMore, String pageKey);
}
