/*
 * Is opened for a result and adds BlockedPeopleFragment for the current user id, on first creation
 * only. It paints the container according to night mode. The fragment sets blockListChanged
 * through setRefreshNeeded, and finish turns that flag into RESULT_OK or RESULT_CANCELED, so the
 * caller under request code 7890 knows whether to reload.
 */
package com.pelneto.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.celebplus.R;
import com.pelneto.comments.SettingsModel;
import com.pelneto.feed.BlockedPeopleFragment;
import com.pelneto.util.AppContext;

/**
 * Hosts the list of people the user has blocked, the people counterpart of BlockSourceActivity,
 * and reports through the activity result whether someone was unblocked while it was open.
 */
public class BlockActivity extends SlideInActivity {
  /**
   * Starts false, so closing without an unblock returns RESULT_CANCELED.
   */
  private boolean blockListChanged = false;

  /**
   * A null caller is ignored; the caller gets its result under request code 7890.
   */
  public static void start(Activity activity) {
    if (activity == null) {
      return;
    }
    activity.startActivityForResult(new Intent(activity, BlockActivity.class), 7890);
  }

  /**
   * Called by the list when an unblock means the screens behind should reload.
   */
  public void setRefreshNeeded(boolean value) {
    blockListChanged = value;
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setTitle(R.string.title_activity_block_list);
    FrameLayout fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
    // On recreation the fragment manager restores the existing fragment, so adding another one
    // would stack a second list.
    if (bundle == null) {
      BlockedPeopleFragment fragment = new BlockedPeopleFragment();
      Bundle args = new Bundle();
      args.putString("userid", AppContext.getUserId());
      fragment.setArguments(args);
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.add(fragmentContainer.getId(), fragment);
      transaction.commit();
    }
    // The color is read on each onCreate, so a night mode change shows the next time the screen is
    // created.
    boolean dark = SettingsModel.getInstance().getSettings().isNightMode();
    int color = dark ? R.color.recycle_bg_dark : R.color.recycle_bg_white;
    fragmentContainer.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), color));
  }

  @Override
  public void finish() {
    // The result is set in finish rather than at the moment of the change, so the last value
    // before closing wins, and the default back press also goes through here.
    setResult(blockListChanged ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
    super.finish();
  }
}
