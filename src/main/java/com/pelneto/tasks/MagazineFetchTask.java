/*
 * Runs one magazine fetch off the main thread. doInBackground wraps the single id in a one-item
 * list for MagazineStore. onPostExecute runs on the main thread and hands the resulting list, or
 * null after a failure, to the callback when one was given.
 */
package com.pelneto.tasks;

import android.os.AsyncTask;

import com.pelneto.comments.MagazineStore;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.Magazine;

import java.util.Arrays;
import java.util.List;

/**
 * Fetches magazines for one id string passed as the first execute argument.
 */
public class MagazineFetchTask extends
		AsyncTask<String, Integer, Object> {

	ApiClient.ItemsCallback listener;

	public MagazineFetchTask(ApiClient.ItemsCallback callback) {
		this.listener = callback;
	}

	@Override
	protected Object doInBackground(String... arg0) {
		// execute must be given at least one argument, or this throws outside the try block.
		String ids = arg0[0];
		List<Magazine> magazines = null;
		try {
            SettingsModel.getInstance().getSettings();
			magazines = MagazineStore.getInstance().fetchMagazines(
					Arrays.asList(ids), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// null reaches the listener when the fetch throws.
		return magazines;
	}

	@Override
	protected void onPostExecute(Object result) {
		// The unchecked cast holds because doInBackground only returns a List of Magazine or null.
		List<Magazine> magzines = (List<Magazine>) result;

		if (listener != null) {
			listener.onItemsLoaded(magzines);
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}
}
