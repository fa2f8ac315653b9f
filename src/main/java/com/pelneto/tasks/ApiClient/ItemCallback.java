package com.pelneto.tasks.ApiClient;

import com.pelneto.data.Feed;

public interface ItemCallback {
    void onItem(Feed feed);
}
