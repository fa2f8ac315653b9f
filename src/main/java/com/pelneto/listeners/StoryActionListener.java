/*
 * Both calls carry the story and its list position, so the screen can update that row; posting
 * also passes the user's message.
 */
package com.pelneto.listeners;

import com.pelneto.data.Post;

/**
 * Told by the add-story dialog what the user chose for a story: post it to a magazine with a
 * message, or save it.
 */
public interface StoryActionListener {

    void onPostStory(Post story, int position, String message);

    void onSaveStory(Post story, int position);
}
