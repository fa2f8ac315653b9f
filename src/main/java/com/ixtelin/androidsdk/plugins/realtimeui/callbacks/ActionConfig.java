/*
 * Reads a button's action from JSON and checks that it is complete enough to run.
 */
package com.ixtelin.androidsdk.plugins.realtimeui.callbacks;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What a message button does when clicked: "cancel", "dismiss" or "redirect" (to an activity by
 * class name with typed extras, or to a URI with an intent action).
 */
public class ActionConfig {
    private final String actionType;
    private final String activityName;
    private final JSONArray extras;
    private final String uri;
    private final String intentAction;

    public ActionConfig(JSONObject json) {
        actionType = json.optString("type");
        activityName = json.optString("activity");
        // Null when "extras" is missing.
        extras = json.optJSONArray("extras");
        uri = json.optString("uri");
        // Missing keys become "" except the intent action, which defaults to the standard view
        // action.
        intentAction = json.optString("intent_action", "android.intent.action.VIEW");
    }

    /**
     * A redirect needs an activity or a URI; the other types need nothing more.
     */
    public boolean isValid() {
        // Example: type "redirect" with both "activity" and "uri" empty fails; adding either one
        // passes.
        if (actionType.equals("redirect")) {
            return !activityName.isEmpty() || !uri.isEmpty();
        }
        // An empty or unknown type is invalid.
        return actionType.equals("cancel") || actionType.equals("dismiss");
    }

    public String getActionType() {
        return actionType;
    }

    public String getActivityName() {
        return activityName;
    }

    public JSONArray getExtras() {
        return extras;
    }

    public String getUri() {
        return uri;
    }

    public String getIntentAction() {
        return intentAction;
    }
}
