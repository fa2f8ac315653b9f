/*
 * Bottom sheet for adding a story to a magazine by URL. setupDialog builds the sheet, tints the
 * icon and prefills the input with clipboard text that starts with "http". The add button runs a
 * CopyLinkTask, which is handed this dialog. onLinkAdded then either reports failure with a toast
 * or resolves the Post and passes it to addToMagazine. addToMagazine opens an AddStoryDialog for
 * signed-in users or sends others to sign-in. onPostStory adds a story to the cached magazine
 * through a MagazineUpdateTask. The remaining callbacks from the implemented interfaces have empty
 * bodies.
 */
package com.pelneto.feed;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.celebplus.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pelneto.activities.SigninActivity;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.data.Magazine;
import com.pelneto.data.Post;
import com.pelneto.data.PostMeta;
import com.pelneto.listeners.DataLoadListener;
import com.pelneto.listeners.StoryActionListener;
import com.pelneto.comments.MyMagazineCache;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.StoryRepository;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NetworkManager;
import com.pelneto.tasks.ApiClient.ResultItemCallback;
import com.pelneto.tasks.CopyLinkTask;
import com.pelneto.tasks.MagazineUpdateTask;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;
import com.pelneto.views.VideoCardView;
import com.pelneto.web.handlers.StoryActionHandler;

import com.pelneto.helpers.Strings;

public class CopyLinkDialog extends BottomSheetDialogFragment
        implements View.OnClickListener, ResultItemCallback, StoryActionHandler, DataLoadListener, StoryActionListener {
    /**
     * Assigned from the activity's clipboard service in setupDialog; used only to read the current
     * primary clip.
     */
    ClipboardManager clipboardManager;
    TextView copyLinkText;
    ImageView copyLinkIcon;
    TextView addActionView;
    EditText urlInput;

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View view = View.inflate(getContext(), R.layout.copy_link_layout, null);

        copyLinkText = (TextView) view.findViewById(R.id.copy_link_text);

        addActionView = (TextView) view.findViewById(R.id.add_action);
        urlInput = (EditText) view.findViewById(R.id.link_url);
        copyLinkIcon = (ImageView) view.findViewById(R.id.copy_link_icon);
        // 0 is View.VISIBLE, so the URL field always shows, even when nothing is prefilled.
        urlInput.setVisibility(0);

        // SRC_ATOP paints the resource colour only over the icon's opaque pixels, recolouring it
        // while keeping its shape.
        PorterDuffColorFilter PDColorFilter = new PorterDuffColorFilter(ContextCompat.getColor(this.getContext(), R.color.about_us_textColor), PorterDuff.Mode.SRC_ATOP);
        copyLinkIcon.setColorFilter(PDColorFilter);

        addActionView.setOnClickListener(this);
        // The label is a fixed English string, not a string resource.
        copyLinkText.setText("Story URL");

        try {
            // Any failure while reading the clipboard lands in the catch below, for example a null
            // activity or a clip with no items. The only effect is that the field starts empty.
            clipboardManager = (ClipboardManager) getActivity().getSystemService("clipboard");

            if (clipboardManager != null && clipboardManager.getPrimaryClip() != null
                    && !TextUtils.isEmpty(clipboardManager.getPrimaryClip().getItemAt(0).getText())) {

                String clipboardText = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
                if (StringUtils.isNotEmpty(clipboardText) && clipboardText.startsWith("http")) {
                    urlInput.setText(clipboardText);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The content view is attached after the prefill, so the sheet opens with the clipboard
        // URL already in place.
        dialog.setContentView(view);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // add_action is the only view given this listener, so other clicks do nothing.
        if (view.getId() == R.id.add_action) {
            String storyUrl = null;

            if (urlInput != null) {
                storyUrl = urlInput.getText().toString();
            }

            // Empty input and offline state each show a toast, and no request is sent in either
            // case. The sheet stays open until the link's result (onLinkAdded) comes back.
            if (StringUtils.isNotEmpty(storyUrl)) {
                if (NetworkManager.getInstance(getContext()).isConnected()) {
                    // The task receives this dialog and the raw field text without trimming, so
                    // surrounding spaces are sent as typed.
                    CopyLinkTask task = new CopyLinkTask(this, storyUrl);
                    task.executeOnExecutor(HttpClient.executor, new String[0]);

                    // The tap is logged only when a request is actually sent, not for empty input
                    // or offline state.
                    Analytics.getInstance().track(AnalyticsEvents.addLinkTapParams());
                } else {
                    StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.dialog_title_offline));
                }
            } else {
                StringUtils.showToast(getContext(), "URL cant be empty");
            }
        }
    }

    /**
     * Checks run in a fixed order: connectivity first, then sign-in. An offline user gets the
     * offline toast even when not signed in.
     */
    @Override
    public void addToMagazine(Post story, int position) {
        if (!NetworkManager.getInstance(getContext()).isConnected()) {
            StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.dialog_title_offline));
        } else if (SessionManager.getInstance().isLoggedIn()) {
            AddStoryDialog magazinePicker = new AddStoryDialog();
            // The picker is given this dialog, the story and its position, and uses the story's
            // language.
            magazinePicker.init(this, story, position);
            magazinePicker.setLanguage(story.getLanguage());
            AnalyticsScreen.home.getLabel();
            magazinePicker.show(getFragmentManager(), magazinePicker.getTag());
        } else {
            StringUtils.showToast(getContext(), ResourceUtils.getString(getContext(), R.string.copy_link_signin));
            // A toast explains the sign-in requirement before SigninActivity opens. The story is
            // not kept, so the user has to add the link again after signing in.
            SigninActivity.start(getActivity());
        }
    }

    @Override
    public void handle(Object object, int index, int position) {

    }

    @Override
    public void onPostAction(Post story, int position) {

    }

    @Override
    public void onStoryClick(Post story, int index) {

    }

    @Override
    public void onStoryShown(Post story, int index) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onCardClicked(Post story, int index) {

    }

    @Override
    public void onNetworkTap(Post story, int index) {

    }

    @Override
    public void onInviteFriends(Post story, int index) {

    }

    @Override
    public void followAuthor(String str, int index) {

    }

    @Override
    public void openAuthorProfile(String str, int index) {

    }

    @Override
    public void unfollowAuthor(String str, int index) {

    }

    @Override
    public void onLinkTap(String link, int index) {

    }

    @Override
    public void onTagTap(String str, int index) {

    }

    @Override
    public void onTagPair(String str, String str2, int index) {

    }

    @Override
    public void onTopicTap(PostMeta item, int index) {

    }

    @Override
    public void onTopicUnfollow(PostMeta item, int index) {

    }

    @Override
    public void onTopicShown(PostMeta item, int index) {

    }

    @Override
    public void blockSource(PostMeta item, int index, boolean blocked) {

    }

    @Override
    public void onTextAction(String text, int mode) {

    }

    @Override
    public void onMagazineTap(Post story, int index) {

    }

    @Override
    public void deleteStory(Post story, int index) {

    }

    @Override
    public void removeStory(Post story, int index) {

    }

    @Override
    public void reportStory(Post story, int index) {

    }

    @Override
    public void onFollowTopicsClick(Post story, int index) {

    }

    @Override
    public void onStoryOpenCard(Post story, int index) {

    }

    @Override
    public void onStoryDetailOpen(Post story, int index) {

    }

    @Override
    public void openSource(Post story, int index) {

    }

    @Override
    public void pushAsNotification(Post story, int index) {

    }

    @Override
    public void onSaveStory(Post story, int index) {

    }

    @Override
    public void onSpecialCardTap(Post story, int index) {

    }

    @Override
    public void onStoryOverflow(Post story, int index) {

    }

    @Override
    public void onTextTap(String text, int position) {

    }

    @Override
    public void onMagazineNameTap(String name, int index) {

    }

    @Override
    public void shareOnWhatsApp(Post story, int index) {

    }

    @Override
    public void onActionClick(Post story, int index) {

    }

    @Override
    public void onStoryCardShown(Post story, int index) {

    }

    @Override
    public void onWebStoryTap(Post story, int index) {

    }

    @Override
    public void onDismissed(Post story, int index) {

    }

    @Override
    public void onStoryReadInApp(Post story, int index) {

    }

    @Override
    public void openMetadata(Post story, int index) {

    }

    @Override
    public void shareStory(Post story, int pos) {

    }

    @Override
    public void onStoryCardDismissed(Post story, int position) {
    }

    @Override
    public void onCategoryChanged(String category, int position) {

    }

    @Override
    public void onTopicCardTap(Post story, PostMeta meta, int position) {

    }

    @Override
    public void onCardShown(Post story, int position) {

    }

    @Override
    public void selectCard(VideoCardView videoCardView) {

    }

    @Override
    public void likeStory(Post story, int position) {

    }

    @Override
    public void setLoading(boolean isRefresh) {

    }

    @Override
    public void onStoryAdded(String addedIn, String modified, int publisherId) {

    }

    @Override
    public void openImage(Post story, int index) {

    }

    @Override
    public void onBookMarkStory(Post story, int index) {

    }

    @Override
    public void onRateClick(Post story, int index) {

    }


    /**
     * An empty location means the add failed. The language argument then serves as the message
     * shown, with a fixed fallback when it is also empty: location "" and language "" give the
     * toast "Unable to add this link".
     */
    @Override
    public void onLinkAdded(String location, Post story, String language) {
        if (StringUtils.isEmpty(location)) {
            if (StringUtils.isEmpty(language)) {
                language = "Unable to add this link";
            }

            // When the sheet is detached no toast appears, but the failed result is still logged.
            if (getContext() != null) {
                StringUtils.showToast(getContext(), language);
            }
            Analytics.getInstance().track(AnalyticsEvents.addLinkResultParams(false));
        } else {
            if (story == null) {
                // Without a Post in the result, the story is looked up in StoryRepository by its
                // location alone.
                story = StoryRepository.getInstance().getStoryFrom(location, null, null);
            }
            // Position 0 is passed because the story comes from a link, not from a list row.
            addToMagazine(story, 0);
            Analytics.getInstance().track(AnalyticsEvents.addLinkResultParams(true));
            // addToMagazine runs before dismiss, while the sheet still has its context and
            // fragment manager for showing the picker.
            dismiss();
        }
    }

    /**
     * Signed-in users get the magazine that MyMagazineCache returns from createPost for their user
     * id, keyed by the default string and the settings language. The update task then sends action
     * "add" with the story id, the magazineId argument and that cached magazine's own id.
     */
    @Override
    public void onPostStory(Post story, int action, String magazineId) {
        Magazine magazine;
        if (SessionManager.getInstance().isLoggedIn()) {
            magazine = MyMagazineCache.getInstance(Strings.getDefault(),
                    SettingsModel.getInstance().getSettings().getLanguage()).createPost(
                    SessionManager.getInstance().getUser().getUserId());
            MagazineUpdateTask task = new MagazineUpdateTask(this,
                    magazine, story.getId(), "add", magazineId, magazine.getMagazineId());
            task.executeOnExecutor(HttpClient.executor, new String[0]);
        } else {
            SigninActivity.start(getActivity());
        }
    }
}
