package com.pelneto.tasks.ApiClient;

import com.pelneto.executors.NameCount;

public interface ResponseCallback {
    void onResponse(NameCount response);
}
