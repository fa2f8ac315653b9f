/*
 * Keeps one user's followed topic, source, publisher and member ids for an owner key, plus an
 * ordered set of interest ids, with one cached instance per ownerId in a static map. getOrCreate
 * and forUser build an instance and fill it from the stored document named by getKey.
 * fetchInterests replaces the lists from the server response and saves them through toMap. The
 * follow, unfollow, block and unblock methods change the lists, save, queue a server action on
 * HttpClient.executor and notify the registered listeners; several of them overwrite ownerId,
 * which prefixes every stored key.
 */
package com.pelneto.comments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.media.session.MiscUtils;
import android.text.TextUtils;
import android.util.Log;

import com.celebplus.R;
import com.pelneto.activities.SigninActivity;
import com.pelneto.activities.ui.ConfirmDialog;
import com.pelneto.couchbase.Cacheable;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.Author;
import com.pelneto.data.ListPager;
import com.pelneto.data.Magazine;
import com.pelneto.data.Topic;
import com.pelneto.data.UserSettings;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.NetworkManager;
import com.pelneto.search.TsmrIdHistory;
import com.pelneto.search.MmrIdHistory;
import com.pelneto.search.PmrIdHistory;
import com.pelneto.tasks.ApiClient;
import com.pelneto.tasks.FollowStatusUpdateTask;
import com.pelneto.tasks.MagazineUpdateTask;
import com.pelneto.tasks.SourceActionTask;
import com.pelneto.util.AppContext;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;
import com.pelneto.helpers.Strings;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyInterests implements Cacheable {
   /**
    * Maps each ownerId given to getOrCreate to its instance; nothing here removes an entry.
    */
   static Map instances = new HashMap();
   private List followedMembers;
   private List followedPublishers;
   private List followedSources;
   private List followedTopics;
   /**
    * Public and mutable; the instances map keeps an instance under the ownerId it was created
    * with, even after this field changes, while getKey and the list keys follow the new value.
    */
   public String ownerId;
   ListPager dataHolder;
   /**
    * Ordered union of followed topic and source ids, extended by the author and magazine follow
    * paths; isInterested and getInterestCount read it.
    */
   LinkedHashSet interestIds;
   List listeners;
   /**
    * Zero makes isRefreshDue report a refresh as due until fetchInterests or a store load sets it.
    */
   private long lastUpdateTime = 0L;
   private long refreshIntervalMs;
   private CouchbaseManager store;
   private String userId;
   /**
    * Last server checksum; while it is empty, fetchInterests never takes its unchanged-data
    * shortcut.
    */
   private String checksum = "";

   public MyInterests() {
      this.listeners = new ArrayList();
      // 2 * 60 * 60 * 1000 = 7,200,000 ms, the two-hour window isRefreshDue compares against.
      this.refreshIntervalMs = 2 * 60 * 60 * 1000L;
      this.followedTopics = new ArrayList();
      this.followedPublishers = new ArrayList();
      this.followedSources = new ArrayList();
      this.followedMembers = new ArrayList();
      this.interestIds = new LinkedHashSet();
      this.store = CouchbaseManager.getInstance();
      this.userId = AppContext.getUserId();
      // An empty id only logs; construction goes on, and a null id makes every key end with the
      // text null.
      if (TextUtils.isEmpty(this.userId)) {
         Log.d("MyInterestsModel", "UserId is null.");
      }

   }

   /**
    * appName is not used; callers pass a context, an app name or a user id. A cached instance
    * gets ownerId reassigned, which matters because follow, block and similar methods overwrite
    * ownerId with a topic language.
    */
   public static MyInterests getOrCreate(Object appName, String ownerId) {
      if (instances.containsKey(ownerId)) {
         MyInterests cached = (MyInterests)instances.get(ownerId);
         cached.ownerId = ownerId;
         return cached;
      } else {
         MyInterests created = new MyInterests();
         created.interestIds = new LinkedHashSet();
         created.followedTopics = new ArrayList();
         created.followedPublishers = new ArrayList();
         created.followedSources = new ArrayList();
         created.followedMembers = new ArrayList();
         created.ownerId = ownerId;
         // Fills the lists from the stored document before the instance is cached; with no
         // document they stay empty.
         created.loadFromStore();
         instances.put(ownerId, created);
         return created;
      }
   }

   /**
    * Asks for api/v3/topics/list with the lI parameter repeated for foT, foP and foS, the three id
    * lists that fetchInterests reads from the response's d object.
    */
   final String buildTopicsUrl() {
      Uri.Builder url = AppContext.getBaseUrlBuilder();
      Strings.appendPaths(url, "api", "v3", "topics", "list").appendQueryParameter("lI", "foT").appendQueryParameter("lI", "foP").appendQueryParameter("lI", "foS");
      return url.build().toString();
   }

   /**
    * The result has three meanings: an empty list when the response is missing, not HTTP 200, has
    * no body or no d object; null when the checksum matches the stored one, after the lists are
    * reloaded from the store; otherwise the topic, author and source items from the response, each
    * saved to the store. Lists changed before an exception keep their new values, and the partial
    * item list is returned.
    */
   public List fetchInterests() {
      List feedList = new ArrayList();

      try {
         // A new single-thread pool is created on every call and is shut down once the task is
         // queued. A timeout surfaces as an exception that the catch below swallows.
         ExecutorService pool = Executors.newFixedThreadPool(1);
         Future future = pool.submit(new FetchTask(this));
         pool.shutdown();
         // Waits at most ten seconds; the NameCount carries the HTTP status as its count and the
         // body as its name.
         NameCount response = (NameCount)future.get(10L, TimeUnit.SECONDS);
         if (response == null || response.getCount() != HttpURLConnection.HTTP_OK) {
            Log.d("TestPelnetoTopics ", "responce code ");
            return new ArrayList();
         }

         String json = response.getName();
         if (json == null) {
            Log.d("TestPelnetoTopics ", "json null");
            return new ArrayList();
         }

         JSONObject jResp = new JSONObject(json);
         if (!jResp.has("d")) {
            Log.d("TestPelnetoPosts ", "No data");
            return new ArrayList();
         }

         if (jResp.has("checksum")) {
            String remoteSum = jResp.getString("checksum");
            // an unchanged checksum means the stored copy is still current
            if (this.checksum != null && !this.checksum.isEmpty() && remoteSum != null && !remoteSum.isEmpty() && remoteSum.equals(this.checksum)) {
               this.loadFromStore();
               // Null, not an empty list, tells the caller nothing changed and the stored lists
               // were reloaded.
               return null;
            }

            // Set before parsing, so if parsing later throws, the new checksum stays in memory
            // without being saved by this call.
            this.checksum = remoteSum;
         }

         JSONObject data = jResp.getJSONObject("d");
         // Reset here and refilled only with topic and source ids, so publisher and member ids
         // added by setUserFollowed or setPublisherFollowed drop out of it; loadFromStore does not
         // restore them either.
         this.interestIds = new LinkedHashSet();
         if (data.has("foT")) {
            List topics = MiscUtils.jsonArrayToStrings(data.getJSONArray("foT"));
            // The followed list is replaced when ids and item details are both present, and a
            // present but empty "foT" clears it.
            if (StringUtils.hasItems(topics) && data.has("tpL")) {
               this.followedTopics = topics;
               List topicItems = MiscUtils.postMetasToTopics(MiscUtils.parsePostMetas(data.getJSONArray("tpL")));
               CouchbaseManager.getInstance().saveAll(topicItems);
               feedList.addAll(topicItems);
               if (StringUtils.hasItems(topics)) {
                  this.interestIds.addAll(topics);
               }
            } else if (!StringUtils.hasItems(topics)) {
               this.followedTopics = new ArrayList();
            }
         } else {
            this.followedTopics = new ArrayList();
         }

         if (data.has("foP")) {
            List publishers = MiscUtils.jsonArrayToStrings(data.getJSONArray("foP"));
            // Publisher ids go to followedPublishers only, never into interestIds; the authors
            // parsed from aL are saved and returned.
            if (StringUtils.hasItems(publishers) && data.has("aL")) {
               this.followedPublishers = publishers;
               List users = MiscUtils.parseAuthors(data.getJSONArray("aL"));
               CouchbaseManager.getInstance().saveAll(users);
               feedList.addAll(users);
               // With a signed-in user, that user's author record gets its following list replaced
               // by exactly these publisher ids.
               if (SessionManager.getInstance().isLoggedIn() && SessionManager.getInstance().getUser() != null) {
                  String currentUserId = SessionManager.getInstance().getUser().getUserId();
                  Author author = (new AuthorManager()).getAuthor(currentUserId);
                  author.setFollowing(this.followedPublishers);
                  CouchbaseManager.getInstance().save(author);
               }
            } else if (!StringUtils.hasItems(publishers)) {
               this.followedPublishers = new ArrayList();
            }
         } else {
            this.followedPublishers = new ArrayList();
         }

         if (data.has("foS")) {
            List sources = MiscUtils.jsonArrayToStrings(data.getJSONArray("foS"));
            // Same pattern as topics with srcL: sources replace the list only when both ids and
            // details are present, and their ids join interestIds.
            if (StringUtils.hasItems(sources) && data.has("srcL")) {
               this.followedSources = sources;
               List sourceItems = MiscUtils.postMetasToTopics(MiscUtils.parsePostMetas(data.getJSONArray("srcL")));
               CouchbaseManager.getInstance().saveAll(sourceItems);
               feedList.addAll(sourceItems);
               if (StringUtils.hasItems(sources)) {
                  this.interestIds.addAll(sources);
               }
            } else if (!StringUtils.hasItems(sources)) {
               this.followedSources = new ArrayList();
            }
         } else {
            this.followedSources = new ArrayList();
         }

         // Only this in-memory timestamp drives isRefreshDue. toMap writes its own current
         // time when saving.
         this.lastUpdateTime = System.currentTimeMillis();
         // Persists toMap under getKey, including the checksum just taken, so the next call can
         // take the unchanged shortcut.
         CouchbaseManager.getInstance().save(this);
      } catch (Exception e) {
         // Any failure, a timeout from future.get included, ends here and the items gathered so
         // far are returned.
         e.printStackTrace();
      }

      Log.d("TestPelnetoPosts ", "final");
      return feedList;
   }

   public List getInterestIds() {
      return new ArrayList(this.interestIds);
   }

   public int getInterestCount() {
      return this.interestIds != null && this.interestIds.size() > 0?this.interestIds.size():0;
   }

   /**
    * Created lazily; follow and unfollow push a list into it only while it exists, and
    * clearDataHolder drops it.
    */
   public ListPager getDataHolder() {
      if(this.dataHolder == null) {
         this.dataHolder = new ListPager();
      }

      return this.dataHolder;
   }

   @Override
   public String getKey() {
      // For ownerId en and userId u1 this gives en-myi-u1; the list keys such as en-foT-u1 are
      // entries inside that document.
      return this.ownerId + "-myi-" + this.userId;
   }

   /**
    * An empty list triggers loadFromStore, which replaces all four lists and interestIds, not only
    * this one. The live list is returned, so setPublisherFollowed adds to it directly.
    */
   public List getFollowedMembers() {
      if(StringUtils.hasItems(this.followedMembers)) {
         return this.followedMembers;
      } else {
         this.loadFromStore();
         return this.followedMembers;
      }
   }

   public String getMembersCacheKey() {
      return this.ownerId + "-foM-" + this.userId;
   }

   /**
    * Same reload rule as getFollowedMembers; setUserFollowed adds followed author ids straight
    * into the returned list.
    */
   public List getFollowedPublishers() {
      if(StringUtils.hasItems(this.followedPublishers)) {
         return this.followedPublishers;
      } else {
         this.loadFromStore();
         return this.followedPublishers;
      }
   }

   public List getFollowedSources() {
      if(StringUtils.hasItems(this.followedSources)) {
         return this.followedSources;
      } else {
         this.loadFromStore();
         return this.followedSources;
      }
   }

   public List getSavedTopics() {
      return null;
   }

   public List getSavedSources() {
      return null;
   }

   public String getSourcesCacheKey() {
      return this.ownerId + "-foS-" + this.userId;
   }

   public List getFollowedTopics() {
      if(StringUtils.hasItems(this.followedTopics)) {
         return this.followedTopics;
      } else {
         this.loadFromStore();
         return this.followedTopics;
      }
   }

   /**
    * Only the first packet from StringUtils.partition(followedTopics, 10) is fetched through
    * TopicCache for ownerId. It reads followedTopics in memory without a store reload, and returns
    * an empty list when userId is empty.
    */
   public List getTopicFeed() {
      List feedList = new ArrayList();
      if(TextUtils.isEmpty(this.userId)) {
         return feedList;
      } else {
         if(StringUtils.hasItems(this.followedTopics)) {
            List packets = StringUtils.partition(this.followedTopics, 10);
            List ids = (List)packets.get(0);
            List topics = TopicCache.getInstance(this.ownerId).fetchTopics(ids);
            feedList.addAll(this.toItems(topics));
         }

         return feedList;
      }
   }

   public String getTopicsCacheKey() {
      return this.ownerId + "-foT-" + this.userId;
   }

   public boolean isRefreshDue() {
      // With lastUpdateTime 0 the difference is the current epoch time, far above 7,200,000, so a
      // refresh is due; after a fetch at time T it is due again from T + 7,200,000.
      return System.currentTimeMillis() - this.lastUpdateTime >= this.refreshIntervalMs;
   }

   @Override
   public Map toMap() {
      // The saved timestamp is the moment of saving, not of fetching, so after a follow or
      // unfollow save, a later store load makes the data look freshly fetched.
      Map data = new LinkedHashMap();
      data.put(this.getTopicsCacheKey(), this.followedTopics);
      data.put(this.getSourcesCacheKey(), this.followedSources);
      data.put(this.getMembersCacheKey(), this.followedMembers);
      data.put(this.getPublishersCacheKey(), this.followedPublishers);
      data.put("luts-myint-ids", System.currentTimeMillis());
      data.put("chk-myint-ids", this.checksum);
      return data;
   }

   /**
    * Unlike block, no id or name check is made and no local list changes; only ownerId is reset to
    * the topic language, or to the settings language when that is empty, and the unBlock action is
    * queued.
    */
   public void unblock(Topic topic) {
      UserSettings settings = SettingsModel.getInstance().getSettings();
      this.ownerId = topic.getLang();
      if(TextUtils.isEmpty(this.ownerId)) {
         this.ownerId = settings.getLanguage();
      }

      (new SourceActionTask("unBlock", topic, this.ownerId)).executeOnExecutor(HttpClient.executor, new String[0]);
   }

   public void clearDataHolder() {
      this.dataHolder = null;
   }

   /**
    * Reads only the saved time from this instance's document; a missing document or entry leaves
    * lastUpdateTime unchanged.
    */
   public void loadTimestamp() {
      String key = this.getKey();
      Map data = this.store.getDocument(key);
      if (data == null) return;
      if (data.containsKey("luts-myint-ids")) {
         this.lastUpdateTime = (Long)data.get("luts-myint-ids");
      }
   }

   public static MyInterests forUser(Object appName, String ownerId) {
      // An empty owner falls back to Strings.getLanguage(), so the instance is then keyed by that
      // value.
      if(TextUtils.isEmpty(ownerId)) {
         ownerId = Strings.getLanguage();
      }

      return getOrCreate(appName, ownerId);
   }

   public void removeListener(ApiClient.ResultCallback listener) {
      // Removes one occurrence; addListener does not check for duplicates, so a listener added
      // twice is still called once after one removal.
      if(this.listeners.contains(listener)) {
         this.listeners.remove(listener);
      }

   }

   public void block(Topic topic) {
      // A blank id or name makes the call do nothing; local lists are never changed here, only the
      // block action is sent.
      if(!StringUtils.isBlank(topic.getTopicId()) && !StringUtils.isBlank(topic.getTopicName())) {
         UserSettings settings = SettingsModel.getInstance().getSettings();
         this.ownerId = topic.getLang();
         if(TextUtils.isEmpty(this.ownerId)) {
            this.ownerId = settings.getLanguage();
         }

         (new SourceActionTask("block", topic, this.ownerId)).executeOnExecutor(HttpClient.executor, new String[0]);
      }

   }

   public void follow(Topic topic) {
      // Sources are appended at the end, topics inserted at index 0 so the newest comes first. No
      // duplicate check is made on the lists, so following again adds the id a second time while
      // interestIds keeps one copy.
      if(!StringUtils.isBlank(topic.getTopicId()) && !StringUtils.isBlank(topic.getTopicName())) {
         UserSettings settings = SettingsModel.getInstance().getSettings();
         String lang = topic.getLang();
         if(TextUtils.isEmpty(lang)) {
            lang = settings.getLanguage();
         }

         topic.setFollowed(true);
         if(topic.isSource()) {
            this.followedSources.add(topic.getTopicId());
            this.interestIds.add(topic.getTopicId());
            if(this.dataHolder != null) {
               this.dataHolder.setItems(this.followedSources);
            }

            // Saved under the current ownerId's key; ownerId switches to the topic language only
            // afterwards, at the action step.
            CouchbaseManager.getInstance().save(this);
            CouchbaseManager.getInstance().save(topic);
            TsmrIdHistory.forLocale(lang).addEntry(topic, false);
         } else {
            this.followedTopics.add(0, topic.getTopicId());
            this.interestIds.add(topic.getTopicId());
            if(this.dataHolder != null) {
               this.dataHolder.setItems(this.followedTopics);
            }

            CouchbaseManager.getInstance().save(this);
            CouchbaseManager.getInstance().save(topic);
            TsmrIdHistory.forLocale(lang).addEntry(topic, false);
         }

         this.ownerId = lang;
         (new SourceActionTask("follow", topic, this.ownerId)).executeOnExecutor(HttpClient.executor, new String[0]);
         // Listeners hear of the follow as soon as the action is queued, before any server reply.
         this.notifyListeners(topic, true);
      }

   }

   public void addListener(ApiClient.ResultCallback listener) {
      this.listeners.add(listener);
   }

   /**
    * Paths: not signed in opens SigninActivity; following oneself shows a toast; unfollow opens a
    * confirmation dialog whose callback is a DeleteListener for this author; follow updates both
    * author records, the language's MyInterests and history locally, then queues
    * FollowStatusUpdateTask; a null author shows a toast.
    */
   public void setUserFollowed(Context context, Author author, boolean follow) {
      if(!SessionManager.getInstance().isLoggedIn()) {
         context.startActivity(new Intent(context, SigninActivity.class));
      } else if(author != null && StringUtils.hasText(author.getAuthorId()) && SessionManager.getInstance().getUser() != null && StringUtils.hasText(SessionManager.getInstance().getUser().getUserId()) && Strings.getUserId().equals(author.getAuthorId())) {
         StringUtils.showToast(context, "Can\'t follow yourself");
      } else if(author != null) {
         if(!follow) {
            if(!SessionManager.getInstance().isLoggedIn()) {
               context.startActivity(new Intent(context, SigninActivity.class));
               return;
            }

            ConfirmDialog dialog = new ConfirmDialog(context, null);
            dialog.setMessage(ResourceUtils.getString(context, R.string.unfollow_description));
            dialog.setTitle(" " + author.getLocation() + "?");
            dialog.setPositiveText(ResourceUtils.getString(context, R.string.action_unfollow_author));
            dialog.setNegativeText(ResourceUtils.getString(context, R.string.text_cancel));
            dialog.setImageUrl(author.getAvatarUrl());
            dialog.setCallback(new DeleteListener(this, author));
            dialog.show();
         } else {
            AuthorManager authorManager = new AuthorManager();
            String currentUserId = Strings.getUserId();
            List followedAuthors = Arrays.asList(new Author[]{author});
            if(!StringUtils.isNullOrEmpty(followedAuthors)) {
               // If no author record exists for the current user, nothing is changed or sent, yet
               // listeners are still notified below.
               List currentAuthors = authorManager.getAuthors(Arrays.asList(new String[]{currentUserId}));
               Author currentAuthor = null;
               if(StringUtils.hasItems(currentAuthors)) {
                  currentAuthor = (Author)currentAuthors.get(0);
               }

               if(currentAuthor != null) {
                  List following = currentAuthor.getFollowing();
                  if(StringUtils.isNullOrEmpty(following)) {
                     following = new ArrayList();
                  }

                  Iterator iterator = followedAuthors.iterator();

                  while(iterator.hasNext()) {
                     Author followed = (Author)iterator.next();
                     // An author already in the following list is skipped, and its follower count
                     // rises only when the current user was not yet among its followers.
                     if(!following.contains(followed.getAuthorId())) {
                        following.add(0, followed.getAuthorId());
                        List followers = followed.getFollowers();
                        if(StringUtils.isNullOrEmpty(followers)) {
                           followers = new ArrayList();
                        }

                        if(!followers.contains(currentUserId)) {
                           followers.add(0, currentUserId);
                           followed.setFollowerCount(followed.getFollowerCount() + 1);
                           followed.setFollowers(followers);
                           CouchbaseManager.getInstance().save(followed);
                        }
                     }
                  }

                  // Bumps followingCount on the current author once per follow call, even when
                  // nothing new was added above.
                  currentAuthor.setFollowingCount(currentAuthor.getFollowingCount() + 1);
                  currentAuthor.setFollowing(following);
                  CouchbaseManager.getInstance().save(currentAuthor);
                  String followedId = ((Author)followedAuthors.get(0)).getAuthorId();
                  String language = Strings.getLanguage();
                  // The MyInterests for the current language, which may be a different instance
                  // than this one.
                  MyInterests interests = forUser(AppContext.getAppName(), language);
                  interests.interestIds.add(followedId);
                  // Adds to the live list; if it was empty, it is first reloaded from the store.
                  interests.getFollowedPublishers().add(followedId);
                  CouchbaseManager.getInstance().save(interests);
                  PmrIdHistory.forLocale(language).recordView(followedAuthors.get(0));
                  (new FollowStatusUpdateTask(currentAuthor, followedAuthors, null)).executeOnExecutor(HttpClient.executor, new String[0]);
               }
            }

            // Notifies with a null topic after the follow branch, but not after opening the
            // unfollow dialog.
            this.notifyListeners(null, follow);
         }
      } else {
         StringUtils.showToast(context, "Inavlid User");
      }

   }

   public void notifyListeners(Topic topic, boolean followed) {
      // Calls listeners in the order they were added, on the calling thread; a listener that adds
      // or removes listeners inside onResult makes the ArrayList iterator throw
      // ConcurrentModificationException.
      Iterator iterator = this.listeners.iterator();

      while(iterator.hasNext()) {
         ApiClient.ResultCallback listener = (ApiClient.ResultCallback)iterator.next();
         listener.onResult(topic, followed);
      }

   }

   public List loadItems(List ids) {
      List items = new ArrayList();
      if(StringUtils.hasItems(ids)) {
         List topics = TopicCache.getInstance(this.ownerId).fetchTopics(ids);
         items.addAll(this.toItems(topics));
      }

      return items;
   }

   public void loadFromStore() {
      // A missing document leaves every field unchanged. Otherwise all four lists, the checksum
      // and lastUpdateTime are replaced from it, and interestIds is rebuilt from topics then
      // sources, so publisher and member ids are not in it.
      String key = this.getKey();
      Map data = this.store.getDocument(key);
      if (data == null) return;

      List feedList = new ArrayList();
      List topics = MiscUtils.jsonArrayToStrings((JSONArray)data.get(this.getTopicsCacheKey()));
      List sources = MiscUtils.jsonArrayToStrings((JSONArray)data.get(this.getSourcesCacheKey()));
      List members = MiscUtils.jsonArrayToStrings((JSONArray)data.get(this.getMembersCacheKey()));
      List publishers = MiscUtils.jsonArrayToStrings((JSONArray)data.get(this.getPublishersCacheKey()));

      if(data.containsKey("luts-myint-ids")) {
         this.lastUpdateTime = (Long)data.get("luts-myint-ids");
      }
      if(data.containsKey("chk-myint-ids")) {
         this.checksum = (String)data.get("chk-myint-ids");
      }
      this.followedTopics = topics;
      if (StringUtils.hasItems(this.followedTopics)) {
         feedList.addAll(this.followedTopics);
      }
      this.followedSources = sources;
      if (StringUtils.hasItems(this.followedSources)) {
         feedList.addAll(this.followedSources);
      }
      this.followedMembers = members;
      this.followedPublishers = publishers;
      // Insertion order keeps topics before sources and drops repeated ids, e.g. topics [a, b] and
      // sources [b, c] give {a, b, c}.
      this.interestIds = new LinkedHashSet(feedList);
   }

   public String getPublishersCacheKey() {
      return this.ownerId + "-foP-" + this.userId;
   }

   /**
    * Marks each given Topic followed in place and returns a new list of the same objects.
    */
   public List toItems(List topics) {
      List items = new ArrayList();
      Iterator iterator = topics.iterator();

      while(iterator.hasNext()) {
         Topic topic = (Topic)iterator.next();
         topic.setFollowed(true);
         items.add(topic);
      }

      return items;
   }

   /**
    * Unlike follow, there is no id or name check. List.remove drops only the first occurrence, so
    * an id added twice by follow is still listed once.
    */
   public void unfollow(Topic topic) {
      UserSettings settings = SettingsModel.getInstance().getSettings();
      topic.setFollowed(false);
      if(topic.isSource()) {
         this.followedSources.remove(topic.getTopicId());
         if(StringUtils.hasItems(this.followedTopics) && this.followedTopics.contains(topic.getTopicId())) {
            this.followedTopics.remove(topic.getTopicId());
         }

         this.interestIds.remove(topic.getTopicId());
         if(this.dataHolder != null) {
            this.dataHolder.setItems(this.followedSources);
         }

         // The stored record is deleted only when every followed list is empty.
         if(this.hasFollows()) {
            CouchbaseManager.getInstance().save(this);
         } else {
            CouchbaseManager.getInstance().delete(this);
         }

         CouchbaseManager.getInstance().save(topic);
         // History removal, like the save, uses the ownerId held before this call; ownerId moves
         // to the topic language only below.
         TsmrIdHistory.forLocale(this.ownerId).removeEntry(topic, false);
      } else {
         this.followedTopics.remove(topic.getTopicId());
         this.interestIds.remove(topic.getTopicId());
         if(this.dataHolder != null) {
            this.dataHolder.setItems(this.followedTopics);
         }

         if(this.hasFollows()) {
            CouchbaseManager.getInstance().save(this);
         } else {
            CouchbaseManager.getInstance().delete(this);
         }

         CouchbaseManager.getInstance().save(topic);
         TsmrIdHistory.forLocale(this.ownerId).removeEntry(topic, false);
      }

      this.ownerId = topic.getLang();
      if(TextUtils.isEmpty(this.ownerId)) {
         this.ownerId = settings.getLanguage();
      }

      (new SourceActionTask("unfollow", topic, this.ownerId)).executeOnExecutor(HttpClient.executor, new String[0]);
      this.notifyListeners(topic, false);
   }

   public boolean isFollowingPublisher(String publisherId) {
      // Reads the in-memory list without the reload the getter does, so it is false before the
      // lists are loaded.
      return this.followedPublishers.contains(publisherId);
   }

   public boolean isInterested(String id) {
      return this.interestIds.contains(id)?true:false;
   }

   private boolean hasFollows() {
      // True when any of the four lists has items; unfollow deletes the stored document when this
      // is false.
      return StringUtils.hasItems(this.followedTopics) || StringUtils.hasItems(this.followedSources) || StringUtils.hasItems(this.followedPublishers) || StringUtils.hasItems(this.followedMembers);
   }

   /**
    * Same sign-in and self checks as setUserFollowed, then unsubscribes through
    * SubscriptionManager without a confirmation dialog; this instance's lists are not changed
    * here.
    */
   public void removeUserFollow(Context context, Author author) {
      if(!SessionManager.getInstance().isLoggedIn()) {
         context.startActivity(new Intent(context, SigninActivity.class));
      } else if(author != null && StringUtils.hasText(author.getAuthorId()) && SessionManager.getInstance().getUser() != null && StringUtils.hasText(SessionManager.getInstance().getUser().getUserId()) && Strings.getUserId().equals(author.getAuthorId())) {
         StringUtils.showToast(context, "Can\'t follow yourself");
      } else if(author != null) {
         (new SubscriptionManager()).unsubscribeWithCounts(Strings.getUserId(), Arrays.asList(new Author[]{author}));
         this.notifyListeners(null, false);
      } else {
         StringUtils.showToast(context, "Inavlid User");
      }

   }

   public void setPublisherFollowed(Context context, Magazine magazine, boolean follow) {
      // Offline shows a toast and stops before the sign-in check.
      if(!NetworkManager.getInstance(context).isConnected()) {
         StringUtils.showToast(context, ResourceUtils.getString(context, R.string.dialog_title_offline));
      } else {
         if(SessionManager.getInstance().isLoggedIn()) {
            UserSettings settings = SettingsModel.getInstance().getSettings();
            // Follow state is kept twice: in the magazine cache's favoriteIds and in the members
            // list of the MyInterests for that cache's language.
            MyMagazineCache magazineCache = MyMagazineCache.getInstance(Strings.getUserId(), settings.getLanguage());
            if(follow) {
               magazineCache.favoriteIds.add(magazine.getMagazineId());
               CouchbaseManager.getInstance().save(magazineCache);
               magazine.setFollowerCount(magazine.getFollowerCount() + 1);
               CouchbaseManager.getInstance().save(magazine);
               MyInterests interests = forUser(AppContext.getAppName(), magazineCache.language);
               interests.interestIds.add(magazine.getMagazineId());
               interests.getFollowedMembers().add(magazine.getMagazineId());
               CouchbaseManager.getInstance().save(interests);
               MmrIdHistory.forLocale(magazineCache.language).recordView(magazine);
               (new MagazineUpdateTask(null, magazine, null, "follow", null, AppContext.getAppName())).executeOnExecutor(HttpClient.executor, new String[0]);
            } else {
               if(magazineCache.favoriteIds.contains(magazine.getMagazineId())) {
                  magazineCache.favoriteIds.remove(magazine.getMagazineId());
               }

               CouchbaseManager.getInstance().save(magazineCache);
               // A count of 0 stays 0; any other value drops by one, e.g. 3 becomes 2.
               if(magazine.getFollowerCount() != 0) {
                  magazine.setFollowerCount(magazine.getFollowerCount() - 1);
               } else {
                  magazine.setFollowerCount(0);
               }

               CouchbaseManager.getInstance().save(magazine);
               MyInterests interests = forUser(AppContext.getAppName(), magazineCache.language);
               if(interests.interestIds.contains(magazine.getMagazineId())) {
                  interests.interestIds.remove(magazine.getMagazineId());
               }

               interests.getFollowedMembers().remove(magazine.getMagazineId());
               CouchbaseManager.getInstance().save(interests);
               MmrIdHistory.forLocale(magazineCache.language).removeId(magazine.getMagazineId());
               (new MagazineUpdateTask(null, magazine, null, "unfollow", null, AppContext.getAppName())).executeOnExecutor(HttpClient.executor, new String[0]);
            }

            // Listeners get a null topic with the new follow state after the update task is
            // queued.
            this.notifyListeners(null, follow);
         } else {
            context.startActivity(new Intent(context, SigninActivity.class));
         }
      }
   }
}
