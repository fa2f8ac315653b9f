/*
 * Base for this package's detail screens: it sets the slide animations around creation and finish,
 * maps the toolbar's home button to finish, and gives subclasses helpers that copy the launch
 * extras and add one fragment without duplicating it on restore.
 */
package com.pelneto.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.celebplus.R;
import com.pelneto.activities.home.ToolbarActivity;

/**
 * The screens of this package that slide in from the right and out again, show the toolbar with a
 * back button (mode 1) and close on it. By default they host one fragment in activity_block's
 * fragment container.
 */
abstract class SlideInActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the slide-in applies to this screen's opening.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        super.onCreate(savedInstanceState);
    }

    /** A copy of the intent's extras, empty when there are none. */
    Bundle extras() {
        // A copy, so keys a subclass adds to the arguments stay out of the intent's own extras.
        return getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
    }

    /** Adds the fragment with its arguments, unless the screen is restored and has it already. */
    void showFragment(Bundle savedInstanceState, Fragment fragment, Bundle args) {
        if (savedInstanceState == null) {
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    /** Hides the views of activity_360_buzz that only the tabbed topic screen uses. */
    void hideTabbedExtras() {
        findViewById(R.id.buttonsWrapper).setVisibility(View.GONE);
        findViewById(R.id.progress_container).setVisibility(View.GONE);
        findViewById(R.id.story_overlay).setVisibility(View.INVISIBLE);
    }

    @Override
    public void finish() {
        super.finish();
        // The platform applies a transition override only right after finish or startActivity, so
        // it must follow super.finish().
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home goes through finish so the slide-out animation plays.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getToolbarMode() {
        return 1;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_block;
    }
}
