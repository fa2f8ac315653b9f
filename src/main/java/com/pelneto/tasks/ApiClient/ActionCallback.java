package com.pelneto.tasks.ApiClient;

public interface ActionCallback {
    void onAction();
}
