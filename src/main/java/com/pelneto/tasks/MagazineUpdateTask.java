/*
 * Sends one magazine action to the server, mirrors its effect in local storage and reports the
 * outcome to a DataLoadListener. onPreExecute turns the listener's loading state on.
 * doInBackground builds and POSTs a URL for the action, maps status fields in the reply to an
 * Integer result code, then updates Couchbase, the user's magazine cache and the magazine's feed
 * to match the action. onPostExecute calls the listener method for the action and turns loading
 * off. A result of 0 means no error status was found; 30, 31 and 33 come from reply fields, or 30
 * from a failed request.
 */
package com.pelneto.tasks;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.AuthorManager;
import com.pelneto.comments.MyMagazineCache;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.StoryRepository;
import com.pelneto.i.feed.FeedFactory;
import com.pelneto.i.feed.FeedKey;
import com.pelneto.i.feed.MagazineFeed;
import com.pelneto.config.ApiConfig;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.AccountType;
import com.pelneto.data.ArticleSource;
import com.pelneto.data.Author;
import com.pelneto.data.DisplayMode;
import com.pelneto.data.Magazine;
import com.pelneto.data.Post;
import com.pelneto.data.PostMeta;
import com.pelneto.data.SortOrder;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;
import com.pelneto.listeners.DataLoadListener;
import com.pelneto.util.StringUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import com.pelneto.helpers.Strings;

public class MagazineUpdateTask extends AsyncTask<String, Integer, Object> {

    DataLoadListener listener;

    /**
     * Compared case-insensitively throughout; add, remove and copy act on stories, follow and
     * unfollow use the follow-status endpoint, and any other value is sent as a path segment.
     */
    String action;

    Magazine magazine;

    String storyId;

    String comment;

    /**
     * The account id goes into the aNI parameter and is also used as the magazine-cache key, the
     * feed key's user and the author lookup for comment info.
     */
    String accountId;

    public MagazineUpdateTask(DataLoadListener listener,
                              Magazine magazine, String storyId, String action, String comment, String accountId) {

        this.magazine = magazine;
        this.listener = listener;
        this.storyId = storyId;
        this.action = action;
        this.comment = comment;
        this.accountId = accountId;
    }

    @Override
    protected Object doInBackground(String... arg0) {
        // Stays 0 when the reply is 200 and carries none of the status values checked below.
        Integer resultCode = 0;
        String language = Strings.getLanguage();
        Post story = null;
        // When a story id is given, its tag list replaces the default language; a story missing
        // from the repository keeps the default language.
        if (StringUtils.hasText(storyId)) {
            story = StoryRepository.getInstance().getStory(storyId);
            if (story != null) {
                language = story.getLanguage();
            }
        }
        String url = null;
        // && binds tighter than ||, so a URL is built for any action other than add, remove or
        // copy, and for those three only when the story was found. For example, "add" with an
        // unknown story id leaves url null, and that null is what the request below receives.
        if (!action.equalsIgnoreCase("add") && !action.equalsIgnoreCase("remove") && !action.equalsIgnoreCase("copy") || story != null) {
            Uri.Builder builder = new Uri.Builder();
            builder.scheme(ApiConfig.scheme).encodedAuthority(ApiConfig.authority)
                    .appendQueryParameter("l", language)
                    .appendQueryParameter("sl", SettingsModel.getInstance().getSettings().getSecondLanguage())
                    .appendQueryParameter("g", SettingsModel.getInstance().getSettings().getCountryCode());
            builder.appendPath("api").appendPath("v2").appendPath("magazine");
            // Story actions get the path magazine/stories/<action>, for example
            // api/v2/magazine/stories/add.
            if (action.equalsIgnoreCase("add") || action.equalsIgnoreCase("remove") || action.equalsIgnoreCase("copy")) {
                builder.appendPath("stories");
            }
            // Follow and unfollow send no mID and no action segment; the magazine id goes in mFU
            // or mUFU instead.
            if (action.equalsIgnoreCase("follow") || action.equalsIgnoreCase("unfollow")) {
                builder.appendPath("followstatus");
                builder.appendPath("update");
                if (action.equalsIgnoreCase("follow")) {
                    builder.appendQueryParameter("mFU", magazine.getMagazineId());
                } else {
                    builder.appendQueryParameter("mUFU", magazine.getMagazineId());
                }
            } else {
                // Other actions become the last segment, so "delete" gives api/v2/magazine/delete
                // with mID set.
                builder.appendPath(action);
                builder.appendQueryParameter("mID", magazine.getMagazineId());

            }
            if (!TextUtils.isEmpty(accountId))
                builder.appendQueryParameter("aNI", accountId);
            // Create and update carry the full magazine settings. Description and website URL are
            // always sent, as empty strings when absent, and feed style, sort order and type fall
            // back to their NONE constants.
            if (action.equalsIgnoreCase("create")
                    || action.equalsIgnoreCase("update")) {
                builder.appendQueryParameter("mN", magazine.getName());
                if (StringUtils.hasText(magazine.getDescription())) {
                    builder.appendQueryParameter("mD", magazine.getDescription());
                } else {
                    builder.appendQueryParameter("mD", "");
                }
                builder.appendQueryParameter("mIP",
                        String.valueOf(magazine.isPrivate()));
                builder.appendQueryParameter("mSS",
                        String.valueOf(magazine.isStoriesVisible()));
                builder.appendQueryParameter("mSB",
                        String.valueOf(magazine.isBuzzVisible()));
                if (StringUtils.hasText(magazine.getCoverImage())) {
                    builder.appendQueryParameter("mCIMG", magazine.getCoverImage());
                }
                // Each tag is sent as its own repeated mTAG parameter; two tags named a and b give
                // mTAG=a&mTAG=b.
                if (StringUtils.isNotEmpty(magazine.getTags())) {
                    for (PostMeta tag : magazine.getTags()) {
                        builder.appendQueryParameter("mTAG", tag.getName());
                    }
                }
                if (StringUtils.isNotEmpty(magazine.getAuthors())) {
                    // Each author's id is sent as a repeated mDG parameter.
                    for (Author tag : magazine.getAuthors()) {
                        builder.appendQueryParameter("mDG",
                                tag.getAuthorId());
                    }
                }

                if (!TextUtils.isEmpty(magazine.getOrgUrl())) {
                    builder.appendQueryParameter("mWURL", magazine.getOrgUrl());
                } else {
                    builder.appendQueryParameter("mWURL", "");
                }
                if (!TextUtils.isEmpty(magazine.getFeedStyle())) {
                    builder.appendQueryParameter("mFT", magazine.getFeedStyle());
                } else {
                    builder.appendQueryParameter("mFT", DisplayMode.NONE.toString());
                }
                if (!TextUtils.isEmpty(magazine.getSortOrder())) {
                    builder.appendQueryParameter("mS", magazine.getSortOrder());
                } else {
                    builder.appendQueryParameter("mS", SortOrder.NONE.toString());
                }
                if (!TextUtils.isEmpty(magazine.getMagazineType())) {
                    builder.appendQueryParameter("mT", magazine.getMagazineType());
                } else {
                    builder.appendQueryParameter("mT", AccountType.NONE.toString());
                }

            }
            // The story id and comment are sent for any action whenever they are set.
            if (!TextUtils.isEmpty(storyId))
                builder.appendQueryParameter("mSID", storyId);
            if (!TextUtils.isEmpty(comment))
                builder.appendQueryParameter("mSCM", comment);
            if (AppFlavor.getInstance().isBranded()) {
                builder.appendQueryParameter("wlid", AppFlavor.getInstance()
                        .getAppCode());
            }

            url = builder.toString();
        }
        RequestConfig config = Strings.request(url, "POST");
        NameCount nc = HttpClient.getInstance().execute(config);
        // A null result or any status other than 200 yields 30 and skips every local update.
        if (nc != null && nc.getCount() == 200) {
            String json = nc.getName();
            if (json == null) {
                Log.d("TestPelnetoTopics ", "json null");
                resultCode = 30;
            } else {
                try {
                    // mztsc values 30 and 31, and mzusc values 30 and 33, return at once and skip
                    // all local updates. Other values fall through. A reply without "d" is printed
                    // and processing continues.
                    JSONObject jobj = new JSONObject(json).getJSONObject("d");
                    if (!jobj.isNull("mztsc")) {
                        int responseCode = jobj.getInt("mztsc");
                        if (responseCode == 30) {
                            resultCode = 30;
                            return resultCode;
                        } else if (responseCode == 31) {
                            resultCode = 31;
                            return resultCode;

                        }

                    }
                    if (!jobj.isNull("mzusc")) {
                        int responseCode = jobj.getInt("mzusc");
                        if (responseCode == 30) {
                            resultCode = 30;
                            return resultCode;
                        } else if (responseCode == 33) {
                            resultCode = 33;
                            return resultCode;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On create, a reply with sc equal to 1 and an mID gives the magazine its new id.
                // The magazine is then saved and added to the account's cache for the settings
                // language. Any parse failure leaves the id unchanged.
                if (action.equalsIgnoreCase("create")) {
                    try {
                        JSONObject jsonObj = new JSONObject(json
                                .toString()).getJSONObject("d");
                        int sc = jsonObj.getInt("sc");
                        if (sc == 1) {
                            if (!jsonObj.isNull("mID")) {
                                String mid = jsonObj.getString("mID");
                                magazine.setMagazineId(mid);
                                CouchbaseManager.getInstance().save(magazine);

                                MyMagazineCache myCache = MyMagazineCache.getInstance
                                        (accountId, SettingsModel.getInstance().getSettings().getLanguage());
                                myCache.addMagazine(magazine.getMagazineId());
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Delete removes the record and drops the id from the cache kept for the
                // magazine's own language, not the settings language.
                if (action.equalsIgnoreCase("delete")) {
                    CouchbaseManager.getInstance().delete(magazine);
                    MyMagazineCache myCache = MyMagazineCache.getInstance(accountId, magazine.getLanguage());
                    List<Magazine> magazines = myCache
                            .getMagazines();
                    myCache.removeMagazine(magazine.getMagazineId());

                }

                // Update saves the new settings and notifies listeners of the cache for the
                // magazine's language.
                if (action.equalsIgnoreCase("update")) {
                    CouchbaseManager.getInstance().save(magazine);

                    MyMagazineCache
                            .getInstance(accountId, magazine.getLanguage())
                            .notifyListeners();
                }

                // The feed key is built for every action that reaches this point. For create it
                // carries the new id only if the reply was parsed above.
                FeedKey key = new FeedKey();
                key.setType("mzP");
                key.setUserId(accountId);
                key.setId(magazine.getMagazineId());
                MagazineFeed feed = (MagazineFeed) FeedFactory
                        .create(key);
                // For add and create, a given story is fetched for this feed, added to it, and
                // given an ArticleSource. That ArticleSource records the current time, the comment
                // if any, and the account's author profile, and is saved both on the story and as
                // its own record.
                if (action.equalsIgnoreCase("add")
                        || action.equalsIgnoreCase("create")) {
                    if (StringUtils.hasText(storyId)) {

                        story = StoryRepository.getInstance()
                                .getStoryFrom(storyId, "mzP",
                                        key);
                        if (story != null) {
                            feed.addStory(story);
                            ArticleSource commentInfo = new ArticleSource();
                            commentInfo.setTimestamp(System.currentTimeMillis());
                            if (!TextUtils.isEmpty(comment)) {
                                commentInfo.setComment(comment);
                            }
                            List<Author> authors = new AuthorManager()
                                    .getAuthors(Arrays.asList(accountId));
                            if (StringUtils.isNotEmpty(authors)) {
                                Author author = authors.get(0);
                                if (author != null) {
                                    commentInfo.setLocation(
                                            author.getLocation());
                                    commentInfo.setUserId(
                                            author.getAuthorId());
                                    commentInfo.setImageUrl(
                                            author.getAvatarUrl());
                                    commentInfo.setUsername(
                                            author.getUsername());
                                }
                            }
                            story.setCommentInfo(commentInfo);
                            CouchbaseManager.getInstance().save(story);
                            // Story and magazine ids are set after the story is saved and before
                            // the ArticleSource's own save, so that record links the pair.
                            commentInfo.setStoryId(story.getId());
                            commentInfo.setMagazineId(magazine.getMagazineId());
                            CouchbaseManager.getInstance().save(commentInfo);

                        }
                    } else {
                        feed.addStory(null);
                    }

                    // The story count is taken from the feed's cached count after the change, then
                    // the magazine is saved with it.
                    magazine.setStoryCount(feed.cachedCount());

                    CouchbaseManager.getInstance().save(magazine);

                    // Only add promotes the magazine in the cache for the settings language;
                    // create does not.
                    if (action.equalsIgnoreCase("add")) {
                        MyMagazineCache
                                .getInstance(accountId, SettingsModel.getInstance().getSettings().getLanguage())
                                .promoteMagazine(magazine.getMagazineId());
                    }
                }
                if (action.equalsIgnoreCase("remove")) {
                    // The story to remove is looked up for the same feed key, and the count is
                    // refreshed from the feed afterwards.
                    feed.removeStory(StoryRepository
                            .getInstance()
                            .getStoryFrom(storyId, "mzP",
                                    key));

                    magazine.setStoryCount(feed.cachedCount());

                    CouchbaseManager.getInstance().save(magazine);
                }

            }
        } else {
            Log.d("TestPelnetoTopics ", "responce code ");
            resultCode = 30;
        }
        return resultCode;
    }

    @Override
    protected void onPostExecute(Object result) {
        // doInBackground always returns an Integer, so this cast holds.
        Integer resultCode = (Integer) result;


        if (listener != null) {

            if (action.equalsIgnoreCase("add")) {
                listener.onStoryAdded(storyId, magazine.getMagazineId(), resultCode);
            }
            if (action.equalsIgnoreCase("remove")) {
                listener.onStoryRemoved(storyId, magazine.getMagazineId(), resultCode);
            }
            if (action.equalsIgnoreCase("create")) {
                listener.onMagazineCreated(magazine.getMagazineId(), resultCode);
            }
            if (action.equalsIgnoreCase("delete")) {
                listener.onMagazineDeleted(magazine.getMagazineId(), resultCode);
            }
            if (action.equalsIgnoreCase("update")) {
                listener.onMagazineUpdated(magazine.getMagazineId(), resultCode);
            }
            // Follow triggers onMagazineUpdated and then onMagazineFollowed. Copy and other
            // actions match no branch here and only end the loading state.
            if (action.equalsIgnoreCase("follow")) {
                listener.onMagazineUpdated(magazine.getMagazineId(), resultCode);
            }
            if (action.equalsIgnoreCase("follow")) {
                listener.onMagazineFollowed(magazine.getMagazineId(), resultCode);
            }
            if (action.equalsIgnoreCase("unfollow")) {
                listener.onMagazineUnfollowed(magazine.getMagazineId(), resultCode);
            }
            // Loading is turned off for every action, matching the call made in onPreExecute.
            listener.setLoading(false);
        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null)
            listener.setLoading( true);
    }
}
