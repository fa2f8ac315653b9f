/*
 * Fetches one page of authors for FollowersFragment off the main thread. doInBackground takes the
 * id list for pageIndex from the adapter's pager and resolves it with AuthorManager. onPostExecute
 * then appends the authors to the adapter.
 */
package com.pelneto.feed;

import android.os.AsyncTask;

import com.pelneto.comments.AuthorManager;
import com.pelneto.data.Author;

import java.util.List;

public class LoadListTask extends  AsyncTask {

    final FollowersFragment owner;
    /**
     * The constructor always overwrites this default of 1.
     */
    int pageIndex = 1;

    public LoadListTask(FollowersFragment fragment, com.pelneto.tasks.ApiClient.DataCallback callback, int index) {
        owner = fragment;
        pageIndex = index;
    }
    @Override
    protected List doInBackground(Object[] path) {
        // Stays null when the adapter or its pager is missing or any step throws, and
        // onPostExecute then adds nothing.
        List<Author> authorList = null;
        try {
            if (owner.adapter != null && owner.adapter.getPager() != null) {
                List<String> adapterList = owner.adapter.getPager().getPage(pageIndex);
                AuthorManager authorManager = new AuthorManager();
                authorList = authorManager.getAuthors(adapterList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return authorList;
    }

    @Override
    protected void onPostExecute(Object result) {
        List<Author> authorList = (List<Author>) result;
        // Items are added only while isAdded() holds, so a result arriving after the fragment changed
        // state is dropped.
        if (owner.isAdded()) {
            if(authorList != null) {
                owner.adapter.addItems(authorList);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
