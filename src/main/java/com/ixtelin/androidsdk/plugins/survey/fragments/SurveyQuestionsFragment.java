/*
 * Runs a survey as a row of question pages and sends the answers back. onCreateView parses the
 * survey config from the fragment arguments and wires the action, skip, close and previous
 * buttons. Swiping is turned off, so the pager moves only through those buttons, and they all
 * share currentIndex as the position. In forced mode, branching works through nextQuestionId:
 * collectAnswers sets it from the answers given, and the action button reads it to jump, advance
 * or submit. submitResponses walks the page layouts the adapter has built, turns them into JSON
 * and hands the result to SurveyManager before finishing the activity.
 */
package com.ixtelin.androidsdk.plugins.survey.fragments;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixtelin.androidsdk.core.IxtelinSDK;
import com.ixtelin.androidsdk.core.Attributes;
import com.ixtelin.androidsdk.core.ce.ContextEvaluator;
import com.ixtelin.androidsdk.core.utils.Logger;
import com.ixtelin.androidsdk.plugins.survey.IxtelinActivity;
import com.ixtelin.androidsdk.plugins.survey.R;
import com.ixtelin.androidsdk.plugins.survey.SurveyConfig;
import com.ixtelin.androidsdk.plugins.survey.SurveyManager;
import com.ixtelin.androidsdk.plugins.survey.Styles;
import com.ixtelin.androidsdk.plugins.survey.model.Question;
import com.ixtelin.androidsdk.plugins.survey.model.RatingQuestion;
import com.ixtelin.androidsdk.plugins.survey.model.TextQuestion;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also supplies the activity's title. Fetching the title triggers a partial submit as a side
 * effect.
 */
public class SurveyQuestionsFragment extends Fragment implements IxtelinActivity.TitleProvider {
    private static final String TAG = SurveyQuestionsFragment.class.getSimpleName();

    String surveyId;
    TextView skipButton;
    LinearLayout currentLayout;
    CustomViewPager pager;
    ImageView closeButton;
    private ProgressBar progressBar;
    private Button actionButton;
    List questions;
    QuestionPagerAdapter adapter;
    /**
     * Stays at -1 when the config can't be parsed, which makes onCreateView finish the activity.
     * Otherwise it holds the size of the questions list and is the upper bound used by every clamp
     * below.
     */
    int questionCount = -1;
    /**
     * The zero-based page the user is on. It is changed by hand in the button handlers before the
     * pager is moved.
     */
    int currentIndex = 0;
    private boolean showProgress;
    private String successBgColor;
    private String successTextColor;
    private String activeColor;
    private String inactiveColor;

    long timeA = -1;
    long timeB = -1;
    long timeC = -1;
    long timeD = -1;

    ImageView previousButton;
    private View rootView;
    SurveyConfig config;

    /**
     * The branch target. It is assigned only in collectAnswers, apart from the -1 resets in the
     * action and close handlers. The action button treats -1 as "go to the next page" and handles
     * -2 and -3 as the special cases shown there; any other value is looked up as a question id.
     */
    int nextQuestionId = -1;

    /**
     * Set from elapsedRealtime when the view is created and passed to SurveyManager with every
     * submit.
     */
    private long startTime;

    /**
     * Scales dp by density over the 160 dpi baseline and truncates the result, so 20 dp at 320 dpi
     * gives 40 px.
     */
    private static int dpToPx(double densityDpi, double dp) {
        return (int) ((densityDpi / 160) * dp);
    }

    /**
     * Reads one page's widgets back into JSON arrays, working by question type; types other than
     * 1, 2, 4 and 5 give empty arrays. In forced mode it also updates nextQuestionId. A
     * JSONException stops the reading and returns whatever was collected up to that point.
     */
    private Answers collectAnswers(View v, int pageIndex) {
        Answers answers = new Answers();
        try {
            answers.answerIds = new JSONArray();
            answers.answerValues = new JSONArray();
            answers.optionOthers = new JSONArray();
            answers.textAnswers = new JSONArray();

            // pageIndex must be a valid index into questions, and v must be the layout built for
            // that same question.
            Question question = (Question) questions.get(pageIndex);
            LinearLayout options;
            OptionView option;
            switch (question.getType()) {
                case 4: // rating
                    LinearLayout rating = (LinearLayout) v.findViewById(R.id.apx_rating);
                    int count = rating.getChildCount();
                    for (int i = 0; i < count; i++) {
                        View v1 = rating.getChildAt(i);
                        String tag = (String) v1.getTag();
                        // A rating child counts as selected when its String tag starts with "-".
                        // The digits after the dash serve as both the answer id and the score, so
                        // tag "-4" records id 4 and score 4. Every child needs a String tag, or
                        // this line fails.
                        if (tag.startsWith("-")) {
                            answers.answerIds.put(Integer.valueOf(tag.substring(tag.indexOf("-") + 1)));
                            int score = Integer.valueOf(tag.substring(tag.indexOf("-") + 1));
                            answers.answerValues.put(score);
                            // In forced mode the score is tested against the question's
                            // response_code using the configured operator. A match branches to
                            // next_question_id; no match, or no such key, gives -1, which means
                            // sequential order.
                            if (config.isForced()) {
                                JSONObject ruleJson = ((RatingQuestion) question).getConfig();
                                boolean shouldSkip = evaluate(
                                        ruleJson.optString("operator", "EQ"),
                                        score,
                                        ruleJson.optInt("response_code", -1)
                                );
                                if (shouldSkip) {
                                    nextQuestionId = ruleJson.optInt("next_question_id", -1);
                                } else {
                                    nextQuestionId = -1;
                                }
                            }
                        }
                    }
                    break;
                case 1: // choice questions; only type 1 picks the next question
                case 2:
                    options = (LinearLayout) v.findViewById(R.id.apx_options);
                    int childCount = options.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View v1 = options.getChildAt(i);
                        option = (OptionView) v1;
                        // Each checked option adds its Integer tag as the id and its label as the
                        // value. Free "other" text is kept separately, as an id/answer pair.
                        if (option.isChecked()) {
                            answers.answerIds.put(((Integer) v1.getTag()).intValue());
                            String s = ((TextView) v1.findViewById(R.id.apx_text)).getText().toString();
                            answers.answerValues.put(s);
                            String answer = option.getOtherText();
                            if (answer != null) {
                                JSONObject json = new JSONObject();
                                json.put("id", v1.getTag());
                                json.put("answer", answer);
                                answers.optionOthers.put(json);
                            }
                            // Only single-choice type 1 sets the branch. When several options are
                            // checked, the last one in layout order wins.
                            if (config.isForced() && question.getType() == 1) {
                                nextQuestionId = option.getNextQuestionId();
                            }
                        }
                    }
                    break;
                case 5: // text
                    LinearLayout textAnswerLayout = (LinearLayout) v.findViewById(R.id.apx_text_based_question);
                    EditText text = (EditText) textAnswerLayout.findViewById(R.id.apx_text_respose);
                    String textAnswer = text.getText().toString();
                    JSONObject json = null;
                    // The text field's id is recorded even when the text is empty. That still
                    // makes submitResponses send an entry for the question, just with no "others".
                    answers.answerIds.put(((int) text.getTag()));
                    if (textAnswer.length() > 0) {
                        json = new JSONObject();
                        json.put("id", text.getTag());
                        json.put("answer", textAnswer);
                        answers.textAnswers.put(json);
                        if (config.isForced()) {
                            TextQuestion tq = (TextQuestion) question;
                            nextQuestionId = tq.getConfig().optInt("next_question_id", -1);
                        }
                    } else {
                        if (config.isForced())
                            nextQuestionId = -1;
                    }
                    break;
            }
        } catch (JSONException ignore) {
        }
        // Returns the arrays, some possibly empty. submitResponses skips the page when answerIds
        // is empty.
        return answers;
    }

    /**
     * Clamps the index into range, then posts a loader for that question to the adapter. When
     * onCreateView calls this in its loop, currentLayout ends up holding the layout inflated for
     * the last question.
     */
    private void showQuestion(int pageIndex) {
        if (pageIndex < 0)
            pageIndex = 0;
        else if (pageIndex >= questionCount)
            pageIndex = questionCount - 1;
        Question q = (Question) questions.get(pageIndex);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        currentLayout = (LinearLayout) inflater.inflate(R.layout.apx_layout_question,
                null);
        // The layout's tag and view id are both the question id, not its position.
        currentLayout.setTag(q.getId());
        currentLayout.setId(q.getId());
        adapter.postLoad(new QuestionLoader(q, getActivity()));
    }

    /**
     * Enables the action button and gives it the active colour when the page in layout has an
     * answer. A question that isn't required also enables it, except a rating. currentIndex is
     * clamped first because callers may have just incremented it.
     */
    private void updateNextButton(LinearLayout layout) {
        if (currentIndex < 0) {
            currentIndex = 0;
        } else if (currentIndex >= questionCount) {
            currentIndex = questionCount - 1;
        }
        Question q = (Question) questions.get(currentIndex);
        String background = inactiveColor;
        boolean answered = false;

        LinearLayout options = (LinearLayout) layout.findViewById(R.id.apx_options);
        LinearLayout rating = null;

        // The options lookup takes priority: any layout with an options container is judged only
        // by its checked OptionViews, whatever the question type.
        if (options != null) {
            int count = options.getChildCount();
            View v;
            for (int i = 0; i < count; i++) {
                v = options.getChildAt(i);
                if (((OptionView) v).isChecked()) {
                    answered = true;
                }
            }
        } else if (q.getType() == 4) {
            rating = (LinearLayout) layout.findViewById(R.id.apx_rating);
            int count = rating.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = rating.getChildAt(i);
                String tag = (String) v.getTag();
                if (tag.startsWith("-")) {
                    answered = true;
                }
            }
        }

        // Ratings always need a selection. An unanswered required question, or any unanswered
        // rating, leaves the button disabled in the inactive colour.
        if (answered || (!q.isRequired() && q.getType() != 4)) {
            background = activeColor;
            actionButton.setEnabled(true);
        } else {
            actionButton.setEnabled(false);
        }
        Styles.applyColor(background, (View) actionButton);
    }

    /**
     * Adds the page listener that keeps the progress bar, button texts and visibility in step with
     * the selected page. The three flags are the values onCreateView resolved after forced mode
     * overrode them.
     */
    private void setupPager(final CustomViewPager vpPager, final boolean isCancelEnabled,
                            final boolean isSkipEnabled, final boolean showPrevious) {
        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // old is read from currentIndex. The button handlers set currentIndex before
                // calling setCurrentItem, so for those moves old may already equal position, and
                // then only the shared refresh at the end runs.
                int old = currentIndex;
                if (position < 0)
                    position = 0;
                else if (position >= questionCount)
                    position = questionCount - 1;
                currentIndex = position;
                // A forward move to the last page updates the progress bar and hides skip, in
                // non-forced mode only. In forced mode currentIndex is set back to old instead.
                if (old < currentIndex) {
                    if (currentIndex == questionCount - 1) {
                        if (!config.isForced()) {
                            updateProgress();
                            boolean shouldShowDone = (questionCount == 1);
                            if (shouldShowDone) {
                                actionButton.setText(R.string.apx_done_button_text);
                                progressBar.setVisibility(View.GONE);
                            }
                            skipButton.setVisibility(View.INVISIBLE);
                        } else {
                            // Forced mode doesn't accept reaching the final page through this
                            // path, so the index stays where it was.
                            currentIndex = old;
                        }
                    } else {
                        updateProgress();
                    }
                } else if (old > currentIndex) {
                    updateProgress();
                    if (currentIndex == 0) {
                        previousButton.setVisibility(View.INVISIBLE);
                    }
                    if (currentIndex != questionCount - 1) {
                        actionButton.setText(R.string.apx_next_button_text);
                    }
                }
                // The order matters: updateControls always hides the previous button, and the next
                // line then shows it again when it is enabled and this isn't the first page.
                updateControls(isCancelEnabled, isSkipEnabled);
                previousButton.setVisibility(showPrevious && (currentIndex > 0) ? View.VISIBLE : View.INVISIBLE);
                // On a forward arrival at the last page with the -3 branch value, the action
                // handler fires itself to complete the submit.
                if (currentIndex == questionCount - 1 && nextQuestionId == -3) {
                    if (old < currentIndex) {
                        actionButton.performClick();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Compares score with response_code using one of six operator strings, for example "GTE" with
     * score 4 and code 3 gives true. Any other operator gives false, so no branch is taken.
     */
    private boolean evaluate(String op, int score, int response_code) {
        switch (op) {
            case "EQ":
                return score == response_code;
            case "NEQ":
                return score != response_code;
            case "LT":
                return score < response_code;
            case "LTE":
                return score <= response_code;
            case "GT":
                return score > response_code;
            case "GTE":
                return score >= response_code;
        }
        return false;
    }

    /**
     * Builds the {survey_id, responses} payload. Each response carries a question_id, the answer
     * ids and, where present, "others". The payload is submitted and the activity finished only
     * when at least one page yielded answers.
     */
    private void submitResponses(boolean isFinal) {
        // A partial submit covers only the pages before the current one. With currentIndex 2 that
        // means pages 0 and 1, so the page on screen is left out.
        int count = isFinal ? adapter.getCount() : currentIndex;
        JSONObject json = new JSONObject();
        JSONArray answers = new JSONArray();
        try {
            Answers answer;
            for (int i = 0; i < count; i++) {
                LinearLayout v = adapter.getLayout(i);
                // The adapter may not have built a page yet, or may have released it. Such pages
                // are skipped silently.
                if (v != null) {
                    answer = collectAnswers(v, i);
                    if (answer.answerIds.length() > 0) {
                        JSONObject a = new JSONObject();
                        a.put("question_id", ((Question) questions.get(i)).getId());
                        a.put("answers", answer.answerIds);
                        // Text answers take precedence over choice "other" text. A single question
                        // fills only one of the two, because they come from different types.
                        if (answer.textAnswers.length() > 0) {
                            a.put("others", answer.textAnswers);
                        } else if (answer.optionOthers.length() > 0) {
                            a.put("others", answer.optionOthers);
                        }
                        answers.put(a);
                    }
                }
            }
            if (answers.length() > 0) {
                json.put("survey_id", surveyId);
                json.put("responses", answers);
                SurveyManager.getInstance().submit(json, startTime, isFinal);
                // The activity is finished for partial submits too. The final submit then also
                // shows the success message and logs the completion event.
                getActivity().finish();
                if (isFinal) {
                    showSuccessMessage();
                    Attributes attributes = new Attributes();
                    attributes.putAttribute("survey_id", surveyId);
                    IxtelinSDK.logAppEvent("apx_survey_completed", attributes);
                }
            }
        } catch (JSONException je) {
        }
    }

    /**
     * Sets up the buttons for the question at currentIndex. Close follows its flag. Skip is shown
     * only for an optional question that isn't the last, and only when skip is enabled. The action
     * button starts enabled only when no answer is needed yet.
     */
    private void updateControls(boolean isCancelEnabled, boolean isSkipEnabled) {
        previousButton.setVisibility(View.INVISIBLE);
        if (isCancelEnabled) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.INVISIBLE);
        }
        Question q = (Question) questions.get(currentIndex);
        // A rating counts as required even when its flag says otherwise.
        boolean isRequired = (q.isRequired() || q.getType() == 4);
        if (!isRequired && currentIndex != questionCount - 1) {
            skipButton.setVisibility(isSkipEnabled ? View.VISIBLE : View.INVISIBLE);
        } else {
            skipButton.setVisibility(View.INVISIBLE);
        }
        String background;
        // Text questions enable the action button even when they are required, so an empty text
        // answer can be sent.
        if (q.getType() == 5 || !isRequired) {
            actionButton.setEnabled(true);
            background = activeColor;
        } else {
            actionButton.setEnabled(false);
            background = inactiveColor;
        }
        Styles.applyColor(background, (View) actionButton);
    }

    /**
     * Animates the bar to the share of questions already passed, over 700 ms with deceleration. It
     * does nothing when the bar is hidden.
     */
    final void updateProgress() {
        if (showProgress) {
            // Integer division rounds down: index 2 of 5 gives 40. The last page gives
            // (n-1)*100/n, so the bar never reaches 100 through this method.
            int value = (currentIndex * 100) / questionCount;
            final ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", value);
            animation.setDuration(700); // in milliseconds
            animation.setInterpolator(new DecelerateInterpolator());
            animation.start();
        }
    }

    /**
     * Takes colours from the config, falling back to resource defaults, and applies them to the
     * controls. It must run after those views are looked up in onCreateView, because it styles
     * them directly.
     */
    private void applyStyles() {
        Resources r = getResources();

        successBgColor = config.optString("success_message_bg_color", Styles.getColorString(r, R.color.apx_success_message_bg_color));
        successTextColor = config.optString("success_message_text_color", Styles.getColorString(r, R.color.apx_color_white));
        String skipText = config.optString("skip_text_color", Styles.getColorString(r, R.color.apx_skip_text_color));
        String closeText = config.optString("cancel_button_color", Styles.getColorString(r, R.color.apx_skip_text_color));
        String prevText = config.optString("previous_button_color", Styles.getColorString(r, R.color.apx_skip_text_color));
        String progressColor = config.optString("progress_bar_color", Styles.getColorString(r, R.color.apx_progress_indicator_background_filled));

        String actionTextColor = config.optString("submit_text_color", Styles.getColorString(r, R.color.apx_color_white));
        // The active and inactive colours are kept in fields because updateNextButton and
        // updateControls re-apply them on every state change.
        activeColor = config.optString("submit_active_color", Styles.getColorString(r, R.color.apx_submit_button_bg_color_green));
        inactiveColor = config.optString("submit_inactive_color", Styles.getColorString(r, R.color.apx_submit_button_bg_color_green_inactive));

        Styles.applyColor(skipText, skipButton);
        Styles.applyColor(actionTextColor, actionButton);
        Styles.applyColor(closeText, closeButton);
        Styles.applyColor(prevText, previousButton);

        // The progress tint is applied only when the colour string is non-empty, at least seven
        // characters long, and the bar is shown.
        if (!progressColor.isEmpty() && progressColor.length() >= 7 && showProgress) {
            progressBar.getProgressDrawable().setColorFilter(
                    Styles.parseColor(progressColor, R.color.apx_progress_indicator_background_filled), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Calling this first submits the answered pages before the current one, which also finishes
     * the activity if any answers exist. It then returns the 1-based page label, for example
     * "question 3" when currentIndex is 2.
     */
    @Override
    public String getTitle() {
        submitResponses(false);
        return "question " + (currentIndex + 1);
    }

    /**
     * Holds the four arrays filled by collectAnswers for a single page. submitResponses reads the
     * ids and the two kinds of free text.
     */
    static class Answers {
        JSONArray answerIds, answerValues, optionOthers, textAnswers;
    }

    /**
     * Shows the configured success message in the configured colours through the hosting
     * IxtelinActivity, then finishes it. It does nothing when there is no message or the message
     * is empty.
     */
    public void showSuccessMessage() {
        if (config.hasSuccessMessage()) {
            String message = config.getSuccessMessage();
            if (!TextUtils.isEmpty(message)) {
                IxtelinActivity activity = (IxtelinActivity) getActivity();
                activity.showMessage(message, true, successTextColor, successBgColor);
                getActivity().finish();
            }
        }
    }

    /**
     * Parses the config, logs the launch, looks up and styles the controls, attaches the four
     * button handlers, and loads every question into the pager before the adapter is attached. It
     * returns null after finishing the activity when there are no questions or the config failed
     * to parse.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        startTime = SystemClock.elapsedRealtime();
        try {
            config = new SurveyConfig(getArguments().getString("uiJson"),
                    getArguments().getString("uuid"), getArguments().getString("name"));
            surveyId = config.getSurveyId();
            questions = config.getQuestions();
            questionCount = questions.size();
        } catch (JSONException je) {
            Logger.e(TAG, "Failed to parse config", je);
        }

        // This covers both a parse failure, where questionCount stays at -1, and an empty question
        // list.
        if (questionCount < 1) {
            Logger.e(TAG, "No questions found", null);
            getActivity().finish();
            return null;
        }

        // Maps each question id to its page index so that a branch id can be turned into a pager
        // position. If ids repeat, the later page wins.
        final HashMap<Integer, Integer> qIndexMap = new HashMap<>();
        for (int i = 0; i < questionCount; i++) {
            qIndexMap.put(((Question) questions.get(i)).getId(), i);
        }

        boolean isCancelEnabled = config.optBoolean("is_cancel_enabled", true);
        boolean isSkipEnabled = config.optBoolean("is_skip_enabled", true);
        boolean isPreviousEnabled = config.optBoolean("is_previous_enabled", true);

        final Attributes attributes = new Attributes();
        attributes.putAttribute("survey_id", surveyId);
        IxtelinSDK.logAppEvent("apx_survey_launched", attributes);
        ContextEvaluator.getInstance().updateShowCount(surveyId);

        rootView = inflater.inflate(R.layout.apx_survey_questions_layout, container, false);

        showProgress = config.optBoolean("show_progress_bar", true);
        // Forced surveys always show progress and allow neither skipping nor going back, whatever
        // the config says.
        if (config.isForced()) {
            showProgress = true;
            isSkipEnabled = false;
            isPreviousEnabled = false;
        }

        progressBar = (ProgressBar) rootView.findViewById(R.id.apx_progress_bar);
        if (showProgress) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        skipButton = (TextView) rootView.findViewById(R.id.apx_skip);
        closeButton = (ImageView) rootView.findViewById(R.id.apx_image_close);
        previousButton = (ImageView) rootView.findViewById(R.id.apx_go_to_prev);
        pager = (CustomViewPager) rootView.findViewById(R.id.apx_questions_container);
        // With swiping off, currentIndex can change only through the buttons, which keeps it in
        // step with the pager.
        pager.setPagingEnabled(false);

        actionButton = (Button) rootView.findViewById(R.id.apx_action_button);

        // The adapter is built before applyStyles and before the pages are posted, because
        // showQuestion sends its loaders to it.
        adapter = new QuestionPagerAdapter(getResources(), config, actionButton);
        applyStyles();

        // A survey with a single question shows the submit label from the start and hides both
        // progress and skip.
        if (questionCount == 1) {
            actionButton.setText(R.string.apx_submit_button_text);
            progressBar.setVisibility(View.GONE);
            skipButton.setVisibility(View.INVISIBLE);
        }
        // The branches are checked in priority order: last page, then -2, then -3, then a jump to
        // a question id, then the plain next page.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentIndex == questionCount - 1) {
                    submitResponses(true);
                } else if (nextQuestionId == -2) {
                    submitResponses(true);
                } else if (nextQuestionId == -3) {
                    // For -3, the index is advanced, the button is refreshed from currentLayout
                    // when it is set, otherwise from the button's parent, and then the full submit
                    // runs.
                    LinearLayout layout = (LinearLayout) v.getParent();
                    if (currentLayout != null) {
                        currentIndex++;
                        updateNextButton(currentLayout);
                        updateProgress();
                    } else if (layout != null) {
                        updateNextButton(layout);
                        updateProgress();
                    }
                    submitResponses(true);
                } else if (nextQuestionId != -1) {
                    // nextQuestionId must be an id present in qIndexMap here, since the lookup
                    // result is unboxed straight into an int.
                    int index = qIndexMap.get(nextQuestionId);
                    currentIndex = index;
                    pager.setCurrentItem(index);
                } else {
                    // Advances by one page and clears the branch. The button state is then taken
                    // from the new page's layout when the adapter has it, otherwise from the
                    // button's parent layout.
                    if (currentIndex < questionCount - 1) {
                        currentIndex++;
                        pager.setCurrentItem(currentIndex);
                        nextQuestionId = -1;
                        LinearLayout layout = (LinearLayout) v.getParent();
                        if (adapter.getLayout(currentIndex) != null) {
                            updateNextButton(adapter.getLayout(currentIndex));
                            updateProgress();
                        } else if (layout != null) {
                            updateNextButton(layout);
                            updateProgress();
                        }
                    }
                }
            }
        });


        // On the last page a non-forced survey treats skip as submit; anywhere else, skip advances
        // one page without collecting answers. In forced mode on the last page it does nothing.
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!config.isForced() && currentIndex == questionCount - 1) {
                    submitResponses(true);
                } else if (currentIndex < questionCount - 1) {
                    currentIndex++;
                    pager.setCurrentItem(currentIndex);
                }
            }
        });

        // Closing always runs a partial submit, which leaves out the current page. It then logs
        // the close event and finishes the activity.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close sends a partial submit and then closes the survey.
                if (currentIndex >= questionCount - 1) {
                    // On the last page, the progress bar and button label are updated first, with
                    // the done text used only for a one-question survey.
                    updateProgress();
                    boolean shouldShowDone = (questionCount == 1);
                    if (shouldShowDone) {
                        actionButton.setText(R.string.apx_done_button_text);
                        progressBar.setVisibility(View.GONE);
                    }
                    submitResponses(false);
                } else {
                    submitResponses(false);
                }
                nextQuestionId = -1;
                IxtelinSDK.logAppEvent("apx_survey_closed", attributes);
                getActivity().finish();
            }
        });

        // Moves back one page and restores the "next" label. The action button state is recomputed
        // from the earlier page's layout, falling back to the button's parent.
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentIndex > 0) {
                    // The progress is animated before the decrement, so the bar reflects the page
                    // being left.
                    updateProgress();
                    if (currentIndex != 0) {
                        actionButton.setText(R.string.apx_next_button_text);
                    }
                    currentIndex--;
                    pager.setCurrentItem(currentIndex);
                    LinearLayout layout = (LinearLayout) v.getParent();
                    if (adapter.getLayout(currentIndex) != null) {
                        updateNextButton(adapter.getLayout(currentIndex));
                    } else if (layout != null) {
                        updateNextButton(layout);
                    }
                }
            }
        });

        // Every question is posted up front rather than loaded as the user reaches it.
        for (int i = 0; i < questionCount; i++) {
            showQuestion(i);
        }
        // Gives the first question its initial button state; currentIndex is still 0 at this
        // point.
        if (currentIndex == 0) {
            updateControls(isCancelEnabled, isSkipEnabled);
        }
        // Pages get 5 dp of top and bottom padding. Side padding is 20 dp with a 10 dp gap, or 5
        // dp with no gap in forced mode.
        double densityDpi = getResources().getDisplayMetrics().densityDpi;
        int top = dpToPx(densityDpi, 5);
        int left = dpToPx(densityDpi, 20);
        int gap = 10;
        if (config.isForced()) {
            left = dpToPx(densityDpi, 5);
            gap = 0;
        }
        pager.setPadding(left, top, left, top);
        pager.setAdapter(adapter);
        pager.setPageMargin(dpToPx(densityDpi, gap));
        // Keeps up to three pages on each side alive, which makes it more likely that
        // adapter.getLayout returns a layout in the handlers above.
        pager.setOffscreenPageLimit(3);

        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        // The ratio comes from the screen width in pixels: a 1080 px width gives 50 / 980, about
        // 0.051.
        float ratio = 50f / (size.x - 100);
        QuestionPageTransformer transformer = new QuestionPageTransformer(5, 10, 0.8f, ratio);
        pager.setPageTransformer(false, transformer);

        // The listener is registered last, so the setup steps above don't trigger it.
        setupPager(pager, isCancelEnabled, isSkipEnabled, isPreviousEnabled);
        return rootView;
    }
}
