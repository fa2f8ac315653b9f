/*
 * Takes a loaded story list for RelatedBuzzFragment, stores its first item as the fragment's story
 * and shows the related feed.
 */
package com.pelneto.feed;

import com.pelneto.data.Post;
import com.pelneto.util.StringUtils;

/**
 * Receives the story the related buzz page was opened for when it had to be fetched: the page
 * takes it and shows its related stories.
 */
class RelatedStoryLoadCallback implements com.pelneto.tasks.ApiClient.LoadCallback {
    final RelatedBuzzFragment fragment;

    RelatedStoryLoadCallback(RelatedBuzzFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStoriesLoaded(java.util.List list) {
        // An empty list, or a fragment that is no longer added, ends the call with nothing
        // changed.
        if (StringUtils.isEmpty(list) || !fragment.isAdded()) {
            return;
        }
        fragment.story = (Post) list.get(0);
        fragment.showRelatedFeed();
    }
}
