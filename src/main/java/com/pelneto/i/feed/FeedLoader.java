/*
 * Loads one feed, a list of story hashes with the posts and display settings that go with them,
 * for the FeedKey held as the feed's query. Subclasses supply the request URLs through getBaseKey
 * and buildTimeKey. getFeed first tries the Couchbase cache, copying a stored document into the
 * held Feed and loading its stories from StoryRepository, and otherwise fetches over HTTP and
 * stores the result. fetchFeed parses the JSON reply into a new Feed and on the way writes
 * server-sent flags to Preferences and settings and saves topics, posts and per-post extras. The
 * Feed's update time drives the fifteen-minute staleness checks, and removePost rewrites the
 * cached copy after dropping one post.
 */
package com.pelneto.i.feed;

import android.support.v4.media.session.MiscUtils;
import android.util.Log;

import com.pelneto.analytics.Analytics;
import com.pelneto.comments.SettingsCacheEntry;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.StoryRepository;
import com.pelneto.comments.TopicStore;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.ArticleSource;
import com.pelneto.data.ContextInfo;
import com.pelneto.data.Feed;
import com.pelneto.data.Magazine;
import com.pelneto.data.Post;
import com.pelneto.data.PostMeta;
import com.pelneto.data.Publisher;
import com.pelneto.data.Topic;
import com.pelneto.data.UserSettings;
import com.pelneto.data.json.StoryJson;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;
import com.pelneto.language.LanguageInfoModel;
import com.pelneto.language.LanguageParser;
import com.pelneto.util.Preferences;
import com.pelneto.util.StringUtils;

import com.pelneto.helpers.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class FeedLoader {
  /**
   * Only set and returned here; no loading path in this class reads or fills it.
   */
  private List<Post> items = new ArrayList<>();
  /**
   * Replaced by fetchFeed on each successful reply for the foryou types; holds the values parsed
   * from firstSessionTopics, or is empty.
   */
  private List sessionTopics = new ArrayList<>();
  protected Feed feed;
  /**
   * Overwritten only from a followingmzfeed reply that carries feedType; it persists between
   * fetches, so a reply without it reuses the last value when setting the smc flag.
   */
  private String feedType = "user";
  private int postsPerPage = 30;
  private CouchbaseManager cacheStore;

  /**
   * Binds the given key as the query of a new Feed; later cache lookups and the type checks
   * throughout read that query.
   */
  protected FeedLoader(FeedKey info) {
    cacheStore = CouchbaseManager.getInstance();
    if (feed == null) {
      feed = new Feed();
    }
    feed.setQuery(info);
    this.feed = feed;
  }

  public void setItems(List<Post> items) {
    this.items = items;
  }

  /**
   * A non-empty held feed is returned unchanged. Otherwise a cache hit fills hashes and stories,
   * and a miss fetches from the network, whose result replaces the held feed.
   */
  public Feed getFeed() {
    if (feed == null || feed.isEmpty()) {
      List<String> hashes = loadFeedFromCache();
      if (hashes != null && !hashes.isEmpty()) {
        // Only the stories for the cached hashes are loaded, through StoryRepository, using the
        // query's type and key.
        List<Post> posts = StoryRepository.getInstance()
            .getStoriesForPage(hashes, this.feed.getQuery().type, this.feed.getQuery());

        this.feed.setHashes(hashes);
        this.feed.setPosts(posts);
      } else {
        // The base URL is the default request for a cache miss.
        String key = getBaseKey();
        if (feed != null && !feed.isEmpty() && getFeedInfo() != null && (getFeedInfo().type
            .equalsIgnoreCase("foryou") || getFeedInfo().type.equalsIgnoreCase("sforyou"))) {
          key = buildTimeKey(feed.getUpdatedAt());
        }
        // fetchFeed can hand back the held feed itself when offline, on a null response or on a
        // 304, so this assignment may keep the same object.
        feed = fetchFeed(key);

        // Save to couchbase, except buzz feeds
        if (feed != null && (!feed.getQuery().type.equalsIgnoreCase("storybuzz")
            && !feed.getQuery().type.equalsIgnoreCase("topicbuzz"))) {
          cacheStore.saveFeed(feed, true);
        }
      }
    }

    return feed;
  }

  /**
   * Looks the document up by the held feed's key. A null document returns null without touching
   * the held feed; any other result is parsed into a scratch Feed whose fields are then copied
   * onto the held feed.
   */
  public List<String> loadFeedFromCache() {
    String key = feed.getKey();
    
    Map<String, Object> results = cacheStore.getDocument(key);

    if (results == null) {
      return null;
    }

    Feed feed = new Feed();
    try {
      if (results.isEmpty()) {
        // An empty entry leaves the scratch Feed at its defaults, which the copy block below
        // writes onto this.feed.
        feed = new Feed();
      } else {
        Map<String, Object> feedObject = results;
        // Each cast must match the stored type. If scM is missing, unboxing null throws before any
        // setter runs, the catch below swallows it, and the scratch Feed stays at its defaults.
        List<String> hashes = MiscUtils.jsonArrayToStrings((JSONArray) feedObject.get("hashes"));
        String checksum = (String) feedObject.get("checksum");
        String label = (String) feedObject.get("label");
        String buzzLabel = (String) feedObject.get("buzzlbl");
        int scm = (int) feedObject.get("scM");
        boolean showBuzzIcon = false;
        boolean showAds = true;

        if (feedObject.containsKey("updated_at")) {
          try {
            // A value stored as anything but a Long fails the cast and sets the time to 0, which
            // isStale and isExpired treat as never stale.
            long updatedAt = (long) feedObject.get("updated_at");
            feed.setUpdatedAt(updatedAt);
          } catch (Exception e) {
            feed.setUpdatedAt(0L);
          }
        }
        if (feedObject.containsKey("scK")) {
          feed.setSortKey(feedObject.get("scK").toString());
        }
        if (feedObject.containsKey("pJa")) {
          feed.setPaginationKey(feedObject.get("pJa").toString());
        }

        // Absent keys leave the defaults: the buzz icon off and ads on.
        if (feedObject.containsKey("showBuzzIcon")) {
          showBuzzIcon = (boolean) feedObject.get("showBuzzIcon");
        }
        if (feedObject.containsKey("showads")) {
          showAds = (boolean) feedObject.get("showads");
        }
        feed.setShowBuzzIcon(showBuzzIcon);
        feed.setShowAds(showAds);
        feed.setHashes(hashes);
        feed.setChecksum(checksum);
        feed.setLabel(label);
        feed.setBuzzLabel(buzzLabel);
        feed.setScoreMode(scm);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // The copy runs whatever happened above, so an empty document or a parse failure resets these
    // fields on the held feed to Feed defaults.
    this.feed.setHashes(feed.getHashes());
    this.feed.setChecksum(feed.getChecksum());
    this.feed.setLabel(feed.getLabel());
    this.feed.setBuzzLabel(feed.getBuzzLabel());
    this.feed.setSortKey(feed.getSortKey());
    this.feed.setScoreMode(feed.getScoreMode());
    this.feed.setPaginationKey(feed.getPaginationKey());
    this.feed.setUpdatedAt(feed.getUpdatedAt());
    this.feed.setShowBuzzIcon(feed.isShowBuzzIcon());

    return this.feed.getHashes();
  }

  /**
   * The URL for a plain fetch; getFeed and refresh pass it to fetchFeed.
   */
  public abstract String getBaseKey();

  /**
   * The URL variant carrying the feed's last update time; getFeed and refresh use it for foryou
   * and sforyou when the held feed is non-empty.
   */
  public abstract String buildTimeKey(long time);

  public FeedKey getFeedInfo() {
    if (feed == null) {
      return null;
    }
    return feed.getQuery();
  }

  public List<Post> getItems() {
    return items;
  }

  public List getSessionTopics() {
    return sessionTopics;
  }
  public long getLastUpdated() {
    if (feed == null) {
      return 0;
    }
    return feed.getUpdatedAt();
  }

  public int getPostsPerPage() {
    return this.postsPerPage;
  }

  /**
   * Age is measured from the feed's update time in milliseconds. A time of 0 counts as fresh.
   * Updated 16 minutes ago gives 960000, which meets the 900000 limit, so the result is true.
   */
  public boolean isStale() {
    long lastUpdated = System.currentTimeMillis() - this.getLastUpdated();

    if (this.getLastUpdated() == 0) {
      return false;
    } else if (lastUpdated >= 900000L) { // 15 minutes
      return true;
    } else {
      return false;
    }
  }

  /**
   * Fetches with the base or time-based URL and replaces the held feed only when the result is
   * non-null and non-empty; a failed or empty fetch keeps the current posts.
   */
  public void refresh() {
    String key = getBaseKey();
    if (feed != null && !feed.isEmpty() && getFeedInfo() != null && (getFeedInfo().type
        .equalsIgnoreCase("foryou") || getFeedInfo().type.equalsIgnoreCase("sforyou"))) {
      key = buildTimeKey(feed.getUpdatedAt());
    }

    long startTime;
    long endTime;
    startTime = System.currentTimeMillis();
    Feed remote = fetchFeed(key);
    if (feed != null) {
      endTime = System.currentTimeMillis();
      // Assumes the held feed has a query; the logged figure is the fetch time in milliseconds.
      Log.d("POSTS AND HASHES ", feed.getQuery().type + " :: " + (endTime - startTime));
    }
    if (remote != null && !remote.isEmpty()) {
      // Save to couchbase
      cacheStore.saveFeed(remote, true);
      feed = remote;
    }
  }

  /**
   * Same fifteen-minute test as isStale, but an expired feed also has its offset reset, so the
   * next fetch counts from the start again.
   */
  public boolean isExpired() {
    long lastUpdated = System.currentTimeMillis() - this.getLastUpdated();

    if (this.getLastUpdated() == 0) {
      return false;
    } else if (lastUpdated >= 900000L) { // 15 minutes
      if (feed != null && isStale()) {
        feed.resetOffset();
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns false only when both feeds are non-empty and carry equal non-empty checksums.
   * Differing checksums, a missing checksum or an empty feed on either side all yield true.
   */
  public static boolean isSameFeed(Feed remote, Feed local) {
    if (local != null && !local.isEmpty() && remote != null && !remote.isEmpty()) {
      String localChecksum = local.getChecksum();
      String remoteChecksum = remote.getChecksum();

      if (localChecksum != null && !localChecksum.isEmpty() && remoteChecksum != null && !remoteChecksum
          .isEmpty()) {
        return !remoteChecksum.equals(localChecksum);
      }
    }
    return true;
  }

  /**
   * 3 of 6 gives 0.5 and so true. A total of 0 gives Infinity for a positive partial, which is
   * true, and NaN for 0 of 0, which is false.
   */
  public boolean isAtLeastHalf(int partial, int total) {
    double percentage = (double) partial / (double) total;
    return (percentage >= .5);
  }

  /**
   * Uses the cache only, never the network. On a miss it returns a new empty Feed rather than the
   * held one.
   */
  public Feed getOrLoadFeed() {
    if (feed == null || feed.isEmpty()) {
      Log.d("Loading Feed-2.1", "" + System.currentTimeMillis());

      List<String> hashes = loadFeedFromCache();

      if (hashes == null || hashes.isEmpty()) {
        return new Feed();
      } else {
        feed.setHashes(hashes);
        return feed;
      }
    }

    return feed;
  }

  public void setFeed(Feed feed) {
    this.feed = feed;
  }

  /**
   * Fetches the url with a GET. Return values: the current feed when offline,
   * on a null response or on a 304. A partial or empty fetched Feed on other codes, missing JSON
   * or missing "data". A fully populated fetched Feed otherwise.
   */
  public Feed fetchFeed(String url) {
    // The fetched Feed takes the current query, so the pageIndex check and the saved posts below
    // belong to the same request.
    Feed fetched = new Feed();

    if (getFeedInfo() != null) {
      fetched.setQuery(getFeedInfo());
    }

    if (Strings.isOnline()) {
      try {
        RequestConfig config = new RequestConfig();
        config.setUrl(url);
        config.setMethod("GET");

        // The response pairs the reply body, as the name, with the HTTP status code, as the count.
        NameCount response = HttpClient.getInstance().execute(config);
        if (response == null) {
          Log.d("TestPelnetoPosts ", "responce null");
          return feed;
        }

        // 304 means the feed is unchanged: the held feed's update time is set to now, which
        // restarts the staleness clock, and its offset advances as on a normal fetch.
        if (response.getCount() == 304) {
          Log.d("TestPelnetoPosts ", "responce code " + response.getCount());
          feed.setUpdatedAt(System.currentTimeMillis());
          feed.setOffset(feed.getOffset() + 1);
          Log.d("Checksun",
              " checksum: " + response.getCount() + " " + url);
          return feed;
        }


        if (response.getCount() == 200) {
          Log.d("Checksun",
              " checksum: " + response.getCount() + " " + url);
          String json = response.getName();
          if (json == null) {
            Log.d("TestPelnetoPosts ", "json null");
            return fetched;
          }

          JSONObject object = new JSONObject(json);

          // A reply without data returns an empty fetched Feed, which getFeed still stores and
          // refresh ignores.
          if(!object.has("data")){
            Log.d("TestPelnetoPosts ", "No dataa");
            return fetched;
          }

          // Absent keys leave their Preferences entries untouched, except that inappMsgTime falls
          // back to 2 and shareAnimationTime to 3.
          if(object.has("showads")){fetched.setShowAds(object.getBoolean("showads"));}
          if(object.has("exitIntTime")){Preferences.getInstance().putInt("exitIntTime",object.getInt("exitIntTime"));}
          if(object.has("inappMsgTime")){Preferences.getInstance().putInt("inappMsgTime",object.getInt("inappMsgTime"));} else {Preferences.getInstance().putInt("inappMsgTime",2);}
          if(object.has("exitScreenPopUp")){Preferences.getInstance().putBoolean("exitScreenPopUp",object.getBoolean("exitScreenPopUp"));}
          if(object.has("showinterstitial")){Preferences.getInstance().putBoolean("showinterstitial",object.getBoolean("showinterstitial"));}
          if(object.has("interstitialadcount")){Preferences.getInstance().putInt("interstitialadcount",object.getInt("interstitialadcount"));}
          if(object.has("shareAnimationTime")){Preferences.getInstance().putLong("shareAnimationTime",object.getLong("shareAnimationTime"));} else {Preferences.getInstance().putLong("shareAnimationTime",3);}

          if (object.has("ips")) {
            JSONArray jsonArray = object.getJSONArray("ips");
            // The ips array is kept as its JSON text under px, and the proxy flag is cleared each
            // time it arrives.
            Preferences.getInstance().putString("px", jsonArray.toString());
            Preferences.getInstance().putBoolean("proxy", false);
          }

          if (object.has("local")) {
            UserSettings settings = SettingsModel.getInstance().getSettings();
            // The local block overwrites the city only when the user already has one set: the
            // location's name becomes the city and its url the city name.
            if (StringUtils.hasValue(settings.getCity())) {
              PostMeta location = MiscUtils.parsePostMeta(object.getJSONObject("local"));

              settings.setCity(location.getName());
              settings.setCityName(location.getUrl());
              SettingsModel.getInstance().applySettings(settings);
            }
          }


          // From here on the held feed's query must be non-null, as getQuery is read without a
          // check.
          if(StringUtils.isNotEmpty(feed.getQuery().type) && "followingmzfeed".equalsIgnoreCase(feed.getQuery().type)){
            if (object.has("feedType")) {
              feedType = object.getString("feedType");
            }

            // smc is true only for a feedType of default, ignoring case, and false for anything
            // else.
            if("default".equalsIgnoreCase(feedType))
              Preferences.getInstance().putBoolean("smc",true);
            else
              Preferences.getInstance().putBoolean("smc",false);
          }

          // Eforyou is matched here but is not among the types FeedKey.buildCacheKey handles.
          if(StringUtils.isNotEmpty(feed.getQuery().type) &&
              ("foryou".equalsIgnoreCase(feed.getQuery().type) || "Eforyou".equalsIgnoreCase(feed.getQuery().type) || "sforyou".equalsIgnoreCase(feed.getQuery().type))){

            Preferences.getInstance().remove("flvl");
            Preferences.getInstance().remove("flvUrl");

            boolean rpupc = false;
            int timerpupc = 300;
            // When ratecard is present, showratecardtime must be too; getInt throws otherwise, and
            // the outer catch abandons the rest of the parsing and returns fetched as filled so
            // far.
            if (object.has("ratecard")) {
              rpupc = object.getBoolean("ratecard");
              timerpupc = object.getInt("showratecardtime");
            }
            // Each card's delay is stored before its flag: Home, scheduling its prompt on the main
            // thread once the flag shows, reads the delay then.
            Preferences.getInstance().putInt("showratecardtime", timerpupc);
            Preferences.getInstance().putBoolean("rpupc", rpupc);
            boolean shpupc = false;
            timerpupc = 300;
            if (object.has("sharecard")) {
              shpupc = object.getBoolean("sharecard");
              timerpupc = object.getInt("showsharecardtime");
            }
            Preferences.getInstance().putInt("showsharecardtime", timerpupc);
            Preferences.getInstance().putBoolean("shpupc", shpupc);

            boolean shareTopic = false;
            if (object.has("shareTopic")) {
              shareTopic = object.getBoolean("shareTopic");
            }
            Preferences.getInstance().putBoolean("shareTopic", shareTopic);

            boolean shareAppGetLink = true;
            if (object.has("shareAppGetLink")) {
              shareAppGetLink = object.getBoolean("shareAppGetLink");
            }
            Preferences.getInstance().putBoolean("shareAppGetLink", shareAppGetLink);

            // The message is written only when non-empty, so an earlier stored message survives a
            // reply without one.
            String shareAppMessage = "";
            if (object.has("shareAppMessage")) {
              shareAppMessage = object.getString("shareAppMessage");
            }

            if(StringUtils.isNotEmpty(shareAppMessage))
              Preferences.getInstance().putString("shareAppMessage", shareAppMessage);


            if(object.has("firstSessionTopics")){
              JSONArray jsonArray = object.getJSONArray("firstSessionTopics");
              List interest = new ArrayList<>();
              interest.addAll(MiscUtils.parseTopicMap(jsonArray).values());
              sessionTopics = interest;
            } else {
              sessionTopics = new ArrayList<>();
            }

          }

          // The country name is found by the code's position among the current language's
          // sub-items. A code not in that list gives index -1, get throws, and the outer catch
          // ends the parsing.
          if (object.has("dG")) {
            UserSettings settings = SettingsModel.getInstance().getSettings();
            String language = settings.getLanguage();
            LanguageInfoModel languageInfo = LanguageInfoModel.getInstance();
            List children = new ArrayList<>(languageInfo.getSubItems(language));
            List<String> ids = LanguageParser.getLanguageCodes(children);
            List<String> names = LanguageParser.getLanguageNames(children);
            String country = object.getString("dG");
            settings.setCountryCode(country);
            settings.setCountryName(names.get(ids.indexOf(country)));
            SettingsModel.getInstance().saveToCache(settings);
            SettingsModel.getInstance().setSettings(settings);
          }

          // Without a new checksum the previous one is carried over, so isSameFeed still has a
          // value to compare.
          if (object.has("checksum")) {
            String checksum = object.getString("checksum");
            fetched.setChecksum(checksum);
            Log.d("Checksun",
                " checksum: " + checksum + " " + url);
          } else {
            if(StringUtils.isNotEmpty(feed.getChecksum())) {
              fetched.setChecksum(feed.getChecksum());
            }
          }

          // Only the first page stamps the update time; later pages leave it at the Feed default,
          // which keeps the age checks measured from page one.
          if(fetched.getQuery().pageIndex == 1) {
            fetched.setUpdatedAt(System.currentTimeMillis());
          }

          JSONObject data = object.getJSONObject("data");
          // A topic that is a source is converted and saved as a Publisher; any other is saved as
          // a Topic.
          if (!data.isNull("topic")) {
            JSONObject output = data.getJSONObject("topic");
            Topic topic = MiscUtils.parseTopicFull(output);

            if (topic != null) {
              if (topic.isSource()) {
                Publisher publisher = MiscUtils.topicToPublisher(topic);
                CouchbaseManager.getInstance().saveAll(Arrays.asList(publisher));
              } else {
                CouchbaseManager.getInstance().saveAll(Arrays.asList(topic));
              }
            }
          }

          if (data.has("showBuzzIcon")) {
            boolean showBuzzIcon = data.getBoolean("showBuzzIcon");
            fetched.setShowBuzzIcon(showBuzzIcon);
          }

          if (data.has("buzzlbl")) {
            String buzzLabel = data.getString("buzzlbl");
            fetched.setBuzzLabel(buzzLabel);
          }

          // hashes is required; if it is missing getJSONArray throws into the outer catch.
          JSONArray hashArray = data.getJSONArray("hashes");
          Log.d("HASHESLIST",hashArray.toString());
          List<String> hashes = MiscUtils.jsonArrayToStrings(hashArray);
          fetched.setHashes(hashes);


          // cards becomes the pagination key, the continuation for the next page.
          if(!data.isNull("cards")) {
            fetched.setPaginationKey(data.getString("cards"));
          }

          if (!data.isNull("posts")) {
            JSONArray postsArray = data.getJSONArray("posts");
            if (postsArray != null) {
              List<Post> posts = StoryJson.parseStories(postsArray);

              // An empty posts array leaves the fetched Feed without posts and saves nothing.
              if (!posts.isEmpty()) {
                fetched.setPosts(posts);
                CouchbaseManager.getInstance().saveAll(posts);
              }

              // For an mzP feed with a non-empty id, each post's comment info, media and social
              // context are tagged with the post id and the query id as owner, then saved in one
              // batch per kind. A post with neither comment info nor media is skipped entirely, so
              // its social context is not saved either.
              if(StringUtils.isNotEmpty(feed.getQuery().type) && StringUtils.hasItems(posts) && "mzP".equalsIgnoreCase(feed.getQuery().type) && feed.getQuery() != null && StringUtils.isNotEmpty(feed.getQuery().id)){
                List<ArticleSource> articleSourceList = new ArrayList<>();
                List<Magazine> magazineList = new ArrayList<>();
                List<ContextInfo> contextInfoList = new ArrayList<>();
                for (Post post : posts) {
                  if(post == null)
                    continue;

                  ArticleSource articleSource = post.getCommentInfo();
                  Magazine magazine = post.getMedia();
                  ContextInfo contextInfo = post.getSocialContext();

                  if (articleSource == null && magazine == null)
                    continue;

                  if(articleSource != null) {
                    articleSource.setStoryId(post.getId());
                    articleSource.setOwnerId(feed.getQuery().id);
                    articleSourceList.add(articleSource);
                  }

                  if(magazine != null) {
                    magazine.setStoryId(post.getId());
                    magazine.setOwnerId(feed.getQuery().id);
                    magazineList.add(magazine);
                  }

                  if(contextInfo != null) {
                    contextInfo.setStoryId(post.getId());
                    contextInfo.setOwnerId(feed.getQuery().id);
                    contextInfoList.add(contextInfo);
                  }
                }

                if(StringUtils.hasItems(articleSourceList))
                  CouchbaseManager.getInstance().saveAll(articleSourceList);

                if(StringUtils.hasItems(magazineList))
                  CouchbaseManager.getInstance().saveAll(magazineList);

                if(StringUtils.hasItems(contextInfoList))
                  CouchbaseManager.getInstance().saveAll(contextInfoList);

              } else  if(StringUtils.isNotEmpty(feed.getQuery().type) && "favourite".equalsIgnoreCase(feed.getQuery().type) ){
                List<ArticleSource> articleSourceList = new ArrayList<>();
                List<Magazine> magazineList = new ArrayList<>();
                List<ContextInfo> contextInfoList = new ArrayList<>();
                for (Post post : posts) {
                  if(post == null)
                    continue;

                  ArticleSource articleSource = post.getCommentInfo();
                  Magazine magazine = post.getMedia();
                  ContextInfo contextInfo = post.getSocialContext();

                  if (articleSource == null && magazine == null)
                    continue;

                  if(articleSource != null) {
                    articleSource.setStoryId(post.getId());
                    articleSource.setOwnerId(StoryRepository.getInstance().SAVE_PAGE);
                    articleSourceList.add(articleSource);
                  }

                  if(magazine != null) {
                    magazine.setStoryId(post.getId());
                    magazine.setOwnerId(StoryRepository.getInstance().SAVE_PAGE);
                    magazineList.add(magazine);
                  }

                  if(contextInfo != null) {
                    contextInfo.setStoryId(post.getId());
                    contextInfo.setOwnerId(StoryRepository.getInstance().SAVE_PAGE);
                    contextInfoList.add(contextInfo);
                  }
                }

                if(StringUtils.hasItems(articleSourceList))
                  CouchbaseManager.getInstance().saveAll(articleSourceList);

                if(StringUtils.hasItems(magazineList))
                  CouchbaseManager.getInstance().saveAll(magazineList);

                if(StringUtils.hasItems(contextInfoList))
                  CouchbaseManager.getInstance().saveAll(contextInfoList);

              } else  if(StringUtils.isNotEmpty(feed.getQuery().type) && "followingmzfeed".equalsIgnoreCase(feed.getQuery().type)){
                List<ArticleSource> articleSourceList = new ArrayList<>();
                List<Magazine> magazineList = new ArrayList<>();
                List<ContextInfo> contextInfoList = new ArrayList<>();
                for (Post post : posts) {
                  if(post == null)
                    continue;

                  ArticleSource articleSource = post.getCommentInfo();
                  Magazine magazine = post.getMedia();
                  ContextInfo contextInfo = post.getSocialContext();

                  if (articleSource == null && magazine == null)
                    continue;

                  if(articleSource != null) {
                    articleSource.setStoryId(post.getId());
                    articleSource.setOwnerId(StoryRepository.getInstance().MY_FEED);
                    articleSourceList.add(articleSource);
                  }

                  if(magazine != null) {
                    magazine.setStoryId(post.getId());
                    magazine.setOwnerId(StoryRepository.getInstance().MY_FEED);
                    magazineList.add(magazine);
                  }

                  if(contextInfo != null) {
                    contextInfo.setStoryId(post.getId());
                    contextInfo.setOwnerId(StoryRepository.getInstance().MY_FEED);
                    contextInfoList.add(contextInfo);
                  }
                }

                if(StringUtils.hasItems(articleSourceList))
                  CouchbaseManager.getInstance().saveAll(articleSourceList);

                if(StringUtils.hasItems(magazineList))
                  CouchbaseManager.getInstance().saveAll(magazineList);

                if(StringUtils.hasItems(contextInfoList))
                  CouchbaseManager.getInstance().saveAll(contextInfoList);

              }
            }
          }


          if (!data.isNull("scM")) {
            int score = data.getInt("scM");
            fetched.setScoreMode(score);
          }

          if (!data.isNull("scK")) {
            String label = data.getString("scK");
            fetched.setSortKey(label);
          }

          // The offset counts fetches for this loader, one more than the held feed's; isExpired
          // resets it.
          fetched.setOffset(this.feed.getOffset() + 1);

          // advt is a JSON string holding an object whose d member is stored keyed by the sort
          // key. It must come after the scK parse above, since without a sort key nothing is
          // saved.
          if (!object.isNull("advt")) {
            try {
              String adtemp = object.getString("advt");
              JSONObject advtObject = new JSONObject(adtemp);
              JSONObject obj = advtObject.getJSONObject("d");

              if (StringUtils.isNotEmpty(fetched.getSortKey())) {
                SettingsCacheEntry entry = new SettingsCacheEntry(obj.toString(), fetched.getSortKey());
                CouchbaseManager.getInstance().save(entry);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          // The inner catch keeps a failure here from discarding the rest of the result. tpL is
          // required inside it: if it is missing, the exception skips saving both the interests
          // and the topic store.
          if (!data.isNull("tT")) {
            try {
              JSONArray tagList = data.getJSONArray("tT");

              TopicStore store = TopicStore.forLanguage(SettingsModel.getInstance().getSettings().getLanguage());
              store.setTopics(MiscUtils.jsonArrayToStrings(tagList));

              List trending = new ArrayList<>();
              JSONArray trendingArray = data.getJSONArray("tpL");
              if (trendingArray != null) {
                trending = MiscUtils.parsePostMetas(trendingArray);
                List interests = MiscUtils.postMetasToTopics(trending);
                CouchbaseManager.getInstance().saveAll(interests);
              }

              CouchbaseManager.getInstance().save(store);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        } else {
          Log.d("TestPelnetoPosts ", "responce code " + response.getCount());
          Log.d("Checksun",
              " checksum: " + response.getCount() + " " + url);
        }


      } catch (Exception e) {
        Analytics.reportError();
      }
    } else {
      return feed;
    }

    return fetched;
  }

  /**
   * Does nothing when the held feed has no posts list, leaving its hashes untouched as well. Each
   * post must have a non-null id, since equals is called on it.
   */
  public void removePost(Post post) {
    if (feed.getPosts() != null) {
      List<Post> posts = new ArrayList<>();
      List<String> hashes = feed.getHashes();
      for (Post item : feed.getPosts()) {
        if (!item.getId().equals(post.getId())) {
          posts.add(item);
        }
      }
      if (StringUtils.hasItems(hashes)) {
        if (post != null && hashes.contains(post.getId())) {
          // The hashes list is changed in place, so the held feed's list already holds the change
          // before the set call.
          hashes.remove(post.getId());
          feed.setHashes(hashes);
        }
      }
      feed.setPosts(posts);
      // The two branches cover every case: a feed that still has both hashes and posts is saved
      // with saveFeed, and one left with no hashes or no posts is written with save.
      if (feed.getHashes().size() > 0 && feed.getPosts().size() > 0) {
        cacheStore.saveFeed(feed, true);
      } else if (feed.getHashes().size() == 0 || feed.getPosts()
          .size() == 0) {
        cacheStore.save(feed);
      }
    }
  }
}
