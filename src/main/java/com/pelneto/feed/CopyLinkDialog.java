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
import com.pelneto.comments.MyMagazineCache;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.StoryRepository;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NetworkManager;
import com.pelneto.tasks.ApiListeners.ResultItemCallback;
import com.pelneto.tasks.CopyLinkTask;
import com.pelneto.tasks.MagazineUpdateTask;
import com.pelneto.utils.ResourceUtils;
import com.pelneto.utils.StringUtils;
import com.pelneto.views.VideoCardView;
import com.pelneto.web.handlers.StoryActionHandler;

import common.util.text.helpers.Strings;

/**
 * Bottom sheet where the user enters a story URL to add as a link, then picks a magazine for the
 * resulting story. The many empty callbacks exist only to satisfy the implemented interfaces.
 */
public class CopyLinkDialog extends BottomSheetDialogFragment
        implements View.OnClickListener, ResultItemCallback, StoryActionHandler, DataLoadListener {
    ClipboardManager clipboardManager;
    TextView copyLinkText;
    ImageView copyLinkIcon;
    TextView addActionView;
    EditText urlInput;

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View view = View.inflate(E(), R.layout.copy_link_layout, null);

        copyLinkText = (TextView) view.findViewById(R.id.copy_link_text);

        addActionView = (TextView) view.findViewById(R.id.add_action);
        urlInput = (EditText) view.findViewById(R.id.link_url);
        copyLinkIcon = (ImageView) view.findViewById(R.id.copy_link_icon);
        // The URL field is always made visible (VISIBLE = 0), whatever the layout default is.
        urlInput.setVisibility(0);

        PorterDuffColorFilter PDColorFilter = new PorterDuffColorFilter(ContextCompat.getColor(this.E(), R.color.about_us_textColor), PorterDuff.Mode.SRC_ATOP);
        copyLinkIcon.setColorFilter(PDColorFilter);

        addActionView.setOnClickListener(this);
        copyLinkText.setText("Story URL");

        // Pre-fills the URL from the clipboard, but only if its first item is text starting with
        // "http". Any failure reading the clipboard is logged and leaves the field empty.
        try {
            clipboardManager = (ClipboardManager) x().getSystemService("clipboard");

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

        dialog.setContentView(view);

    }

    @Override
    public void b(Bundle savedInstanceState) {

        super.b(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // Only the add button is handled; clicks on other views are ignored.
        if (view.getId() == R.id.add_action) {
            String storyUrl = null;

            if (urlInput != null) {
                storyUrl = urlInput.getText().toString();
            }

            // Empty input and offline state each show a toast, and no request is sent in either
            // case.
            if (StringUtils.isNotEmpty(storyUrl)) {
                if (NetworkManager.getInstance(E()).isConnected()) {
                    c1();
                    CopyLinkTask task = new CopyLinkTask(this, storyUrl);
                    // Unlike the other task launches in this package, HttpClient.init() is not
                    // called here first.
                    task.executeOnExecutor(HttpClient.executor, new String[0]);

                    Analytics.getInstance().track(AnalyticsEvents.addLinkTapParams());
                } else {
                    StringUtils.showToast(E(), ResourceUtils.getString(E(), R.string.dialog_title_offline));
                }
            } else {
                StringUtils.showToast(E(), "URL cant be empty");
            }
        }
    }

    @Override
    public void onAddToMagazine(Post story, int position) {
        // Adding needs both a connection and a signed-in session. A signed-out user is sent to
        // sign-in instead.
        if (!NetworkManager.getInstance(E()).isConnected()) {
            StringUtils.showToast(E(), ResourceUtils.getString(E(), R.string.dialog_title_offline));
        } else if (SessionManager.getSession().isSignedIn()) {
            AddStoryDialog magazinePicker = new AddStoryDialog();
            magazinePicker.bind(this, story, position);
            magazinePicker.setLanguage(story.getLanguage());
            AnalyticsScreen.home.getLabel();
            magazinePicker.a(J(), magazinePicker.Z());
        } else {
            StringUtils.showToast(E(), ResourceUtils.getString(E(), R.string.copy_link_signin));
            SigninActivity.start(x());
        }
    }

    @Override
    public void onCardTap(Object object, int index, int position) {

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
    public void onStoryTap(Post story, int index) {

    }

    @Override
    public void onNetworkTap(Post story, int index) {

    }

    @Override
    public void onInviteFriends(Post story, int index) {

    }

    @Override
    public void onFollowUser(String str, int index) {

    }

    @Override
    public void onUserTap(String str, int index) {

    }

    @Override
    public void onUnfollowUser(String str, int index) {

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
    public void onBlockTopic(PostMeta item, int index, boolean blocked) {

    }

    @Override
    public void onTextAction(String text, int mode) {

    }

    @Override
    public void onMagazineTap(Post story, int index) {

    }

    @Override
    public void onDeleteStory(Post story, int index) {

    }

    @Override
    public void onRemoveFromMagazine(Post story, int index) {

    }

    @Override
    public void onReportStory(Post story, int index) {

    }

    @Override
    public void onAddInterests(Post story, int index) {

    }

    @Override
    public void onStoryOpenCard(Post story, int index) {

    }

    @Override
    public void onStoryDetailOpen(Post story, int index) {

    }

    @Override
    public void onProfileTap(Post story, int index) {

    }

    @Override
    public void onSendNotification(Post story, int index) {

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
    public void onWhatsappShare(Post story, int index) {

    }

    @Override
    public void onAdTap(Post story, int index) {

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
    public void onStoryOpened(Post story, int index) {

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
    public void onCardAction(VideoCardView videoCardView) {

    }

    @Override
    public void onLikeStory(Post story, int position) {

    }

    @Override
    public void onFeedRefresh(boolean isRefresh) {

    }

    @Override
    public void onStoryAdded(String addedIn, String modified, int publisherId) {

    }

    @Override
    public void onPhotoTap(Post story, int index) {

    }

    @Override
    public void onBookMarkStory(Post story, int index) {

    }

    @Override
    public void onRateApp(Post story, int index) {

    }


    @Override
    public void onLinkAdded(String location, Post story, String language) {
        // An empty location means the link could not be added. A non-empty language value is shown
        // as the error message; otherwise a default message is used.
        if (StringUtils.isEmpty(location)) {
            if (StringUtils.isEmpty(language)) {
                language = "Unable to add this link";
            }

            if (E() != null) {
                StringUtils.showToast(E(), language);
            }
            Analytics.getInstance().track(AnalyticsEvents.addLinkResultParams(false));
        } else {
            if (story == null) {
                // When the task returns no story, one is looked up from the repository by its
                // location.
                story = StoryRepository.getInstance().getStoryFrom(location, null, null);
            }
            // Position 0 is passed because the story does not come from a list.
            onAddToMagazine(story, 0);
            Analytics.getInstance().track(AnalyticsEvents.addLinkResultParams(true));
            c1();
        }
    }

    @Override
    public void onStoryAddedToMagazine(Post story, int action, String magazineId) {
        Magazine magazine;
        // A signed-out user is sent to sign-in, and no update is sent.
        if (SessionManager.getSession().isSignedIn()) {
            magazine = MyMagazineCache.getInstance(Strings.getDefault(),
                    SettingsModel.getInstance().getSettings().getLanguage()).createPost(
                    SessionManager.getSession().getUser().getUserId());
            // The update is sent with the "add" action for this story and the target magazine id.
            MagazineUpdateTask task = new MagazineUpdateTask(this,
                    magazine, story.getId(), "add", magazineId, magazine.getId());
            task.executeOnExecutor(HttpClient.executor, new String[0]);
        } else {
            SigninActivity.start(x());
        }
    }
}
