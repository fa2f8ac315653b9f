/*
 * Sends a profile update to the server on a background thread and reports the outcome through a
 * ProfileUpdateCallback. doInBackground puts the profile fields into the query string of a POST to
 * api/profile/update and runs it through the shared HttpClient. It then takes an integer status
 * from the reply, and onPostExecute hands that status and the same ProfileData object to the
 * callback on the UI thread. A successful reply's data object is saved to Preferences, and two
 * error statuses write a token into the profile before it is returned. The two onProgress methods
 * turn byte counts into percentages for the callback.
 */
package com.pelneto.account;

import android.net.Uri;
import android.os.AsyncTask;

import com.pelneto.data.Author;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.ProgressDetailListener;
import com.pelneto.executors.ProgressListener;
import com.pelneto.executors.BodyProgressListener;
import com.pelneto.executors.RequestConfig;
import com.pelneto.util.AppContext;
import com.pelneto.util.Preferences;
import com.pelneto.util.StringUtils;

import java.util.List;

import org.json.JSONObject;

import com.pelneto.helpers.Strings;

public class ProfileUpdateTask extends AsyncTask<Void, Void, Integer> implements ProgressListener,
		ProgressDetailListener, BodyProgressListener {

	private ProfileUpdateCallback callback;
	private ProfileData profile;
	private long requestId;

	/**
	 * Status given to the callback: the count from the HttpClient result, replaced by the JSON
	 * "status" field when the reply flags an error.
	 */
	private int status = -1;
	private String authCookie;

	public ProfileUpdateTask(ProfileData profile, ProfileUpdateCallback callback, long requestId, String authCookie) {
		this.profile = profile;
		this.callback = callback;
		this.requestId = requestId;
		this.authCookie = authCookie;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Integer doInBackground(Void... unused) {
		// Returned unchanged when there is no profile, no display name, the task is cancelled, or
		// the client returns null.
		int result = 90;

		if (this.profile == null || !StringUtils.isNotEmpty(this.profile.name) || isCancelled()) {
			return result;
		}
		Uri.Builder builder = AppContext.getBaseUrlBuilder()
				.appendPath("api")
				.appendPath("profile")
				.appendPath("update");
		// Fields travel in the query string, not a body; bio, cover image and delegates are added
		// only when non-empty, and the rest are always added.
		builder.appendQueryParameter("profImgUrl", this.profile.imageUrl);
		builder.appendQueryParameter("dispName", this.profile.name);
		builder.appendQueryParameter("vuId", this.profile.handle);
		builder.appendQueryParameter("email", this.profile.email);
		if (StringUtils.isNotEmpty(this.profile.description)) {
			builder.appendQueryParameter("bio", this.profile.description);
		}
		builder.appendQueryParameter("phoneNumber", this.profile.phoneNumber);
		builder.appendQueryParameter("genderCode", String.valueOf(this.profile.gender))
				.appendQueryParameter("dob", String.valueOf(this.profile.dateOfBirth));
		if (StringUtils.isNotEmpty(this.profile.coverImageUrl)) {
			builder.appendQueryParameter("cvrImgUrl", this.profile.coverImageUrl);
		}
		if (StringUtils.isNotEmpty(this.profile.delegates)) {
			// One delegate parameter is repeated per author, so two delegates give
			// delegate=a&delegate=b; the cast assumes the list holds Author objects.
			for (Author delegate : (List<Author>) this.profile.delegates) {
				builder.appendQueryParameter("delegate", delegate.getAuthorId());
			}
		}

		RequestConfig request = Strings.createRequest(builder.toString(), "POST");
		// The cookie is attached only when the constructor was given a non-empty one.
		if (StringUtils.isNotEmpty(this.authCookie)) {
			request.setCookie(authCookie);
		}
		HttpClient client = HttpClient.getInstance();

		NameCount output = client.execute(request);

		if(output != null) {
			// The count from the client is kept as the status unless the JSON body says error.
			this.status = output.getCount();
			String response = output.getName().toString();
			try {
				JSONObject jResponse = new JSONObject(response);
				JSONObject jData = jResponse.optJSONObject("data");
				// "data" may be absent or null; "error" and "status" are still read.
				boolean isError = jResponse.getBoolean("error");
				if (isError) {
					this.status = jResponse.getInt("status");
					// For status 24 or 25 the server's vUUST token is stored on the profile, so
					// the callback receives it through the returned ProfileData.
					if (this.status == 24 || this.status == 25) {
						this.profile.vuUpdateToken = jData.getString("vUUST");
					}
				} else {
					// save locally
					Preferences.getInstance().saveProfileJson(jData.toString());
				}
			} catch (Exception e) {
				// A failure here leaves status at the last value set before the exception, so a
				// non-JSON body still reports the client's count.
				e.printStackTrace();
			}
			result = this.status;
		}

		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Runs on the UI thread after doInBackground; a null callback just drops the result.
		if (this.callback != null) {
			this.callback.onProfileUpdated(result, profile, requestId);
		}
	}

	@Override
	protected void onCancelled(Integer result) {
		if (this.callback != null) {
			this.callback.onProfileUpdateCancelled(requestId);
		}
	}

	@Override
	public void onProgress(long bytesWritten, long totalSize) {
		float progress = 0;
		if (totalSize > 0) {
			// Upload percentage: 512 of 2048 bytes gives 25.0; a zero or unknown total reports 0.
			progress = bytesWritten * 100.0F / totalSize;
		}
		if (this.callback != null) {
			this.callback.onUploadProgress(progress, requestId);
		}
	}

	@Override
	public void onProgress(long downloaded, long total, long delta, boolean isPending) {
		float progress = 0;
		if (total > 0) {
			// Download percentage follows the same rule; delta and isPending are not used.
			progress = downloaded * 100.0F / total;
		}

		if (this.callback != null) {
			this.callback.onDownloadProgress(progress, requestId);
		}
	}
}
