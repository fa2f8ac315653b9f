/*
 * Describes one feed request (its type, ids, locale, region, paging and an optional viewed user)
 * and turns it into the string under which that feed is cached. The constructor resolves the type
 * from a key through ApiConfig, takes the region from the current settings and falls back to the
 * default locale. buildCacheKey first picks an owner value, the device id or a user id, and then
 * switches on the type to join the locale, a short per-type marker and an id, story id, owner or
 * region. Types it does not know yield null.
 */
package com.pelneto.i.feed;

import android.text.TextUtils;

import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.config.ApiConfig;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;

import com.pelneto.helpers.Strings;

public class FeedKey {
  String type;
  String scope;
  String slug;
  String id;
  String storyId;
  /**
   * Starts at 1, the first page; FeedLoader.fetchFeed stamps a fetched Feed's update time only
   * when this is 1.
   */
  int pageIndex = 1;
  String region;
  String locale;
  /**
   * Read only by buildCacheKey, and only for the likedstories and published types.
   */
  String userId;

  public FeedKey() {

  }

  /**
   * The region is captured here, but buildCacheKey reads the country code from settings again
   * instead of using this field.
   */
  public FeedKey(String key, String id, String storyId, String locale) {
    this.type = ApiConfig.resolveType(key);
    this.id = id;
    this.storyId = storyId;
    this.region = SettingsModel.getInstance().getSettings().getCountryCode();

    if (TextUtils.isEmpty(locale)) {
      this.locale = Strings.defaultLocale();
    } else {
      this.locale = locale;
    }
  }

  public String buildCacheKey() {
    // The device id is the default owner, so a logged-out user's personal lists are keyed per
    // device.
    String from = AppContext.getDeviceId();

    // type must be set before this is called, since equals is invoked on it directly.
    if(this.type.equals("followingmzfeed")) {
      // Only when the session is logged in and the user's id is non-empty does the followingmzfeed
      // key switch from the device id to the current user's id.
      if (SessionManager.getInstance().isLoggedIn() && StringUtils.isNotEmpty(SessionManager.getInstance().getUser().getUserId())) {
        from = Strings.currentUserId();
      }
    }

    // Viewing another user's liked or published list keys the cache by that user's id,
    // so it never overwrites the viewer's own list.
    if((this.type.equals("likedstories") || this.type.equals("published")) && !TextUtils.isEmpty(userId) && (!SessionManager.getInstance().isLoggedIn() || !Strings.currentUserId().equals(userId))){
      from = userId;
    }

    // Defaulted again because the no-argument constructor and the setters can leave locale null or
    // empty.
    String locale = this.locale;
    if (TextUtils.isEmpty(locale)) {
      locale = Strings.defaultLocale();
    }

    // Read fresh on every call, so a country change alters the topvideos and geosearchstories keys
    // at once.
    String region = SettingsModel.getInstance().getSettings().getCountryCode();

    // The geo, category, geoworld and topic types share the -tp- marker, so for the same id they
    // read and write one cache entry.
    switch ((type)) {
      case "geo":
      case "category":
      case "geoworld":
      case "topic":
        return Strings.keyBuilder(locale, "-tp-")
            .append(id).toString();
      case "topicvideos":
        return Strings.keyBuilder(locale, "-tpv-")
            .append(id).toString();
      case "source":
        return Strings.keyBuilder(locale, "-sp-")
            .append(id).toString();
      case "postP":
        return Strings.buildPrefixKey("pop-", from);
      case "nativebuzz":
        return Strings.keyBuilder(locale, "-buzz-")
            .append(id).toString();
      case "favourite":
        return Strings.buildPrefixKey("ss-", from);
      case "foryou":
        return Strings.buildKey(locale, "-my-", from);
      case "celebforyou":
        return Strings.buildKey(locale, "-celebforyou-", from);
      case "sforyou":
        // Uses the second language in place of the locale, joined by plain concatenation.
        return SettingsModel.getInstance().getSettings().getSecondLanguage() + "-my-" + from;
      case "appnotifications":
        return Strings.buildKey(locale, "-nftp-", from);
      case "sharedwithmz":
        return Strings.buildKey(locale, "-swm-", from);
      case "followingmzfeed":
        return Strings.buildKey(locale, "-fum-", from);
      case "story":
        return Strings.keyBuilder(locale, "-story-")
            .append(storyId).toString();
      case "storybuzz":
        return Strings.keyBuilder(locale, "-sb-")
            .append(storyId).toString();
      case "topicbuzz":
        return Strings.keyBuilder(locale, "-tb-")
            .append(id).toString();
      case "fullstory":
        return Strings.keyBuilder(locale, "-fs-")
            .append(storyId).toString();
      case "news360":
      case "photo360":
      case "Video360":
        return Strings.keyBuilder(locale, "-v360-")
            .append(storyId).toString();
      case "edition":
        return Strings.keyBuilder(locale, "-ed-")
            .append(id).toString();
      case "topvideos":
        // Built by plain concatenation: region IN, locale en and id 42 give IN-en-vpp-42.
        return region + "-" + locale + "-vpp-" + id;
      case "geosearchstories":
        return Strings.buildKey(locale, "-ssp-", region);
      case "likedstories":
        return Strings.buildPrefixKey("lp-", from);
      case "published":
        return Strings.buildKey(locale, "-pp-", from);
      case "sourcerelatedstories":
        // This case and the two mz cases leave the locale out, so their keys are the same in every
        // language.
        return Strings.keyStart("-srp-").append(storyId).toString();
      case "writers":
        return Strings.buildPrefixKey("wf-", locale);
      case "mzP":
        return Strings.keyStart("-mz-").append(id).toString();
      case "mz360P":
        return Strings.keyStart("mz360-").append(id).toString();
      // Callers must handle a null key for any type not listed.
      default:
        return null;
    }
  }

  public int getPageIndex() {
    return this.pageIndex;
  }

  public String getType() {
    return type;
  }

  public String getSlug() {
    return slug;
  }

  public String getId() {
    return id;
  }

  public String getStoryId() {
    return this.storyId;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setScope(String scope) {
    this.scope = scope;
  }

  public void setSlug(String slug) {
    this.slug = slug;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setUserId(String userId){ this.userId = userId;}

  // The continuation key of the next page, taken from the loaded feed's pagination key; null
  // when there is no next page.
  String nextPageKey;

  public String getNextPageKey() {
    return nextPageKey;
  }

  public void setNextPageKey(String nextPageKey) {
    this.nextPageKey = nextPageKey;
  }
}
