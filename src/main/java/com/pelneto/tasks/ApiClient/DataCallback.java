package com.pelneto.tasks.ApiClient;

import com.pelneto.data.Paginator;

public interface DataCallback {
    void onData(Paginator paginator, boolean refresh);
}
