/*
 * Refreshes the interests list when an API call finishes; the result and the success flag are not
 * read. If the fragment has an adapter, it marks a reload and reloads the user's interests from
 * storage. Unless feedType is 17 or 18, it then resets the scroll listener, rebuilds page 1 from
 * the followed interest ids, filters it, stores it back and shows it from the top.
 */
package com.pelneto.search;

import com.pelneto.comments.MyInterests;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.Topic;
import com.pelneto.util.AppContext;

import java.util.List;

class SearchDataCallback implements com.pelneto.tasks.ApiClient.ResultCallback {

    final MyInterestsFragment fragment;

    SearchDataCallback(MyInterestsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Topic result, boolean success) {
        if (fragment.adapter == null ) return;
        fragment.needsReload = true;
        MyInterests myInterests = MyInterests.forUser(AppContext.getContext(), SettingsModel.getInstance().getSettings().getUserId());
        myInterests.loadFromStore();

        if(fragment.feedType == 17 || fragment.feedType == 18){
            return;
        }

        fragment.scrollListener.reset();
        fragment.recyclerView.invalidate();

        fragment.followManager.getDataHolder().setItems(fragment.followManager.getInterestIds());
        List items = fragment.followManager.getDataHolder().getPage(1);
        items = fragment.filterResults(items);
        fragment.followManager.getDataHolder().setPageItems(items);

        fragment.adapter.setItems(items);
        fragment.recyclerView.smoothScrollToPosition(0);
    }
}
