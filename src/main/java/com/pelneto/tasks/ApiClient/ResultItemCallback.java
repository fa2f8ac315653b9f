package com.pelneto.tasks.ApiClient;

import com.pelneto.data.Post;

public interface ResultItemCallback {
    void onResultItem(String action, Post item, String message);
}
