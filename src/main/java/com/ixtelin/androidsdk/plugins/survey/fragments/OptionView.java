/*
 * Builds one option row in code: a vertical layout holding the option's text and, when the JSON
 * marks the option "other", an EditText below it. The checked state lives in a field and shows
 * only as the background color. Callers read it together with the tag and the next question id.
 */
package com.ixtelin.androidsdk.plugins.survey.fragments;

import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtelin.androidsdk.plugins.survey.R;

import org.json.JSONObject;

/**
 * One option of a choice question: its text (apx_text), whether it is checked, where a forced
 * survey goes when it is chosen, and for an "other" option the text the user typed. Its tag is
 * the option's id.
 */
class OptionView extends LinearLayout {
    private final int nextQuestionId;
    private final EditText otherText;
    private boolean checked;

    OptionView(Context context, JSONObject option) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(24, 16, 24, 16);
        // The tag is the Integer that optInt returns, which is 0 when the option has no "id".
        setTag(option.optInt("id"));
        // -1 marks an option that has no route of its own.
        nextQuestionId = option.optInt("next_question_id", -1);
        TextView text = new TextView(context);
        text.setId(R.id.apx_text);
        text.setText(option.optString("text"));
        addView(text);
        if (option.optBoolean("other")) {
            otherText = new EditText(context);
            addView(otherText);
        } else {
            otherText = null;
        }
    }

    boolean isChecked() {
        return checked;
    }

    void setChecked(boolean checked) {
        this.checked = checked;
        setBackgroundColor(checked ? Color.LTGRAY : Color.TRANSPARENT);
    }

    /**
     * The typed text of a checked "other" option; null for any other option.
     */
    String getOtherText() {
        // The checked state is not consulted here, so an unchecked "other" option still returns
        // whatever was typed.
        return otherText != null ? otherText.getText().toString() : null;
    }

    int getNextQuestionId() {
        return nextQuestionId;
    }
}
