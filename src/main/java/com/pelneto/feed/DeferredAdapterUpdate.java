/*
 * Runs after a FriendsFragment search interaction to dismiss the keyboard and clear the search
 * focus. If animate was requested and the fragment is still active with a list, it also rebuilds
 * the list: it clears isActive, installs a new FollowAdapter built from the fragment's feed type,
 * user mode and view name, and fetches the feed again. Because isActive is cleared first, a second
 * run skips the rebuild until the fragment sets the flag again.
 */
package com.pelneto.feed;

import androidx.recyclerview.widget.RecyclerView;

import com.pelneto.adapters.FollowAdapter;

class DeferredAdapterUpdate implements Runnable {
    final FriendsFragment target;
    final boolean animate;

    DeferredAdapterUpdate(FriendsFragment friends, boolean animate) {
        this.target = friends;
        this.animate = animate;
    }

    @Override
    public void run() {
        FriendsFragment friends = target;
        friends.hideKeyboard();
        friends.resetSearchFocus();

        if (animate && friends.isActive) {
            RecyclerView recyclerView = friends.recyclerView;
            if (recyclerView != null) {
                friends.isActive = false;
                friends.adapter = new FollowAdapter(friends, friends.feedType,
                friends.isOtherUser, friends.viewName, friends.getActivity());

                recyclerView.setAdapter(friends.adapter);
                friends.fetchFeed(false, false);
            }
        }
    }
}
