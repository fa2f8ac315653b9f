/*
 * Carries one analytics event's id, list position, target id and source name, all set through
 * plain setters; getAnalyticsScreen turns the source name into an AnalyticsScreen label for
 * reporting.
 */
package com.pelneto.data;

import android.text.TextUtils;

import com.pelneto.analytics.AnalyticsScreen;

public class AnalyticsEvent {

    /**
     * List position of the event's item; it stays 0 until setPosition is called.
     */
    int position;
    String eventId;
    /**
     * Source name read by getAnalyticsScreen; it must be non-null there, since a switch on a null
     * String throws NullPointerException.
     */
    String sourceName;
    String targetId;

    public void setPosition(int position) {
        this.position = position;
    }

    public String getEventId() {
        return eventId;
    }

    public int getPosition() {
        return position;
    }

    public String getTargetId() {
        TextUtils.isEmpty(targetId);
        return targetId;
    }

    /**
     * Maps each known source name to the label of an AnalyticsScreen constant, and any name
     * without a case returns null. Matching is exact and case-sensitive, so "Home" gives null
     * while "home" gives the home label.
     */
    public String getAnalyticsScreen() {
        String analysyicScreen = null;
        switch (sourceName) {
            case "home":
            // "home" and "myPelneto" both report the home screen.
            case "myPelneto":
                analysyicScreen = AnalyticsScreen.home.getLabel();
                break;
            case "state":
                analysyicScreen = AnalyticsScreen.state.getLabel();
                break;

            // Search reports the interests-list screen, the same label that "interests" gives.
            case "search":
                analysyicScreen = AnalyticsScreen.interestsList.getLabel();
                break;
            case "subscribe":
                analysyicScreen = AnalyticsScreen.followingmzPage.getLabel();
                break;
            case "me":
                analysyicScreen = AnalyticsScreen.metab.getLabel();
                break;
            case "notification":
                analysyicScreen = AnalyticsScreen.notifications.getLabel();
                break;
            case "settings":
                analysyicScreen = AnalyticsScreen.settings.getLabel();
                break;
            case "play":
                analysyicScreen = AnalyticsScreen.videoFeed.getLabel();
                break;
            case "trsGrid":
                AnalyticsScreen.interestsList.getLabel();
            case "foryou":
                analysyicScreen = AnalyticsScreen.nativeBuzz.getLabel();
                break;
            case "viral":
                analysyicScreen = AnalyticsScreen.viral.getLabel();
                break;
            case "cforyou":
                analysyicScreen = AnalyticsScreen.celebForYou.getLabel();
                break;
            case "interests":
                analysyicScreen = AnalyticsScreen.interestsList.getLabel();
                break;

        }
        return analysyicScreen;
    }

    public String getSourceName() {
        return sourceName;
    }


    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }


}
