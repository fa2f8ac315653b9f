/*
 * On tap, calls openDiscover on the friends fragment; the tapped view itself is not used.
 */
package com.pelneto.feed;

import android.view.View;

/**
 * A tap on the friends screen's search box opens Discover to find people.
 */
class SearchBoxClickListener implements View.OnClickListener {
    final FriendsFragment fragment;

    SearchBoxClickListener(FriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openDiscover();
    }
}
