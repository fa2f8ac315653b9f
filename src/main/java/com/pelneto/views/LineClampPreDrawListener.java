/*
 * Runs just before the article title is drawn. It caps the title at the number of lines that fit
 * titleMaxHeight, then sizes or hides the summary according to how many lines the title wraps to.
 */
package com.pelneto.views;

import android.view.View;
import android.view.ViewTreeObserver;

import com.pelneto.data.FeedItem;
import com.pelneto.data.Language;

class LineClampPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final ArticleCardView holder;
    final FeedItem item;

    LineClampPreDrawListener(ArticleCardView holder, FeedItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public boolean onPreDraw() {
        // Removes itself first, so the clamp runs once for each registration.
        holder.titleView.getViewTreeObserver().removeOnPreDrawListener(this);

        // For example, titleMaxHeight 150 with a line height of 50 gives 3 lines; a fractional
        // result is truncated.
        int maxLines = (int) (holder.titleMaxHeight / holder.titleView.getLineHeight());
        int titleLineCount = holder.titleView.getLineCount();
        holder.titleView.setMaxLines(maxLines);

        // Returning false cancels this draw pass when the title was longer than the cap, so the
        // frame is redrawn with the clamped title.
        boolean condition = titleLineCount > maxLines;
        // A title of three or more lines hides the summary completely.
        if (titleLineCount > 2) {
            holder.summaryView.setVisibility(View.GONE);
            return !condition;
        }

        // If title wraps only to second line, display summary in 2 lines.
        int summaryLines = (titleLineCount == 2) ? 2 : 3;

        Language language = item.getLanguage();
        // A two-line summary in English or Bahasa gets 15 px of top padding.
        if (summaryLines == 2 && (Language.ENGLISH.equals(language) || Language.BAHASA.equals(language))) {
            holder.summaryView.setPadding(0, 15,0,0);
        }
        holder.summaryView.setMaxLines(summaryLines);
        holder.summaryView.setVisibility(View.VISIBLE);

        return !condition;
    }
}
