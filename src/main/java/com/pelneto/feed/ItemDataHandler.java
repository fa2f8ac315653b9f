/*
 * Receives a loaded Post for a FullStoryFragment2 and prefers StoryRepository's stored copy for
 * the same id. It stores the result on the fragment, then shows the bottom container once the
 * fragment is initialized, otherwise calls shouldShowEmptyState.
 */
package com.pelneto.feed;

import com.pelneto.helpers.Strings;
import android.util.Log;
import android.view.View;

import com.pelneto.comments.StoryRepository;
import com.pelneto.data.Post;
import com.pelneto.listeners.FeedItemListener;

class ItemDataHandler implements FeedItemListener {

    final FullStoryFragment2 fragment;

    ItemDataHandler(FullStoryFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStoryLoaded(Post data) {
        // A null result stops the refresh spinner and makes the read-full-story view clickable
        // again, so another attempt is possible.
        if (data == null) {
            fragment.swipeLayout.setRefreshing(false);
            if (fragment.readFullStoryView != null) {
                fragment.readFullStoryView.setClickable(true);
            }
            return;
        }
        Log.d("TAGEDTEXT", Strings.builder("data :: ").append(data.getId()).toString());
        Post localData = StoryRepository.getInstance().loadStory(data.getId());

        if (localData != null)
        {
            data = localData;
        }

        // Exceptions are printed and swallowed; story is assigned first, so it stays set.
        try
        {
            fragment.story = data;
            if (fragment.initialized)
            {
                fragment.bottomContainer.setVisibility(View.VISIBLE);
            }
            else {
                 fragment.shouldShowEmptyState();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
