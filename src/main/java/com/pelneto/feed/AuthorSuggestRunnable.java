/*
 * Once typing settles, sends one GET for author suggestions on the shared HTTP executor and hands
 * the reply to an AuthorSuggestCallback, together with the query it was built from.
 */
package com.pelneto.feed;

import com.pelneto.helpers.Strings;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;

import com.pelneto.executors.HttpClient;

class AuthorSuggestRunnable implements Runnable {
  final AuthorSearchTextWatcher watcher;
  final Editable editable;

  AuthorSuggestRunnable(AuthorSearchTextWatcher watcher, Editable editable) {
    this.watcher = watcher;
    this.editable = editable;
  }

  @Override
  public void run() {
    // Nothing is sent while the friends adapter is missing.
    if (watcher.owner.adapter == null) {
      return;
    }

    // The Editable is read when this runs, not when it was posted, so it has the text as it is at
    // this moment; whitespace-only text sends nothing.
    String query = editable.toString().trim();
    if (TextUtils.isEmpty(query)) {
      return;
    }
    Uri.Builder builder = com.pelneto.util.AppContext.getBaseUriBuilder();
    // Query q is the trimmed text and c is fixed at 7; city is added only when the saved language
    // is English.
    Strings.appendPaths(builder, "api", "v2", "authors",
        "suggestions").appendQueryParameter("q", query).appendQueryParameter(
        "c", "7");
    if (watcher.session.getLanguage().equalsIgnoreCase(com.pelneto.data.Language.ENGLISH.getLanguageCode())) {
      builder.appendQueryParameter("city", watcher.session.getCity());
    }
    String url = builder.build().toString();
    com.pelneto.tasks.RequestTask task =
        new com.pelneto.tasks.RequestTask(new AuthorSuggestCallback(this, query));
    task.executeOnExecutor(HttpClient.executor, new String[]{url, "GET"});
  }
}
