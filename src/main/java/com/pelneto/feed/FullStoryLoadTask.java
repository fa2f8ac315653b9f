/*
 * Fetches the owner's story when it has none, fills in its full text off the main thread, and
 * returns it to onPostExecute, which runs on the main thread. Both steps read and write
 * owner.story, so the owner's fields are the state the two halves share.
 */
package com.pelneto.feed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelneto.comments.StoryRepository;
import com.pelneto.data.Post;

/**
 * Loads the owner's story in the background, filling in its full text, and hands it to the owner's
 * listener.
 */
public class FullStoryLoadTask extends AsyncTask
{
    final FullStoryFragment2 owner;
    /**
     * Holds the story passed in until doInBackground replaces it with the loaded one.
     */
    Post article;

    public FullStoryLoadTask(FullStoryFragment2
                                    fullStoryFragment2, String articleUrlHash, Post article)
    {
        owner = fullStoryFragment2;
        this.article = article;
    }

    @Override
    protected Object doInBackground(Object[] strings) {

        Post story = null;

        try {
            // The story is fetched from the repository only when the owner does not already have
            // one.
            if (owner.story == null) {
                owner.story = StoryRepository.getInstance().getStoryFrom(owner.storyUrlHash, owner.feedType, null);
            }
            Post loaded = owner.story;
            StoryRepository.fetchFullText(loaded);
            article = loaded;

            // only a story with feed content is handed back
            if (!TextUtils.isEmpty(owner.story.getFeed())) {
                story = article;
            }

        } catch (Exception e) {
            // Any exception, including one from fetchFullText, is printed and ends the background
            // step with a null result.
            e.printStackTrace();
        }

        return story;
    }

    @Override
    protected void onPostExecute(Object article) {

        // A null result leaves the owner's current story in place.
        if (article != null) {
            // doInBackground only ever returns a Post or null, so the cast holds.
            owner.story = (Post) article;
        }

        // The listener is told only while the owner is visible, and it may receive null when
        // loading failed or the story had no feed.
        if (owner.visibleToUser && owner.feedListener != null) {
            owner.feedListener.onStoryLoaded((Post) article);
        }
    }

    @Override
    protected void onPreExecute() {
    	super.onPreExecute();
    }
}
