/*
 * Lists the sources the current user has blocked and reports back to whoever opened it whether
 * that list changed. onCreate looks up the views and the user id, adds a BlockedSourcesFragment
 * for that user, sets the title and paints the container to match night mode. A result from a
 * child activity or a loading-state callback from the fragment sets blockListChanged. finish turns
 * that flag into the activity result.
 */
package com.pelneto.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.celebplus.R;
import com.pelneto.activities.home.ToolbarActivity;
import com.pelneto.comments.SettingsModel;
import com.pelneto.feed.BlockedSourcesFragment;
import com.pelneto.feed.LoadingStateListener;
import com.pelneto.util.AppContext;

public class BlockSourceActivity extends ToolbarActivity implements com.pelneto.tasks.ApiClient.EmptyCallback, LoadingStateListener {
  private BlockedSourcesFragment blockedSourcesFragment;
  private String userId;
  private FrameLayout fragmentContainer;
  /**
   * Set by onActivityResult and overwritten by setLoadingState; finish reads it to choose
   * RESULT_OK or RESULT_CANCELED.
   */
  private boolean blockListChanged = false;

  /**
   * Needs initViews to have run first, because fragmentContainer and userId are read here; the
   * user id reaches the fragment under the "userid" argument key.
   */
  public void addBlockedSourcesFragment() {
    androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    blockedSourcesFragment = new BlockedSourcesFragment();
    Bundle bundle = new Bundle();
    bundle.putString("userid", userId);
    blockedSourcesFragment.setArguments(bundle);
    transaction.add(fragmentContainer.getId(), blockedSourcesFragment);
    transaction.commit();
  }

  public void initViews() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
    fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
    findViewById(R.id.tabs_divider);
    userId = AppContext.getUserId();
  }

  public void setupTitle() {
    setTitle(R.string.blocked_sources_header);
  }

  /**
   * A null caller does nothing; the caller gets this request code back in its own
   * onActivityResult.
   */
  public static void start(Activity activity) {
    if (activity == null) {
      return;
    }
    Intent intent = new Intent(activity, BlockSourceActivity.class);
    activity.startActivityForResult(intent, 6789);
  }

  @Override
  protected int getLayoutResource() {
    return R.layout.activity_block;
  }

  @Override
  protected int getToolbarMode() {
    return 1;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // -1 is Activity.RESULT_OK: mark the list as changed and reload it in the fragment created in
    // onCreate.
    if (resultCode == -1) {
      blockListChanged = true;
      blockedSourcesFragment.loadBlockedSources();
    }
  }

  @Override
  protected void onCreate(Bundle bundle) {
    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
    super.onCreate(bundle);
    // The order matters: initViews fills fragmentContainer and userId, which
    // addBlockedSourcesFragment and the background colour below then use.
    initViews();
    addBlockedSourcesFragment();
    setupTitle();
    boolean shouldUseDarkTheme = SettingsModel.getInstance().getSettings().isNightMode();
    int color = shouldUseDarkTheme ? R.color.recycle_bg_dark : R.color.recycle_bg_white;
    fragmentContainer.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), color));
  }

  @Override
  public void finish() {
    Intent data = new Intent();
    // RESULT_OK (-1) tells the caller the block list changed, RESULT_CANCELED (0) that it did not;
    // either way an empty Intent is returned.
    if (blockListChanged) {
      setResult(-1, data);
    }
    else {
      setResult(0, data);
    }
    super.finish();
    overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    // Only the toolbar's up/home button is handled, and it closes the screen through finish so the
    // result is still set.
    if (menuItem.getItemId() == android.R.id.home) {
      finish();
    }
    return false;
  }

  @Override
  public void setLoadingState(boolean value) {
    // The fragment's loading-state callback writes straight into the changed flag, so the last
    // value it reports is what finish returns.
    blockListChanged = value;
  }
}
