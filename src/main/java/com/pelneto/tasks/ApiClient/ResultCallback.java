package com.pelneto.tasks.ApiClient;

import com.pelneto.data.Topic;

public interface ResultCallback {
    void onResult(Topic topic, boolean success);
}
