/*
 * Reads the magazine id and hash from the launch extras and loads through CachedListTask on
 * HttpClient's executor. This activity is the task's ListCallback, and onListLoaded hides the
 * loader and hands the list to CommentsAdapter. Sending clears the field, posts the comment, and
 * only starts a fresh fetch once the post is done, so the new comment can show up. Tapping a
 * commenter opens the author's URL; each opening of the screen logs an event with the magazine id,
 * feed type and hash.
 */
package com.pelneto.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.pelneto.adapters.CommentsAdapter;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.comments.CommentPostTask;
import com.pelneto.data.PostMeta;
import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.ApiClient.ListCallback;
import com.pelneto.tasks.CachedListTask;
import com.pelneto.util.StringUtils;

import java.util.List;

/**
 * The comments on one story of a magazine: CachedListTask fetches them for the "mzid" and "hash"
 * extras and they are listed in the order the server sends them. A typed comment is posted on the
 * story (CommentPostTask) and the list is fetched again; an empty one is not sent.
 */
public class CommentsListActivity extends SlideInActivity implements ListCallback, CommentsAdapter.UserClickListener {
    /**
     * Created in onCreate before the first load starts, so onListLoaded always finds it set.
     */
    private CommentsAdapter adapter;
    private View progressBar;
    private EditText commentInput;

    /**
     * A null caller is ignored; feedType names the feed the story was opened from.
     */
    public static void start(Activity activity, String magazineId, String hash, String feedType) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, CommentsListActivity.class);
        intent.putExtra("mzid", magazineId);
        intent.putExtra("hash", hash);
        intent.putExtra("type", feedType);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_comments_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("Comments");
        // Read once and captured by the send lambda, so every post and reload uses the ids the
        // screen was opened with.
        String magazineId = getIntent().getStringExtra("mzid");
        String hash = getIntent().getStringExtra("hash");
        progressBar = findViewById(R.id.content_loader);
        RecyclerView list = (RecyclerView) findViewById(R.id.comments_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentsAdapter(this, this);
        list.setAdapter(adapter);
        // Started only after the adapter is attached, because the callback writes into it.
        new CachedListTask(this, magazineId, hash, false, "cached").executeOnExecutor(HttpClient.executor);
        commentInput = (EditText) findViewById(R.id.comment_input);
        findViewById(R.id.comment_send).setOnClickListener(v -> sendComment(magazineId, hash));
        Analytics.getInstance().track(AnalyticsEvents.namedEventParams("commentsView", magazineId,
                getIntent().getStringExtra("type"), hash));
    }

    private void sendComment(String magazineId, String hash) {
        // Text of only spaces trims to "" and is dropped; "hi " is sent as "hi".
        String text = commentInput.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        // Cleared before the request starts, so a quick second tap finds an empty field and sends
        // nothing.
        commentInput.setText("");
        new CommentPostTask(null, magazineId, hash, text, null) {
            @Override
            protected void onPostExecute(Object result) {
                // Runs once the post has finished, whatever the result, because the result is not
                // checked.
                new CachedListTask(CommentsListActivity.this, magazineId, hash, false, "cached").executeOnExecutor(HttpClient.executor);
            }
        }.executeOnExecutor(HttpClient.executor, new String[0]);
    }

    @Override
    public void onListLoaded(List list, boolean fromCache, String cacheKey) {
        // Also runs on reloads after a post, when the loader is already hidden.
        progressBar.setVisibility(View.GONE);
        // Replaces the adapter's comments with the loaded list, in the order it arrives.
        adapter.setComments(list);
    }

    /**
     * Opens the commenter's page, when the comment names one.
     */
    @Override
    public void onUserClick(int position, View view) {
        PostMeta author = adapter.getComment(position).getAuthorMeta();
        // A null author or an empty URL makes the tap do nothing.
        if (author != null && StringUtils.isNotEmpty(author.getUrl())) {
            ExternalActivity.open(this, author.getUrl());
        }
    }
}
