/*
 * Starts on LanguageTilesFragment and is its LanguageSelectionCallback: a picked language is
 * stored and opens FollowOnboardFragment, whose completion sends the picks, marks the user
 * onboarded and moves on to Home. Back never leaves directly; it only opens the skip question.
 */
package com.pelneto.activities;

import android.os.Bundle;
import android.widget.EditText;

import com.celebplus.R;
import com.pelneto.activities.home.ToolbarActivity;
import com.pelneto.activities.ui.ConfirmDialog;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.UserSettings;
import com.pelneto.executors.HttpClient;
import com.pelneto.feed.LanguageSelectionCallback;
import com.pelneto.feed.LanguageTilesFragment;
import com.pelneto.popup.FollowOnboardFragment;
import com.pelneto.tasks.PersonalizeTask;
import com.pelneto.util.Preferences;

/**
 * The first run's onboarding: the user picks a language from LanguageTilesFragment's tiles, then
 * topics in FollowOnboardFragment's sheet, whose topic list (a MyInterestsFragment) goes into this
 * screen's item container and searches with this screen's search box. Leaving the language step
 * with back first asks whether to skip; the answer goes to OnBoardLanguageFeedbackListener.
 */
public class OnBoardActivity extends ToolbarActivity implements LanguageSelectionCallback {
    private EditText searchBox;

    public EditText getSearchBox() {
        return searchBox;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("Choose your interests");
        searchBox = (EditText) findViewById(R.id.search_box);
        LanguageTilesFragment tiles = new LanguageTilesFragment();
        tiles.setCallback(this);
        // replace rather than add, so the tiles are the only fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, tiles).commit();
    }

    /**
     * Stores the picked language in the settings as the first run's dynamic link does, then shows
     * the topics sheet.
     */
    @Override
    public void onLanguageSelected(String lang) {
        UserSettings settings = SettingsModel.getInstance().getSettings();
        // The language and the update flag are set on the same settings object before it is
        // applied as one change.
        settings.setLanguage(lang);
        settings.setUpdateSettings(true);
        SettingsModel.getInstance().applySettings(settings);
        FollowOnboardFragment topics = new FollowOnboardFragment();
        // The sheet reports back to this activity, which ends the flow in onLoadingChanged.
        topics.setListener(this);
        topics.show(getSupportFragmentManager(), "followOnboard");
    }

    /**
     * Told by the topics sheet that the user is done (or left it after picking): the picks go to
     * the server as HomeActivity sends them, the user counts as onboarded and Home opens.
     */
    @Override
    public void onLoadingChanged(boolean picked) {
        // Runs on HttpClient's executor rather than the default serial AsyncTask executor.
        new PersonalizeTask().executeOnExecutor(HttpClient.executor);
        Preferences.getInstance().setOnboarded(true);
        HomeActivity.startHomeActivity(this, false, false, false, null, false, true);
        // Finishing removes onboarding from the back stack, so back from Home does not return
        // here.
        finish();
    }

    @Override
    public void onBackPressed() {
        // A new dialog is built on every back press; super is never called, so only the listener's
        // answer decides what happens.
        ConfirmDialog dialog = new ConfirmDialog(this, null);
        dialog.setTitle("Skip language selection?");
        dialog.setPositiveText("Yes");
        dialog.setNegativeText("No");
        dialog.setCallback(new OnBoardLanguageFeedbackListener(this));
        dialog.show();
    }

    @Override
    protected int getToolbarMode() {
        return 0;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_onboard;
    }
}
