/*
 * Hosts a survey in a FrameLayout created in code. onCreate adds SurveyQuestionsFragment once,
 * with the launching intent's extras as its arguments. On recreation it finds the restored
 * fragment again by tag, so the back handler can still reach it. showMessage shows text as a
 * styled custom toast.
 */
package com.ixtelin.androidsdk.plugins.survey;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtelin.androidsdk.plugins.survey.fragments.SurveyQuestionsFragment;

/**
 * The screen a survey is taken on: it hosts SurveyQuestionsFragment with the survey's "uiJson",
 * "uuid" and "name" from its intent, and shows the survey's closing message.
 */
public class IxtelinActivity extends Activity {

    /**
     * A page that names itself; asking for the title may also save what was answered so far.
     */
    public interface TitleProvider {
        String getTitle();
    }

    private static final String FRAGMENT_TAG = "survey_questions";

    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // A generated id gives the fragment transaction a container to target without any layout
        // resource.
        container.setId(View.generateViewId());
        setContentView(container);
        // After recreation the fragment manager restores the fragment itself; adding a new one
        // here would stack a second copy.
        if (savedInstanceState == null) {
            fragment = new SurveyQuestionsFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(container.getId(), fragment, FRAGMENT_TAG).commit();
        } else {
            fragment = getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        }
    }

    /**
     * Leaving by back saves the answers given so far, through the page's title.
     */
    @Override
    public void onBackPressed() {
        if (fragment instanceof TitleProvider) {
            // setTitle is called for the side effect of getTitle, before the default back handling
            // finishes the activity.
            setTitle(((TitleProvider) fragment).getTitle());
        }
        super.onBackPressed();
    }

    public void showMessage(String message, boolean longDuration, String textColor, String bgColor) {
        TextView view = new TextView(getApplicationContext());
        view.setText(message);
        view.setGravity(Gravity.CENTER);
        view.setPadding(32, 24, 32, 24);
        Styles.applyColor(textColor, view);
        // The cast selects the View overload, so bgColor becomes the background. Without it, the
        // TextView overload would set the text color a second time.
        Styles.applyColor(bgColor, (View) view);
        Toast toast = new Toast(getApplicationContext());
        toast.setView(view);
        toast.setDuration(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }
}
