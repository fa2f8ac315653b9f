/*
 * Copies shared text to the clipboard and finishes inside onCreate, so no window content is ever
 * set.
 */
package com.pelneto.activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelneto.util.StringUtils;

/**
 * The "copy link" target of the share sheet: copies the Intent.EXTRA_TEXT it is given to the
 * clipboard, confirms with a toast and closes at once, without a layout.
 */
public class CopyToClipboardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        // Null or empty text copies nothing and shows no toast, but the activity still finishes.
        if (!TextUtils.isEmpty(text)) {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // "link" is the clip's label, not its content.
            clipboardManager.setPrimaryClip(ClipData.newPlainText("link", text));
            StringUtils.showToast(getApplicationContext(), "Copied to clipboard");
        }
        finish();
    }
}
