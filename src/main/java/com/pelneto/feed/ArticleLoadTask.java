/*
 * Loads a story in the background and writes it back into the fragment on the main thread.
 */
package com.pelneto.feed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelneto.comments.StoryRepository;
import com.pelneto.data.Post;

/*
  * Loads the story and its full text in the background and hands it to the related listener.
  */
public class ArticleLoadTask extends AsyncTask {
  final FullStoryFragment feed;
  Post article;

  public ArticleLoadTask(FullStoryFragment feed, String id, Post article) {
    super();
    this.feed = feed;
    this.article = article;
  }

  /**
   * Looks the story up by deep link and feed type only when the fragment has none, then fetches
   * its full text. The post is returned only if its feed value is non-empty; in every other case,
   * including any exception, the result is null.
   */
  @Override protected Object doInBackground(Object[] objectArray) {
    try {
      if (feed.story == null) {
        feed.story = StoryRepository.getInstance().getStoryFrom(feed.deepLink, feed.feedType, null);
      }
      Post article = feed.story;
      StoryRepository.fetchFullText(article);
      this.article = article;
      if (!TextUtils.isEmpty(feed.story.getFeed()))
        return article;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * A null result keeps the old story, but a visible fragment's listener is still called, with
   * null.
   */
  @Override protected void onPostExecute(Object o) {
    Post article = (Post) o;
    if (article != null) {
      this.feed.story = article;
    }
    if (feed.visibleToUser && feed.relatedListener != null)
      feed.relatedListener.onArticleLoaded(article);
  }

  @Override protected void onPreExecute() {
    super.onPreExecute();
  }
}
