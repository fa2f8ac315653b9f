package com.pelneto.tasks.ApiClient;

public interface VoidCallback {
    void onDone();
}
