/*
 * Runs a POST to api/v3/comment/post on an AsyncTask background thread, built from the five
 * constructor values. On success it writes the returned comment count onto the locally stored
 * post. The request is sent only when NetworkManager reports a connected active network; otherwise
 * the task ends without any request. A stored post is updated only when the reply's d object has
 * sc equal to 1 and a cC that is not -1. doInBackground always returns null and prints any error.
 */
package com.pelneto.comments;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.pelneto.i.feed.FeedKey;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.Post;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.NetworkManager;
import com.pelneto.executors.RequestConfig;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class CommentPostTask extends AsyncTask {

	String url;
	String mediaId;
	String link;
	String contentType;
	String commentId;

	/**
	 * Each value is sent as a query parameter only when non-empty: url, mediaId, link, ct and
	 * commentId become url, mID, link, CT and cmtid.
	 */
	public CommentPostTask(String url, String mediaId, String link,
			String ct, String commentId) {
		this.url = url;
		this.mediaId = mediaId;
		this.link = link;
		this.contentType = ct;
		this.commentId = commentId;
	}

	@Override
	protected Object doInBackground(Object[] args) {
		String[] params = (String[]) args;

		try {
			Uri.Builder builder = AppContext.baseUriBuilder();
			builder.appendPath("api").appendPath("v3").appendPath("comment")
					.appendPath("post");
			if (StringUtils.isNotEmpty(mediaId)) {
				builder.appendQueryParameter("mID", mediaId);
			}
			if (StringUtils.isNotEmpty(link)) {
				builder.appendQueryParameter("link", link);
			}
			if (StringUtils.isNotEmpty(commentId)) {
				builder.appendQueryParameter("cmtid", commentId);
			}
			if (StringUtils.isNotEmpty(contentType)) {
				builder.appendQueryParameter("CT", contentType);
			}
			if (StringUtils.isNotEmpty(url)) {
				builder.appendQueryParameter("url", url);
			}
			String me = builder.build().toString();
			RequestConfig config = new RequestConfig();
			config.setUrl(me);
			config.setMethod("POST");
			// When offline, the request is dropped; nothing here retries or queues it.
			if (NetworkManager.getActiveNetwork(null) != null
					&& NetworkManager.getActiveNetwork(null).isConnected()) {
				HttpClient httpClient = HttpClient.getInstance();
				NameCount responseData = httpClient.execute(config);
				if (responseData.getCount() == 200) {

					String body = responseData.getName();
					if (body == null) {
						Log.d("TestPelnetoTopics ", "json null");
					} else {
						try {
							JSONObject json = new JSONObject(body);
							json = json.getJSONObject("d");
							int statusCode = json.getInt("sc");
							if (statusCode == 1) {
								long commentCount = json.getLong("cC");
								if (commentCount != -1) {
									// The post is found by link under "mzP" with a FeedKey
									// carrying the media id, then saved with the new count.
									FeedKey fKey = new FeedKey();
									fKey.setId(mediaId);
									Post post = StoryRepository.getInstance()
											.getStoryFrom(link, "mzP",
													fKey);
									post.setCommentCount(commentCount);
									CouchbaseManager.getInstance().save(post);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	@Override
	protected void onPostExecute(Object list) {
		// Always receives null, since doInBackground returns nothing else.
		super.onPostExecute((List) list);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
