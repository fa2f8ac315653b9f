/*
 * Holds no URL itself. On a tap it reads the TextView's text, finds the range this span covers,
 * and opens the first URLSpan over that range, so a URLSpan must sit on the same text for a tap to
 * do anything.
 */
package com.pelneto.model.ui;

import android.app.Activity;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.pelneto.activities.ui.CustomTabLauncher;

/**
 * A link in story text: a tap opens the link of the URLSpan on the same range in the app's
 * browser tab.
 */
public class LinkSpan extends ClickableSpan {
    final RichTextViewFactory factory;

    public LinkSpan(RichTextViewFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onClick(View widget) {
        // Taps from anything other than a TextView, or a factory context that is not an Activity,
        // are ignored.
        if (!(widget instanceof TextView) || !(factory.context instanceof Activity)) {
            return;
        }
        CharSequence text = ((TextView) widget).getText();
        if (!(text instanceof Spanned)) {
            return;
        }
        Spanned spanned = (Spanned) text;
        // If this span is not in the text, its start and end are -1 and no link is found.
        URLSpan[] links = spanned.getSpans(spanned.getSpanStart(this), spanned.getSpanEnd(this), URLSpan.class);
        // When several URLSpans overlap the range, only the first returned is opened.
        if (links.length > 0) {
            CustomTabLauncher.openUrl((Activity) factory.context, Uri.parse(links[0].getURL()), 0);
        }
    }
}
