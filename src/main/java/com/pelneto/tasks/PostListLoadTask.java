/*
 * Syncs the stories for one hash from StoryRepository in the background and passes the list to the
 * listener on the UI thread, or null if the sync threw.
 */
package com.pelneto.tasks;

import android.os.AsyncTask;

import com.pelneto.comments.StoryRepository;

import java.util.List;

public class PostListLoadTask extends AsyncTask<String, String, List> {
    ApiClient.LoadCallback listener;
    public PostListLoadTask(ApiClient.LoadCallback callback) {
        super();
        this.listener = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected List doInBackground(String... params) {
        // Needs at least one parameter; params[0] is read outside the try block, so a missing hash
        // is not caught there.
        String hash = params[0];
        List posts = null;
        try {
            StoryRepository repo = StoryRepository.getInstance();
            posts = repo.syncStoriesById(hash);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return posts;
    }

    @Override
    protected void onPostExecute(List posts) {
        if (listener != null){
            listener.onStoriesLoaded(posts);
        }
    }
}
