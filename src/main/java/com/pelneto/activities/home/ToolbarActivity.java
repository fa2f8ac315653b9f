/*
 * Base activity that chooses a night or day theme from the settings, inflates the subclass layout,
 * and configures the toolbar by the subclass's mode number. Other methods rely on the toolbar,
 * title and logo views looked up in onCreate, so onCreate has to run first. One night flag drives
 * every toolbar color through the two resolve methods. It also registers with NetworkManager and
 * paints the status bar black on API 21 and above.
 */
package com.pelneto.activities.home;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.SettingsModel;
import com.pelneto.executors.NetworkManager;

public abstract class ToolbarActivity extends AppCompatActivity {

    public boolean logoVisible = false;
    private Toolbar toolbar;
    private CustomTextView titleView;
    private ImageView logoView;

    /**
     * Modes 0 and 4 hide the title and home button, and mode 1 shows the home-as-up arrow. Mode 3
     * hides the toolbar and divider and skips theming. Any other value leaves the action bar
     * defaults.
     */
    protected abstract int getToolbarMode();

    protected abstract int getLayoutResource();

    public CustomTextView getTitleView() {
        return titleView;
    }

    /**
     * Returns quietly when the layout has no logo view. Callers that change logoVisible must call
     * this again to apply the change.
     */
    public void updateLogoVisibility() {
        if (logoView == null) {
            return;
        }
        if (this.logoVisible) {
            logoView.setVisibility(View.VISIBLE);
        } else {
            logoView.setVisibility(View.GONE);
        }
    }

    /**
     * Night mode gives the primary color in the CelebPlus flavor and category_tab_selected_dark
     * otherwise. Day mode gives black.
     */
    public int resolveTintColor(boolean featureNightMode) {
        int black = ContextCompat.getColor(getApplicationContext(), R.color.Black);
        int color = featureNightMode ? AppFlavor.getInstance().isCelebPlus() ? ContextCompat.getColor(getApplicationContext(), R.color.primaryColor) : ContextCompat.getColor(getApplicationContext(), R.color.category_tab_selected_dark) : black;
        return color;
    }

    /**
     * Requires onCreate to have found actionbarTitle in the layout.
     */
    protected void setTitleText(String title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(getString(titleId));
    }

    /**
     * Night mode uses toolbar_default_dark; day mode uses toolbar_default_light.
     */
    public int resolveBackgroundColor(boolean featureNightMode) {
        int light = ContextCompat.getColor(getApplicationContext(), R.color.toolbar_default_light);
        int color = featureNightMode ? ContextCompat.getColor(getApplicationContext(), R.color.toolbar_default_dark) : light;
        return color;
    }

    /**
     * Requires the toolbar and the support action bar set up in onCreate.
     */
    public void applyTheme(boolean featureNightMode) {

        // Resolve background color
        int backgroundColor = resolveBackgroundColor(featureNightMode);
        this.toolbar.setBackgroundColor(backgroundColor);


        Drawable backDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_action_back);

        int color = resolveTintColor(featureNightMode);

        // SRC_ATOP tints the back arrow's opaque pixels before it is installed as the up
        // indicator.
        backDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backDrawable);


        color = resolveTintColor(featureNightMode);
        Drawable drawable = toolbar.getOverflowIcon();
        if (drawable != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                // Mutating first keeps the tint from spreading to other users of the same drawable
                // state.
                drawable = drawable.mutate();
                drawable.setTint(color);
            }
            toolbar.setOverflowIcon(drawable);
        }

        if (this.titleView != null) {
            this.titleView.setTextColor(resolveTintColor(featureNightMode));
        }

        // The divider is optional, so it is styled only when the layout contains one.
        if (findViewById(R.id.toolbar_divider) != null) {
            if (featureNightMode)
                findViewById(R.id.toolbar_divider).setBackgroundResource(R.drawable.toolbar_dropshadow_dark);
            else
                findViewById(R.id.toolbar_divider).setBackgroundResource(R.drawable.toolbar_dropshadow_light);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetworkManager.getInstance(this).register(this);
        // The flag is read once and used for both the theme and applyTheme. setTheme has to run
        // before setContentView so the inflated views use it.
        boolean featureNightMode = SettingsModel.getInstance().getSettings().isNightMode();

        // Resolve theme
        if (featureNightMode)
            setTheme(R.style.WebStory360Theme_Night);
        else
            setTheme(R.style.DetailStory360Theme);

        setContentView(getLayoutResource());

        this.toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        titleView = findViewById(R.id.actionbarTitle);
        logoView = (ImageView) findViewById(R.id.toolbar_logo);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            updateLogoVisibility();
            if (getToolbarMode() == 0) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setHomeButtonEnabled(false);
            } else if (getToolbarMode() == 3) {
                toolbar.setVisibility(View.GONE);
                // Mode 3 expects the layout to contain a toolbar_divider.
                findViewById(R.id.toolbar_divider).setVisibility(View.GONE);
            } else if (getToolbarMode() == 4) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setHomeButtonEnabled(false);
            } else if (getToolbarMode() == 1) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            }
        }

        // Setup status bar
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            // Drawing system bar backgrounds and clearing the translucent flag let
            // setStatusBarColor take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.Black));
        }

        if (getToolbarMode() != 3)
            applyTheme(featureNightMode);
    }
}
