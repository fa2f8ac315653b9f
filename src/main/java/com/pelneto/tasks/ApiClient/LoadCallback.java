package com.pelneto.tasks.ApiClient;

import java.util.List;

public interface LoadCallback {
    void onLoaded(List list);
}
