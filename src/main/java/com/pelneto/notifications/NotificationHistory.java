/*
 * Keeps a process-wide, newest-first list of at most four accepted notifications, together with
 * the language and type of the last one accepted. addIfAllowed is the gate. Stories must be sticky
 * or match the app language, and any other notification needs a title. A story whose title is
 * already stored is rejected. The list is cleared unless a story shares both language and type
 * with the previous accepted notification, and the new entry then goes to the front. hasRecent is
 * set on each acceptance and cleared by the presenter after posting, and isReady checks it
 * together with the notifications setting.
 */
package com.pelneto.notifications;

import android.text.TextUtils;

import com.pelneto.comments.SettingsModel;
import com.pelneto.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class NotificationHistory {
    private static NotificationHistory instance = null;
    private List<NotificationData> history;
    /**
     * Despite its name, this holds the language of the last accepted notification, which
     * addIfAllowed compares against.
     */
    private String lastHash = null;
    private String lastType = null;
    private SettingsModel config = SettingsModel.getInstance();
    private boolean hasRecent = false;

    private NotificationHistory() {
        history = getHistory();
    }

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads from
     * both constructing it.
     */
    public static NotificationHistory getInstance() {
        if (instance == null) {
            synchronized (NotificationHistory.class) {
                if (instance == null) {
                    instance = new NotificationHistory();
                }
            }
        }
        return instance;
    }

    public boolean addIfAllowed(NotificationData n) {
        boolean isAllowed = false;
        if(n != null) {
            String lang1 = config.getSettings().getLanguage();
            if(n.isStory()) {
                // The app's configured language must be non-null here. A sticky story passes
                // regardless of language.
                isAllowed = n.isSticky() || lang1.equalsIgnoreCase(n.getLang());
            } else {
                isAllowed = !TextUtils.isEmpty(n.getTitle()) ;
            }
        }
        if (isAllowed) {
            if (n.isStory()) {
                boolean isFound = false;
                if(!n.isDigest()) {
                    // A story whose title case-insensitively equals any stored title is rejected
                    // without touching the history or hasRecent.
                    for (NotificationData data : getHistory()) {
                        if (data != null && StringUtils.isNotEmpty(data.getTitle())
                                && StringUtils.isNotEmpty(n.getTitle())
                                && data.getTitle().equalsIgnoreCase(n.getTitle())) {
                            isFound = true;
                            break;
                        }
                    }
                    if (isFound) {
                        return false;
                    }
                }
                boolean similarLang = false;
                // A null language makes this throw, and the catch treats that as a different
                // language, so the history is cleared.
                try {
                    similarLang = n.getLang().equalsIgnoreCase(lastHash);
                } catch (Exception rev) {
                    similarLang = false;
                }
                // The list is kept only when both language and type match the previous acceptance.
                // For example, after ("en", "story"), a new ("EN", "Story") is added on top, while
                // ("fr", "story") first clears the list.
                if(similarLang) {
                    boolean similarType = false;

                    try {
                        similarType = n.getType().equalsIgnoreCase(lastType);
                    } catch (Exception rev) {
                        similarType = false;
                    }
                    if(!similarType) {
                        clearHistory();
                    }
                } else {
                    clearHistory();
                }
            } else if (n.isDigest()) {
                clearHistory();
            } else {
                clearHistory();
            }
            history.add(0, n);
            hasRecent = true;
            lastHash = n.getLang();
            lastType = n.getType();
            // subList is a view of the old list, so it is copied into a new ArrayList that keeps
            // the four newest entries.
            List<NotificationData> localHistory2 = getHistory();
            if (localHistory2.size() > 4) {
                localHistory2 = localHistory2.subList(0, 4);
                history = new ArrayList<>(localHistory2);
            }

            return true;
        }
        return false;
    }

    /**
     * Never returns null; a missing list is replaced by an empty one.
     */
    public List<NotificationData> getHistory() {
        if (history == null) {
            try {
                history = null;
                if (history == null) {
                    history = new ArrayList<NotificationData>();
                }
            } catch (Exception ex) {
                history = new ArrayList<NotificationData>();
            }
        }
        return history;
    }

    /**
     * Reads the hour in the device's default time zone. Daytime covers 06:00 to 19:59: 05:59 gives
     * 5 and 20:30 gives 20, and both give false.
     */
    public boolean isDaytime() {
        Integer currentHour = Integer.parseInt(new SimpleDateFormat("HH", Locale.ROOT).
                format(Calendar.getInstance().getTime()));
        return currentHour < 20 && currentHour > 5;
    }

    public boolean isReady() {
        // True only after an acceptance that has not yet been cleared by setHasRecent(false), and
        // only while notifications are enabled in settings.
        return config.getSettings().isNotifications() && hasRecent && getHistory().size() > 0;
    }

    /**
     * Replaces the list instead of emptying it, so a list returned by an earlier getHistory call
     * keeps its old entries.
     */
    public void clearHistory() {
        if(getHistory().size() > 0) {
            history = new ArrayList<NotificationData>();
        }
    }

    public void setHasRecent(boolean recent) {
        hasRecent = recent;
    }
}
