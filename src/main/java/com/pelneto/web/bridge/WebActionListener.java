/*
 * Navigation callbacks WebJsBridge calls, one per page action. Each position value comes from the
 * page, and startHomeActivity falls back to 0 when none is given.
 */
package com.pelneto.web.bridge;

public interface WebActionListener {

    void startHomeActivity(int position);

    void startTopicActivity(String topicId, int position);

    void startSourceActivity(String topicId);

    void startDetailStoryActivity(String hashId, int position);

    void startAddInterestsActivity(int position);

    void startWebActivity(String webUrl, String webTitle, String vn);

    void openExternalWeb(String url);

    void openGooglePlayStore();

    void checkForUpdates();

}
