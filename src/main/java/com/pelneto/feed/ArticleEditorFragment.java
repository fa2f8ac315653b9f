/*
 * Hosts a web-based article editor in a pooled WebView and relays its JavaScript callbacks to the
 * host activity, which is expected to implement FeedItemCallback. onViewCreated wires the views,
 * registers an EditorJsBridge under the name "vz", sets the ready flag and posts a runnable to
 * start the editor. onPageLoaded then reads the editor template from assets and loads it with a
 * query string built from user settings. Each bridge callback returns early until ready is set,
 * and most view work is posted through activity.runOnUiThread. onDestroyView removes the bridge
 * and returns the WebView to the pool.
 */
package com.pelneto.feed;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pelneto.activities.ui.ConfirmDialog;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.activities.ui.DialogStyle;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.CountryCode;
import com.pelneto.data.FeedItem;
import com.pelneto.data.UserSettings;
import com.pelneto.listeners.WebListener;
import com.pelneto.util.AppContext;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;
import com.pelneto.web.PelnetoWeb;
import com.pelneto.web.WebViewPool;
import com.pelneto.web.bridge.ArticleEditorListener;
import com.pelneto.web.bridge.EditorJsBridge;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public class ArticleEditorFragment extends Fragment implements ArticleEditorListener, WebListener {

    /**
     * activity, listener and article are assigned in onViewCreated; listener and article stay null
     * when the activity does not implement FeedItemCallback.
     */
    Activity activity;
    FeedItemCallback listener;
    FeedItem article;
    PelnetoWeb webView;
    private EditorJsBridge jsBridge;
    /**
     * Set once the bridge is registered in onViewCreated; the bridge callbacks and public actions
     * check it first and do nothing while it is false.
     */
    private boolean ready;
    private boolean articleContentsLoaded;
    FrameLayout progressContainer;
    private FrameLayout supportMsgWrapper;
    private CustomTextView supportMsg;

    @Override
    public void onHideKeyboard() {
    }

    @Override
    public void onShowArticleImageInsertUI() {
        if (!ready) {
            return;
        }
        listener.clearItems();
    }

    @Override
    public void onShowArticleLinkInsertUI() {
        if (!ready) {
            return;
        }
        // Inflates a dialog with name and URL fields. The Insert button hands both EditText fields
        // to NameUrlDialogListener, and showing the dialog is posted to the UI thread.
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(com.celebplus.R.layout.dialog_article_insert_link, null);
        final EditText linkName = dialogView.findViewById(com.celebplus.R.id.link_name_input);
        final EditText linkUrl = dialogView.findViewById(com.celebplus.R.id.link_url_input);

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity, 0);
        builder.setView(dialogView);
        builder.setCancelable(true);
        builder.setPositiveButton("Insert", new NameUrlDialogListener(this, linkName, linkUrl));
        builder.setNegativeButton("Cancel", null);

        activity.runOnUiThread(new DialogShowRunnable(this, builder));
    }

    @Override
    public void onShowArticleLanguageSelectionUI(String[] languageCodes, String[] languageNames, int activeIndex) {
        if (!ready) {
            return;
        }
        List<CountryCode> codeList = null;
        // The list is built only when both arrays are non-empty, equal in length and activeIndex
        // lies inside them; otherwise codeList stays null and the method returns without showing a
        // dialog.
        if (!android.support.v4.media.session.MiscUtils.isEmptyArray(languageCodes) && !android.support.v4.media.session.MiscUtils.isEmptyArray(languageNames)
                && languageCodes.length == languageNames.length && activeIndex >= 0 && activeIndex < languageNames.length) {
            codeList = new LinkedList<>();
            CountryCode code;
            for (int i = 0; i < languageCodes.length; i++) {
                code = new CountryCode();
                code.setCode(languageCodes[i]);
                code.setName(languageNames[i]);
                code.setLabel(languageNames[i]);
                // The selection is matched by name ignoring case, not by index, so every matching
                // entry is marked; e.g. names [English, english] with activeIndex 0 mark both.
                if (languageNames[activeIndex].equalsIgnoreCase(languageNames[i])) {
                    code.setSelected(true);
                }
                codeList.add(code);
            }
        }

        if (StringUtils.isEmptyList(codeList)) {
            return;
        }

        // This local variable shadows the field of the same name; only the picker callback uses
        // it, and it receives the language names.
        final InputMethodPickerListener listener = new InputMethodPickerListener(this, languageNames);
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), null);
        dialog.setStyle(DialogStyle.LIST);
        dialog.setItems(codeList);
        dialog.setCallback(listener);
        dialog.setNegativeText(ResourceUtils.getString(getContext(), com.celebplus.R.string.text_cancel));
        dialog.setTitle("Choose a Language");

        activity.runOnUiThread(new CallbackIfAlive(this, dialog));
    }

    @Override
    public void onUpdateArticleContents(String title, String contentsMarkup, String articleJson) {
        if (!ready) {
            return;
        }
        article.setText(contentsMarkup);
        article.setCardJson(articleJson);
        listener.removeItem(article);
    }

    /**
     * Stores the final markup and card JSON on the current article before handing it back through
     * setItem.
     */
    @Override
    public void onFinishEditing(String title, String contentsMarkup, String articleJson) {
        if (!ready) {
            return;
        }
        article.setText(contentsMarkup);
        article.setCardJson(articleJson);
        listener.setItem(article);
    }

    @Override
    public void onPublishArticle(String title, String contentsMarkup, String articleJson, boolean emptyExceptTitle,
                                 int contentLength, String text, boolean loadNextArticle) {
        if (!ready) {
            return;
        }
        // Validation runs in order and stops at the first failure, each failure posting its own
        // message to the UI thread: markup blank after trimming, content empty apart from the
        // title, fewer than 10 words in the plain text, then a word count on the markup.
        contentsMarkup = contentsMarkup.trim();
        int contentsLength = contentsMarkup.length();
        if (contentsLength == 0) {
            activity.runOnUiThread(new TitleBlankRunnable(this));
            return;
        }
        if (emptyExceptTitle) {
            activity.runOnUiThread(new ContentBlankRunnable(this));
            return;
        }
        int wordCount = StringUtils.countWords(text);
        int limit = 10;
        // E.g. text of 7 words gives diff 3 and the message "Please write at least 3 more words".
        if (wordCount < limit) {
            int diff = limit - wordCount;

            String message = "Please write at least " + diff + " more words";
            activity.runOnUiThread(new ErrorMessageRunnable(this, message));
            return;
        }

        int count = StringUtils.countWords(contentsMarkup);
        if (count > 30) {
            activity.runOnUiThread(new TooManyWordsRunnable(this));
            return;
        }
        // Only input that passes every check is stored on the article and published;
        // loadNextArticle is passed through unchanged.
        article.setText(contentsMarkup);
        article.setCardJson(articleJson);
        listener.publishItem(article, loadNextArticle);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

    }

    @Override
    public void onJSLoaded() {
        if (!ready) {
            return;
        }

        // Once the editor script reports it has loaded, the article contents are pushed into it
        // from the UI thread.
        activity.runOnUiThread(new ArticleContentsRunnable(this));
    }

    @Override
    public void onArticleContentsLoaded() {
        if (!ready) {
            return;
        }
        // The flag is set before the listener is notified, so isArticleContentsLoaded already
        // returns true inside onEditorContentsLoaded.
        articleContentsLoaded = true;
        if (webView != null) {
            getActivity().runOnUiThread(new ContentsLoadedRunnable(this));
        }
        listener.onEditorContentsLoaded();
    }

    public boolean isArticleContentsLoaded() {
        return articleContentsLoaded;
    }

    /**
     * Does nothing until onViewCreated has set ready; after that FinishRunnable runs on the UI
     * thread.
     */
    public void hideProgressSafely() {
        if (!ready) {
            return;
        }

        activity.runOnUiThread(new FinishRunnable(this));
    }

    /**
     * Changes the view directly, so it belongs on the UI thread after onViewCreated has assigned
     * progressContainer.
     */
    public void setProgressVisibility(int visibility) {
        progressContainer.setVisibility(visibility);
    }

    /**
     * Posts a PublishRunnable carrying the enabled flag; ignored before ready is set.
     */
    public void setEditorEnabled(boolean enabled) {
        if (!ready) {
            return;
        }
        activity.runOnUiThread(new PublishRunnable(this, enabled));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.celebplus.R.layout.fragment_edit_story, container, false);
    }

    /**
     * When true, onPageLoaded detaches the web listener and skips loading the template.
     */
    boolean editorLoaded;

    @Override
    public void onDestroyView() {
        // The "vz" bridge is removed before the WebView goes back to the pool, so script in a
        // reused WebView cannot call into this fragment's bridge.
        if (webView != null) {
            webView.getWebView().removeJavascriptInterface("vz");
            WebView w = webView.obtainWebView();
            WebViewPool.getInstance().release(w);
        }
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RelativeLayout rv = view.findViewById(com.celebplus.R.id.fragment_root);

        webView = view.findViewById(com.celebplus.R.id.basic_webview);
        progressContainer = view.findViewById(com.celebplus.R.id.progress_container);
        supportMsgWrapper = view.findViewById(com.celebplus.R.id.jrn_support_msg_wrapper);
        supportMsg = view.findViewById(com.celebplus.R.id.jrn_support_msg);

        // Precondition: the host implements FeedItemCallback. Otherwise listener and article stay
        // null, and callbacks that use them fail with NullPointerException once ready is set.
        activity = getActivity();
        if (activity != null && activity instanceof FeedItemCallback) {
            listener = (FeedItemCallback) activity;
            article = listener.getCurrentItem();
        }

        webView.setListener(this);
        jsBridge = new EditorJsBridge(this);
        // The bridge name "vz" must match the one removed in onDestroyView.
        webView.getWebView().addJavascriptInterface(jsBridge, "vz");

        AppContext.initialize();
        // Set after the bridge and listener are in place; callbacks that arrive earlier are
        // dropped by their ready checks.
        ready = true;

        UserSettings userSettings = SettingsModel.getInstance().getSettings();

        // The support message colour follows the night-mode setting; this step is skipped when no
        // settings are stored.
        if (userSettings != null) {
            int color = com.celebplus.R.color.list_summary_light;
            if (userSettings.isNightMode()) {
                color = com.celebplus.R.color.list_summary_dark;
            }
            supportMsg.setTextColor(ContextCompat.getColor(getContext(), color));
        }

        if (ready) {
            progressContainer.setOnClickListener(new ProgressClickListener(this));

            if (isAdded()) {
                if (webView != null) {
                    getActivity().runOnUiThread(new StartEditorRunnable(this));
                }
            }
        } else {
            webView.setVisibility(View.GONE);
            progressContainer.setVisibility(View.GONE);
            supportMsgWrapper.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageLoaded() {
        // After the editor has loaded once, later page-load events only detach the listener.
        if (editorLoaded) {
            webView.clearListener();
            return;
        }

        if (!isAdded() || webView == null) {
            return;
        }

        UserSettings settings = SettingsModel.getInstance().getSettings();

        // The query string carries platform, language and night mode; e.g. language "en" with
        // night mode off yields ...editor.html?platform=android&langEdition=en&nightMode=false.
        String url = "file:///android_asset/templates/editor.html?";

        url = url + "platform=android";
        url = url + ("&langEdition=" + settings.getLanguage());
        url = url + "&nightMode=" + settings.isNightMode();

        String html = null;
        if (isAdded()) {
            try {
                AssetManager assetManager = getActivity().getAssets();
                InputStream is = assetManager.open("templates/editor.html");
                BufferedReader reader = null;
                StringBuilder stringBuilder = null;

                reader = new BufferedReader(
                        new InputStreamReader(is, "UTF-8"));

                String mLine;
                stringBuilder = new StringBuilder();
                // readLine drops line terminators, so the lines are joined without newlines. Any
                // failure is printed and html stays null, and that null is passed on to the
                // loader.
                while ((mLine = reader.readLine()) != null) {
                    stringBuilder.append(mLine);
                }

                html = stringBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Loading is posted to the UI thread with both the built URL and the template text.
        getActivity().runOnUiThread(new LoadEditorPageRunnable(this, url, html));
    }

    /**
     * Passes an image tag with its parent and insert indexes to the editor on the UI thread;
     * nothing happens before ready, or without an activity and a WebView.
     */
    public void insertMediaTag(String tagInnerHTML, int parentIndex, int insertIndex) {
        if (!ready) {
            return;
        }
        if (activity != null && webView != null) {
            activity.runOnUiThread(new InsertImageRunnable(this, tagInnerHTML, parentIndex, insertIndex));
        }
    }

}
