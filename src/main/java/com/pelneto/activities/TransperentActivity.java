/*
 * Runs one story action chosen by the intent's integer "type" extra and then closes. Type 1 opens
 * the add-to-magazine flow for a story looked up by its "link" id, 2 and 3 like or unlike that
 * story, and 4 just finishes. Any other type treats shared EXTRA_TEXT as a link to check. The
 * check runs CopyLinkTask on the shared HTTP executor behind a progress dialog the user cannot
 * cancel. Its result comes back through onLinkAdded, which either reports the failure and finishes
 * or passes the resolved story to addToMagazine. The many listener interfaces let the activity
 * serve as the callback for its dialog and tasks; most of their methods do nothing here.
 */
package com.pelneto.activities;

import com.pelneto.helpers.Strings;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.celebplus.R;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.i.feed.FeedFactory;
import com.pelneto.comments.MyMagazineCache;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.StoryRepository;
import com.pelneto.data.Magazine;
import com.pelneto.data.PostMeta;
import com.pelneto.data.Post;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NetworkManager;
import com.pelneto.feed.AddStoryDialog;
import com.pelneto.listeners.DataLoadListener;
import com.pelneto.listeners.StoryActionListener;
import com.pelneto.tasks.CopyLinkTask;
import com.pelneto.tasks.MagazineUpdateTask;
import com.pelneto.tasks.PostListLoadTask;
import com.pelneto.tasks.ApiClient.ResultItemCallback;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;
import com.pelneto.views.VideoCardView;
import com.pelneto.web.handlers.StoryActionHandler;

public class TransperentActivity extends androidx.appcompat.app.AppCompatActivity implements ResultItemCallback, StoryActionHandler, DataLoadListener, StoryActionListener
{
    /**
     * Read once from the intent in onCreate; a missing extra gives 0, which goes to the
     * shared-link branch.
     */
    private int activityType;

    /**
     * Created only in the shared-link branch; onLinkAdded dismisses it.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result returned to this activity, whatever its request or result code, closes it.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transperent);
        activityType = getIntent().getIntExtra("type", 0);
        switch(activityType)
        {
            case 1:
            {
                String storyId = getIntent().getStringExtra("link");
                Post story = StoryRepository.getInstance().getStory(storyId);
                // A story missing from the repository ends the activity at once, before any dialog
                // is shown.
                if(story == null)
                {
                    StringUtils.showToast(this, "something went wrong");
                    finish();
                    return;
                }
                else
                {
                    // The activity stays open here so the add-to-magazine dialog can show; it only
                    // closes through a later finish.
                    addToMagazine(story, 0);
                }
                break;
            }

            case 2:
                String storyId = getIntent().getStringExtra("link");
                Post story = StoryRepository.getInstance().getStory(storyId);
                // Like and unlike finish right after the call, so any toast they show outlives the
                // activity.
                likeStory(story, 0);
                finish();
                break;

            case 3:
                // Reuses the storyId and story variables declared under case 2, because the switch
                // body is one scope; case 1's braces keep its own copies separate.
                storyId = getIntent().getStringExtra("link");
                story = StoryRepository.getInstance().getStory(storyId);
                unlikeStory(story, 0);
                finish();
                break;

            case 4:
                finish();
                break;
            default:
                String text = getIntent().getStringExtra(Intent.EXTRA_TEXT);
                if(StringUtils.isNotEmpty(text) && (text.startsWith("http") || text.startsWith("https") || text.startsWith("www")))
                {
                    if(!NetworkManager.getInstance(getApplicationContext()).isConnected())
                    {
                        StringUtils.showToast(getApplicationContext(), ResourceUtils.getString(getApplicationContext(), R.string.dialog_title_offline));
                        finish();
                    }
                    else
                    {
                        // The dialog cannot be cancelled by back or outside touches, so it stays
                        // up until onLinkAdded dismisses it.
                        progressDialog = new ProgressDialog(TransperentActivity.this);
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setMessage("Validating link...");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setProgress(0);
                        progressDialog.show();
                        CopyLinkTask task = new CopyLinkTask(this, text);
                        // Passing this activity lets the task report back through onLinkAdded; the
                        // analytics tap event is sent as soon as the task starts, before any
                        // result.
                        task.executeOnExecutor(HttpClient.executor);
                        Analytics.getInstance().track(AnalyticsEvents.addLinkTapParams());
                    }
                }
                else
                {
                    StringUtils.showToast(TransperentActivity.this, "Not a valid link");
                    finish();
                }
                break;
        }

    }

    /**
     * Callbacks with empty bodies are intentional no-ops: this activity handles only like, unlike,
     * save, unsave, add-to-magazine, post and link results.
     */
    @Override
    public void onShowOriginal(boolean showOriginal)
    {

    }

    @Override
    public void onStoryMetaClick(Post story, PostMeta postMeta, int index)
    {

    }

    @Override
    public void likeStory(Post story, int position)
    {
        // Any exception, including a null story from a failed lookup, is printed and closes the
        // activity instead of crashing it.
        try
        {
            String id = story.getId();
            FeedFactory.getLikedStories(story.getLanguage(), null).like(story, null);
            StringUtils.showToast(this, "Liked");
            Analytics.getInstance().track(AnalyticsEvents.storyLikedParams(id, null, null, story.getLanguage()));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void unlikeStory(Post story, int position)
    {
        // Offline, the user only sees a toast; the activity does not finish here, but onCreate's
        // case 3 finishes it right after.
        if(!NetworkManager.getInstance(this).isConnected())
        {
            StringUtils.showToast(this, ResourceUtils.getString(getApplicationContext(), R.string.dialog_title_offline));
        }
        else
        {
            try
            {
                String id = story.getId();
                FeedFactory.getLikedStories(story.getLanguage(), null).unlike(story, null);
                StringUtils.showToast(this, "UnLiked");
                Analytics.getInstance().track(AnalyticsEvents.storyUnlikedParams(id, null, null, story.getLanguage()));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                finish();
            }
        }
    }

    @Override
    public void addToMagazine(Post story, int position)
    {
        // Offline closes the activity, because otherwise nothing would be left on screen.
        if(!NetworkManager.getInstance(getApplicationContext()).isConnected())
        {
            StringUtils.showToast(getApplicationContext(), ResourceUtils.getString(getApplicationContext(), R.string.dialog_title_offline));
            finish();
        }
        else
        {
            // A logged-out user is sent to sign in; that screen's result, if it returns one,
            // reaches onActivityResult and finishes this activity.
            if(SessionManager.getInstance().isLoggedIn())
            {
                // The dialog gets this activity as its listener, so posting from it arrives in
                // onPostStory.
                AddStoryDialog dialog = new AddStoryDialog();
                dialog.init(this, story, position);
                dialog.setLanguage(story.getLanguage());
                AnalyticsScreen.home.getLabel();
                dialog.show(getSupportFragmentManager(), dialog.getTag());
            }
            else
            {
                StringUtils.showToast(this, ResourceUtils.getString(getApplicationContext(), R.string.copy_link_signin));
                SigninActivity.start(this);
            }
        }
    }

    @Override
    public void onUnsaveStory(Post story, int position)
    {
        try
        {
            String articleId = story.getId();
            FeedFactory.getFavourite().removeStory(story);
            StringUtils.showToast(this, ResourceUtils.getString(getApplicationContext(), R.string.story_deleted));
            Analytics.getInstance().track(AnalyticsEvents.savedStoryRemovedParams(articleId, null, story.getLanguage()));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onSaveStory(Post story, int position)
    {
        try
        {
            String articleId = story.getId();
            FeedFactory.getFavourite().addStory(story);
            StringUtils.showToast(this, ResourceUtils.getString(getApplicationContext(), R.string.story_saved));
            // A pinned story with no feed set also starts PostListLoadTask with the story id; the
            // null argument means no listener waits for its result.
            if(story.isPinned() && TextUtils.isEmpty(story.getFeed()))
            {
                PostListLoadTask task = new PostListLoadTask(null);
                HttpClient.getInstance();
                task.executeOnExecutor(HttpClient.executor, articleId);
            }
            Analytics.getInstance().track(AnalyticsEvents.storySavedParams(articleId, null, story.getLanguage()));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onLinkAdded(String storyId, Post toTopStory, String errorMessage)
    {
        // The task can finish after the user has left, so callbacks for a closing or destroyed
        // activity are ignored before anything touches the dialog.
        if(isFinishing() || isDestroyed())
            return;
        // An empty story id means the link was rejected; the server's message is shown when there
        // is one, else a generic one, and the activity closes.
        if(StringUtils.isEmpty(storyId))
        {
            progressDialog.dismiss();
            if(StringUtils.isNotEmpty(errorMessage))
                StringUtils.showToast(getApplicationContext(), errorMessage);
            else
                StringUtils.showToast(getApplicationContext(), "Unable to add this link");
            Analytics.getInstance().track(AnalyticsEvents.addLinkResultParams(false));
            finish();
        }
        else
        {
            // When the task returns no story object, the repository builds one from the id.
            Post story = toTopStory;
            if(story == null)
                story = StoryRepository.getInstance().getStoryFrom(storyId, null, null);
            progressDialog.dismiss();
            // On success the activity stays open to host the add-to-magazine dialog.
            addToMagazine(story, 0);
            Analytics.getInstance().track(AnalyticsEvents.addLinkResultParams(true));
        }
    }

    @Override
    public void onActionSelected(String id, String action, int index)
    {

    }

    @Override
    public void openSource(Post story, int index)
    {

    }

    @Override
    public void selectCard(VideoCardView cardView)
    {

    }

    @Override
    public void onPostStory(Post story, int position, String message)
    {
        // Posting needs a session; the logged-out path only starts sign-in, and the story is not
        // posted.
        if(SessionManager.getInstance().isLoggedIn())
        {
            // The post container comes from the cache for the current user and language, then
            // MagazineUpdateTask adds the story id with the user's message under that container's
            // name.
            Magazine created = MyMagazineCache.getInstance(Strings.currentUserId(), SettingsModel.getInstance().getSettings().getLanguage())
                    .createPost(SessionManager.getInstance().getUser().getUserId());
            MagazineUpdateTask updateTask = new MagazineUpdateTask(this, created, story.getId(), "add", message, created.getName());
            updateTask.executeOnExecutor(HttpClient.executor);
        }
        else
        {
            SigninActivity.start(this);
        }
    }

    @Override
    public void onHashtagClick(String input, int position)
    {

    }

    @Override
    public void onDocumentOpened(String articleId, String document, int position)
    {

    }

    @Override
    public void onPlayVideo(Post message, int position)
    {

    }

    @Override
    public void onMentionClick(String input, int position)
    {

    }

    @Override
    public void onTagClick(String articleId, int position)
    {

    }

    @Override
    public void onUrlClick(String input, int position)
    {

    }

    @Override
    public void onShowLikes(Post story, int position)
    {

    }

    @Override
    public void onSearchQuery(String input, int position)
    {

    }

    @Override
    public void onSourceClick(String input, int position)
    {

    }

    @Override
    public void onUnfollowSource(Post story, int position)
    {

    }

    @Override
    public void onBlockSource(Post story, int position)
    {

    }

    @Override
    public void onUserClick(String input, int position)
    {

    }

    @Override
    public void onOpenInBrowser(Post story, int position)
    {

    }

    @Override
    public void onTopicClick(String input, int position)
    {

    }

    @Override
    public void openImage(Post story, int position)
    {

    }

    @Override
    public void onHideStory(Post story, int position)
    {

    }

    @Override
    public void shareStory(Post story, int position)
    {

    }

    @Override
    public void onCopyLink(Post story, int position)
    {

    }

    @Override
    public void onCategoryClick(String input, int position)
    {

    }

    @Override
    public void onItemMoved(Object article, int position, int originalItemIndex)
    {

    }

    @Override
    public void onEditStory(Post story, int position)
    {

    }

    @Override
    public void onCommentStory(Post story, int position)
    {

    }

    @Override
    public void deleteStory(Post story, int position)
    {

    }

    @Override
    public void onRepostStory(Post story, int index)
    {

    }

    @Override
    public void onTranslateStory(Post message, int position)
    {

    }

    @Override
    public void onReadMore(Post article, int position)
    {

    }

    @Override
    public void onShowRelated(Post article, int position)
    {

    }

    @Override
    public void onOpenTopic(Post story, int type)
    {

    }

    @Override
    public void openComments(Post article, int position)
    {

    }

    @Override
    public void onMuteStory(Post article, int position)
    {

    }

    @Override
    public void onStoryClick(Post article, int position)
    {

    }

    @Override
    public void reportStory(Post story, int type)
    {

    }

    @Override
    public void onPostMetaRemoved(PostMeta postMeta, int position)
    {

    }

    @Override
    public void onPostMetaClick(PostMeta postMeta, int index)
    {

    }

    @Override
    public void onPostMetaStateChanged(PostMeta postMeta, int index, boolean isCompleted)
    {

    }

    @Override
    public void onPostMetaLongClick(PostMeta postMeta, int index)
    {

    }

    @Override
    public void onFollowSource(Post story, int index)
    {

    }

    @Override
    public void onUnpinStory(Post story, int index)
    {

    }

    @Override
    public void onOpenMagazine(Post post, int index)
    {

    }

    @Override
    public void onStoryLongClick(Post post, int index)
    {

    }

    @Override
    public void onOpenAuthor(Post post, int index)
    {

    }

    @Override
    public void onPinStory(Post post, int index)
    {

    }
}
