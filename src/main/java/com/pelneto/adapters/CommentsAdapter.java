/*
 * A RecyclerView adapter that keeps the comments list and hands itself to each CommentViewHolder,
 * along with the package-visible context and listener fields. Every row layout holds both a
 * comment container and an empty-state container, and onBindViewHolder switches between them.
 * Comments arrive through setComments, which redraws the whole list.
 */
package com.pelneto.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.celebplus.R;
import com.pelneto.data.Post;
import com.pelneto.data.PostMeta;
import com.pelneto.helpers.Strings;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of a story's comments (comment posts), one CommentViewHolder row each; with no comments
 * a single row says so. The rows share the context and the listener told when a commenter's name
 * or picture is tapped.
 */
public class CommentsAdapter extends RecyclerView.Adapter<CommentViewHolder> {
    /** Told which row's commenter was tapped, and on which view. */
    public interface UserClickListener {
        void onUserClick(int position, View view);
    }

    final Context context;
    final UserClickListener listener;

    List<Post> comments = new ArrayList<>();

    public CommentsAdapter(Context context, UserClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setComments(List<Post> comments) {
        // A null list is stored as empty, which shows the single empty row.
        this.comments = comments != null ? comments : new ArrayList<Post>();
        notifyDataSetChanged();
    }

    public Post getComment(int position) {
        // Indexes the list directly; while the list is empty, position 0 is the empty row and has
        // no comment behind it.
        return comments.get(position);
    }

    @Override
    public int getItemCount() {
        // The empty list still has the row that says there are no comments.
        return comments.isEmpty() ? 1 : comments.size();
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_row, parent, false);
        return new CommentViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        boolean empty = comments.isEmpty();
        // Both containers are set on every bind because recycled rows move between the two states.
        holder.commentContainer.setVisibility(empty ? View.GONE : View.VISIBLE);
        holder.emptyCommentContainer.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (empty) {
            return;
        }
        Post comment = comments.get(position);
        // A comment without author meta gets an empty name and the default picture.
        PostMeta author = comment.getAuthorMeta();
        holder.userNameView.setText(author != null ? author.getName() : "");
        holder.commentTextView.setText(comment.getTitle());
        // Without a timestamp the time view is not touched.
        if (comment.getTimestamp() != null) {
            holder.timeView.setText(StringUtils.timeAgo(comment.getTimestamp()));
        }
        if (author != null && StringUtils.isNotEmpty(author.getImage())) {
            Strings.load(holder.avatarView, author.getImage()).into(holder.avatarView);
        } else {
            // The default picture also replaces a recycled row's old avatar.
            holder.avatarView.setImageResource(R.drawable.ic_action_default_user);
        }
    }
}
