/*
 * Inflates a fresh page for a question and wires up its inputs. The page's tag and id are both the
 * question id. Answers are kept in the views themselves: the chosen score's tag gets a "-" prefix,
 * options track their own checked state and the text field carries the answer id as its tag.
 * onAnswer lets the caller react after each tap, once the views already show the new choice.
 */
package com.ixtelin.androidsdk.plugins.survey.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtelin.androidsdk.plugins.survey.R;
import com.ixtelin.androidsdk.plugins.survey.model.Question;
import com.ixtelin.androidsdk.plugins.survey.model.RatingQuestion;
import com.ixtelin.androidsdk.plugins.survey.model.TextQuestion;

import org.json.JSONArray;

/**
 * Builds one question's page from apx_layout_question: the question's text on top, and only the
 * section its type uses (apx_rating, apx_options or apx_text_based_question); the others are
 * removed, as the fragment reads the page by which sections it has.
 */
class QuestionLoader {
    final Question question;
    final Activity activity;

    QuestionLoader(Question question, Activity activity) {
        this.question = question;
        this.activity = activity;
    }

    /**
     * onAnswer runs whenever the user picks a score or an option.
     */
    LinearLayout load(final Runnable onAnswer) {
        // Inflated with no parent, so the root's layout attributes have nothing to apply to until
        // the page is added somewhere.
        LinearLayout page = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.apx_layout_question, null);
        page.setTag(question.getId());
        page.setId(question.getId());
        View rating = page.findViewById(R.id.apx_rating);
        View options = page.findViewById(R.id.apx_options);
        View text = page.findViewById(R.id.apx_text_based_question);
        TextView title = new TextView(activity);
        title.setText(question.getText());
        page.addView(title, 0);
        // Type 4 is a rating, type 5 a free-text answer and every other type a choice list; only
        // type 1 is single choice.
        switch (question.getType()) {
            case 4:
                page.removeView(options);
                page.removeView(text);
                // The cast relies on SurveyConfig having built a RatingQuestion for type 4; the
                // TextQuestion cast below relies on the same for type 5.
                addScores((LinearLayout) rating, ((RatingQuestion) question).getScale(), onAnswer);
                break;
            case 5:
                page.removeView(rating);
                page.removeView(options);
                text.findViewById(R.id.apx_text_respose).setTag(((TextQuestion) question).getAnswerId());
                break;
            default:
                page.removeView(rating);
                page.removeView(text);
                addOptions((LinearLayout) options, question.getType() == 1, onAnswer);
                break;
        }
        return page;
    }

    /**
     * One child per score, tagged with the score; the chosen one's tag gets a leading "-".
     */
    private void addScores(final LinearLayout rating, int scale, final Runnable onAnswer) {
        // Example: a scale of 5 gives children tagged "1" to "5"; a scale below 1 adds none.
        rating.setOrientation(LinearLayout.HORIZONTAL);
        for (int score = 1; score <= scale; score++) {
            TextView scoreView = new TextView(activity);
            scoreView.setText(String.valueOf(score));
            scoreView.setTag(String.valueOf(score));
            scoreView.setGravity(Gravity.CENTER);
            scoreView.setPadding(16, 16, 16, 16);
            // A width of 0 with weight 1 splits the row evenly among the scores.
            scoreView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            scoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tag is reset first, so only one score is ever marked: tapping 3 and
                    // then 4 leaves "1", "2", "3", "-4", "5".
                    for (int i = 0; i < rating.getChildCount(); i++) {
                        View child = rating.getChildAt(i);
                        child.setTag(((String) child.getTag()).replace("-", ""));
                        child.setBackgroundColor(Color.TRANSPARENT);
                    }
                    v.setTag("-" + v.getTag());
                    v.setBackgroundColor(Color.LTGRAY);
                    onAnswer.run();
                }
            });
            rating.addView(scoreView);
        }
    }

    /**
     * On a single-choice question checking an option unchecks the others; on a multiple-choice
     * one each option toggles.
     */
    private void addOptions(final LinearLayout options, final boolean singleChoice, final Runnable onAnswer) {
        JSONArray jOptions = question.getOptions();
        for (int i = 0; i < jOptions.length(); i++) {
            OptionView option = new OptionView(activity, jOptions.optJSONObject(i));
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OptionView clicked = (OptionView) v;
                    // The new state is taken before the others are cleared. On a single-choice
                    // question, tapping the checked option therefore leaves nothing checked, and
                    // tapping another option moves the check to it.
                    boolean check = !clicked.isChecked();
                    if (singleChoice) {
                        for (int j = 0; j < options.getChildCount(); j++) {
                            ((OptionView) options.getChildAt(j)).setChecked(false);
                        }
                    }
                    clicked.setChecked(check);
                    onAnswer.run();
                }
            });
            options.addView(option);
        }
    }
}
