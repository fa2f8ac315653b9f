/*
 * A feed row that shows the progress-bar layout. Binding records the position and story, then
 * paints the row's background dark for premium users and light otherwise.
 */
package com.pelneto.views;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.celebplus.R;
import com.pelneto.data.Post;

public class ProgressItemView extends StoryCardView {
  private StoryCardView itemView;

  public ProgressItemView(Context context) {
    super(context);

    // Inflating with this view as root returns the view itself, so the background is set on this
    // row.
    itemView = (StoryCardView) LinearLayout.inflate(context, R.layout.progressbar_item, this);
  }

  @Override
  public void bindStory(Post story, int position) {
    // A null story returns early, leaving the previous background.
    if (story == null) return;

    setPosition(position);
    setStory(story);

    int bgColor = isPremium() ? ContextCompat.getColor(getContext(), R.color.recycle_bg_dark) : ContextCompat.getColor(getContext(), R.color.recycle_bg_light);
    itemView.setBackgroundColor(bgColor);
  }
}
