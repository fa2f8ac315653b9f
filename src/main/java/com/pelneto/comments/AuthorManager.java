/*
 * Keeps author records in step between a local Couchbase document store and HTTP endpoints under
 * api/v2/authors. getAuthors is the main read path: it looks up each id's stored document and
 * hands only the missing ids to fetchAuthors, which posts them, saves the parsed authors and
 * returns them. The list fetchers post one id as the aNI parameter and read an id list from the
 * reply's d object. They then load that author through getAuthors, attach the list with a
 * current-time stamp and save the author back. The remaining methods read single stored documents
 * or map Story and profile objects onto Author instances seeded from the store.
 */
package com.pelneto.comments;

import android.net.Uri;
import android.support.v4.media.session.MiscUtils;
import android.text.TextUtils;
import android.util.Log;

import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.Author;
import com.pelneto.data.SharedSearches;
import com.pelneto.data.Story;
import com.pelneto.data.PelnetoUsers;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthorManager {

	/**
	 * Read only by isReloadDue; 1 × 60 × 60 × 1000 = 3,600,000 ms.
	 */
	private long reloadIntervalMs = 1 * 60 * 60 * 1000; // 60 mnts


	/**
	 * Delegates to getAuthors, so an id missing from the store triggers a server fetch. getAuthors
	 * keeps a null placeholder for an id it cannot resolve, so the element returned may itself be
	 * null.
	 */
	public Author getAuthor(String authorId) {
		if (StringUtils.isEmpty(authorId)) {
			return null;
		}
		List ids = Arrays.asList(authorId);
		List authors = getAuthors(ids);
		if (StringUtils.isNotEmpty(authors)) {
			return (Author) authors.get(0);
		}
		return null;
	}


	/**
	 * Sends all ids in one POST and returns the parsed authors after saving them. Returns null
	 * when the id list is empty, the status is not 200, the reply has no usable d object, or any
	 * step throws.
	 */
	public List fetchAuthors(List authorIds) {
		List authors = null;
		try {
			Uri.Builder builder = AppContext.baseUriBuilder();
			builder.appendPath("api").appendPath("v2").appendPath("authors")
					.appendPath("get");

			if (StringUtils.isNotEmpty(authorIds)) {
				// Each id becomes its own repeated parameter, e.g. ids a1 and a2 give
				// .../authors/get?aNI=a1&aNI=a2.
				for (String aId : (List<String>) authorIds) {
					builder.appendQueryParameter("aNI", aId);
				}
				String url = builder.build().toString();
				RequestConfig config = new RequestConfig();
				// The full URL, query included, is posted to.
				config.setUrl(url);
				config.setMethod("POST");
				HttpClient httpClient = HttpClient.getInstance();
				NameCount responseData = httpClient.execute(config);
				if (responseData.getCount() == 200) {
					String body = responseData.getName();
					JSONObject json = new JSONObject(body);
					// org.json's isNull is true both for a missing d and for an explicit JSON
					// null, so either case skips parsing and leaves authors null.
					if (!json.isNull("d")) {
						json = json.getJSONObject("d");
						JSONArray authorsJson = json.getJSONArray("aL");
						authors = MiscUtils.parseAuthors(authorsJson);
						// Each parsed author gets the current time written into its read-count,
						// comment-count, share-count and last-seen fields before saving.
						for (Author author : (List<Author>) authors) {
							author.setReadCount(System.currentTimeMillis());
							author.setCommentCount(System.currentTimeMillis());
							author.setShareCount(System.currentTimeMillis());
							author.setLastSeen(System.currentTimeMillis());
						}
						// Saving here is what lets a later getAuthors call find these ids in the
						// store without another request.
						CouchbaseManager.getInstance().saveAll(authors);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return authors;
	}


	/**
	 * Posts to authors/followers/get for one id and returns the follower ids with that id removed.
	 * The same list is stored on the author via setFollowers, with the current time in its
	 * read-count field. Returns null on a non-200 status or when anything throws, including a
	 * reply without d.
	 */
	public List fetchFollowers(String aId) {
		List<String> ids = null;
		try {
			Uri.Builder builder = AppContext.baseUriBuilder();
			builder.appendPath("api").appendPath("v2").appendPath("authors")
					.appendPath("followers").appendPath("get")
					.appendQueryParameter("aNI", aId);

			String url = builder.build().toString();
			RequestConfig config = new RequestConfig();
			config.setUrl(url);
			config.setMethod("POST");
			HttpClient httpClient = HttpClient.getInstance();
			NameCount responseData = httpClient.execute(config);
			if (responseData.getCount() == 200) {
				String body = responseData.getName();
				JSONObject json = new JSONObject(body);
				json = json.getJSONObject("d");
				JSONArray arr = json.getJSONArray("aL");
				ids = MiscUtils.jsonArrayToStrings(arr);
				// List.remove(Object) drops only the first occurrence of the author's own id.
				if(ids.contains(aId))
					ids.remove(aId);
				// getAuthors may itself post to the server when this author is not yet stored.
				List authors = getAuthors(Arrays.asList(aId));
				if (StringUtils.isNotEmpty(authors)) {
					Author author = (Author) authors.get(0);
					author.setFollowers(ids);
					author.setReadCount(System.currentTimeMillis());
					CouchbaseManager.getInstance().save(author);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return ids;
	}

	/**
	 * Same flow as fetchFollowers against authors/following/get, storing the list via setFollowing
	 * and the current time in the comment-count field.
	 */
	public List fetchFollowing(String aId) {
		List<String> ids = null;
		try {
			Uri.Builder builder = AppContext.baseUriBuilder();
			builder.appendPath("api").appendPath("v2").appendPath("authors")
					.appendPath("following").appendPath("get")
					.appendQueryParameter("aNI", aId);
			String url = builder.build().toString();
			RequestConfig config = new RequestConfig();
			config.setUrl(url);
			config.setMethod("POST");
			HttpClient httpClient = HttpClient.getInstance();
			NameCount responseData = httpClient.execute(config);
			if (responseData.getCount() == 200) {
				String body = responseData.getName();
				JSONObject json = new JSONObject(body);
				json = json.getJSONObject("d");
				JSONArray arr = json.getJSONArray("aL");
				ids = MiscUtils.jsonArrayToStrings(arr);
				if(ids.contains(aId))
					ids.remove(aId);
				List authors = getAuthors(Arrays.asList(aId));
				if (StringUtils.isNotEmpty(authors)) {
					Author author = (Author) authors.get(0);
					author.setFollowing(ids);
					author.setCommentCount(System.currentTimeMillis());
					CouchbaseManager.getInstance().save(author);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return ids;
	}

	/**
	 * Reads only the local store, never the network. It builds the document key the same way
	 * getAuthors does and returns the parsed author, or null when there is no document or it does
	 * not parse.
	 */
	public Author getAuthorFromCache(String authorId){
		List<String> ids = Arrays.asList(authorId);
		List<Author> authors = new ArrayList<Author>();
		if (!StringUtils.isEmpty(ids)) {
			List<String> keys = new ArrayList<String>();
			Author a;
			for (String aId : ids) {
				a = new Author();
				a.setAuthorId(aId);
				keys.add(a.getKey());
			}

			Map<String, Map<String, Object>> results = CouchbaseManager
					.getInstance().getDocuments(keys);
			Map<String, Object> map;
			for (int i = 0; i < keys.size(); i++) {
				if (results.containsKey(keys.get(i))) {
					map = results.get(keys.get(i));
					Author author = MiscUtils.parseAuthor(map);
					if (author != null) {
						authors.add(author);
					}
				}
			}
		}
		if (StringUtils.isNotEmpty(authors)) {
			return authors.get(0);
		}
		return null;
	}

	/**
	 * Posts to authors/blockedby/get and returns the ids from d's bbL array, stored on the author
	 * via setGroups with the current time in its rank field. Unlike the other list fetchers it
	 * keeps the author's own id in the list; a missing or null d gives null.
	 */
	public List fetchBlockedBy(String aId) {
		List<String> ids = null;
		try {
			Uri.Builder builder = AppContext.baseUriBuilder();
			builder.appendPath("api").appendPath("v2").appendPath("authors")
					.appendPath("blockedby").appendPath("get")
					.appendQueryParameter("aNI", aId);
			String url = builder.build().toString();
			RequestConfig config = new RequestConfig();
			config.setUrl(url);
			config.setMethod("POST");
			HttpClient httpClient = HttpClient.getInstance();
			NameCount responseData = httpClient.execute(config);
			if (responseData.getCount() == 200) {
				String body = responseData.getName();
				JSONObject json = new JSONObject(body);
				if (json.isNull("d")) {
					return null;
				}
				json = json.getJSONObject("d");
				JSONArray arr = json.getJSONArray("bbL");
				ids = MiscUtils.jsonArrayToStrings(arr);
				List authors = getAuthors(Arrays.asList(aId));
				if (StringUtils.isNotEmpty(authors)) {
					Author author = (Author) authors.get(0);
					author.setGroups(ids);
					author.setRank(System.currentTimeMillis());
					CouchbaseManager.getInstance().save(author);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return ids;
	}

	/**
	 * Loads the blocked-by (bbL) and following (aL) lists in one GET and updates the author with a
	 * single save. Returns nothing: failures are only printed, and a missing d or a missing array
	 * skips the update entirely.
	 */
	public void fetchInitialData(String aId) {
		List<String> blockedbyIds = null;
		List<String> followingIds = null;

		try {
			Uri.Builder builder = AppContext.baseUriBuilder();
			builder.appendPath("api").appendPath("v2").appendPath("authors")
					.appendPath("initialdata").appendPath("get")
					.appendQueryParameter("aNI", aId);

			String url = builder.build().toString();
			RequestConfig config = new RequestConfig();
			config.setUrl(url);
			config.setMethod("GET");
			HttpClient httpClient = HttpClient.getInstance();
			NameCount responseData = httpClient.execute(config);
			if (responseData.getCount() == 200) {
				String body = responseData.getName();
				JSONObject json = new JSONObject(body);
				json = json.getJSONObject("d");
				JSONArray blockedByArr = json.getJSONArray("bbL");
				JSONArray followingArr = json.getJSONArray("aL");
				blockedbyIds = MiscUtils.jsonArrayToStrings(blockedByArr);
				followingIds = MiscUtils.jsonArrayToStrings(followingArr);

				List authors = getAuthors(Arrays.asList(aId));
				if (StringUtils.isNotEmpty(authors)) {
					Author author = (Author) authors.get(0);
					// An empty list from the server leaves the stored list and its time stamp
					// untouched, because each setter pair runs only for a non-empty list.
					if (StringUtils.isNotEmpty(blockedbyIds)) {
						author.setGroups(blockedbyIds);
						author.setRank(System.currentTimeMillis());
					}
					if (StringUtils.isNotEmpty(followingIds)) {
						author.setFollowing(followingIds);
						author.setCommentCount(System.currentTimeMillis());
					}
					CouchbaseManager.getInstance().save(author);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts to authors/veoozusers/get and returns the ids in d's aL array minus the signed-in
	 * user's id from SessionManager. Returns null when d is absent, on a non-200 status, or on any
	 * exception.
	 */
	public List fetchPelnetoUsers(String aId) {
		List usersIds = null;

		try {
			Uri.Builder builder = AppContext.baseUriBuilder();
			builder.appendPath("api").appendPath("v2").appendPath("authors")
					.appendPath("veoozusers").appendPath("get")
					.appendQueryParameter("aNI", aId);

			String url = builder.build().toString();
			RequestConfig config = new RequestConfig();
			config.setUrl(url);
			config.setMethod("POST");
			HttpClient httpClient = HttpClient.getInstance();
			NameCount responseData = httpClient.execute(config);
			if (responseData.getCount() == 200) {
				String body = responseData.getName();
				JSONObject json = new JSONObject(body);
				if (!json.has("d")) {
					return null;
				}
				json = json.getJSONObject("d");
				JSONArray arr = json.getJSONArray("aL");
				usersIds = MiscUtils.jsonArrayToStrings(arr);

				if (StringUtils.isNotEmpty(usersIds)) {
					if (usersIds.contains(SessionManager.getInstance().getUser()
							.getUserId())) {
						usersIds.remove(SessionManager.getInstance().getUser()
								.getUserId());
					}
				}
				// Checked after the removal: if the only id was the signed-in user, nothing is
				// saved and the previously stored document stays.
				if (StringUtils.isNotEmpty(usersIds)) {
					PelnetoUsers users = new PelnetoUsers(usersIds);
					CouchbaseManager.getInstance().save(users);
				}
				return usersIds;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the authors for the given ids in the same order, taking cached
	 * ones from the local store and fetching the missing ones from the server.
	 */
	@SuppressWarnings("unchecked")
	public List<Author> getAuthors(List<String> authorIds) {
		// Null or empty input returns a new empty list without touching the store.
		if (StringUtils.isEmpty(authorIds)) {
			return new ArrayList<Author>();
		}

		List<String> unknownIds = new ArrayList<String>();
		List<String> matchedIds = new ArrayList<String>();
		// Keyed by id in input order, so duplicate ids collapse into one entry at the first id's
		// position; e.g. [a, b, a] gives two results.
		Map<String, Author> resultMap = new LinkedHashMap<String, Author>();
		List<String> keys = new ArrayList<String>();
		Author a;
		// keys is index-parallel to authorIds, and the loop below relies on this to map each found
		// document back with authorIds.get(i).
		for (String aId : authorIds) {
			a = new Author();
			a.setAuthorId(aId);
			keys.add(a.getKey());
		}

		Map<String, Map<String, Object>> results = CouchbaseManager
				.getInstance().getDocuments(keys);
		Map<String, Object> map;

		Map<String, Author> cachedAuthors = null;

		if (results != null) {
			cachedAuthors = new HashMap<String, Author>();
			for (int i = 0; i < keys.size(); i++) {
				if (results.containsKey(keys.get(i))) {
					map = results.get(keys.get(i));
					Author author = MiscUtils.parseAuthor(map);
					// parseAuthor may yield null, which the next loop treats the same as a missing
					// document.
					cachedAuthors.put(authorIds.get(i), author);
				}
			}
		}

		// Each id starts either with its stored author or with a null placeholder, and only the
		// placeholders' ids are queued for the network.
		for (String aId : authorIds) {
			Author cached = cachedAuthors.get(aId);
			if (cached != null) {
				resultMap.put(aId, cached);
				matchedIds.add(aId);
			} else {
				resultMap.put(aId, null);
				unknownIds.add(aId);
			}

		}

		if (!unknownIds.isEmpty()) {
			List<Author> authors = fetchAuthors(unknownIds);
			// If the fetch fails and returns null, every placeholder stays null in the result.
			if (authors != null) {
				for (Author author : authors) {
					// Fetched authors replace their placeholders by id. Ids the server does not
					// return stay null, and go last in the result.
					resultMap.put(author.getAuthorId(), author);
				}
			}
		}

		// values() includes the null placeholders. E.g. for [a, b, c] with a stored, b unknown and
		// c fetched, the values are [a, null, c], which the sort turns into [a, c, null].
		ArrayList<Author> result = new ArrayList<Author>(resultMap.values());
		// StringUtils.sort moves the null placeholders last, keeping the order of the others.
		StringUtils.sort(result);

		return result;

	}

	/**
	 * Same flow as fetchFollowers against authors/friends/get. It returns null for a missing or
	 * null d and stores the list via setBadges, with the current time in the share-count field.
	 */
	public List fetchFriends(String aId) {
		List<String> ids = null;
		try {
			Uri.Builder builder = AppContext.baseUriBuilder();
			builder.appendPath("api").appendPath("v2").appendPath("authors")
					.appendPath("friends").appendPath("get")
					.appendQueryParameter("aNI", aId);

			String url = builder.build().toString();
			RequestConfig config = new RequestConfig();
			config.setUrl(url);
			config.setMethod("POST");
			HttpClient httpClient = HttpClient.getInstance();
			NameCount responseData = httpClient.execute(config);
			if (responseData.getCount() == 200) {
				String body = responseData.getName();
				JSONObject json = new JSONObject(body);
				if (json.isNull("d")) {
					return null;
				}
				json = json.getJSONObject("d");
				JSONArray arr = json.getJSONArray("aL");
				ids = MiscUtils.jsonArrayToStrings(arr);
				if(ids.contains(aId))
					ids.remove(aId);
				List authors = getAuthors(Arrays.asList(aId));
				if (StringUtils.isNotEmpty(authors)) {
					Author author = (Author) authors.get(0);
					author.setBadges(ids);
					author.setShareCount(System.currentTimeMillis());
					CouchbaseManager.getInstance().save(author);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return ids;
	}

	/**
	 * Keeps order and duplicates; null or empty input gives a new empty list.
	 */
	public List toIds(List<Author> authors) {
		List ids = new ArrayList();
		if (StringUtils.isEmpty(authors)) {
			return ids;
		}
		for (Author author : authors) {
			ids.add(author.getAuthorId());
		}
		return ids;
	}

	/**
	 * Reads the stored document with id veoozusers; returns null when it does not exist.
	 */
	public List getPelnetoUsers() {
		PelnetoUsers users = new PelnetoUsers(null);
		Map<String, Object> map = CouchbaseManager.getInstance().getDocument(
				"veoozusers");
		if (map == null) {
			return null;
		}
		users.fromMap(map);
		return users.getUsers();
	}

	/**
	 * True once at least reloadIntervalMs has passed since lastReloadTime. With lastReloadTime =
	 * now − 3,600,000 it is true; with now − 3,599,999 it is false. A lastReloadTime of 0 always
	 * gives true, and one in the future gives false.
	 */
	public boolean isReloadDue(long lastReloadTime) {
		long currentTime = System.currentTimeMillis();
		Log.d("RELOADING Friends", " in onstart of follow fragment" + currentTime + "  " 
				+ lastReloadTime);
		if (currentTime - lastReloadTime 
				>= reloadIntervalMs) {
			return true;
		}
		return false;
	}

	/**
	 * Same pattern as getPelnetoUsers for the stored shareSearch document; returns null when it
	 * does not exist.
	 */
	public List getShareSearch() {
		SharedSearches searches = new SharedSearches(null);
		Map<String, Object> map = CouchbaseManager.getInstance().getDocument(
				"shareSearch");
		if (map == null) {
			return null;
		}
		searches.fromMap(map);
		return searches.getSearches();
	}

	/**
	 * Builds an Author from a Story, starting from the stored author whose id is the story's
	 * title, so values the story leaves empty keep their stored ones. String fields are copied
	 * only when non-empty, while the two counts and three flags are always overwritten. Returns
	 * null for a null story or when anything throws; nothing is saved.
	 */
	public Author toAuthor(Story story) {
		if (story == null) {
			return null;
		}
		try {
			Author a = getAuthorFromCache(story.getTitle());
			if (a == null) {
				a = new Author();
			}
			a.setAuthorId(story.getTitle());
			if (!TextUtils.isEmpty(story.getLink())) {
				a.setUsername(story.getLink());
			}
			if (!TextUtils.isEmpty(story.getStoryId())) {
				a.setWebsite(story.getStoryId());
			}
			if (!TextUtils.isEmpty(story.getShareUrl())) {
				a.setLocation(story.getShareUrl());
			}
			if (!TextUtils.isEmpty(story.getThumbnailUrl())) {
				a.setAvatarUrl(story.getThumbnailUrl());
			}
			if (!TextUtils.isEmpty(story.getCaption())) {
				a.setFullName(story.getCaption());
			}
			if (!TextUtils.isEmpty(story.getSummary())) {
				a.setDisplayName(story.getSummary());
			}
			a.setFollowerCount(story.getPosition());
			a.setFollowingCount(story.getReplyCount());
			a.setDeleted(story.isPromoted());
			a.setOnline(story.isRead());
			a.setTrusted(story.isSponsored());

			// Zero means a fresh Author or one never stamped, so only then is last-seen set to
			// now.
			if (a.getLastSeen() == 0) {
				a.setLastSeen(System.currentTimeMillis());
			}
			return a;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the update-time value of the stored veoozusers document, or 0 when it does not
	 * exist.
	 */
	public long getPelnetoUsersCount() {
		PelnetoUsers users = new PelnetoUsers(null);
		Map<String, Object> map = CouchbaseManager.getInstance().getDocument(
				"veoozusers");
		if (map == null) {
			return 0;
		}
		users.fromMap(map);
		return users.getUpdateTime();
	}

	/**
	 * Maps the signed-in user's profile onto an Author, starting from the cached one. Empty
	 * strings never overwrite cached values.
	 */
	public Author fromProfile(com.pelneto.data.UserProfile profile) {
		if (profile == null) {
			return null;
		}
		// Seeding from the store keeps every cached field the profile leaves empty; the result is
		// not written back here.
		Author a = getAuthorFromCache(profile.getUserId());
		if (a == null) {
			a = new Author();
		}
		a.setAuthorId(profile.getUserId());
		if (!TextUtils.isEmpty(profile.getHandle())) {
			a.setUsername(profile.getHandle());
		}
		if (!TextUtils.isEmpty(profile.getName())) {
			a.setDisplayName(profile.getName());
		}
		if (!TextUtils.isEmpty(profile.getThumbnailUrl())) {
			a.setAvatarUrl(profile.getThumbnailUrl());
		}
		if (!TextUtils.isEmpty(profile.getCountry())) {
			a.setLocation(profile.getCountry());
		}
		return a;
	}

	/** The interests as one comma-separated string; null when there are none. */
	public String formatInterests(List<String> interests) {
		if (StringUtils.isEmpty(interests)) {
			return null;
		}
		// E.g. [news, sport] gives "news,sport"; items are joined as they are, with no escaping.
		return TextUtils.join(",", interests);
	}
}
