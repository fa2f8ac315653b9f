/*
 * Builds the key/value parameter maps for analytics events, mostly one static method per event,
 * plus a JSON object that describes the device. Most builders create a fresh map, set the event
 * name under en and a second field under et, then add the event's own values, often skipping
 * optional ones that are null or empty. Some builders start from defaultParams, so the event also
 * carries network state, language, country, feed mode and a timestamp read from shared singletons;
 * the rest start from an empty HashMap. A few builders take another builder's map and then
 * overwrite en, and a later put always replaces an earlier value for the same key.
 */
package com.pelneto.analytics;

import android.os.Build;
import android.text.TextUtils;

import com.ixtelin.androidsdk.core.IxtelinSDK;
import com.pelneto.Application;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.comments.MyInterests;
import com.pelneto.comments.SettingsModel;
import com.pelneto.i.feed.FeedFactory;
import com.pelneto.data.Magazine;
import com.pelneto.data.Post;
import com.pelneto.data.Story;
import com.pelneto.data.UserSettings;
import com.pelneto.executors.NetworkManager;
import com.pelneto.util.AppContext;
import com.pelneto.util.Preferences;


import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static builders and no fields; each call reads the current settings, preferences and
 * network state afresh, so two calls can give different maps if those change in between.
 */
public class AnalyticsEvents {



	/**
	 * send default params using this
	 */
	public static Map defaultParams() {
		// Both lookups run on every call, so the map reflects the network and settings at that
		// moment rather than at app start.
		NetworkManager network = NetworkManager.getInstance(Application.getInstance().getApplicationContext());
		UserSettings settings = SettingsModel.getInstance().getSettings();

		Map params = new HashMap();

		params.put("cT", network.getConnectionType());
		params.put("cSt", network.getConnectionState());

		// l holds the language here; viewLoadParams may later replace it with its imageHash
		// argument, so the meaning of l depends on which builder made the map.
		params.put("l", settings.getLanguage());
		params.put("geo", settings.getCountryCode());

		// The second language is sent only when it is set and is not the word None in any letter
		// case; None, none or an empty value all leave slang out, while a code such as hi is sent.
		if (!TextUtils.isEmpty(settings.getSecondLanguage()) && !settings.getSecondLanguage().equalsIgnoreCase("None")) {
			params.put("slang", settings.getSecondLanguage());
		}

		// Feed mode and the current epoch milliseconds are turned into text with String.valueOf
		// before they are stored.
		params.put("fs", String.valueOf(settings.getFeedMode()));
		params.put("ts", String.valueOf(System.currentTimeMillis()));

		return params;
	}


	/**
	 * source, first tag, category and a likes count bucket of a story
	 */
	public static Map storyAnalyticsParams(Post story) {
		// Uses a plain map, not defaultParams, so only story fields appear; story must not be null
		// because its getters are called on it directly.
		Map props = new HashMap<>();
		if (story.getSourceMeta() != null) {
			props.put("source", story.getSourceMeta().getName());
		}
		// Only the first tag's name is sent, in whatever order the story's tag list holds them.
		if (com.pelneto.util.StringUtils.hasItems(story.getTagList())) {
			props.put("tag", story.getTagList().get(0).getName());
		}
		if (com.pelneto.util.StringUtils.isNotEmpty(story.getCategory())) {
			props.put("category", story.getCategory());
		}

		// The raw like count is mapped to a range label; each range includes its lower bound and
		// excludes its upper one, so 37 likes give 10-49, 1000 gives 1k-5k, and 500 through 999
		// give 500-1k.
		long likes = story.getLikeCount();
		// Zero gets its own label, while a negative count matches none of the branches below and
		// leaves likesCount out of the map.
		if (likes == 0) {
			props.put("likesCount", "0");
		} else if (likes > 0 && likes < 5) {
			props.put("likesCount", "1-4");
		} else if (likes >= 5 && likes < 10) {
			props.put("likesCount", "5-9");
		} else if (likes >= 10 && likes < 50) {
			props.put("likesCount", "10-49");
		} else if (likes >= 50 && likes < 100) {
			props.put("likesCount", "50-99");
		} else if (likes >= 100 && likes < 500) {
			props.put("likesCount", "100-499");
		} else if (likes >= 500 && likes < 1000) {
			props.put("likesCount", "500-1k");
		} else if (likes >= 1000 && likes < 5000) {
			props.put("likesCount", "1k-5k");
		} else if (likes >= 5000 && likes < 10000) {
			props.put("likesCount", "5k-10k");
		} else if (likes >= 10000 && likes < 50000) {
			props.put("likesCount", "10k-50k");
		} else if (likes >= 50000) {
			props.put("likesCount", ">50k");
		}

		return props;
	}

	/**
	 * Full view-load builder that the shorter overloads delegate to; it starts from defaultParams,
	 * so every view load also carries network, language, country, feed mode and time.
	 */
	public static Map viewLoadParams(String pageType, String tid, String magId, String articleHash, String imageHash, boolean isMagazine) {
		Map map = defaultParams();
		// Settings are read here only for the language used to count interests on the for-you
		// screen.
		UserSettings settings = SettingsModel.getInstance().getSettings();
		map.put("en", "viewLoad");
		map.put("et", "m");

		// A non-empty imageHash overwrites the l value that defaultParams set from the language;
		// otherwise l keeps the language.
		if (!TextUtils.isEmpty(imageHash)) map.put("l", imageHash);
		// vn is put even when pageType is null, since HashMap accepts null values.
		map.put("vn", pageType);

		// The same tid goes under magId for magazine feeds and under tId otherwise, so the map
		// holds at most one of the two.
		if (isMagazine) {
			if (!TextUtils.isEmpty(tid)) {
				// this is magazine feed now
				map.put("magId", tid);
			}
		} else {
			if (!TextUtils.isEmpty(tid)) {
				map.put("tId", tid);
			}
		}

		// The magId argument lands under h, the key other builders use for article hashes, and
		// articleHash goes under pU.
		if (!TextUtils.isEmpty(magId)) {
			map.put("h", magId);
		}

		if (!TextUtils.isEmpty(articleHash)) {
			map.put("pU", articleHash);
		}

		// Page types are compared ignoring case, and the two label checks are separate, so only
		// the counter for the label that matches is added.
		if (com.pelneto.util.StringUtils.isNotEmpty(pageType)) {
			if (pageType.equalsIgnoreCase(AnalyticsScreen.forYou.getLabel())) {
				// The interest count is looked up for the current language on every for-you view
				// load; a user with 3 interests sends tC as the text 3.
				MyInterests interests = MyInterests.forUser(AppContext.getContext(), settings.getLanguage());
				int count = interests.getInterestCount();
				map.put("tC", String.valueOf(count));
			}

			if (pageType.equalsIgnoreCase(AnalyticsScreen.savedStories.getLabel())) {
				// The saved-story count is read from the favourites feed at the moment of the
				// call.
				map.put("sSC", String.valueOf(FeedFactory.getFavourite().storyCount()));
			}
		}

		return map;
	}

	/**
	 * Unlike viewLoadParams this starts from an empty map, so no network, language or timestamp
	 * keys are sent, only en, et, vn and the optional user id.
	 */
	public static Map viewLoadWithUserParams(String pageType, String userId) {
		Map params = new HashMap();
		params.put("en", "viewLoad");
		params.put("et", "m");
		params.put("vn", pageType);
		if (com.pelneto.util.StringUtils.isNotEmpty(userId)) {
			// replaceAll removes every tab character from the id; spaces and other whitespace
			// stay.
			params.put("uId", userId.replaceAll("\t", ""));
		}
		return params;
	}

	public static Map viewLoadSimpleParams(String pageType, String tid, String magId, String articleHash) {
		// Passes null as the fifth argument, so l keeps the language from defaultParams and tid
		// goes under tId.
		return viewLoadParams(pageType, tid, magId, articleHash, null);
	}

	public static Map viewLoadParams(String pageType, String tid, String magId, String articleHash, String topicLabel) {
		// topicLabel fills the imageHash slot of the full builder, so a non-empty label replaces
		// l; isMagazine is false, so tid goes under tId.
		return viewLoadParams(pageType, tid, magId, articleHash, topicLabel, false);
	}

	/**
	 * The three client-notification builders share defaultParams and the optional prd, lbl and h
	 * keys; received and sent use et m while opened uses et user.
	 */
	public static Map clientNotificationReceivedParams(String notificationDescription, String notificationProductId, String notificationLabel) {
		Map params = defaultParams();
		params.put("en", "clientNotificationReceived");
		if (!TextUtils.isEmpty(notificationProductId)) {
			params.put("prd", notificationProductId);
		}
		if (!TextUtils.isEmpty(notificationLabel)) {
			params.put("lbl", notificationLabel);
		}
		if (!TextUtils.isEmpty(notificationDescription)) {
			params.put("h", notificationDescription);
		}
		params.put("et", "m");
		return params;
	}

	public static Map clientNotificationSentParams(String notificationDescription, String notificationProductId, String notificationLabel) {
		Map params = defaultParams();
		params.put("en", "clientNotificationSent");
		if (!TextUtils.isEmpty(notificationProductId)) {
			params.put("prd", notificationProductId);
		}
		if (!TextUtils.isEmpty(notificationLabel)) {
			params.put("lbl", notificationLabel);
		}
		if (!TextUtils.isEmpty(notificationDescription)) {
			params.put("h", notificationDescription);
		}
		params.put("et", "m");
		return params;
	}

	/**
	 * Differs from the received and sent builders only in its event name and its et value; the
	 * order of the optional puts does not change the resulting HashMap.
	 */
	public static Map clientNotificationOpenedParams(String notificationDescription, String notificationProductId, String notificationLabel) {
		Map params = defaultParams();
		params.put("en", "clientNotificationOpened");
		if (!TextUtils.isEmpty(notificationProductId)) {
			params.put("prd", notificationProductId);
		}
		if (!TextUtils.isEmpty(notificationDescription)) {
			params.put("h", notificationDescription);
		}
		if (!TextUtils.isEmpty(notificationLabel)) {
			params.put("lbl", notificationLabel);
		}
		params.put("et", "user");
		return params;
	}

	/**
	 * notificationCase must not be null, because equals is called on it directly; the chain of
	 * exact, case-sensitive matches picks en, and any case that matches nothing falls back to
	 * notificationReceived.
	 */
	public static Map notificationReceivedParams(String notificationDescription, String notificationCase, String notificationProductId, String notificationLabel) {
		Map params = defaultParams();
		String notificationTopicId = null;

		// event name is set from the notification type
		// ex : if notification type is appUPT then eventName should be: dailyDigestReceived

		//check notificationCase
		if (notificationCase.equals("appUPT")) params.put("en", "dailyDigestReceived");
		else if (notificationCase.equals("pelneto_digest")) params.put("en", "dailyDigestReceived");
		else if (notificationCase.equals("fln")) params.put("en", "langNotificationReceived");
		else if (notificationCase.equals("engageNotification"))
			params.put("en", "engageNotificationReceived");
		else params.put("en", "notificationReceived");

		if (!TextUtils.isEmpty(notificationTopicId)) {
			params.put("tId", notificationTopicId);
		}
		if (!TextUtils.isEmpty(notificationProductId)) {
			params.put("prd", notificationProductId);
		}
		if (!TextUtils.isEmpty(notificationLabel)) {
			params.put("lbl", notificationLabel);
		}

		if (!TextUtils.isEmpty(notificationDescription)) {
			params.put("h", notificationDescription);
		}

		params.put("et", "m");
		return params;
	}

	/**
	 * Picks en from notificationCase through the same kind of exact, case-sensitive chain; an
	 * unmatched case gives notificationOpened, and a null case throws NullPointerException.
	 */
	public static Map notificationOpenedParams(String notificationTopicId, String notificationDescription, String notificationCase, String notificationProductId, String topicLabel) {
		Map params = defaultParams();
		//check notificationCase
		if (notificationCase.equals("appUPT")) params.put("en", "dailyDigestReceived");
		else if (notificationCase.equals("pelneto_digest")) params.put("en", "dailyDigestOpen");
		else if (notificationCase.equals("fln")) params.put("en", "langNotificationOpened");
		else if (notificationCase.equals("engageNotification"))
			params.put("en", "engageNotificationOpened");
		else params.put("en", "notificationOpened");

		if (!TextUtils.isEmpty(notificationTopicId)) {
			params.put("tId", notificationTopicId);
		}
		if (!TextUtils.isEmpty(notificationProductId)) {
			params.put("prd", notificationProductId);
		}
		if (!TextUtils.isEmpty(notificationDescription)) {
			params.put("h", notificationDescription);
		}
		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("lbl", topicLabel);
		}
		// et is user here, while the received builders use m.
		params.put("et", "user");
		return params;
	}

	public static Map notificationOpenedNoTopicParams(String notificationDescription, String notificationCase, String notificationProductId, String topicLabel) {
		// Passes a null topic id, so tId is left out of the map.
		return notificationOpenedParams(null, notificationDescription, notificationCase, notificationProductId, topicLabel);
	}


	/**
	 * Starts from an empty map, so none of the default network or language keys are included; vn
	 * takes the feed type and pgT the page type, both put even when null.
	 */
	public static Map feedLoadedParams(String feedType, String pageType, String topicId, String articleHash, String errorMessage, boolean isMagazine) {
		Map params = new HashMap();

		params.put("en", "feedLoaded");
		params.put("et", "m");

		params.put("vn", feedType);
		params.put("pgT", pageType);

		// topicId goes under magId for magazine feeds and under tId otherwise; errorMessage goes
		// under eM only when non-empty.
		if (isMagazine) {
			if (!TextUtils.isEmpty(topicId)) {
				// this is magazine feed now
				params.put("magId", topicId);
			}
		} else {
			if (!TextUtils.isEmpty(topicId)) {
				params.put("tId", topicId);
			}
		}
		if (!TextUtils.isEmpty(articleHash)) params.put("h", articleHash);
		if (!TextUtils.isEmpty(errorMessage)) params.put("eM", errorMessage);
		return params;
	}

	/**
	 * Same shape as feedLoadedParams without the magazine switch: a non-empty topicId always goes
	 * under tId.
	 */
	public static Map appFirstLaunchFeedErrorParams(String feedType, String pageType, String topicId, String articleHash, String errorMessage) {
		Map params = new HashMap();

		params.put("en", "appFirstLaunchFeedError");
		params.put("et", "m");

		params.put("vn", feedType);
		params.put("pgT", pageType);
		if (!TextUtils.isEmpty(topicId)) params.put("tId", topicId);
		if (!TextUtils.isEmpty(articleHash)) params.put("h", articleHash);
		if (!TextUtils.isEmpty(errorMessage)) params.put("eM", errorMessage);
		return params;
	}

	/**
	 * Builds the same keys as appFirstLaunchFeedErrorParams; only the event name differs.
	 */
	public static Map feedErrorParams(String feedType, String pageType, String topicId, String articleHash, String errorMessage) {
		Map params = new HashMap();

		params.put("en", "feedError");
		params.put("et", "m");

		params.put("vn", feedType);
		params.put("pgT", pageType);
		if (!TextUtils.isEmpty(topicId)) params.put("tId", topicId);
		if (!TextUtils.isEmpty(articleHash)) params.put("h", articleHash);
		if (!TextUtils.isEmpty(errorMessage)) params.put("eM", errorMessage);
		return params;
	}


	/**
	 * Location feed events carry no topic id, only view, page type and the optional hash and error
	 * message.
	 */
	public static Map locationFeedLoadedParams(String feedType, String pageType, String articleHash, String errorMessage) {
		Map params = new HashMap();

		params.put("en", "locationFeedLoaded");
		params.put("et", "m");

		params.put("vn", feedType);
		params.put("pgT", pageType);
		if (!TextUtils.isEmpty(articleHash)) params.put("h", articleHash);
		if (!TextUtils.isEmpty(errorMessage)) params.put("eM", errorMessage);
		return params;
	}

	/**
	 * Same keys as feedErrorParams under the firstSessionFeedLoaded name.
	 */
	public static Map firstSessionFeedLoadedParams(String feedType, String pageType, String topicId, String articleHash, String errorMessage) {
		Map params = new HashMap();

		params.put("en", "firstSessionFeedLoaded");
		params.put("et", "m");

		params.put("vn", feedType);
		params.put("pgT", pageType);
		if (!TextUtils.isEmpty(topicId)) params.put("tId", topicId);
		if (!TextUtils.isEmpty(articleHash)) params.put("h", articleHash);
		if (!TextUtils.isEmpty(errorMessage)) params.put("eM", errorMessage);
		return params;
	}

	/**
	 * Both language events go through languageEventParams, which also updates user properties as a
	 * side effect.
	 */
	public static Map languageSelectedParams(String preferredLanguage, String currentLanguage, String countryCode) {
		return languageEventParams("languageSelected", preferredLanguage, currentLanguage, countryCode);
	}

	public static Map userLanguageSelectedParams(String preferredLanguage, String currentLanguage, String countryCode) {
		return languageEventParams("userLanguageSelected", preferredLanguage, currentLanguage, countryCode);
	}

	/**
	 * Besides building the map, this pushes the preferred language to IxtelinSDK and to Analytics
	 * user properties unless Analytics is disabled, so calling it just to inspect the map still
	 * changes those properties.
	 */
	public static Map languageEventParams(String eventName, String preferredLanguage, String currentLanguage, String countryCode) {
		Map params = defaultParams();
		UserSettings settings = SettingsModel.getInstance().getSettings();

		params.put("en", eventName);

		// et carries the caller's country code here instead of a fixed value as in most builders.
		params.put("et", countryCode);

		if (com.pelneto.util.StringUtils.isNotEmpty(settings.getCity())) {
			params.put("city", settings.getCity());
		}
		// vn holds the current language and clang the preferred one, each only when non-empty.
		if (!TextUtils.isEmpty(currentLanguage)) {
			params.put("vn", currentLanguage);
		}
		if (!TextUtils.isEmpty(preferredLanguage)) {
			params.put("clang", preferredLanguage);
		}

		//add user properties as well
        /* for Ixtelin */
		if (!Analytics.getInstance().isDisabled()) {
			// Each user-info map holds a single Language entry; the SDK call runs before the
			// Analytics call, and both are skipped when preferredLanguage is empty.
			if (com.pelneto.util.StringUtils.isNotEmpty(preferredLanguage)) {
				HashMap<String, Object> userInfo = new HashMap<>();
				userInfo.put("Language", preferredLanguage);
				IxtelinSDK.setUserCustomInfo(userInfo);
			}
		}

		// A second map is built for Analytics rather than passing on the one given to the SDK, so
		// neither call sees changes the other makes to its map.
		if (!Analytics.getInstance().isDisabled()) {
			if (com.pelneto.util.StringUtils.isNotEmpty(preferredLanguage)) {
				HashMap<String, Object> userInfo = new HashMap<>();
				userInfo.put("Language", preferredLanguage);
				Analytics.setUserProperties(userInfo);
			}
		}
		return params;
	}

	/**
	 * allowed chooses between two event names instead of adding a flag key; et is user and vn is
	 * optional.
	 */
	public static Map locationPopupShownParams(String pageType, boolean allowed) {
		Map params = defaultParams();
		if (allowed) {
			params.put("en", "locationPopupShownResultYes");
		} else {
			params.put("en", "locationPopupShownResultNo");
		}
		params.put("et", "user");

		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}

		return params;
	}

	/**
	 * The language from settings must not be null, because equalsIgnoreCase is called on it; the
	 * city argument is put even when null under whichever key the language selects.
	 */
	public static Map changeCityParams(String city, String pageType) {
		Map params = defaultParams();
		UserSettings settings = SettingsModel.getInstance().getSettings();

		params.put("en", "changeCity");
		params.put("et", "up");

		// only English users send a city, the others send a state
		if (settings.getLanguage().equalsIgnoreCase("en")) {
			params.put("city", city);
		} else {
			params.put("state", city);
		}

		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}

		return params;
	}

	/**
	 * et takes the caller's type, cdT the country code and vn the city argument, while the city
	 * key comes from saved settings, so city and vn can hold different values.
	 */
	public static Map secondaryLanguageSelectedParams(String countryCode, String city, String type) {
		Map params = defaultParams();
		UserSettings settings = SettingsModel.getInstance().getSettings();

		params.put("en", "secondaryLanguageSelected");
		params.put("et", type);
		params.put("cdT", countryCode);

		if (com.pelneto.util.StringUtils.isNotEmpty(settings.getCity())) {
			params.put("city", settings.getCity());
		}

		if (!TextUtils.isEmpty(city)) {
			params.put("vn", city);
		}
		return params;
	}


	/**
	 * Built from an empty map; latitude and longitude are put even when null, while address, city
	 * and state are added only when non-empty.
	 */
	public static Map locationLatLongParams(String latitude, String longitude, String address, String city, String state) {
		Map params = new HashMap();
		params.put("en", "locationLatitudeLongitude");
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		if (com.pelneto.util.StringUtils.isNotEmpty(address))
			params.put("address", address);
		if (com.pelneto.util.StringUtils.isNotEmpty(city)) {
			params.put("city", city);
		}
		if (com.pelneto.util.StringUtils.isNotEmpty(state)) {
			params.put("state", state);
		}
		params.put("et", "m");
		return params;
	}


	/**
	 * locationSource is put exactly as given, null included.
	 */
	public static Map locationAddressSuccessParams(String addressSource) {
		Map params = new HashMap();
		params.put("en", "locationAddressSuccess");
		params.put("locationSource", addressSource);
		params.put("et", "m");
		return params;
	}

	/**
	 * The int code is stored as text under vrc; for example 200 becomes the string 200.
	 */
	public static Map deviceRegisteredParams(int code) {
		Map params = new HashMap();
		params.put("en", "pelnetoDeviceRegistered");
		params.put("et", "m");
		params.put("vrc", String.valueOf(code));
		return params;
	}

	/**
	 * h is put unconditionally, so a null articleHash is stored as a null value; l and vn are
	 * added only when non-empty.
	 */
	public static Map storySavedParams(String articleHash, String pageType, String topicLabel) {
		Map params = new HashMap();
		params.put("en", "storySaved");
		params.put("et", "up");

		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}

		params.put("h", articleHash);
		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}

		return params;
	}

	/**
	 * Same keys and et value as storySavedParams; only the event name differs.
	 */
	public static Map savedStoryRemovedParams(String articleHash, String pageType, String topicLabel) {
		Map params = new HashMap();
		params.put("en", "savedStoryRemoved");
		params.put("et", "up");

		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}

		params.put("h", articleHash);
		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}

		return params;
	}

	/**
	 * tid is checked with StringUtils.isNotEmpty while label and page type use TextUtils.isEmpty;
	 * apart from tId the keys match the saved-story events, with et user.
	 */
	public static Map storyLikedParams(String articleHash, String pageType, String tid, String topicLabel) {
		Map params = new HashMap();
		params.put("en", "storyLiked");
		params.put("et", "user");
		if (com.pelneto.util.StringUtils.isNotEmpty(tid)) {
			params.put("tId", tid);
		}

		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}

		params.put("h", articleHash);
		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}

		return params;
	}

	/**
	 * Same keys as storyLikedParams under the storyUnliked name.
	 */
	public static Map storyUnlikedParams(String articleHash, String pageType, String tid, String topicLabel) {
		Map params = new HashMap();
		params.put("en", "storyUnliked");
		params.put("et", "user");
		if (com.pelneto.util.StringUtils.isNotEmpty(tid)) {
			params.put("tId", tid);
		}

		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}

		params.put("h", articleHash);
		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}

		return params;
	}

	/**
	 * shrC carries the click count as text, so 3 becomes 3, and zero or a negative count is sent
	 * as it is.
	 */
	public static Map shareWithParams(String articleHash, String pageType, String topicLabel, int userClickCount) {
		Map params = new HashMap();
		params.put("en", "shareWith");
		params.put("et", "user");

		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}

		params.put("h", articleHash);
		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}
		params.put("shrC", String.valueOf(userClickCount));
		return params;
	}


	/**
	 * vn is always put here, even when null, while label, tid and hash are added only when
	 * non-empty.
	 */
	public static Map pullToRefreshParams(String pageType, String tid, String articleHash, String topicLabel) {
		Map params = new HashMap();
		params.put("en", "pullToRefresh");
		params.put("et", "user");

		params.put("vn", pageType);

		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}
		if (!TextUtils.isEmpty(tid)) {
			params.put("tId", tid);
		}
		if (!TextUtils.isEmpty(articleHash)) {
			params.put("h", articleHash);
		}

		return params;
	}

	/**
	 * Base map for buzzTapParams and relatedTapParams, which overwrite only en; any key added here
	 * appears in those events too.
	 */
	public static Map storyTapParams(String articleHash, String pageType, String topicLabel) {
		Map params = new HashMap();
		params.put("en", "storyTap");
		params.put("et", "user");

		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}

		params.put("h", articleHash);
		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}
		return params;
	}


	/** A buzz card tapped: the story tap's parameters under the event name buzzTap. */
	public static Map buzzTapParams(String articleHash, String pageType, String topicLabel) {
		Map params = storyTapParams(articleHash, pageType, topicLabel);
		params.put("en", "buzzTap");
		return params;
	}

	/** A tap that opens a story's related stories: the story tap's parameters as relatedTap. */
	public static Map relatedTapParams(String articleHash, String pageType, String topicLabel) {
		Map params = storyTapParams(articleHash, pageType, topicLabel);
		params.put("en", "relatedTap");
		return params;
	}

	/** storyTapWithIdParams' parameters under the event name relatedStoryTap. */
	public static Map relatedStoryTapParams(String articleHash, String pageType, String topicLabel, String topicId, boolean isMagazine, int position) {
		Map params = storyTapWithIdParams(articleHash, pageType, topicLabel, topicId, isMagazine, position);
		params.put("en", "relatedStoryTap");
		return params;
	}

	/**
	 * Adds a position and a magazine-or-topic id to the story tap keys; relatedStoryTapParams
	 * reuses this map and renames the event, and position 4 is sent as the string 4.
	 */
	public static Map storyTapWithIdParams(String articleHash, String pageType, String topicLabel, String topicId, boolean isMagazine, int position) {
		Map params = new HashMap();
		params.put("en", "storyTap");
		params.put("et", "user");
		if (isMagazine) {
			if (!TextUtils.isEmpty(topicId)) {
				// this is magazine feed now
				params.put("magId", topicId);
			}
		} else {
			if (!TextUtils.isEmpty(topicId)) {
				params.put("tId", topicId);
			}
		}
		params.put("position", String.valueOf(position));
		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}
		params.put("h", articleHash);
		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}
		return params;
	}

	/**
	 * Same as storyTapWithIdParams without the position key.
	 */
	public static Map storyTapWithTagParams(String articleHash, String pageType, String topicLabel, String topicId, boolean isMagazine) {
		Map params = new HashMap();
		params.put("en", "storyTap");
		params.put("et", "user");

		if (isMagazine) {
			if (!TextUtils.isEmpty(topicId)) {
				// this is magazine feed now
				params.put("magId", topicId);
			}
		} else {
			if (!TextUtils.isEmpty(topicId)) {
				params.put("tId", topicId);
			}
		}
		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}
		params.put("h", articleHash);
		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}
		return params;
	}

	/**
	 * Top-story taps carry no topic id, only position, optional label, hash and optional view.
	 */
	public static Map topStoryTapParams(String articleHash, String pageType, String topicLabel, int position) {
		Map params = new HashMap();
		params.put("en", "topStoryTap");
		params.put("et", "user");
		params.put("position", String.valueOf(position));
		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}
		params.put("h", articleHash);
		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}
		return params;
	}

	/**
	 * Same keys as storyTapWithIdParams under the bigStoryTap name.
	 */
	public static Map bigStoryTapParams(String articleHash, String pageType, String topicLabel, String topicId, boolean isMagazine, int position) {
		Map params = new HashMap();
		params.put("en", "bigStoryTap");
		params.put("et", "user");

		if (isMagazine) {
			if (!TextUtils.isEmpty(topicId)) {
				// this is magazine feed now
				params.put("magId", topicId);
			}
		} else {
			if (!TextUtils.isEmpty(topicId)) {
				params.put("tId", topicId);
			}
		}
		params.put("position", String.valueOf(position));
		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}
		params.put("h", articleHash);
		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}
		return params;
	}

	/**
	 * tId is put even when tid is null; only label and page type are optional.
	 */
	public static Map groupItemTapParams(String tid, String pageType, String topicLabel) {
		Map params = new HashMap();
		params.put("en", "groupItemTap");
		params.put("et", "user");

		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}
		params.put("tId", tid);

		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}
		return params;
	}

	/**
	 * Carries only en, et and the hash, which is stored even when null; shareLinkOpenedParams
	 * builds the same three keys under its own name.
	 */
	public static Map directShareTapParams(String articleHash) {
		Map params = new HashMap();
		params.put("en", "directShareTap");
		params.put("et", "user");
		params.put("h", articleHash);
		return params;
	}

	public static Map shareLinkOpenedParams(String articleHash) {
		Map params = new HashMap();
		params.put("en", "shareLinkOpened");
		params.put("et", "user");
		params.put("h", articleHash);
		return params;
	}

	/**
	 * Keys match storyTapParams under a fixed event name of its own.
	 */
	public static Map view360Params(String articleHash, String pageType, String topicLabel) {
		Map params = new HashMap();
		params.put("en", "pelneto360");
		params.put("et", "user");

		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}

		params.put("h", articleHash);
		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}
		return params;
	}

	/**
	 * Adds the position, as text, to the story tap keys.
	 */
	public static Map videoTapParams(String articleHash, String pageType, String topicLabel, int position) {
		Map params = new HashMap();
		params.put("en", "videoTap");
		params.put("et", "user");

		params.put("position", String.valueOf(position));

		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}
		params.put("h", articleHash);
		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}
		return params;
	}

	/**
	 * photoTapParams and summaryTextParams build identical keys under different event names.
	 */
	public static Map photoTapParams(String articleHash, String pageType, String topicLabel) {
		Map params = new HashMap();
		params.put("en", "photoTap");
		params.put("et", "user");

		params.put("h", articleHash);
		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}
		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}

		return params;
	}

	public static Map summaryTextParams(String articleHash, String pageType, String topicLabel) {
		Map params = new HashMap();
		params.put("en", "summaryText");
		params.put("et", "user");

		params.put("h", articleHash);
		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}
		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}
		return params;
	}

	/**
	 * Same keys as storyTapParams under the share name.
	 */
	public static Map shareParams(String articleHash, String pageType, String topicLabel) {
		Map params = new HashMap();
		params.put("en", "share");
		params.put("et", "user");

		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}

		params.put("h", articleHash);
		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}

		return params;
	}

	/**
	 * cnl carries the channel string unconditionally, and sharedFrom is added only when non-empty.
	 */
	public static Map shareItemTapParams(String shareChannelString, String articleHash, String pageType, String sharedFrom) {
		Map params = new HashMap();
		params.put("en", "shareItemTap");
		params.put("et", "user");

		params.put("h", articleHash);
		params.put("cnl", shareChannelString);
		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}
		if (com.pelneto.util.StringUtils.isNotEmpty(sharedFrom)) {
			params.put("sharedFrom", sharedFrom);
		}
		return params;
	}

	/**
	 * Starts from defaultParams and adds the signed-in user id from AppContext and the other
	 * user's id, each with tabs removed and each only when non-empty.
	 */
	public static Map peopleTapParams(String pageType, String fb_uid) {
		Map params = defaultParams();
		params.put("en", "peopleTap");
		if (com.pelneto.util.StringUtils.isNotEmpty(AppContext.getUserId()))
			params.put("uId", AppContext.getUserId().replaceAll("\t", ""));
		if (com.pelneto.util.StringUtils.isNotEmpty(fb_uid))
			params.put("fNid", fb_uid.replaceAll("\t", ""));
		params.put("et", "user");

		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}

		return params;
	}

	/**
	 * Unlike peopleTapParams, fb_uid is not checked first, so it must be non-null or replaceAll
	 * throws NullPointerException.
	 */
	public static Map followPeopleTapParams(String pageType, String fb_uid) {
		Map params = defaultParams();
		params.put("en", "followPeopleTap");
		if (com.pelneto.util.StringUtils.isNotEmpty(AppContext.getUserId()))
			params.put("uId", AppContext.getUserId().replaceAll("\t", ""));
		params.put("fNid", fb_uid.replaceAll("\t", ""));
		params.put("et", "user");

		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}

		return params;
	}

	/**
	 * Same precondition as followPeopleTapParams: fb_uid must be non-null.
	 */
	public static Map unfollowPeopleTapParams(String pageType, String fb_uid) {
		Map params = defaultParams();
		params.put("en", "unfollowPeopleTap");
		if (com.pelneto.util.StringUtils.isNotEmpty(AppContext.getUserId()))
			params.put("uId", AppContext.getUserId().replaceAll("\t", ""));
		params.put("fNid", fb_uid.replaceAll("\t", ""));
		params.put("et", "user");

		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}

		return params;
	}

	/**
	 * pC carries the friend count as text and vn is put even when null.
	 */
	public static Map connectFacebookFriendsParams(String pageType, int fNCnt) {
		Map params = new HashMap();
		params.put("en", "connectWithFacebookFriends");
		params.put("et", "m");
		params.put("pC", String.valueOf(fNCnt));
		params.put("vn", pageType);
		return params;
	}

	/**
	 * The search keyword goes under q and the result code under vrc as text, both put
	 * unconditionally.
	 */
	public static Map peopleDiscoveredBySearchFailureParams(String pageType, String keyword, int code) {
		Map params = new HashMap();
		params.put("en", "peopleDescoveredBySearchFailure");
		params.put("et", "m");
		params.put("q", keyword);
		params.put("vrc", String.valueOf(code));
		params.put("vn", pageType);
		return params;
	}

	/**
	 * Carries the keyword and the number of people found under pC as text.
	 */
	public static Map peopleDiscoveredBySearchParams(String pageType, String keyword, int fNCnt) {
		Map params = new HashMap();
		params.put("en", "peopleDescoveredBySearch");
		params.put("et", "m");
		params.put("q", keyword);
		params.put("pC", String.valueOf(fNCnt));
		params.put("vn", pageType);
		return params;
	}

	/**
	 * isBlock picks between two event names; tId is put unconditionally, null included.
	 */
	public static Map blockSourceTapParams(String tid, String pageType, boolean isBlock) {
		Map params = defaultParams();
		if (isBlock) {
			params.put("en", "blockSourceTap");
		} else {
			params.put("en", "unBlockSourceTap");
		}
		params.put("et", "up");
		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}
		params.put("tId", tid);
		return params;
	}

	/**
	 * adShownCount is only read from Preferences here; this method never increments it.
	 */
	public static Map adShownParams(String articleHash, String pageType, int count, String topicLabel) {
		Map params = new HashMap();
		// this code will be executed when ad is shown...
		params.put("en", "adShown");
		params.put("et", "m");

		params.put("h", articleHash);
		// ad shown count ( max 5 - after that just send n )
		int adShownCount = Preferences.getInstance().getInt("adShownCount");
		// Stored counts above five collapse to n, so a stored 3 sends 3, 5 sends 5, and 6 or 40
		// send n.
		if (adShownCount > 5) {
			params.put("adShownCount", "n");
		} else {
			params.put("adShownCount", String.valueOf(adShownCount));
		}

		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}
		// The count argument is sent under pos, separately from the stored shown count.
		params.put("pos", String.valueOf(count));
		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}
		return params;
	}

	/**
	 * Reads adRequestCount without changing it and caps the sent text at five in the same way as
	 * adShownParams.
	 */
	public static Map adRequestedParams(String articleHash, String adType) {
		Map params = new HashMap();
		params.put("en", "adRequested");
		params.put("et", "m");
		// article id on which ad is being requested
		params.put("h", articleHash);

		params.put("adType", adType);

		// ad request count( max 5 - after that just send n )
		int adRequestCount = Preferences.getInstance().getInt("adRequestCount");
		if (adRequestCount > 5) {
			params.put("adRequestCount", "n");
		} else {
			params.put("adRequestCount", String.valueOf(adRequestCount));
		}
		return params;
	}

	/**
	 * Unlike adRequestedParams this starts from defaultParams, so both success and failure events
	 * also carry network, language and time.
	 */
	public static Map adRequestResultParams(String articleHash, String adType, boolean isSuccess) {
		Map params = defaultParams();
		if (isSuccess)
			params.put("en", "adRequestSuccess");
		else
			params.put("en", "adRequestFailed");
		params.put("et", "m");
		// article id on which ad is being requested
		params.put("h", articleHash);

		params.put("adType", adType);

		// ad request count( max 5 - after that just send n )
		int adRequestCount = Preferences.getInstance().getInt("adRequestCount");
		if (adRequestCount > 5) {
			params.put("adRequestCount", "n");
		} else {
			params.put("adRequestCount", String.valueOf(adRequestCount));
		}
		return params;
	}

	/**
	 * et is user here, while adShownParams uses m, and no stored count is read.
	 */
	public static Map sponsoredAdShownParams(String articleHash, String pageType, int count, String topicLabel) {
		Map params = new HashMap();
		// this code will be executed when ad is shown...
		params.put("en", "sponsoredAdShown");
		params.put("et", "user");

		params.put("h", articleHash);

		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}
		params.put("pos", String.valueOf(count));
		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}
		return params;
	}

	/**
	 * Sends both the raw seconds and a bucket label; each bucket includes its upper bound, so 5
	 * gives 1 - 5, 7 gives 6 - 10 and 61 gives > 60.
	 */
	public static Map autoplayStoppedParams(String articleHash, long seconds, String pageType) {
		Map params = new HashMap();
		params.put("en", "autoplayStopped");
		params.put("et", "m");

		params.put("h", articleHash);
		params.put("autoplayPlayedDuration", String.valueOf(seconds));

		// Negative seconds match no branch, so only the raw duration is sent.
		if (seconds == 0) {
			params.put("autoplayPlayDurationBucket", "0");
		} else if (seconds > 0 && seconds <= 5) {
			params.put("autoplayPlayDurationBucket", "1 - 5");
		} else if (seconds > 5 && seconds <= 10) {
			params.put("autoplayPlayDurationBucket", "6 - 10");
		} else if (seconds > 10 && seconds <= 20) {
			params.put("autoplayPlayDurationBucket", "11 - 20");
		} else if (seconds > 20 && seconds <= 30) {
			params.put("autoplayPlayDurationBucket", "21 - 30");
		} else if (seconds > 30 && seconds <= 60) {
			params.put("autoplayPlayDurationBucket", "31 - 60");
		} else if (seconds > 60) {
			params.put("autoplayPlayDurationBucket", "> 60");
		}

		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}
		return params;
	}

	/**
	 * Takes the event name as an argument; every other key, including the capped request count,
	 * matches adRequestedParams.
	 */
	public static Map adRequestParams(String articleHash, String adType, String eventName) {
		Map params = new HashMap();
		params.put("en", eventName);
		params.put("et", "m");
		// article id on which ad is being requested
		params.put("h", articleHash);

		params.put("adType", adType);

		// ad request count( max 5 - after that just send n )
		int adRequestCount = Preferences.getInstance().getInt("adRequestCount");
		if (adRequestCount > 5) {
			params.put("adRequestCount", "n");
		} else {
			params.put("adRequestCount", String.valueOf(adRequestCount));
		}
		return params;
	}


	/**
	 * Starts from defaultParams; tId and vn are put even when null.
	 */
	public static Map tabsSelectedParams(boolean selected, String pageType, String tabId) {
		Map params = defaultParams();
		if (selected) {
			params.put("en", "tabsSelected");
		} else {
			params.put("en", "tabsUnselected");
		}
		params.put("et", "user");

		params.put("tId", tabId);
		params.put("vn", pageType);
		return params;
	}

	/**
	 * opened picks between two event names, and vn is put even when null.
	 */
	public static Map tabsSearchParams(boolean opened, String pageType) {
		Map params = defaultParams();
		if (opened) {
			params.put("en", "tabsSearchOpened");
		} else {
			params.put("en", "tabsSearchClosed");
		}
		params.put("et", "user");
		params.put("vn", pageType);
		return params;
	}

	/**
	 * The back-button attempt and done events carry only en, et and the optional view name.
	 */
	public static Map backButtonCloseAttemptParams(String pageType) {
		Map params = new HashMap();
		params.put("en", "backButtonCloseAttempt");
		params.put("et", "user");

		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}

		return params;
	}

	public static Map backButtonCloseDoneParams(String pageType) {
		Map params = new HashMap();
		params.put("en", "backButtonCloseDone");
		params.put("et", "user");

		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}

		return params;
	}

	/**
	 * vn and position are always sent; label, tid and hash only when non-empty.
	 */
	public static Map gotoTopParams(String pageType, String tid, String articleHash, String label, int position) {
		Map params = new HashMap();
		params.put("en", "gotoTop");
		params.put("et", "user");

		params.put("vn", pageType);
		params.put("position", String.valueOf(position));
		if (!TextUtils.isEmpty(label)) {
			params.put("l", label);
		}

		if (!TextUtils.isEmpty(tid)) {
			params.put("tId", tid);
		}
		if (!TextUtils.isEmpty(articleHash)) {
			params.put("h", articleHash);
		}

		return params;
	}

	/**
	 * Only the optional view name is added to en and et.
	 */
	public static Map stateSelectionPopupSkippedParams(String pageType) {
		Map params = new HashMap();
		params.put("en", "stateSelectionPopupSkiped");
		params.put("et", "user");

		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}

		return params;
	}

	/**
	 * The rate, rating-cancel, like, tell-a-friend and share-cancel builders all add the same
	 * optional l, act and vn keys; only en differs.
	 */
	public static Map rateThisAppParams(String action, String pageType, String topicLabel) {
		Map params = new HashMap();
		params.put("en", "rateThisApp");
		params.put("et", "user");

		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}

		if (!TextUtils.isEmpty(action)) {
			params.put("act", action);
		}
		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}
		return params;
	}

	public static Map ratingPopupCancelParams(String action, String pageType, String topicLabel) {
		Map params = new HashMap();
		params.put("en", "ratingPopupCancel");
		params.put("et", "user");

		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}

		if (!TextUtils.isEmpty(action)) {
			params.put("act", action);
		}
		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}
		return params;
	}

	public static Map likeThisAppParams(String action, String pageType, String topicLabel) {
		Map params = new HashMap();
		params.put("en", "likeThisApp");
		params.put("et", "user");

		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}

		if (!TextUtils.isEmpty(action)) {
			params.put("act", action);
		}
		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}
		return params;
	}

	public static Map tellAFriendParams(String action, String pageType, String topicLabel) {
		Map params = new HashMap();
		params.put("en", "tellAFriend");
		params.put("et", "user");

		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}

		if (!TextUtils.isEmpty(action)) {
			params.put("act", action);
		}
		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}
		return params;
	}

	public static Map shareAppPopupCancelParams(String action, String pageType, String topicLabel) {
		Map params = new HashMap();
		params.put("en", "shareAppPopupCancel");
		params.put("et", "user");

		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}

		if (!TextUtils.isEmpty(action)) {
			params.put("act", action);
		}
		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}
		return params;
	}

	/**
	 * Adds only the optional action, with no view name.
	 */
	public static Map updateAppParams(String action) {
		Map params = new HashMap();
		params.put("en", "updateApp");
		params.put("et", "user");

		if (!TextUtils.isEmpty(action)) {
			params.put("act", action);
		}

		return params;
	}

	/**
	 * vn is put unconditionally and tId only when non-empty, the reverse of groupItemTapParams.
	 */
	public static Map topicSelectedParams(String topicId, String pageType) {
		Map params = new HashMap();
		params.put("en", "topicSelected");
		params.put("et", "user");

		params.put("vn", pageType);

		if (!TextUtils.isEmpty(topicId)) {
			params.put("tId", topicId);
		}
		return params;
	}

	/**
	 * Same keys as topicSelectedParams under topicUnselected.
	 */
	public static Map topicUnselectedParams(String topicId, String pageType) {
		Map params = new HashMap();
		params.put("en", "topicUnselected");
		params.put("et", "user");

		params.put("vn", pageType);

		if (!TextUtils.isEmpty(topicId)) {
			params.put("tId", topicId);
		}
		return params;
	}

	/**
	 * The magazine id goes under tId here, while magazineDeletedParams puts it under magId.
	 */
	public static Map magazineCreatedParams(String pageType, String articleHash, String magId) {
		Map params = new HashMap();
		params.put("en", "magazineCreated");
		params.put("et", "user");

		if (com.pelneto.util.StringUtils.isNotEmpty(articleHash)) {
			params.put("h", articleHash);
		}
		params.put("tId", magId);

		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}

		return params;
	}

	public static Map magazineDeletedParams(String pageType, String magId) {
		Map params = new HashMap();
		params.put("en", "magazineDeleted");
		params.put("et", "user");

		params.put("magId", magId);

		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}

		return params;
	}

	/**
	 * magId and magName are put unconditionally; only label and page type are optional.
	 */
	public static Map magazineArticleShareParams(String articleHash, String pageType, String magazineName, String magazineId, String topicLabel) {
		Map params = new HashMap();
		params.put("en", "magazineArticleShare");
		params.put("et", "user");

		params.put("magId", magazineId);

		params.put("magName", magazineName);

		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}

		params.put("h", articleHash);
		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}

		return params;
	}

	/**
	 * The liked and unliked magazine events share these keys and differ only in en.
	 */
	public static Map magazineStoryLikedParams(String articleHash, String pageType, String magazineName, String magId, String topicLabel) {
		Map params = new HashMap();
		params.put("en", "magazineStoryLiked");
		params.put("et", "user");

		params.put("magName", magazineName);
		params.put("magId", magId);

		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}

		params.put("h", articleHash);
		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}
		return params;
	}

	public static Map magazineStoryUnLikedParams(String articleHash, String pageType, String magazineName, String magId, String topicLabel) {
		Map params = new HashMap();
		params.put("en", "magazineStoryUnLiked");
		params.put("et", "user");

		params.put("magName", magazineName);
		params.put("magId", magId);

		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}

		params.put("h", articleHash);
		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}
		return params;
	}

	/**
	 * Starts from defaultParams; isSuccess picks the event name and magId is always put.
	 */
	public static Map addMagazineCoverParams(String pageType, String magazineId, boolean isSuccess) {
		Map params = defaultParams();
		if (isSuccess) {
			params.put("en", "addMagazineCoverSuccess");
		} else {
			params.put("en", "addMagazineCoverFailed");
		}
		params.put("et", "user");

		params.put("magId", magazineId);

		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}

		return params;
	}

	/**
	 * pU is the string stored in Preferences under cl at call time, read here rather than passed
	 * in.
	 */
	public static Map addLinkResultParams(boolean isSuccess) {
		Map params = defaultParams();
		if (isSuccess) {
			params.put("en", "addLinkSuccess");
		} else {
			params.put("en", "addLinkError");
		}

		params.put("et", "user");
		params.put("pU", Preferences.getInstance().getString("cl"));
		return params;
	}

	/**
	 * Reads the same stored cl value as addLinkResultParams but without the default keys; en
	 * starts with a capital A.
	 */
	public static Map addLinkTapParams() {
		Map params = new HashMap();
		params.put("en", "AddLinkTap");
		params.put("et", "user");

		params.put("pU", Preferences.getInstance().getString("cl"));

		return params;
	}

	/**
	 * et is up, and vn and tId are put even when null; only the label is optional.
	 */
	public static Map followTopicParams(String tid, String pageType, String topicLabel) {
		Map params = new HashMap();
		params.put("en", "followTopic");
		params.put("et", "up");

		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}

		params.put("vn", pageType);
		params.put("tId", tid);

		return params;
	}

	/**
	 * Builds exactly the same map as topicTapParams for the same arguments.
	 */
	public static Map topicTapEventParams(String tid, String pageType, String topicLabel) {
		Map params = new HashMap();
		params.put("en", "topicTap");
		params.put("et", "user");

		params.put("tId", tid);

		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}

		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}

		return params;
	}

	// follow Source fn
	public static Map followSourceParams(String tid, String pageType, String topicLabel) {
		// Same keys as followTopicParams under the followSource name.
		Map params = new HashMap();
		params.put("en", "followSource");
		params.put("et", "up");

		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}

		params.put("vn", pageType);
		params.put("tId", tid);

		return params;
	}

	// unfollow Source fn
	public static Map unfollowSourceParams(String tid, String pageType, String topicLabel) {
		// Same keys as followSourceParams under unfollowSource.
		Map params = new HashMap();
		params.put("en", "unfollowSource");
		params.put("et", "up");

		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}

		params.put("vn", pageType);
		params.put("tId", tid);

		return params;
	}

	// source tap fn
	public static Map sourceTapParams(String tid, String pageType, String topicLabel) {
		// tId is always put, label and view only when non-empty.
		Map params = new HashMap();
		params.put("en", "sourceTap");
		params.put("et", "user");

		params.put("tId", tid);

		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}

		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}

		return params;
	}

	/**
	 * Both the article hash and the topic id are put unconditionally.
	 */
	public static Map topicTagTapParams(String articleHash, String tid, String pageType, String topicLabel) {
		Map params = new HashMap();
		params.put("en", "topicTagTap");
		params.put("et", "user");

		params.put("h", articleHash);
		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}

		params.put("tId", tid);

		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}

		return params;
	}

	public static Map topicTapParams(String tid, String pageType, String topicLabel) {
		Map params = new HashMap();
		params.put("en", "topicTap");
		params.put("et", "user");

		params.put("tId", tid);

		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}

		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}

		return params;
	}

	/**
	 * tags must not be null and must hold only String elements; the raw list is cast, so an
	 * element of another type throws ClassCastException inside the loop.
	 */
	public static Map addMagazineTagsSavedParams(String pageType, String magId, List tags) {
		Map params = new HashMap();
		params.put("en", "addMagazineTagsSaved");
		params.put("et", "user");

		params.put("magId", magId);

		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}
		// Tags become a JSON array text, so a list of x and y gives ["x","y"] and an empty list
		// gives [].
		JSONArray jsonArray = new JSONArray();
		for (String event :
				(List<String>) tags) {
			jsonArray.put(event);
		}
		params.put("tags", jsonArray.toString());

		return params;
	}

	/**
	 * A null magazine leaves out every magazine key; otherwise id and name are put even when null.
	 */
	public static Map magazineEventParams(String eventName, Magazine magazine, String type) {
		Map params = new HashMap();
		params.put("en", eventName);
		params.put("et", "user");

		if (magazine != null) {
			params.put("magId", magazine.getMagazineId());
			params.put("magName", magazine.getName());
			// The one-argument URLEncoder.encode uses the default charset and turns spaces into
			// plus signs, so an owner name A B is sent as A+B.
			if (com.pelneto.util.StringUtils.isNotEmpty(magazine.getOwnerName())) {
				// The owner is URL-encoded before it is sent. Empty owners are left
				// out.
				params.put("magOwner", java.net.URLEncoder.encode(magazine.getOwnerName()));
			}
		}

		if (!TextUtils.isEmpty(type)) {
			params.put("vn", type);
		}

		return params;
	}

	/**
	 * A null story leaves uId out; vn holds type only when non-empty.
	 */
	public static Map userEventParams(String eventName, Story story, String type) {
		Map params = new HashMap();
		params.put("en", eventName);
		params.put("et", "user");

		if (story != null) {
			params.put("uId", story.getTitle());
		}
		if (!TextUtils.isEmpty(type)) {
			params.put("vn", type);
		}

		return params;
	}

	/**
	 * Starts from defaultParams, and the code is sent as text under vrc.
	 */
	public static Map signupErrorParams(int code, String pageType) {
		Map params = defaultParams();
		params.put("en", "signupError");
		params.put("vrc", String.valueOf(code));

		params.put("et", "m");
		if (!TextUtils.isEmpty(pageType)) params.put("vn", pageType);

		return params;
	}

	public static Map signinErrorSimpleParams(String type, int code, String pageType) {
		// Passes a null tag, so msg is left out.
		return signinErrorParams(type, code, pageType, null);
	}

	/**
	 * Built from an empty map, unlike the signup builders, so no default keys; lN takes the type
	 * even when null.
	 */
	public static Map signinErrorParams(String type, int code, String pageType, String tag) {
		Map params = new HashMap();
		params.put("en", "signinError");
		params.put("lN", type);

		params.put("vrc", String.valueOf(code));
		params.put("et", "m");

		if (com.pelneto.util.StringUtils.isNotEmpty(tag)) {
			params.put("msg", tag);
		}

		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}

		return params;
	}

	/**
	 * Same keys as signupErrorParams under forgotPasswordError.
	 */
	public static Map forgotPasswordErrorParams(int code, String pageType) {
		Map params = defaultParams();
		params.put("en", "forgotPasswordError");
		params.put("vrc", String.valueOf(code));

		params.put("et", "m");
		if (!TextUtils.isEmpty(pageType)) params.put("vn", pageType);

		return params;
	}

	/**
	 * Same keys as signupErrorParams under signupSuccess.
	 */
	public static Map signupSuccessParams(int code, String pageType) {
		Map params = defaultParams();
		params.put("en", "signupSuccess");
		params.put("vrc", String.valueOf(code));

		params.put("et", "m");
		if (!TextUtils.isEmpty(pageType)) params.put("vn", pageType);

		return params;
	}

	/**
	 * Same keys as signinErrorParams without msg.
	 */
	public static Map signinSuccessParams(String type, int code, String pageType) {
		Map params = new HashMap();
		params.put("en", "signinSuccess");
		params.put("lN", type);

		params.put("vrc", String.valueOf(code));
		params.put("et", "m");

		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}

		return params;
	}

	/**
	 * Each version is added only when non-empty, so an update from an unknown version sends
	 * toVersion alone.
	 */
	public static Map updateAppSuccessParams(String fromVersion, String toVersion) {
		Map params = defaultParams();
		params.put("en", "updateAppSuccess");

		if (com.pelneto.util.StringUtils.isNotEmpty(fromVersion)) params.put("fromVersion", fromVersion);

		if (com.pelneto.util.StringUtils.isNotEmpty(toVersion)) params.put("toVersion", toVersion);

		params.put("et", "user");

		return params;
	}

	/**
	 * Returns a JSONObject rather than a Map, and returns null after printing the stack trace if
	 * any step throws, so callers must handle null.
	 */
	public static JSONObject deviceInfoParams() {
		try {

			UserSettings settings = SettingsModel.getInstance().getSettings();
			JSONObject params = new JSONObject();

			DeviceInfo deviceInfo = DeviceInfo.getInstance();
			// The device type is one of two fixed strings chosen by DeviceInfo.isTablet.
			if (deviceInfo.isTablet()) {
				params.put("dT", "tablet");
			} else {
				params.put("dT", "mobile");
			}
			params.put("dTk", Preferences.getInstance().getString("fregId"));

			params.put("aV", "16.3");
			params.put("aB", String.valueOf(87));
			params.put("aN", "Newsline");
			params.put("lV", "2.0");
			params.put("osV", Build.VERSION.RELEASE);
			params.put("osN", "android");
			// Concatenating with an empty string gives the default Locale's toString form, such as
			// en_US.
			params.put("osL", "" + Locale.getDefault().toString());

			params.put("pm", "com.celebplus");
			params.put("pfm", "app");

			params.put("mod", Build.MODEL);
			// Height and width are stored as numbers, not strings; JSONObject.put rejects NaN or
			// infinite values with JSONException, which the catch turns into a null return.
			float height = deviceInfo.getScreenHeightDp();
			params.put("dH", height);
			float width = deviceInfo.getScreenWidthDp();
			params.put("dW", width);

			params.put("man", Build.MANUFACTURER);
			// The interest count for the current language is sent as text, as in viewLoadParams.
			MyInterests interests = MyInterests.forUser(AppContext.getContext(), settings.getLanguage());
			int count = interests.getInterestCount();
			params.put("tC", String.valueOf(count));

			params.put("dst", Preferences.getInstance().getString("apkType"));

			long appInstalledTime = Preferences.getInstance().getLong("appInstalledTime");
			// The install time is added only when positive, so zero or a negative stored value
			// leaves the key out; it goes in as a long number.
			if (appInstalledTime > 0) {
				params.put("appInstalledTime", appInstalledTime);
			}

			// ts is text here while appInstalledTime is a number, so readers must read each key
			// with its own type.
			params.put("ts", String.valueOf(System.currentTimeMillis()));
			params.put("trId", Preferences.getInstance().getString("uuid"));

            /* user id */
			String uId = AppContext.getUserId();
			// The user id is added, with tabs stripped, only when non-empty.
			if (!TextUtils.isEmpty(uId))
				params.put("uId", uId.replaceAll("\t", ""));

			return params;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * The country name goes under geo, the key defaultParams uses for the country code, though
	 * this map does not start from defaultParams.
	 */
	public static Map changeCountryParams(String countryName, String pageType) {
		Map params = new HashMap();
		params.put("en", "changeCountry");

		params.put("et", "up");

		params.put("geo", countryName);

		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}
		return params;
	}

	/**
	 * q holds the keyword even when null; vn is optional.
	 */
	public static Map topicSearchSubmitParams(String keyword, String pageType) {
		Map params = new HashMap();
		params.put("en", "topicSearchSubmit");

		params.put("et", "user");

		params.put("q", keyword);

		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}
		return params;
	}

	public static Map topicSearchClickParams(String pageType) {
		Map params = new HashMap();
		params.put("en", "topicSearchClick");
		params.put("et", "user");

		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}
		return params;
	}

	/**
	 * A tap on a search box (the search screen's input): the topic search click of that screen.
	 */
	public static Map clickEvent(String pageType) {
		// Delegates fully, so the event is sent under the topicSearchClick name.
		return topicSearchClickParams(pageType);
	}

	/**
	 * The caller supplies en; tid has its tabs stripped, and articleHash goes under l rather than
	 * h.
	 */
	public static Map namedEventParams(String namedEvent, String tid, String pageType, String articleHash) {
		Map params = new HashMap();
		params.put("en", namedEvent);
		params.put("et", "user");

		if (!TextUtils.isEmpty(tid)) {
			params.put("tId", tid.replaceAll("\t", ""));
		}
		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}

		if (!TextUtils.isEmpty(articleHash)) {
			params.put("l", articleHash);
		}

		return params;
	}


	/**
	 * et is m here, unlike the other named builders, which use user; from is optional.
	 */
	public static Map namedEventWithFromParams(String namedEvent, String from) {
		Map params = new HashMap();
		params.put("en", namedEvent);
		params.put("et", "m");

		if (com.pelneto.util.StringUtils.isNotEmpty(from)) {
			params.put("from", from);
		}
		return params;
	}

	/**
	 * friendId and the signed-in user id both have tabs stripped and are each added only when
	 * non-empty.
	 */
	public static Map namedFriendEventParams(String namedEvent, String pageType, String friendId) {
		Map params = new HashMap();
		params.put("en", namedEvent);
		params.put("et", "user");
		if (com.pelneto.util.StringUtils.isNotEmpty(friendId)) {
			params.put("fNid", friendId.replaceAll("\t", ""));
		}
		if (com.pelneto.util.StringUtils.isNotEmpty(AppContext.getUserId())) {
			params.put("uId", AppContext.getUserId().replaceAll("\t", ""));
		}
		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}
		return params;
	}

	/**
	 * source is added only when non-empty, next to the caller's event name and et user.
	 */
	public static Map eventWithSourceParams(String namedEvent, String source) {
		Map params = new HashMap();
		params.put("en", namedEvent);
		params.put("et", "user");

		if (com.pelneto.util.StringUtils.isNotEmpty(source)) {
			params.put("source", source);
		}
		return params;
	}


	/**
	 * Minimal map holding just the caller's event name and et user.
	 */
	public static Map namedUserEventParams(String namedEvent) {
		Map params = new HashMap();
		params.put("en", namedEvent);
		params.put("et", "user");
		return params;
	}


	/**
	 * Same keys as followTopicParams under unfollowTopic; vn and tId are put even when null.
	 */
	public static Map unfollowTopicParams(String tid, String pageType, String topicLabel) {
		Map params = new HashMap();
		params.put("en", "unfollowTopic");
		params.put("et", "up");

		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}

		params.put("vn", pageType);
		params.put("tId", tid);

		return params;
	}

	/**
	 * The suggested topic goes under tId and is put even when null.
	 */
	public static Map topicSuggestionParams(String topic, String pageType, String topicLabel) {
		Map params = new HashMap();
		params.put("en", "topicSuggestion");
		params.put("et", "user");

		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}

		params.put("tId", topic);

		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}

		return params;
	}

	/**
	 * Magazine follow and unfollow use et up; vn and magId are always put.
	 */
	public static Map magazineFollowTapParams(String magId, String pageType, String topicLabel) {
		Map params = new HashMap();
		params.put("en", "magazineFollowTap");
		params.put("et", "up");

		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}

		params.put("vn", pageType);
		params.put("magId", magId);

		return params;
	}

	/**
	 * Same keys as magazineFollowTapParams; the event name has a capital F in UnFollow.
	 */
	public static Map magazineUnfollowTapParams(String magId, String pageType, String topicLabel) {
		Map params = new HashMap();
		params.put("en", "magazineUnFollowTap");
		params.put("et", "up");

		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}

		params.put("vn", pageType);
		params.put("magId", magId);

		return params;
	}

	/**
	 * Adds only optional label and view to en and et.
	 */
	public static Map forYouCategoryPopupCancelParams(String pageType, String topicLabel) {
		Map params = new HashMap();
		params.put("en", "forYouCategoryPopupCancel");
		params.put("et", "user");

		if (!TextUtils.isEmpty(topicLabel)) {
			params.put("l", topicLabel);
		}

		if (!TextUtils.isEmpty(pageType)) {
			params.put("vn", pageType);
		}

		return params;
	}

	/**
	 * Takes the page type first and the event name second, the reverse of namedEventParams, so
	 * swapped arguments would silently send the page type as the event name.
	 */
	public static Map settingsEventWithPageType(String pageType, String eventName) {
		Map params = new HashMap();

		params.put("en", eventName);
		params.put("et", "user");

		if (com.pelneto.util.StringUtils.isNotEmpty(pageType)) {
			params.put("vn", pageType);
		}

		return params;
	}


}
