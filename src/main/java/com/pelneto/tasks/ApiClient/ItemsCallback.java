package com.pelneto.tasks.ApiClient;

import java.util.List;

public interface ItemsCallback {
    void onItems(List list);
}
