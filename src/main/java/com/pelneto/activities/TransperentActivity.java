package com.pelneto.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.celebplus.R;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.comments.ActivityStatusCache;
import com.pelneto.comments.MyMagazineCache;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.StoryRepository;
import com.pelneto.data.Magazine;
import com.pelneto.data.PostMeta;
import com.pelneto.data.Story;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NetworkManager;
import com.pelneto.feed.AddStoryDialog;
import com.pelneto.listeners.DataLoadListener;
import com.pelneto.tasks.CopyLinkTask;
import com.pelneto.tasks.MagazineUpdateTask;
import com.pelneto.tasks.PostListLoadTask;
import com.pelneto.tasks.ApiClient.ResultItemCallback;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;
import com.pelneto.views.VideoCardView;
import com.pelneto.web.handlers.StoryActionHandler;

public class TransperentActivity extends androidx.appcompat.app.q implements ResultItemCallback, StoryActionHandler, DataLoadListener
{
    private int activityType;

    ProgressDialog progressDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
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
                Story story = StoryRepository.getInstance().getStory(storyId);
                if(story == null)
                {
                    StringUtils.showToast(this, "something went wrong");
                    finish();
                    return;
                }
                else
                {
                    onAddToMagazine(story, 0);
                }
                break;
            }

            case 2:
                String storyId = getIntent().getStringExtra("link");
                Story story = StoryRepository.getInstance().getStory(storyId);
                onLikeStory(story, 0);
                finish();
                break;

            case 3:
                storyId = getIntent().getStringExtra("link");
                story = StoryRepository.getInstance().getStory(storyId);
                onUnlikeStory(story, 0);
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
                    }
                    else
                    {
                        progressDialog = new ProgressDialog(TransperentActivity.this);
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.setMessage("Validating link...");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setProgress(0);
                        progressDialog.show();
                        CopyLinkTask task = new CopyLinkTask(this, text);
                        task.executeOnExecutor(HttpClient.TASK_EXECUTOR);
                        Analytics.getInstance().logEvent(AnalyticsEvents.addLinkTapParams());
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

    @Override
    public void onShowOriginal(boolean showOriginal)
    {

    }

    @Override
    public void onStoryMetaClick(Story story, PostMeta postMeta, int index)
    {

    }

    @Override
    public void onLikeStory(Story story, int position)
    {
        try
        {
            String id = story.getId();
            ActivityStatusCache.FeedFactory.getLikedStories(story.getLanguage(), null).addLike(story, null);
            StringUtils.showToast(this, "Liked");
            Analytics.getInstance().logEvent(AnalyticsEvents.storyLikedParams(id, null, null, story.getLanguage()));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onUnlikeStory(Story story, int position)
    {
        if(!NetworkManager.getInstance(this).isConnected())
        {
            StringUtils.showToast(this, ResourceUtils.getString(getApplicationContext(), R.string.dialog_title_offline));
        }
        else
        {
            try
            {
                String id = story.getId();
                ActivityStatusCache.FeedFactory.getLikedStories(story.getLanguage(), null).removeLike(story, null);
                StringUtils.showToast(this, "UnLiked");
                Analytics.getInstance().logEvent(AnalyticsEvents.storyUnlikedParams(id, null, null, story.getLanguage()));
            }
            catch (Exception e)
            {
                e.printStackTrace();
                finish();
            }
        }
    }

    @Override
    public void onAddToMagazine(Story story, int position)
    {
        if(!NetworkManager.getInstance(getApplicationContext()).isConnected())
        {
            StringUtils.showToast(getApplicationContext(), ResourceUtils.getString(getApplicationContext(), R.string.dialog_title_offline));
            finish();
        }
        else
        {
            if(SessionManager.getInstance().isSignedIn())
            {
                AddStoryDialog d = new AddStoryDialog();
                d.bind(this, story, position);
                d.setLanguage(story.getLanguage());
                AnalyticsScreen.home.track();
                d.a(G(), d.Z());
            }
            else
            {
                StringUtils.showToast(this, ResourceUtils.getString(getApplicationContext(), R.string.copy_link_signin));
                SigninActivity.start(this);
            }
        }
    }

    @Override
    public void onUnsaveStory(Story story, int position)
    {
        try
        {
            String articleId = story.getId();
            ActivityStatusCache.FeedFactory.getFavourite().removeStory(story);
            StringUtils.showToast(this, ResourceUtils.getString(getApplicationContext(), R.string.story_deleted));
            Analytics.getInstance().logEvent(AnalyticsEvents.savedStoryRemovedParams(articleId, null, story.getLanguage()));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onSaveStory(Story story, int position)
    {
        try
        {
            String articleId = story.getId();
            ActivityStatusCache.FeedFactory.getFavourite().saveStory(story);
            StringUtils.showToast(this, ResourceUtils.getString(getApplicationContext(), R.string.story_saved));
            if(story.isPinned() && TextUtils.isEmpty(story.getFeed()))
            {
                PostListLoadTask task = new PostListLoadTask(null);
                HttpClient.getInstance();
                task.executeOnExecutor(HttpClient.TASK_EXECUTOR, articleId);
            }
            Analytics.getInstance().logEvent(AnalyticsEvents.storySavedParams(articleId, null, story.getLanguage()));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onLinkValidated(String storyId, Story toTopStory, String errorMessage)
    {
        if(isFinishing() || isDestroyed())
            return;
        if(StringUtils.isEmpty(storyId))
        {
            progressDialog.dismiss();
            if(StringUtils.isNotEmpty(errorMessage))
                StringUtils.showToast(getApplicationContext(), errorMessage);
            else
                StringUtils.showToast(getApplicationContext(), "Unable to add this link");
            Analytics.getInstance().logEvent(AnalyticsEvents.addLinkResultParams(false));
            finish();
        }
        else
        {
            Story story = toTopStory;
            if(story == null)
                story = StoryRepository.getInstance().getStoryFrom(storyId, null, null);
            progressDialog.dismiss();
            onAddToMagazine(story, 0);
            Analytics.getInstance().logEvent(AnalyticsEvents.addLinkResultParams(true));
        }
    }

    @Override
    public void onActionSelected(String id, String action, int index)
    {

    }

    @Override
    public void onOpenSource(Story story, int index)
    {

    }

    @Override
    public void onVideoCardReady(VideoCardView cardView)
    {

    }

    @Override
    public void onPostToMagazine(Story story, int position, String message)
    {
        if(SessionManager.getInstance().isSignedIn())
        {
            Magazine created = MyMagazineCache.getInstance(e.a.a.a.a.b(), SettingsModel.getInstance().getSettings().getLanguage())
                    .createPost(SessionManager.getInstance().getUser().getId());
            MagazineUpdateTask updateTask = new MagazineUpdateTask(this, created, story.getId(), "add", message, created.getName());
            updateTask.executeOnExecutor(HttpClient.TASK_EXECUTOR);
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
    public void onPlayVideo(Story message, int position)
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
    public void onShowLikes(Story story, int position)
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
    public void onUnfollowSource(Story story, int position)
    {

    }

    @Override
    public void onBlockSource(Story story, int position)
    {

    }

    @Override
    public void onUserClick(String input, int position)
    {

    }

    @Override
    public void onOpenInBrowser(Story story, int position)
    {

    }

    @Override
    public void onTopicClick(String input, int position)
    {

    }

    @Override
    public void onOpenImage(Story story, int position)
    {

    }

    @Override
    public void onHideStory(Story story, int position)
    {

    }

    @Override
    public void onShareStory(Story story, int position)
    {

    }

    @Override
    public void onCopyLink(Story story, int position)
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
    public void onEditStory(Story story, int position)
    {

    }

    @Override
    public void onCommentStory(Story story, int position)
    {

    }

    @Override
    public void onDeleteStory(Story story, int position)
    {

    }

    @Override
    public void onRepostStory(Story story, int index)
    {

    }

    @Override
    public void onTranslateStory(Story message, int position)
    {

    }

    @Override
    public void onReadMore(Story article, int position)
    {

    }

    @Override
    public void onShowRelated(Story article, int position)
    {

    }

    @Override
    public void onOpenTopic(Story story, int type)
    {

    }

    @Override
    public void onShowComments(Story article, int position)
    {

    }

    @Override
    public void onMuteStory(Story article, int position)
    {

    }

    @Override
    public void onStoryClick(Story article, int position)
    {

    }

    @Override
    public void onReportStory(Story story, int type)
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
    public void onFollowSource(Story story, int index)
    {

    }

    @Override
    public void onUnpinStory(Story story, int index)
    {

    }

    @Override
    public void onOpenMagazine(Story post, int index)
    {

    }

    @Override
    public void onStoryLongClick(Story post, int index)
    {

    }

    @Override
    public void onOpenAuthor(Story post, int index)
    {

    }

    @Override
    public void onPinStory(Story post, int index)
    {

    }
}
