/*
 * Makes the mic button clear the search box in search type 8 when the box has text, and launches
 * voice recognition otherwise.
 */
package com.pelneto.search;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.celebplus.R;
import com.pelneto.util.StringUtils;

class MicClickListener implements View.OnClickListener {
  final NewSearchActivity activity;

  MicClickListener(NewSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (activity.searchType == 8 && StringUtils.isNotEmpty(activity.searchBox.getText().toString())) {
      activity.searchBox.setText("");
      // Restores the mic icon and tints it with the activity's iconTint, which applyTheme sets in
      // onCreate.
      activity.micButton.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_mic_icon));
      PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(activity.iconTint, PorterDuff.Mode.SRC_ATOP);
      activity.micButton.setColorFilter(colorFilter);
    } else {
      activity.startVoiceRecognition();
    }
  }
}
