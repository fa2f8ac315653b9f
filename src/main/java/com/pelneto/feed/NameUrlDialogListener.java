/*
 * Checks the name and URL typed into a link dialog when its button is pressed. If both pass, it
 * posts an InsertLinkRunnable to the editor's UI thread.
 */
package com.pelneto.feed;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.pelneto.util.StringUtils;

class NameUrlDialogListener implements DialogInterface.OnClickListener {
    final ArticleEditorFragment fragment;
    final EditText nameInput;
    final EditText urlInput;

    NameUrlDialogListener(ArticleEditorFragment fragment,
                          EditText nameInput,
                          EditText urlInput) {
        this.fragment = fragment;
        this.nameInput = nameInput;
        this.urlInput = urlInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Both values are trimmed first, so input made only of spaces counts as blank.
        final String name = nameInput.getText().toString().trim();
        final String url = urlInput.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url)) {
            StringUtils.showToast(fragment.getContext(),
                    "Name/URL cannot be blank!");
            return;
        }

        final String urlLower = url.toLowerCase();
        boolean valid = urlLower.startsWith("http://") ||
                urlLower.startsWith("https://");
        if (!valid) {
            StringUtils.showToast(fragment.getContext(), "Only http(s) links are allowed!");
            return;
        }

        // The which argument is ignored: any press that reaches this listener and passes the
        // checks inserts the link.
        fragment.activity.runOnUiThread(new InsertLinkRunnable(this, name, url));
    }
}
