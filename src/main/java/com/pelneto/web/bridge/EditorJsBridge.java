/*
 * Two-way message channel between the app and an article editor running as JavaScript in a
 * WebView. Inbound, the page calls jsToApp with a JSON string holding an action name and an
 * optional data object. jsToApp picks a private handler by action, and that handler pulls typed
 * fields out of data and passes them to the one ArticleEditorListener given to the constructor.
 * Outbound, the static methods build a small JSONObject and run appInterface.appToJs('<action>',
 * <json>) through executeJS, so they need no instance. publishArticle and requestArticlePublish
 * encode doLanguageCheck the same way, as the string "1" or "0".
 */
package com.pelneto.web.bridge;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.pelneto.data.FeedItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditorJsBridge {

    private static final String TAG = "EditorJSInterface";
    private static final String EXECUTE_JS_PREFIX = "javascript:";

    // JS functions
    private static final String APP_TO_JS_FUNCTION = "appInterface.appToJs('%s', %s)";

    // Attributes of the Body(Root) JSONObject
    private static final String JK_ROOT_ID = "id";
    private static final String JK_ROOT_ACTION = "action";
    private static final String JK_ROOT_DATA = "data";

    // Attributes of the Content JSONObject
    private static final String JK_LANGUAGE = "language";
    private static final String JK_TITLE = "title";
    private static final String JK_CONTENT = "content";
    private static final String JK_TOTAL_CONTENT_LENGTH = "totalContentLength";
    private static final String JK_TEXT_CONTENT = "textContent";
    private static final String JK_IS_CONTENT_BLANK = "isContentBlank";
    private static final String JK_DO_LANGUAGE_CHECK = "doLanguageCheck";

    // Attributes for Language Options
    private static final String JK_OPTIONS = "options";
    private static final String JK_NAME = "name";
    private static final String JK_VALUE = "value";
    public static final String JK_SELECTED_INDEX = "selectedIndex";

    // Attributes for Image
    private static final String JK_IMAGE_URL = "imageUrl";
    private static final String JK_IMAGE_WIDTH = "imageWidth";
    private static final String JK_IMAGE_HEIGHT = "imageHeight";

    // Attributes for Link
    private static final String JK_LINK_NAME = "linkName";
    private static final String JK_LINK_HREF = "linkHref";

    // Keys need to use for JS to App communication
    private static final String ACTION_JS_LOADED = "jsLoaded";
    private static final String ACTION_ARTICLE_CONTENTS_LOADED = "articleContentsLoaded";
    private static final String ACTION_UPDATE_ARTICLE_CONTENTS = "updateArticleContents";
    private static final String ACTION_SHOW_LANGUAGE_SELECTION = "showEditorLanguageSelection";
    private static final String ACTION_SHOW_LINK_INSERT_INTERFACE = "showLinkInsertInterface";
    private static final String ACTION_SHOW_IMAGE_INSERT_INTERFACE = "showImageInsertInterface";
    private static final String ACTION_PUBLISH_ARTICLE = "publishArticle";
    private static final String ACTION_FINISH_EDITING = "finishEditing";
    private static final String ACTION_HIDE_KEYBOARD = "hideKeyboard";

    // Keys need to use for App to JS communication
    private static final String ACTION_SET_ARTICLE_CONTENTS = "setArticleContents";
    private static final String ACTION_SET_ARTICLE_LANGUAGE = "setArticleLanguage";
    private static final String ACTION_INSERT_ARTICLE_LINK = "insertLink";
    private static final String ACTION_INSERT_ARTICLE_IMAGE = "insertImage";
    private static final String ACTION_REQUEST_ARTICLE_PUBLISH = "requestArticlePublish";
    private static final String ACTION_REQUEST_FINISH = "requestFinish";

    /**
     * Receives every decoded inbound action. The handlers call it without a null check, so the
     * constructor must be given a non-null listener.
     */
    private ArticleEditorListener actionsHandler;

    public EditorJsBridge(ArticleEditorListener listener) {
        actionsHandler = listener;
    }

    /**
     * Runs the script and discards its result, since no callback is passed; an empty script or a
     * null view is skipped. WebView expects this call on the thread the view was created on.
     */
    public static void executeJS(String js, WebView wv) {
        if (!TextUtils.isEmpty(js) && wv != null) {
            wv.evaluateJavascript(js, null);
        }
    }

    @JavascriptInterface
    public void jsToApp(String request) {
        String action;
        JSONObject data;
        try {
            JSONObject requestObject = new JSONObject(request);
            // get throws when action is absent, which lands in the catch below and drops the
            // request; an action that is not a string is ignored.
            Object actionObject = requestObject.get(JK_ROOT_ACTION);
            if (actionObject != null && actionObject instanceof String) {
                action = (String) actionObject;

                // Data is an optional information that may not have any existence
                data = null;
                // data stays null when absent or not an object, for example an array, and the
                // handlers that need it then return without calling the listener.
                if (requestObject.has(JK_ROOT_DATA)) {
                    Object dataObject = requestObject.get(JK_ROOT_DATA);
                    if (dataObject != null && dataObject instanceof JSONObject) {
                        data = (JSONObject) dataObject;
                    }
                }

                //Handle the actions which are coming from JS
                if (ACTION_JS_LOADED.equalsIgnoreCase(action)) {
                    jsLoaded();
                } else if (ACTION_UPDATE_ARTICLE_CONTENTS.equalsIgnoreCase(action)) {
                    updateArticleContents(data);
                } else if (ACTION_ARTICLE_CONTENTS_LOADED.equalsIgnoreCase(action)) {
                    articleContentsLoaded();
                } else if (ACTION_SHOW_LANGUAGE_SELECTION.equalsIgnoreCase(action)) {
                    showArticleLanguageSelectionUI(data);
                } else if (ACTION_SHOW_LINK_INSERT_INTERFACE.equalsIgnoreCase(action)) {
                    showArticleInsertLinkUI();
                } else if (ACTION_SHOW_IMAGE_INSERT_INTERFACE.equalsIgnoreCase(action)) {
                    showArticleInsertImageUI();
                } else if (ACTION_PUBLISH_ARTICLE.equalsIgnoreCase(action)) {
                    publishArticle(data);
                } else if (ACTION_FINISH_EDITING.equalsIgnoreCase(action)) {
                    finishEditing(data);
                } else if (ACTION_HIDE_KEYBOARD.equalsIgnoreCase(action)) {
                    hideKeyboard();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jsLoaded() {
        actionsHandler.onJSLoaded();
    }

    private void articleContentsLoaded() {
        actionsHandler.onArticleContentsLoaded();
    }

    /**
     * Each of language, title and content stays null if missing or of the wrong type, and the
     * listener is still called with the others.
     */
    private void updateArticleContents(JSONObject data) {
        String langCode = null;
        String contentTitle = null;
        String contentState = null;

        if (data == null) {
            return;
        }

        try {
            // Article language
            if (data.has(JK_LANGUAGE)) {
                Object valueObj = data.get(JK_LANGUAGE);
                if (valueObj != null && valueObj instanceof String) {
                    langCode = (String) valueObj;
                }
            }

            // Article title
            if (data.has(JK_TITLE)) {
                Object valueObj = data.get(JK_TITLE);
                if (valueObj != null && valueObj instanceof String) {
                    contentTitle = (String) valueObj;
                }
            }

            // Article content - Heavy JSON object
            if (data.has(JK_CONTENT)) {
                Object valueObj = data.get(JK_CONTENT);
                if (valueObj != null && valueObj instanceof JSONObject) {
                    // The content object is re-serialized, so contentState carries the editor
                    // state as JSON text rather than as a JSONObject.
                    contentState = ((JSONObject) valueObj).toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Also reached after an exception above; fields parsed before the failure are kept and
        // later ones stay null.
        actionsHandler.onUpdateArticleContents(langCode, contentTitle, contentState);
    }

    /**
     * Turns data.options, an array of {name, value} objects, into two parallel arrays with
     * matching indexes. Example: [{"name":"English","value":"en"},{"name":"Deutsch"}] with
     * selectedIndex 1 gives names [English, Deutsch], values [en, null] and index 1.
     */
    private void showArticleLanguageSelectionUI(JSONObject data) {
        if (data == null) {
            return;
        }

        try {
            // Defaults to 0 when the page sends no selectedIndex; it is passed on without checking
            // it against the number of options.
            int selectedIndex = 0;
            if (data.has(JK_SELECTED_INDEX)) {
                selectedIndex = data.getInt(JK_SELECTED_INDEX);
            }

            // Without options the listener is not called.
            if (!data.has(JK_OPTIONS)) {
                return;
            }

            JSONArray options = data.getJSONArray(JK_OPTIONS);
            String names[] = new String[options.length()];
            String values[] = new String[options.length()];

            JSONObject tempObj;
            // An element that is not an object makes getJSONObject throw, which cancels the
            // callback for the whole list. A missing name or value leaves that slot null.
            for (int i = 0; i < options.length(); i++) {
                tempObj = options.getJSONObject(i);
                if (tempObj == null) {
                    continue;
                }
                if (tempObj.has(JK_NAME)) {
                    names[i] = tempObj.getString(JK_NAME);
                }
                if (tempObj.has(JK_VALUE)) {
                    values[i] = tempObj.getString(JK_VALUE);
                }
            }
            actionsHandler.onShowArticleLanguageSelectionUI(names, values, selectedIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showArticleInsertLinkUI() {
        actionsHandler.onShowArticleLinkInsertUI();
    }

    private void showArticleInsertImageUI() {
        actionsHandler.onShowArticleImageInsertUI();
    }

    /**
     * Per-field defaults apply when a field is missing or of the wrong type: null for the strings,
     * false for isContentBlank, 0 for totalContentLength and true for doLanguageCheck.
     */
    private void publishArticle(JSONObject data) {
        if (data == null) {
            return;
        }

        String langCode = null;
        String contentTitle = null;
        String contentState = null;
        boolean isContentBlank = false;
        int totalContentLength = 0;
        String textContent = null;
        boolean doLanguageCheck = true;

        try {
            // Article language
            if (data.has(JK_LANGUAGE)) {
                Object valueObj = data.get(JK_LANGUAGE);
                if (valueObj != null && valueObj instanceof String) {
                    langCode = (String) valueObj;
                }
            }

            // Article title
            if (data.has(JK_TITLE)) {
                Object valueObj = data.get(JK_TITLE);
                if (valueObj != null && valueObj instanceof String) {
                    contentTitle = (String) valueObj;
                }
            }

            // Article contentState - Heavy JSON object
            if (data.has(JK_CONTENT)) {
                Object valueObj = data.get(JK_CONTENT);
                if (valueObj != null && valueObj instanceof JSONObject) {
                    contentState = ((JSONObject) valueObj).toString();
                }
            }

            // isContentBlank
            if (data.has(JK_IS_CONTENT_BLANK)) {
                Object valueObj = data.get(JK_IS_CONTENT_BLANK);
                if (valueObj != null && valueObj instanceof Boolean) {
                    isContentBlank = (Boolean) valueObj;
                }
            }

            // totalContentLength
            if (data.has(JK_TOTAL_CONTENT_LENGTH)) {
                Object valueObj = data.get(JK_TOTAL_CONTENT_LENGTH);
                // Only an Integer object is taken; a decimal such as 12.5 parses as a Double and
                // leaves 0.
                if (valueObj != null && valueObj instanceof Integer) {
                    totalContentLength = (Integer) valueObj;
                }
            }

            // textContent
            if (data.has(JK_TEXT_CONTENT)) {
                Object valueObj = data.get(JK_TEXT_CONTENT);
                if (valueObj != null && valueObj instanceof String) {
                    textContent = (String) valueObj;
                }
            }

            // do language check
            if (data.has(JK_DO_LANGUAGE_CHECK)) {
                Object valueObj = data.get(JK_DO_LANGUAGE_CHECK);
                // Only the string "0" turns the check off, which is the form requestArticlePublish
                // sends. A JSON false or the number 0 leaves it on.
                if (valueObj != null && valueObj instanceof String && "0".equalsIgnoreCase((String) valueObj)) {
                    doLanguageCheck = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called even if parsing stopped part way, with the values read so far and defaults for
        // the rest.
        actionsHandler.onPublishArticle(
                langCode,
                contentTitle,
                contentState,
                isContentBlank,
                totalContentLength,
                textContent,
                doLanguageCheck
        );
    }

    /**
     * Reads the same three fields as updateArticleContents, with the same null defaults and
     * partial-parse behaviour, and reports them through onFinishEditing.
     */
    private void finishEditing(JSONObject data) {
        if (data == null) {
            return;
        }

        String langCode = null;
        String contentTitle = null;
        String contentState = null;

        try {
            // Article language
            if (data.has(JK_LANGUAGE)) {
                Object valueObj = data.get(JK_LANGUAGE);
                if (valueObj != null && valueObj instanceof String) {
                    langCode = (String) valueObj;
                }
            }

            // Article title
            if (data.has(JK_TITLE)) {
                Object valueObj = data.get(JK_TITLE);
                if (valueObj != null && valueObj instanceof String) {
                    contentTitle = (String) valueObj;
                }
            }

            // Article content - Heavy JSON object
            if (data.has(JK_CONTENT)) {
                Object valueObj = data.get(JK_CONTENT);
                if (valueObj != null && valueObj instanceof JSONObject) {
                    contentState = ((JSONObject) valueObj).toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        actionsHandler.onFinishEditing(langCode, contentTitle, contentState);
    }

    private void hideKeyboard() {
        actionsHandler.onHideKeyboard();
    }

    /**
     * Sends an existing item into the editor as {language, title, content}. content is the item's
     * card JSON parsed into an object, so it reaches the page as a JS object rather than a quoted
     * string. Nothing is sent when the item or view is null.
     */
    public static void setArticleContentsToEditor(FeedItem feedItem, WebView wv) {
        if (feedItem == null || wv == null) {
            return;
        }

        JSONObject contentData = new JSONObject();
        try {
            contentData.put(
                    JK_LANGUAGE,
                    feedItem.getLanguage().getCode()
            );

            contentData.put(
                    JK_TITLE,
                    feedItem.getText()
            );

            contentData.put(
                    JK_CONTENT,
                    new JSONObject(feedItem.getCardJson())
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If a step above threw, for example on card JSON that does not parse, the keys set before
        // it are still sent.
        executeJS(
                String.format(APP_TO_JS_FUNCTION, ACTION_SET_ARTICLE_CONTENTS, contentData),
                wv
        );
    }

    /**
     * An empty or null code sends nothing; a null view is left to executeJS to skip.
     */
    public static void setArticleLanguageToEditor(String languageCode, WebView wv) {
        if (TextUtils.isEmpty(languageCode)) {
            return;
        }

        JSONObject contentData = new JSONObject();
        try {
            contentData.put(
                    JK_LANGUAGE,
                    languageCode
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        executeJS(
                String.format(APP_TO_JS_FUNCTION, ACTION_SET_ARTICLE_LANGUAGE, contentData),
                wv
        );
    }

    /**
     * Both the link text and the address must be non-empty, otherwise nothing is sent.
     */
    public static void insertArticleLink(String linkTitle, String linkHref, WebView wv) {
        if (TextUtils.isEmpty(linkTitle) || TextUtils.isEmpty(linkHref) || wv == null) {
            return;
        }

        JSONObject data = new JSONObject();
        try {
            data.put(JK_LINK_NAME, linkTitle);
            data.put(JK_LINK_HREF, linkHref);
        } catch (Exception e) {
            e.printStackTrace();
        }

        executeJS(
                String.format(APP_TO_JS_FUNCTION, ACTION_INSERT_ARTICLE_LINK, data),
                wv
        );
    }

    /**
     * Width and height go into the JSON as plain numbers; an empty image URL or a null view sends
     * nothing.
     */
    public static void insertArticleImage(String imageSrc, int imageWidth, int imageHeight, WebView wv) {
        if (TextUtils.isEmpty(imageSrc) || wv == null) {
            return;
        }

        JSONObject data = new JSONObject();
        try {
            data.put(JK_IMAGE_URL, imageSrc);
            data.put(JK_IMAGE_WIDTH, imageWidth);
            data.put(JK_IMAGE_HEIGHT, imageHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }

        executeJS(
                String.format(APP_TO_JS_FUNCTION, ACTION_INSERT_ARTICLE_IMAGE, data),
                wv
        );
    }

    public static void requestArticlePublish(WebView wv, boolean doLanguageCheck) {
        if (wv == null) {
            return;
        }

        // Encodes the flag as "1" or "0", the same string form that publishArticle decodes.
        String doLanguageCheckValue = "0";
        if (doLanguageCheck) {
            doLanguageCheckValue = "1";
        }

        JSONObject data = new JSONObject();
        try {
            data.put(JK_DO_LANGUAGE_CHECK, doLanguageCheckValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        executeJS(
                String.format(APP_TO_JS_FUNCTION, ACTION_REQUEST_ARTICLE_PUBLISH, data),
                wv
        );
    }

    /**
     * Sends an empty object literal as the data argument.
     */
    public static void requestFinish(WebView wv) {
        if (wv == null) {
            return;
        }

        executeJS(String.format(
                APP_TO_JS_FUNCTION,
                ACTION_REQUEST_FINISH,
                "{}"),
                wv
        );
    }
}
