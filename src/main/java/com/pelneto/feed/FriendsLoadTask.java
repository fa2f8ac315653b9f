/*
 * Loads one page of authors in the background for the owning fragment's list and appends them to
 * its adapter. The page comes from the adapter's cursor using pageType; the authors are resolved
 * through AuthorManager.
 */
package com.pelneto.feed;

import android.os.AsyncTask;

import com.pelneto.comments.AuthorManager;
import com.pelneto.data.Author;

import java.util.List;

public class FriendsLoadTask extends AsyncTask {
    final FriendsFragment owner;
    int pageType = 1;
    /**
     * pageType replaces the default of 1 with the page index to load from the cursor.
     */
    public FriendsLoadTask(FriendsFragment fragment, com.pelneto.tasks.ApiClient.DataCallback loadListener, int type) {
        owner = fragment;
        pageType = type;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        String[] args = (String[])params;

        // Stays null when the adapter or its cursor is missing or the lookup throws, and
        // onPostExecute then adds nothing.
        List<Author> authors = null;
        try {
            if (owner.adapter != null && owner.adapter.getCursor() != null) {
                List<String> authorIds = owner.adapter.getCursor().getPage(pageType);
                AuthorManager authorManager = new AuthorManager();
                authors = authorManager.getAuthors(authorIds);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return authors;
    }

    @Override
    protected void onPostExecute(Object o) {
        List<Author> authors = (List<Author>)o;

        // Items are added only while the fragment is still attached, so a result that arrives
        // after the fragment is removed is dropped.
        if (owner.isAdded() && authors != null) {
            owner.adapter.addItems(authors);
        }
    }
}
