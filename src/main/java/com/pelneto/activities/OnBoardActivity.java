package com.pelneto.activities;

import android.os.Bundle;
import android.widget.EditText;

import com.celebplus.R;
import com.pelneto.activities.home.ToolbarActivity;
import com.pelneto.activities.ui.ConfirmDialog;
import com.pelneto.search.MyInterestsFragment;

/**
 * Onboarding: the user picks topics to follow in MyInterestsFragment, which searches with this
 * screen's search box. Leaving with back first asks whether to skip; the answer goes to
 * OnBoardLanguageFeedbackListener.
 */
public class OnBoardActivity extends ToolbarActivity {
    private EditText searchBox;

    public EditText getSearchBox() {
        return searchBox;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("Choose your interests");
        searchBox = (EditText) findViewById(R.id.search_box);
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("type", "tilesTopics");
            args.putBoolean("renderView", true);
            MyInterestsFragment fragment = new MyInterestsFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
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
