/*
 * Receives a loaded Post for a FullStoryFragment and prefers the copy StoryRepository holds for
 * the same id. It stores the result on the fragment, then either shows the secondary container or
 * renders the feed text.
 */
package com.pelneto.feed;

import com.pelneto.helpers.Strings;
import android.util.Log;
import android.view.View;

import com.pelneto.comments.StoryRepository;
import com.pelneto.data.Post;
import com.pelneto.listeners.ArticleListener;

class ArticleDataHandler implements ArticleListener {

    final FullStoryFragment fragment;

    ArticleDataHandler(FullStoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onArticleLoaded(Post data) {
        // A null result ends the pull-to-refresh spinner and makes the full-story button tappable
        // again, so the user can retry.
        if (data == null) {
            fragment.swipeLayout.setRefreshing(false);
            if (fragment.fullStoryButton != null) {
                fragment.fullStoryButton.setClickable(true);
            }
            return;
        }
        Log.d("TAGEDTEXT", Strings.builder("data :: ").append(data.getId()).toString());
        // When the repository has a Post with this id, that stored copy replaces the delivered
        // one.
        Post localData = StoryRepository.getInstance().loadStory(data.getId());

        if (localData != null)
        {
            data = localData;
        }

        // Any exception while showing the result is printed and swallowed; fragment.story is
        // already assigned by then and stays set.
        try
        {
            fragment.story = data;
            // The bottom bar is revealed only while content is loading. Otherwise the feed text
            // is rendered.
            if (fragment.contentLoading)
            {
                fragment.secondaryContainer.setVisibility(View.VISIBLE);
            }
            else {
                 fragment.renderFeedText();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
