/*
 * Turns a submitted search query into a Topic and opens it. On the keyboard search action or an
 * Enter key event, a non-empty query gets an id built from its characters and is wrapped in a
 * starred Topic. The query is tracked as an analytics event and the Topic is passed to
 * TopicActivity, with the fragment's feedType choosing between video, story and general searches.
 * The host's hideKeyboard is then called if the host is a NewSearchActivity.
 */
package com.pelneto.search;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pelneto.activities.TopicActivity;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.data.Topic;
import com.pelneto.util.StringUtils;
import com.pelneto.helpers.Strings;

import java.util.Map;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final MyInterestsFragment fragment;

    SearchEditorActionListener(MyInterestsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns false on every path, so the action is never reported as consumed and the TextView's
     * default handling still runs.
     */
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // The keyboard's search action comes with no key event; any other null key event returns.
        if(keyEvent == null && i != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        // The search-action test comes first, so a null keyEvent is never read.
        if(i == EditorInfo.IME_ACTION_SEARCH || keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            String name = String.valueOf(textView.getText());
            if (StringUtils.isNotEmpty(name)) {
                String id = "";
                if (!StringUtils.isEmpty(name)) {
                    // Topic id: lowercase letters, digits, '&', '$' and '+'; other characters
                    // become a single '_', and leading/trailing '_' are trimmed.
                    String tempDesc = name.toLowerCase();
                    StringBuilder tidBuilder = new StringBuilder();
                    for (int ii = 0; ii < tempDesc.length(); ii++) {
                        char c = tempDesc.charAt(ii);
                        // Characters outside the range from space to DEL are dropped, not
                        // replaced, so "café" gives "caf" and control characters disappear.
                        if ((c >= ' ') && (c <= '\u007f')) {
                            if (((c >= 'a') && (c <= 'z')) ||
                                    ((c >= '0') && (c <= '9')) ||
                                    (c == '&') || (c == '$') || (c == '+')) {
                                tidBuilder.append(c);
                            } else {
                                tidBuilder.append('_');
                            }
                        }
                    }
                    // Collapses each run of '_' to one by copying kept characters toward the
                    // front; currentIndex becomes the new length, and the characters after it are
                    // left stale. The ii - 1 check still reads the original character, because
                    // writes stay behind the read position.
                    int currentIndex = 0;
                    for (int ii = 0; ii < tidBuilder.length(); ii++) {
                        if (tidBuilder.charAt(ii) == '_') {
                            if ((ii - 1 >= 0) && (tidBuilder.charAt(ii - 1) == '_')) {
                                continue;
                            }
                        }
                        tidBuilder.setCharAt(currentIndex++, tidBuilder.charAt(ii));
                    }
                    int start = 0;
                    while (start < tidBuilder.length()) {
                        if (tidBuilder.charAt(start) == '_') {
                            start++;
                        } else {
                            break;
                        }
                    }
                    // Starts at currentIndex - 1 rather than the builder's end, so the stale tail
                    // is ignored. For example, "  Hello,  World " becomes "__hello___world_", then
                    // "_hello_world_", then "hello_world".
                    int end = currentIndex - 1;
                    while (end >= 0) {
                        if (tidBuilder.charAt(end) == '_') {
                            end--;
                        } else {
                            break;
                        }
                    }

                    // A query with no letters, digits or kept symbols, such as "!!", ends with
                    // start past end and gets an empty id.
                    if (start > end) {
                        id = "";
                    } else {
                        id = tidBuilder.substring(start, end + 1);
                    }
                }

                Topic topic = new Topic();
                topic.setTopicName(name);
                topic.setTopicId(id);
                topic.setStarred(true);
                // For feedType 18 and 17 the event map is built here, with "vn" added only for a
                // non-empty view name, and TopicActivity is opened with true. Any other feedType
                // uses the shared search-submit event and false.
                if (fragment.feedType == 18) {
                    Analytics analytics = Analytics.getInstance();
                    String viewName = fragment.viewName;
                    Map data = Strings.mapOf("en", "topicVideosSearchSubmit", "et", "user");
                    data.put("q", name);
                    if (!TextUtils.isEmpty(viewName)) {
                        data.put("vn", viewName);
                    }
                    analytics.track(data);
                    TopicActivity.start(fragment.getActivity(), topic, true, "topicvideos");
                } else if (fragment.feedType == 17) {
                    Analytics analytics = Analytics.getInstance();
                    String viewName = fragment.viewName;
                    Map data = Strings.mapOf("en", "topicStoriesSearchSubmit", "et", "user");
                    data.put("q", name);
                    if (!TextUtils.isEmpty(viewName)) {
                        data.put("vn", viewName);
                    }
                    analytics.track(data);
                    TopicActivity.start(fragment.getActivity(), topic, true, "topic");
                } else {
                    Analytics.getInstance().track(AnalyticsEvents.topicSearchSubmitParams(name, fragment.viewName));
                    TopicActivity.start(fragment.getActivity(), topic, false, "topic");
                }
            }
            // Runs even for an empty query, because it sits outside the name check.
            if(fragment.getActivity()!=null && fragment.getActivity() instanceof NewSearchActivity) {
                NewSearchActivity.hideKeyboard(fragment.getActivity());
            }
        }
        return false;
    }
}
