/*
 * Lets JavaScript in a WebView drive its host activity: opening story, photo, video and share
 * screens, starting social sign-in tasks, showing toasts, alerts and logs, and returning device
 * values to the page. Most callbacks take one JSON string, parse it with org.json, and either
 * start an activity directly or post a Runnable, built with this bridge, through runOnUiThread.
 * WebView runs @JavascriptInterface methods on a background thread, not the UI thread, which is
 * why dialogs and some navigation are posted. Callbacks that open network content first check
 * connectivity and show the offline toast instead. In the methods that parse JSON, a malformed
 * message or a missing key throws, and the catch prints it, so the call stops at that point.
 */
package com.pelneto.web.bridge;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.celebplus.R;
import com.pelneto.activities.HomeActivity;
import com.pelneto.activities.ImageViewActivity;
import com.pelneto.activities.SigninActivity;
import com.pelneto.activities.SplashScreenActivity;
import com.pelneto.activities.TextWebRelBuzzActivity;
import com.pelneto.activities.TwitterSigninActivity;
import com.pelneto.activities.VideoViewActivity;
import com.pelneto.activities.ui.CustomTabLauncher;
import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.PlaybackController;
import com.pelneto.comments.SettingsModel;
import com.pelneto.social.login.facebook.FacebookLoginTask;
import com.pelneto.social.login.instagram.InstagramLoginTask;
import com.pelneto.social.login.twitter.TwitterLinkTask;
import com.pelneto.social.login.twitter.TwitterLoginTask;
import com.pelneto.data.Language;
import com.pelneto.data.Story;
import com.pelneto.executors.NetworkManager;
import com.pelneto.feed.ShareDialogFragment;
import com.pelneto.util.ApiUrls;
import com.pelneto.util.AppContext;
import com.pelneto.util.Preferences;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;
import com.pelneto.helpers.Strings;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Each Runnable built here receives this instance, so the fields below are package-private and set
 * once in the constructor.
 */
public class JsWebBridge {

    // JavaScript Interface
    AppCompatActivity mActivity;
    /**
     * Stored with the activity and WebView for the UI-thread runnables; pageLoaded passes this
     * bridge to one when the page reports it has finished loading.
     */
    ProgressBar mProgressbar;
    WebView mWebView;
    /**
     * Returned as-is by getPlatform; being public and non-final, it can be reassigned after
     * construction.
     */
    public String platform = "android";
    /**
     * Cached singleton key-value store, read and written under the keys profileJson, loggedIn,
     * advertisingId and hostName.
     */
    Preferences preferences;

    /**
     * The constructor only stores the references it is given and does not check them for null, so
     * the callbacks assume a live activity.
     */
    public JsWebBridge(AppCompatActivity activity, ProgressBar progressbar, WebView webView) {
        mActivity = activity;
        mProgressbar = progressbar;
        mWebView = webView;
        preferences = Preferences.getInstance();
        Log.d("JavaScriptInterface 1", "JSWebHandlers");
    }

    /**
     * The argument is ignored. The stored profile JSON is parsed into a Story. A story that is not
     * yet hidden is marked hidden, written back, and loggedIn is set, then the app restarts at
     * HomeActivity. An already hidden story just closes the current screen. If the stored value is
     * not valid JSON, the catch leaves everything unchanged.
     */
    @JavascriptInterface
    public void closeActivity(String s) {
        String storyJson = preferences.getString("profileJson");
        try {
            JSONObject storyJsonObject = new JSONObject(storyJson);
            Story story = android.support.v4.media.session.MiscUtils.parseStoryJson(storyJsonObject);

            if (story == null) {
                return;
            }
            if (!story.isHidden()) {
                // The updated story is serialized back into the same preference key, so the next
                // call takes the else branch and only finishes the activity.
                story.setHidden(true);
                JSONObject storyObj = android.support.v4.media.session.MiscUtils.userToJson(story);
                storyJson = storyObj.toString();
                preferences.putString("profileJson", storyJson);
                preferences.putBoolean("loggedIn", true);
                Intent i = new Intent(mActivity, HomeActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // makeRestartActivityTask builds a fresh intent for HomeActivity's component that
                // starts it as the root of a new, cleared task, so back navigation ends at the
                // home screen.
                i = Intent.makeRestartActivityTask(i.getComponent());
                mActivity.startActivity(i);
            } else {
                // Finishing is posted to the UI thread because this method runs on the WebView's
                // bridge thread.
                mActivity.runOnUiThread(new FinishActivityRunnable(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void connectToNetwork() {
        // Opens the system settings screen so the user can enable a connection. Request code 8000
        // marks the result that comes back to the host activity's onActivityResult.
        Intent i = new Intent(Settings.ACTION_SETTINGS);
        mActivity.startActivityForResult(i, 8000);
    }

    /**
     * Expects {"url": ...}. A missing url key does nothing. An invalid URL shows a toast. A valid
     * one opens in a custom tab, tagged "buzzPage" with request code 5444, the same values
     * videoView uses for Twitter links.
     */
    @JavascriptInterface
    public void detailView(String s) {
        if (!NetworkManager.getInstance(mActivity).isConnected()) {
            StringUtils.showToast(mActivity, mActivity.getString(R.string.dialog_title_offline));
            return;
        }
        try {
            JSONObject detailObj = new JSONObject(s);
            if (detailObj.has("url")) {
                String storyUrl = detailObj.getString("url");
                if (StringUtils.isValidUrl(storyUrl)) {
                    Uri uri = Uri.parse(storyUrl);
                    CustomTabLauncher.openStoryLinks(mActivity, uri, null, "buzzPage", 5444);
                } else {
                    StringUtils.showToast(mActivity, "Unable to load Url");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the page's Facebook login result. Both access_token and network_id must be present,
     * or getString throws and no task starts. A null response is logged and dropped before any
     * parsing.
     */
    @JavascriptInterface
    public void facebookCallback(String loginResponse) {
        if (loginResponse == null) {
            Log.d("Facebook Login", "No facebbok login responce");
            return;
        }
        try {
            JSONObject json = new JSONObject(loginResponse);

            String accessTokenStr = json.getString("access_token");
            String userIdStr = json.getString("network_id");
            FacebookLoginTask facebookLoginTask = new FacebookLoginTask(mActivity, accessTokenStr, userIdStr, null);
            facebookLoginTask.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns whatever advertising id was saved in preferences; the page receives it as a string.
     */
    @JavascriptInterface
    public String getAdvertisingId() {
        return preferences.getString("advertisingId");
    }

    public String getAppDownloadLink() {
        String appId = Strings.getAppId();
        String appDownloadMsg = Strings.concat("\n \n" + "Get celeb news, videos & tweets", "\n", AppFlavor.getInstance().getDownloadUrl(appId));
        return appDownloadMsg;
    }

    @JavascriptInterface
    public String getDeviceId() {
        return AppContext.getDeviceId();
    }

    @JavascriptInterface
    public String getPlatform() {
        return platform;
    }

    /**
     * Needs access_token, network_id and token_secret in the response. When the host is a
     * TwitterSigninActivity, its mid is passed along too. Any other host passes null.
     */
    @JavascriptInterface
    public void instagramLinkCallback(String loginResponse) {
        if (loginResponse == null) {
            Log.d("Twitter Login", "No twitter login responce");
            return;
        }
        try {
            JSONObject json = new JSONObject(loginResponse);
            String accessTokenStr = json.getString("access_token");
            String userIdStr = json.getString("network_id");
            String tokenSecretStr = json.getString("token_secret");

            // Stays null unless the instanceof check below finds the Twitter sign-in screen.
            String mid = null;

            if (mActivity instanceof TwitterSigninActivity) {
                mid = ((TwitterSigninActivity) mActivity).getMId();
            }

            InstagramLoginTask loginTask = new InstagramLoginTask(mActivity, accessTokenStr, userIdStr,
                    tokenSecretStr, mid, null);
            loginTask.setShowProgress(true);
            // The progress flag is set before execute so the task can show its indicator from the
            // start.
            loginTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the page match the app's night mode setting when it renders.
     */
    @JavascriptInterface
    public boolean isNightMode() {
        return Strings.isNightMode();
    }

    /**
     * Expects {"action": ...}; "reload" is the only action it handles, matched without regard to
     * case. Other actions are ignored. If the action key is missing, the raw message is logged
     * after the stack trace.
     */
    @JavascriptInterface
    public void jsToApp(String s) {
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject(s);
            String action = json.getString("action");
            if (action.equalsIgnoreCase("reload")) {
                // Only TextWebRelBuzzActivity provides a page listener. In any other host, a
                // reload request is dropped.
                if (mActivity != null && mActivity instanceof TextWebRelBuzzActivity) {
                    WebPageListener mListener = ((TextWebRelBuzzActivity) mActivity).getWebPageListener();
                    if (mListener != null) {
                        mListener.onReload();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("jsToApp", "" + s);
        }
    }

    /**
     * After the connectivity check, the raw string goes unparsed to OpenTopicUrlRunnable, which
     * runs on the UI thread. Any parsing of it happens there, not in this method.
     */
    @JavascriptInterface
    public void openInChromeTab(String s) {
        if (!NetworkManager.getInstance(mActivity).isConnected()) {
            StringUtils.showToast(mActivity, mActivity.getString(R.string.dialog_title_offline));
            return;
        }
        try {
            mActivity.runOnUiThread(new OpenTopicUrlRunnable(this, s));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument is not read; the page's load notice only posts HideProgressBarRunnable to the
     * UI thread.
     */
    @JavascriptInterface
    public void pageLoaded(String s) {
        mActivity.runOnUiThread(new HideProgressBarRunnable(this));
    }

    /**
     * Needs feedType and url. A "photo" feed opens ImageViewActivity with the URL unchanged. A
     * "news" feed first resolves relative image paths against the stored hostName. Any other
     * feedType does nothing. The text key must also be present, or the exception stops the
     * activity from starting.
     */
    @JavascriptInterface
    public void photoView(String s) {

        if (!NetworkManager.getInstance(mActivity).isConnected()) {
            StringUtils.showToast(mActivity, mActivity.getString(R.string.dialog_title_offline));
            return;
        }
        try {
            JSONObject photoViewObj = new JSONObject(s);
            if (photoViewObj.has("feedType")) {
                String feedType = photoViewObj.getString("feedType");
                String imageUrl = photoViewObj.getString("url");
                if ("photo".equalsIgnoreCase(feedType)) {
                    Intent intent = new Intent(mActivity, ImageViewActivity.class);
                    intent.putExtra("url", imageUrl);
                    intent.putExtra("text", photoViewObj.getString("text"));
                    mActivity.startActivity(intent);
                } else if ("news".equalsIgnoreCase(feedType)) {

                    // Read for every news image, although only paths that are neither absolute nor
                    // protocol-relative use it.
                    String baseUrl = preferences.getString("hostName");

                    Intent intent = new Intent(mActivity, ImageViewActivity.class);
                    // Relative image paths are resolved against the stored host name
                    if (imageUrl.startsWith("http") || imageUrl.startsWith("https")) {
                        intent.putExtra("url", "" + photoViewObj.getString("url"));
                    } else if (imageUrl.startsWith("//")) {
                        intent.putExtra("url", "http:" + photoViewObj.getString("url"));
                    } else if (baseUrl.endsWith("newsapp.example")) {
                        intent.putExtra("url", "https://" + baseUrl + photoViewObj.getString("url"));
                    } else {
                        intent.putExtra("url", "http://" + baseUrl + photoViewObj.getString("url"));
                    }
                    intent.putExtra("text", photoViewObj.getString("text"));
                    mActivity.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects {"url": ..., "text": ...}. The url becomes the shared link, and text becomes the
     * subject. The share body is the URL followed by getAppDownloadLink's promotional suffix. An
     * invalid URL shows a toast instead.
     */
    @JavascriptInterface
    public void shareView(String s) {
        if (!NetworkManager.getInstance(mActivity).isConnected()) {
            StringUtils.showToast(mActivity, mActivity.getString(R.string.dialog_title_offline));
            return;
        }
        try {
            JSONObject detailObj = new JSONObject(s);
            if (detailObj.has("url")) {
                String storyUrl = detailObj.getString("url");
                if (StringUtils.isValidUrl(storyUrl)) {
                    try {
                        // Dialog failures are caught by this inner try, so a bad text key or a
                        // fragment error is printed without reaching the outer handler.
                        ShareDialogFragment dialogFragment = new ShareDialogFragment();

                        String subject = detailObj.getString("text");
                        String text = storyUrl + getAppDownloadLink();
                        Bundle args = new Bundle();
                        // A Locale is built from the app's chosen language code, so the dialog
                        // title follows the in-app language rather than the device locale.
                        args.putString("windowTitle", ResourceUtils.getLocalizedString(new Locale(
                                SettingsModel.getInstance().getSettings().getLanguage()),
                                R.string.action_share, mActivity));
                        args.putString("text", text);
                        args.putString("subject", subject);
                        args.putString("type", "share");
                        args.putString("viewName", "Buzz_share");
                        // The two boolean flags and viewName tell the share dialog the request
                        // came from a buzz page. The same URL is supplied as both shareUrl and
                        // twUrl.
                        args.putBoolean("skipNewsplus", true);
                        args.putBoolean("buzzShare", true);
                        args.putString("lang", SettingsModel.getInstance().getSettings().getLanguage());
                        args.putString("shareUrl", storyUrl);
                        args.putString("twUrl", storyUrl);
                        dialogFragment.setArguments(args);
                        dialogFragment.show(mActivity.getSupportFragmentManager(), dialogFragment.getTag());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    StringUtils.showToast(mActivity, "Unable to share Url");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every listed key must be present, or getString throws and nothing opens. The v360 path keys,
     * storyUrl and pelneto360Url are relative and get the API base URL prepended. webUrl and
     * shareUrl are passed through as given. The show flags stay strings in the intent extras.
     */
    @JavascriptInterface
    public void show360View(String s) {
        System.out.println("feed json :: " + s);
        try {
            JSONObject json = new JSONObject(s);
            String webUrl = json.getString("webUrl");
            // Base and path are joined by plain concatenation with no separator added, so the page
            // must send paths that join correctly onto ApiUrls.getBaseUrl().
            String storyUrl = ApiUrls.getBaseUrl() + json.getString("storyUrl");
            String pelneto360Url = ApiUrls.getBaseUrl() + json.getString("pelneto360Url");

            String templateUrl = ApiUrls.getBaseUrl() + json.getString("templateUrl");
            String v360SummaryUrl = ApiUrls.getBaseUrl() + json.getString("v360SummaryUrl");
            String v360StoriesUrl = ApiUrls.getBaseUrl() + json.getString("v360StoriesUrl");
            String v360BuzzUrl = ApiUrls.getBaseUrl() + json.getString("v360BuzzUrl");

            String shareUrl = json.getString("shareUrl");
            String storyTitle = json.getString("title");
            String feedHash = json.getString("hash");
            String isValidWebUrl = json.getString("showV360Summary");
            String isValidArticleUrl = json.getString("showV360Stories");
            String isValidV360Url = json.getString("showV360Buzz");
            String activeTab = json.getString("view");
            String v360View = json.getString("v360View");

            Intent intent = new Intent(mActivity, TextWebRelBuzzActivity.class);
            intent.putExtra("hash", feedHash);
            intent.putExtra("title", storyTitle);
            intent.putExtra("webUrl", webUrl);
            intent.putExtra("storyUrl", storyUrl);
            intent.putExtra("pelneto360Url", pelneto360Url);
            intent.putExtra("v360SummaryUrl", v360SummaryUrl);
            intent.putExtra("v360StoriesUrl", v360StoriesUrl);
            intent.putExtra("v360BuzzUrl", v360BuzzUrl);


            intent.putExtra("shareUrl", shareUrl);
            intent.putExtra("showV360Summary", isValidWebUrl);
            intent.putExtra("showV360Stories", isValidArticleUrl);
            intent.putExtra("showV360Buzz", isValidV360Url);
            intent.putExtra("view", activeTab);
            intent.putExtra("v360View", v360View);
            intent.putExtra("viewName", "v360");
            // The intent is handed to a runnable so the detail screen starts from the UI thread.
            mActivity.runOnUiThread(new StartDetail360StoryRunnable(this, intent));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows the dialog inside runOnUiThread, because AlertDialog must be created and
     * shown on the UI thread, not the bridge thread.
     */
    @JavascriptInterface
    public void showAlert(String msg) {
        mActivity.runOnUiThread(() -> new AlertDialog.Builder(mActivity)
                .setIcon(R.drawable.ic_launcher)
                .setTitle("celebPlus Alert")
                .setMessage(msg).create().show());
    }

    /**
     * Prints the raw message, then passes it unparsed to OpenNewTopicRunnable on the UI thread.
     * Parsing errors surface there, not in this catch.
     */
    @JavascriptInterface
    public void showFeed(String s) {
        System.out.println("feed json :: " + s);
        try {
            mActivity.runOnUiThread(new OpenNewTopicRunnable(this, s));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends page messages to logcat under a fixed tag, so script output shows up with the app's
     * logs.
     */
    @JavascriptInterface
    public void showLog(String msg) {
        Log.d("JavaScriptInterface", msg);
    }

    /**
     * Has the same shape as show360View, but reads the flags showWeb, showStory and showVeooz360
     * and tags the view as "smart". storyUrl and pelneto360Url get the API base URL prepended,
     * while webUrl and shareUrl are used as sent.
     */
    @JavascriptInterface
    public void showNewsArticle(String s) {
        System.out.println("feed json :: " + s);
        try {
            JSONObject json = new JSONObject(s);
            String templateUrl = ApiUrls.getBaseUrl() + json.getString("templateUrl");
            String webUrl = json.getString("webUrl");
            String storyUrl = ApiUrls.getBaseUrl() + json.getString("storyUrl");
            String pelneto360Url = ApiUrls.getBaseUrl() + json.getString("pelneto360Url");
            String shareUrl = json.getString("shareUrl");
            String storyTitle = json.getString("title");
            String feedHash = json.getString("hash");
            String isValidWebUrl = json.getString("showWeb");
            String isValidArticleUrl = json.getString("showStory");
            String isValidV360Url = json.getString("showVeooz360");
            String activeTab = json.getString("view");


            Intent intent = new Intent(mActivity, TextWebRelBuzzActivity.class);
            intent.putExtra("hash", feedHash);
            intent.putExtra("title", storyTitle);
            intent.putExtra("webUrl", webUrl);
            intent.putExtra("storyUrl", storyUrl);
            intent.putExtra("pelneto360Url", pelneto360Url);
            intent.putExtra("shareUrl", shareUrl);
            intent.putExtra("showWeb", isValidWebUrl);
            intent.putExtra("showStory", isValidArticleUrl);
            intent.putExtra("showVeooz360", isValidV360Url);
            intent.putExtra("view", activeTab);
            intent.putExtra("viewName", "smart");
            mActivity.runOnUiThread(new StartDetailStoryRunnable(this, intent));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects {"msg": ...}. A malformed message or missing key is caught and ignored without
     * printing, so the page gets no toast and no log entry.
     */
    @JavascriptInterface
    public void showToast(String s) {
        try {
            JSONObject json = new JSONObject(s);
            String msgStr = json.getString("msg");
            StringUtils.showToast(mActivity, msgStr);
        } catch (Exception e) {
        }
    }

    /**
     * The callback string goes to TwitterSignInRunnable, which runs on the UI thread. This method
     * does not read it.
     */
    @JavascriptInterface
    public void signIn(String callback) {
        mActivity.runOnUiThread(new TwitterSignInRunnable(this, callback));
    }

    /**
     * The callback is only logged. Sign-in always opens SigninActivity, whatever the page passes.
     */
    @JavascriptInterface
    public void signInWithCallback(String callback) {
        Log.d("follow callback", "" + callback);
        SigninActivity.start(mActivity);
    }

    /**
     * overridePendingTransition must follow the launch call so the slide-left animation applies to
     * the splash screen it starts.
     */
    @JavascriptInterface
    public void signin() {
        SplashScreenActivity.launch(mActivity);
        mActivity.overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
    }

    /**
     * Needs access_token, network_id and token_secret. A Twitter login task starts with its
     * progress indicator on and no mid, unlike twitterLinkCallback.
     */
    @JavascriptInterface
    public void twitterCallback(String loginResponse) {
        if (loginResponse == null) {
            Log.d("Twitter Login", "No twitter login responce");
            return;
        }
        try {
            JSONObject json = new JSONObject(loginResponse);

            String tokenSecretStr = null;
            String accessTokenStr = json.getString("access_token");
            String userIdStr = json.getString("network_id");
            // This assignment throws if token_secret is missing, so the task is never created
            // without a secret.
            tokenSecretStr = json.getString("token_secret");
            TwitterLoginTask loginTask = new TwitterLoginTask(mActivity, accessTokenStr, userIdStr,
                    tokenSecretStr, null);
            loginTask.setShowProgress(true);
            loginTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Links a Twitter account instead of logging in. Like instagramLinkCallback, it adds the mid
     * only when the host is TwitterSigninActivity.
     */
    @JavascriptInterface
    public void twitterLinkCallback(String loginResponse) {
        if (loginResponse == null) {
            Log.d("Twitter Login", "No twitter login responce");
            return;

        }
        try {
            JSONObject json = new JSONObject(loginResponse);
            String accessTokenStr = json.getString("access_token");
            String userIdStr = json.getString("network_id");
            String tokenSecretStr = json.getString("token_secret");
            String mid = null;
            if (mActivity instanceof TwitterSigninActivity) {
                mid = ((TwitterSigninActivity) mActivity).getMId();
            }
            TwitterLinkTask linkTask = new TwitterLinkTask(mActivity, accessTokenStr,
                    userIdStr, tokenSecretStr, mid, null);
            linkTask.setShowProgress(true);
            linkTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs feedType and url. Only a "video" feed acts. Current playback is paused first, so two
     * players never play at once. Valid twitter.com links open in a custom tab. All other URLs
     * open the in-app player.
     */
    @JavascriptInterface
    public void videoView(String s) {

        if (!NetworkManager.getInstance(mActivity).isConnected()) {
            StringUtils.showToast(mActivity, mActivity.getString(R.string.dialog_title_offline));
            return;
        }

        try {
            JSONObject videoViewObj = new JSONObject(s);
            if (videoViewObj.has("feedType")) {
                String feedType = videoViewObj.getString("feedType");
                String videoUrl = videoViewObj.getString("url");

                if ("video".equalsIgnoreCase(feedType)) {

                    PlaybackController.getInstance().pause();
                    // Twitter video links open in a custom tab instead of the in-app player
                    if (StringUtils.isValidUrl(videoUrl) && videoUrl.startsWith("https://twitter.com")) {

                        Uri uri = Uri.parse(videoUrl);
                        CustomTabLauncher.openStoryLinks(mActivity, uri, null, "buzzPage", 5444);
                    } else {
                        // Read only on the in-app player path, so a Twitter video message may
                        // leave out text.
                        String title = videoViewObj.getString("text");
                        Intent intent = VideoViewActivity.newIntent(mActivity, videoUrl,
                                null, Language.ENGLISH.getLanguageCode(), title, false);
                        // The player always gets the English language code, and request code 9000
                        // marks its result for the host activity.
                        mActivity.startActivityForResult(intent, 9000);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exposed with an empty body, so page scripts can call it without error and nothing is
     * recorded.
     */
    @JavascriptInterface
    public void trackEvent(String s) {
    }

}
