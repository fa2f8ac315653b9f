/*
 * Fetches the current user's interests in the background. The constructor binds a store for the
 * current language, and doInBackground calls fetchInterests, prints and swallows any exception,
 * and always returns true.
 */
package com.pelneto.tasks;

import android.os.AsyncTask;

import com.pelneto.comments.MyInterests;
import com.pelneto.util.AppContext;

import com.pelneto.helpers.Strings;

public class CacheCleanupTask extends AsyncTask<String, Integer, Object> {

	MyInterests store;

	public CacheCleanupTask() {
		String language = Strings.getLanguage();
		store = MyInterests.forUser(AppContext.getContext(), language);
	}

	@Override
	protected Object doInBackground(String... arg0) {
		try {
			store.fetchInterests();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}
}
