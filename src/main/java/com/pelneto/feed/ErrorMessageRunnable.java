/*
 * Reports a validation failure with a message from the caller: the editor's listener is told
 * first, then the message is shown as a toast.
 */
package com.pelneto.feed;

import com.pelneto.util.StringUtils;

class ErrorMessageRunnable implements Runnable {
    final ArticleEditorFragment fragment;
    final String message;

    ErrorMessageRunnable(ArticleEditorFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void run() {
        fragment.listener.onValidationFailed();
        StringUtils.showToast(fragment.getContext(), message);
    }
}
