package com.pelneto.tasks.ApiClient;

public interface ArticleCallback {
    void onStart();
    void onFinish();
    void onMessage(String message);
    void onError(String error);
}
