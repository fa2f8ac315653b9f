/*
 * Static helpers that read shared state (SessionManager, SettingsModel, AppContext) at call time
 * and build strings, URIs, requests, maps and Glide requests; none keeps state of its own. Many
 * methods are aliases that forward to one base method, so changing a base (concat, getUserId,
 * getLanguage, isNightMode, appendPaths, newRequest, mapOf, loadImage, placeholder) changes all
 * its aliases too. Values such as the language or user id are read fresh on each call.
 */
package com.pelneto.helpers;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.executors.RequestConfig;
import com.pelneto.util.AppContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Small shared helpers the screens call in many places: string and key building, the signed-in
 * user's id, the settings' language and night mode, URL building, event maps, inflating, text
 * colours and image requests.
 */
public class Strings {

    // ---- strings and keys

    /** The parts joined in order. */
    public static String concat(Object... parts) {
        // Example: concat("a", 1, null) gives "a1null", since StringBuilder.append(Object) writes
        // null as "null"; no parts give an empty string.
        return builder(parts).toString();
    }

    public static String appendStrings(Object... parts) {
        return concat(parts);
    }

    /**
     * A call whose first argument is a StringBuilder followed by two Strings binds to the more
     * specific join below, which appends to that builder instead.
     */
    public static String join(Object... parts) {
        return concat(parts);
    }

    /** A StringBuilder holding the parts in order, for the caller to go on appending. */
    public static StringBuilder builder(Object... parts) {
        StringBuilder sb = new StringBuilder();
        // A null part is appended as "null"; a null array itself throws NullPointerException.
        for (Object part : parts) {
            sb.append(part);
        }
        return sb;
    }

    /**
     * newBuilder, startBuilder and keyStart all just wrap the start text; a null start throws
     * NullPointerException, as the StringBuilder(String) constructor does.
     */
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder startBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder keyStart(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder joinedBuilder(String first, String second) {
        // Example: joinedBuilder("a", "b") holds "ab", and the caller may keep appending to it.
        return new StringBuilder(first).append(second);
    }

    /** Appends both parts to the given builder and returns its whole text. */
    public static String join(StringBuilder sb, String first, String second) {
        // The builder is changed in place: with sb holding "x", join(sb, "y", "z") returns "xyz"
        // and leaves sb holding "xyz" too.
        return sb.append(first).append(second).toString();
    }

    public static String buildString(StringBuilder sb, String first, String second) {
        // Same as join(StringBuilder, String, String), including the change to sb.
        return join(sb, first, second);
    }

    /** A cache key's start: locale then separator; the caller appends the id. */
    public static StringBuilder keyBuilder(String locale, String separator) {
        // Example: keyBuilder("en", "-") holds "en-", and buildKey("en", "-", "42") gives "en-42".
        return new StringBuilder(locale).append(separator);
    }

    public static String buildKey(String locale, String separator, String id) {
        return keyBuilder(locale, separator).append(id).toString();
    }

    public static String buildPrefixKey(String prefix, String id) {
        // Plain string concatenation: a null prefix or id becomes "null" in the key.
        return prefix + id;
    }

    // ---- lists

    /** The element at index; a negative index counts from the end (-1 is the last). */
    public static Object elementAt(List list, int index) {
        // Example: for a list of 5, index -1 gives element 4 and index 2 gives element 2; an index
        // below -5 or above 4 still throws IndexOutOfBoundsException.
        return list.get(index < 0 ? list.size() + index : index);
    }

    public static Object getAt(List list, int index) {
        return elementAt(list, index);
    }

    // ---- the signed-in user

    public static boolean isLoggedIn() {
        // Both ask SessionManager on every call, so they follow sign-in and sign-out with no
        // caching here.
        return SessionManager.getInstance().isLoggedIn();
    }

    public static Object getCurrentUser() {
        return SessionManager.getInstance().getUser();
    }

    /**
     * The signed-in user's id; null when nobody is signed in, as FriendsFragment checks. The names
     * below are the callers' names for it: each uses it as the user's own author id.
     */
    public static String getUserId() {
        return AppContext.getUserId();
    }

    /**
     * This and every alias down to currentKey return getUserId() unchanged, so they are null
     * together.
     */
    public static String currentUserId() {
        return getUserId();
    }

    public static String getCurrentUserId() {
        return getUserId();
    }

    public static String getSessionKey() {
        return getUserId();
    }

    public static String getDefault() {
        return getUserId();
    }

    public static String getNetworkId() {
        return getUserId();
    }

    public static String appContext() {
        return getUserId();
    }

    public static String currentKey() {
        return getUserId();
    }

    // ---- settings: language and night mode

    /**
     * The language of the user's settings. The names below are the first commit's callers' names
     * for it; each caller uses the value as a language (the docs say how).
     */
    public static String getLanguage() {
        // Read from SettingsModel on each call, so a change of language shows in the next call.
        return SettingsModel.getInstance().getSettings().getLanguage();
    }

    /**
     * Every method below up to defaultFontName returns this value unchanged; only their comments
     * tell how callers use it.
     */
    public static String currentLanguage() {
        return getLanguage();
    }

    public static String getLanguageCode() {
        return getLanguage();
    }

    public static String languageCode() {
        return getLanguage();
    }

    /**
     * What a share tap is tagged with as its source ("l"): the settings' language, as the same
     * whatsapp share of NotificationActivity sends it.
     */
    public static String shareSource() {
        return getLanguage();
    }

    public static String getDefaultLanguage() {
        return getLanguage();
    }

    public static String defaultLanguage() {
        return getLanguage();
    }

    public static String defaultLanguageCode() {
        return getLanguage();
    }

    public static String defaultLocale() {
        return getLanguage();
    }

    /** The language a task given none falls back to (an edition, a topic cache). */
    public static String getDefaultValue() {
        return getLanguage();
    }

    /**
     * What AppFlavor.getDownloadUrl puts in the download link as "l", the app's language key: the
     * settings' language, as the app's other download links carry it.
     */
    public static String getAppId() {
        return getLanguage();
    }

    /** As getAppId, for the share footer's download link. */
    public static String getAppKey() {
        return getLanguage();
    }

    /** The start of the home tabs' store key ("en-PhomeTabs"), per language as the other stores. */
    public static String prefix() {
        return getLanguage();
    }

    /** The key of the home tabs resource, which lists its tabs per language. */
    public static String tabsKey() {
        return getLanguage();
    }

    /** What a follow tap is tagged with as its source ("l"), as shareSource. */
    public static String getSource() {
        return getLanguage();
    }

    /** The language the interests card's search opens in (NewSearchActivity's lang), sent as "l". */
    public static String getSearchText() {
        return getLanguage();
    }

    /**
     * A search store's id (CachedSearchStore.cacheId): the language its topics are fetched in
     * (TopicCache.getInstance) and its lists are stored under.
     */
    public static String generateId() {
        return getLanguage();
    }

    /** The language the signed-in user's interests are refreshed in (MyInterests.forUser). */
    public static String newRequestId() {
        return getLanguage();
    }

    /**
     * The font of the search rows' titles, named as CustomTextView takes it: by language, whose
     * script picks the system font (the app ships no font file).
     */
    public static String defaultFontName() {
        return getLanguage();
    }

    /**
     * Read from the settings on each call, like getLanguage; isDarkMode and isDarkTheme return it
     * unchanged.
     */
    public static boolean isNightMode() {
        return SettingsModel.getInstance().getSettings().isNightMode();
    }

    public static boolean isDarkMode() {
        return isNightMode();
    }

    public static boolean isDarkTheme() {
        return isNightMode();
    }

    // ---- network

    public static boolean isOnline() {
        // A missing ConnectivityManager or no active network both count as offline, and an active
        // network that is not yet connected also gives false.
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isOnline();
    }

    // ---- URLs and requests

    /** Appends each path segment in order and returns the same builder. */
    public static Uri.Builder appendPaths(Uri.Builder builder, String... segments) {
        // Uri.Builder.appendPath encodes each segment, so a slash inside one is escaped rather
        // than starting a new segment; with no segments the builder comes back unchanged.
        for (String segment : segments) {
            builder.appendPath(segment);
        }
        return builder;
    }

    /**
     * appendPath, appendSegments and appendPathSegments all forward to appendPaths unchanged.
     */
    public static Uri.Builder appendPath(Uri.Builder builder, String... segments) {
        return appendPaths(builder, segments);
    }

    public static Uri.Builder appendSegments(Uri.Builder builder, String... segments) {
        return appendPaths(builder, segments);
    }

    public static Uri.Builder appendPathSegments(Uri.Builder builder, String... segments) {
        return appendPaths(builder, segments);
    }

    /** Adds the settings' country code under the given query parameter name. */
    public static Uri.Builder appendCountryParameter(Uri.Builder builder, String name) {
        // appendQueryParameter encodes name and value and adds a parameter rather than replacing
        // one, so two calls with one name give it twice.
        return builder.appendQueryParameter(name, SettingsModel.getInstance().getSettings().getCountryCode());
    }

    /**
     * appendParameter and append forward unchanged, so they also add the country code.
     */
    public static Uri.Builder appendParameter(Uri.Builder builder, String name) {
        return appendCountryParameter(builder, name);
    }

    public static Uri.Builder append(Uri.Builder builder, String name) {
        return appendCountryParameter(builder, name);
    }

    /** A request config for the url with the given HTTP method. */
    public static RequestConfig newRequest(String url, String method) {
        // Only url and method are set; every other field keeps what new RequestConfig() gave it.
        RequestConfig config = new RequestConfig();
        config.setUrl(url);
        config.setMethod(method);
        return config;
    }

    /**
     * request, createRequest and buildRequest all return newRequest's result unchanged.
     */
    public static RequestConfig request(String url, String method) {
        return newRequest(url, method);
    }

    public static RequestConfig createRequest(String url, String method) {
        return newRequest(url, method);
    }

    public static RequestConfig buildRequest(String url, String method) {
        return newRequest(url, method);
    }

    // ---- event maps

    /** An analytics event's parameters: two key/value pairs. */
    public static Map mapOf(String key1, Object value1, String key2, Object value2) {
        // A HashMap with no set order; if key1 equals key2 the map holds one entry with value2.
        // Null keys and values are allowed.
        Map map = new HashMap();
        map.put(key1, value1);
        map.put(key2, value2);
        return map;
    }

    /**
     * eventMap and newEventParams return mapOf's result unchanged.
     */
    public static Map eventMap(String key1, Object value1, String key2, Object value2) {
        return mapOf(key1, value1, key2, value2);
    }

    public static Map newEventParams(String key1, Object value1, String key2, Object value2) {
        return mapOf(key1, value1, key2, value2);
    }

    // ---- views

    /** Inflates the layout with the inflater of the given view's context. */
    public static View inflate(View view, int layoutId, ViewGroup root, boolean attachToRoot) {
        // The view only supplies its context, and so its theme, to the inflater; root and
        // attachToRoot behave as in LayoutInflater.inflate.
        return LayoutInflater.from(view.getContext()).inflate(layoutId, root, attachToRoot);
    }

    /** Sets the text colour from a colour resource, resolved with the view's context. */
    public static void applyTextColor(View view, int colorId, TextView textView) {
        // The view only supplies the context; colorId must be a colour resource id, or
        // ContextCompat.getColor throws Resources.NotFoundException.
        textView.setTextColor(ContextCompat.getColor(view.getContext(), colorId));
    }

    public static void setTextColor(View view, int colorId, TextView textView) {
        applyTextColor(view, colorId, textView);
    }

    /** Gives a popup menu's item the drawable as icon, and tints the icon of the second item. */
    public static void tintMenuIcon(PopupMenu popup, int itemId, Drawable icon, int tintItemId, ColorFilter filter) {
        // Both ids must be in the menu and the second item must already have an icon, or this
        // throws NullPointerException; with equal ids the given icon itself gets the filter.
        popup.getMenu().findItem(itemId).setIcon(icon);
        popup.getMenu().findItem(tintItemId).getIcon().setColorFilter(filter);
    }

    // ---- images

    /** A Glide request that loads the url, to be put into the view. */
    public static RequestBuilder<Drawable> loadImage(ImageView view, String url) {
        // Glide.with scopes the request to the view's context; nothing loads until the caller
        // calls into on the returned builder, and the view is used only for its context.
        return Glide.with(view.getContext()).load(url);
    }

    /**
     * load and requestImage forward to loadImage unchanged.
     */
    public static RequestBuilder<Drawable> load(ImageView view, String url) {
        return loadImage(view, url);
    }

    public static RequestBuilder<Drawable> requestImage(ImageView view, String url) {
        return loadImage(view, url);
    }

    /** Request options showing the drawable resource while loading. */
    public static RequestOptions placeholder(int resId) {
        // The placeholder overloads are chosen by argument type: an int is a drawable resource id,
        // a Drawable is used as it is.
        return RequestOptions.placeholderOf(resId);
    }

    /** Request options showing the drawable while loading. */
    public static RequestOptions placeholder(Drawable drawable) {
        return RequestOptions.placeholderOf(drawable);
    }

    /**
     * This and every alias below forward to the placeholder overload of the same argument type.
     */
    public static RequestOptions requestOptions(int resId) {
        return placeholder(resId);
    }

    public static RequestOptions requestOptions(Drawable drawable) {
        return placeholder(drawable);
    }

    public static RequestOptions placeholderOptions(int resId) {
        return placeholder(resId);
    }

    public static RequestOptions placeholderOptions(Drawable drawable) {
        return placeholder(drawable);
    }

    public static RequestOptions placeholderResourceOptions(int resId) {
        return placeholder(resId);
    }

    public static RequestOptions drawableRequest(int resId) {
        return placeholder(resId);
    }

    public static RequestOptions loadResource(int resId) {
        return placeholder(resId);
    }

    public static RequestOptions toOptions(Drawable drawable) {
        return placeholder(drawable);
    }

    public static RequestOptions loadDrawable(Drawable drawable) {
        return placeholder(drawable);
    }
}
