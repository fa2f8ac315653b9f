/*
 * Refreshes a profile's author data from the server, but only for a user whose author record
 * already exists locally. With an empty userId or no local record, it returns. Otherwise it
 * initializes the HTTP client and runs an AuthorSyncTask for that id on the client's executor.
 */
package com.pelneto.feed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelneto.comments.AuthorManager;
import com.pelneto.core.AuthorSyncTask;
import com.pelneto.data.Author;
import com.pelneto.executors.HttpClient;
import com.pelneto.util.StringUtils;

import java.util.Arrays;
import java.util.List;

class StoryFetchTask implements Runnable {
    final ProfileFragment owner;

    StoryFetchTask(ProfileFragment profileFragment) {
        this.owner = profileFragment;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (TextUtils.isEmpty(this.owner.userId)) {
            return;
        }
        List<Author> authors = new AuthorManager().getAuthors(Arrays.asList(new String[]{this.owner.userId}));
        Author author = StringUtils.hasItems(authors) ? authors.get(0) : null;
        if (author == null) {
            return;
        }
        AsyncTask task = new AuthorSyncTask(null, this.owner.userId);
        // Runs before HttpClient.executor is read on the next line, since the task is submitted to
        // that executor.
        HttpClient.init();
        task.executeOnExecutor(HttpClient.executor, new String[0]);
    }
}
