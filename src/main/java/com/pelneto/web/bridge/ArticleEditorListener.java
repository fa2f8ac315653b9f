/*
 * Callbacks EditorJsBridge fires, one per editor page action, after decoding that action's JSON.
 * Fields the page omitted or sent with the wrong type arrive as null or the bridge's defaults.
 * contentState is the page's content object turned back into JSON text.
 */
package com.pelneto.web.bridge;

public interface ArticleEditorListener {

    void onJSLoaded();

    void onArticleContentsLoaded();

    void onUpdateArticleContents(String langCode, String contentTitle, String contentState);

    void onShowArticleLanguageSelectionUI(String[] options, String[] values, int selectedIndex);

    void onShowArticleLinkInsertUI();

    void onShowArticleImageInsertUI();

    void onPublishArticle(
            String langCode,
            String contentTitle,
            String contentState,
            boolean isContentBlank,
            int totalContentLength,
            String textContent,
            boolean doLanguageCheck
    );

    void onFinishEditing(String langCode, String contentTitle, String contentState);

    void onHideKeyboard();

}
