/*
 * Fetches the profile's author off the main thread, stores it on the fragment and saves its
 * username as the session story's link, then binds the author on the main thread.
 */
package com.pelneto.feed;

import android.os.AsyncTask;

import com.pelneto.comments.AuthorManager;
import com.pelneto.comments.SessionManager;
import com.pelneto.data.Author;
import com.pelneto.data.Story;
import com.pelneto.util.StringUtils;

import java.util.Arrays;
import java.util.List;

class LoadArticleTask extends AsyncTask<Void, Void, Author> {
    final ProfileFragment fragment;
    final AuthorManager authorManager;

    LoadArticleTask(final ProfileFragment f, final AuthorManager a) {
        this.fragment = f;
        this.authorManager = a;
    }

    @Override
    protected Author doInBackground(Void[] params) {
        List<Author> authors = authorManager.fetchAuthors(Arrays.asList(fragment.userId));
        if (StringUtils.isNotEmptyList(authors)) {
            fragment.user = authors.get(0);

            Story s = SessionManager.getInstance().getStory();
            s.setLink(fragment.user.getUsername());

            SessionManager.getInstance().saveStory(s);
        }
        return fragment.user;
    }

    @Override
    protected void onPostExecute(Author a) {
        if (a != null) {
            fragment.bindAuthor();
        }
    }
}
