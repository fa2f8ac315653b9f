/*
 * Reports that the content is blank: it tells the editor fragment's listener that validation
 * failed, then shows a fixed toast.
 */
package com.pelneto.feed;

import com.pelneto.util.StringUtils;

class ContentBlankRunnable implements Runnable {
    final ArticleEditorFragment fragment;

    ContentBlankRunnable(ArticleEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listener.onValidationFailed();
        StringUtils.showToast(fragment.getContext(),
                "Content is Blank!");
    }
}
