/*
 * Holds the parsed in-app, inline and multi-step onboarding message configs and shows them when
 * the SDK controller delivers matching events. parseConfig fills the three config maps from a JSON
 * payload, and init registers this singleton for the IN_APP, IN_LINE, ONBOARDING, system_events
 * and clt_events events. onEvent then looks up a config by the event's uuid and routes it through
 * the show methods, which check the shared showing and foreground flags under one lock before
 * dispatching to the main thread. Show and dismiss events logged through logEvent are forwarded to
 * the registered action callbacks, and clt_events payloads are merged into per-event data readable
 * through getEventData.
 */
package com.ixtelin.androidsdk.plugins.realtimeui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.ixtelin.androidsdk.core.Attributes;
import com.ixtelin.androidsdk.core.EventListener;
import com.ixtelin.androidsdk.core.SDKController;
import com.ixtelin.androidsdk.core.ce.ContextEvaluator;
import com.ixtelin.androidsdk.core.models.BaseIxtelinEvent;
import com.ixtelin.androidsdk.core.utils.Logger;
import com.ixtelin.androidsdk.plugins.realtimeui.inapp.InAppManager;
import com.ixtelin.androidsdk.plugins.realtimeui.overlay.InlineManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UIManager implements EventListener {
    private static final String TAG = "UIManager";

    private static UIManager instance = null;

    /**
     * Guards the check-then-set of the showing flags in showInAppConfig and showInlineConfig, so
     * two events arriving together cannot both pass the busy check.
     */
    private final Object lock = new Object();
    /**
     * Maps an onboarding id to an ArrayList of InlineConfig steps, sorted by their "step" value.
     */
    private HashMap onboardingConfigs = new HashMap();
    /**
     * Maps an onboarding id to the zero-based index of the step last passed to showOnboardingStep;
     * navigate reads it to work out the next or previous step.
     */
    private ConcurrentHashMap stepIndexes = new ConcurrentHashMap();
    /**
     * inAppShowing and inlineShowing together decide canShow; foreground is false after any
     * system_events event whose name is not FOREGROUND.
     */
    private boolean inAppShowing = false, inlineShowing = false, foreground = true;
    /**
     * Maps an event name to the last non-empty viewId seen in its additional_info; a later event
     * without a viewId keeps the earlier value.
     */
    private ConcurrentHashMap viewIds = new ConcurrentHashMap();
    /**
     * Maps an event name to a JSONObject that merges the additional_info of every clt_events event
     * of that name since the last clearCache.
     */
    private ConcurrentHashMap eventData = new ConcurrentHashMap();
    /**
     * Held weakly so this singleton does not keep the Context alive; updateRotation reads the
     * display through it.
     */
    private WeakReference contextRef = null;
    /**
     * Integer.MAX_VALUE marks that no rotation has been read yet, so the first reading is stored
     * instead of being treated as a change.
     */
    private int lastRotation = Integer.MAX_VALUE;
    ApxActionCallbacks actionCallbacks = null;
    private OnBeforeShowListener beforeShowListener;
    private int appVersion;

    private HashMap inlineConfigs = new HashMap();
    private HashMap inAppConfigs = new HashMap();

    InlineManager inlineManager = new InlineManager();
    private InAppManager inAppManager = new InAppManager();

    private UIManager() {

    }

    /**
     * Show native In-App messages on the current Activity
     * @param activity - the message is shown on this Activity
     * @param config - In-App message configuration
     */
    private void showInAppOnActivity(Activity activity, InAppConfig config) {
        // Runs inside the main-thread runnable built in showInAppConfig, so the manager's view
        // work happens on the UI thread.
        inAppManager.show(activity, config);
    }

    private void setActionCallbacks(ApxActionCallbacks callbacks) {
        actionCallbacks = callbacks;
    }

    /**
     * Checks app state and shows the In-App message to user
     * @param config - InAppConfig configuration for InAppMessages
     */
    private void showInAppConfig(final InAppConfig config) {
        // The whole decision runs under the lock, and the flag is set before the delayed dispatch,
        // so a second message arriving during the delay is refused.
        synchronized (lock) {
            // In the background nothing is shown; the in-app flag is cleared and an
            // inapp_show_failed event carrying the id, name and reason is logged instead.
            if(!foreground) {
                setShowing("IN_APP", false);
                Attributes attributes = new Attributes();
                attributes.putAttribute("id", config.getId());
                attributes.putAttribute("message_name", config.getName());
                attributes.putAttribute("reason", "App is in background");
                SDKController.getInstance().logAppEvent(null, "inapp_show_failed", attributes);
                return;
            }
            // Clears stale showing flags first if the device was rotated since the last check.
            updateRotation();

            // Only one helper message is allowed at a time: an active inline message also blocks
            // an in-app message.
            if (!inAppShowing && !inlineShowing) {

                final Activity activity =  ContextEvaluator.getInstance().getCurrentActivity();

                if (activity != null) {
                    // Marked as showing before the runnable runs; the catch below resets it if
                    // showing throws.
                    setShowing("IN_APP", true);
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                showInAppOnActivity(activity, config);
                            } catch (Exception e) {
                                SDKController.getInstance().logException("IN_APP_SHOWN_FAILED", e);
                                e.printStackTrace();
                                setShowing("IN_APP", false);
                            }
                        }
                    };
                    // The config's delay is passed as the dispatch delay, so the message appears
                    // that long after the event.
                    SDKController.getInstance().dispatchToMainThread(runnable, config.getDelay());


                } else {
                    Logger.w(TAG, "Current activity is null");
                }
            } else {
                Logger.e(TAG, "A helper message is already being shown", null);
            }
        }
    }

    /**
     * Shows In-Line messages on the current activity.
     * @param config - configuration for in-line messages
     */
    private void showInlineConfig(final InlineConfig config) {

        // A null config can arrive from a missing onboarding step; it is ignored.
        if(config == null) {
            return;
        }

        synchronized (lock) {
            updateRotation();
            // Passive nudges skip the busy check and may appear alongside another message; every
            // other display type is refused while either flag is set. This method does not set
            // inlineShowing itself.
            if(!config.getDisplayType().equals("passive_nudge") && (inAppShowing || inlineShowing)) {
                Logger.e(TAG, "A helper message is already being shown", null);
            } else {
                // The config decides whether the inline manager must run on the UI thread;
                // otherwise it is shown on the calling thread while the lock is still held.
                if (config.requiresMainThread()) {
                    // Dispatch to UI Thread
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                inlineManager.showOnMainThread(config);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    SDKController.getInstance().dispatchToMainThread(runnable, 0);
                } else
                    inlineManager.show(config);
            }
        }
    }

    /**
     * Log appEvent when a navigation button is click
     * (next, prev, skip) of onboarding flow
     * @param event - eventName
     * @param id - message id
     * @param name - message name
     * @param stepIndex - currentIndex + 1 as indexing start at 0
     */
    private void logStepEvent(String event, String id, String name, int stepIndex) {
        // The step number is one-based; navigate passes index + 1, so the first step is logged as
        // step 1.
        Attributes attributes = new Attributes();
        attributes.putAttribute("id", id);
        attributes.putAttribute("message_name", name);
        attributes.putAttribute("step", stepIndex);
        logMessageEvent(event, id, name, attributes);
    }

    /**
     * Log appEvent for message view/dismiss
     * @param event - eventName
     * @param id - message id
     * @param name - message name
     * @param attributes - attributes
     */
    private void logMessageEvent(String event, String id, String name, Attributes attributes) {
        // Log events
        SDKController.getInstance().logAppEvent(null, event, attributes);

        // Only these four event names reach the action callbacks; step events such as
        // NextButtonClicked are logged but not forwarded.
        boolean isViewed = event.equals("inapp_shown") || event.equals("inline_shown");
        boolean isDismissed = event.equals("inapp_dismissed") || event.equals("inline_dismissed");
        if (isViewed) {
            notifyCallback(true, event, id, name);
        }
        if (isDismissed) {
            notifyCallback(false, event, id, name);
        }
    }

    /**
     * Shows the onboarding flow steps
     * @param id - message id
     * @param steps - array list of in-line messages
     * @param index - current step based on indexing starting at 0
     */
    private void showOnboardingStep(String id, ArrayList steps, int index) {
        if(steps == null) {
            return;
        }

        // An index at or past the end (for example steps.size() + 1 stored by a skip) makes the
        // call do nothing, which ends the flow.
        int noOfSteps = steps.size();

        if(index >= noOfSteps) {
            return;
        }

        try {
            // The index is recorded before the config is read, so navigate works from this step
            // even if the step is null and nothing is shown.
            stepIndexes.put(id, index);
            InlineConfig config = (InlineConfig) steps.get(index);

            if(config == null) {
                return;
            }
            showInlineConfig(config);
        } catch (ArrayIndexOutOfBoundsException ex) { }

    }

    /**
     * Builds a Bundle with type, id and name and hands it to onAfterShowAction or
     * onAfterDismissAction on the main thread.
     */
    private void notifyCallback(final boolean isViewed, String type, String id, String name) {
        final String messageType = type;
        final String messageId = id;
        final String messageName = name;

        final SDKController controller = SDKController.getInstance();

        // Dispatch to UI Thread
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The event name is compared with the in-app name matching the direction; for
                    // example "inline_dismissed" with isViewed false is compared with
                    // "inapp_dismissed", fails, and gives the type "inline".
                    boolean isInApp = messageType.equals(isViewed ? "inapp_shown" : "inapp_dismissed");
                    // actionCallbacks is read when the runnable runs, so callbacks set between
                    // dispatch and execution are the ones called.
                    if (actionCallbacks != null) {
                        String type = isInApp ? "in-app" : "inline";
                        Bundle bundle = new Bundle();
                        bundle.putString("type", type);
                        bundle.putString("id", messageId);
                        bundle.putString("name", messageName);
                        if (isViewed) {
                            actionCallbacks.onAfterShowAction(bundle);
                        } else {
                            actionCallbacks.onAfterDismissAction(bundle);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions thrown by client callbacks are reported to the controller rather
                    // than escaping the main-thread task.
                    controller.logException("tCbk", e);
                }
            }
        };
        controller.dispatchToMainThread(runnable,0);
    }


    /*
     *    Parse Onboarding Config
     *    type - ONBOARDING
     */
    private boolean parseOnboardingConfig(String id, String name, JSONObject jConfig) throws JSONException {
        // A second onboarding config with an id already stored is rejected and the stored steps
        // are kept.
        if(onboardingConfigs.containsKey(id)) {
            Logger.e(TAG, "Config with same ID already exists", null);
            return false;
        }

        JSONObject jTerminateInfo = jConfig.getJSONObject("terminate_info");
        // When auto_dismiss is false every step gets a duration of -1 instead of the given
        // duration.
        boolean isTimerSelected = jTerminateInfo.getBoolean("auto_dismiss");
        long duration = jTerminateInfo.getLong("duration");

        JSONArray uis = jConfig.getJSONArray("uis");
        int stepsCount = uis.length();

        if(stepsCount > 0) {
            ArrayList<JSONObject> inLines = new ArrayList<>();
            for(int i = 0; i < stepsCount; i++) {
                inLines.add(uis.getJSONObject(i));
            }
            // Steps are ordered by their "step" field; optInt returns 0 when the field is missing,
            // so such steps sort first.
            Collections.sort(inLines, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject o1, JSONObject o2) {
                    return Integer.compare(o1.optInt("step"),o2.optInt("step"));
                }
            });

            ArrayList oLines = new ArrayList();
            for(int i = 0; i < stepsCount; i++) {
                JSONObject jui = inLines.get(i);

                int minVersion = jui.optInt("min_version", -1);
                // Only a positive min_version is checked; for example with appVersion 10 and
                // min_version 12 the whole flow is dropped, while -1 or 0 never blocks.
                if(minVersion > 0 && appVersion < minVersion) {
                    Logger.e(TAG, "Minimum version check failed", null);
                    onboardingConfigs.remove(id);
                    return false;
                }

                String type = jui.getString("display_type");
                if(type.equals("inline")) {
                    InlineConfig config = new InlineConfig();
                    if(config.parse(jui, id, name)) {
                        config.setOnboarding(true);
                        // Steps are renumbered from their sorted position, so step values 5, 2 and
                        // 9 become steps 2, 1 and 3.
                        config.setStep(i + 1);
                        config.setDuration(isTimerSelected ? duration : -1L);
                        oLines.add(config);
                        // The list is stored after each parsed step, so the map holds it while it
                        // grows; a failed step removes the whole entry.
                        onboardingConfigs.put(id, oLines);
                    } else {
                        Logger.e(TAG, "Failed to parse config", null);
                        onboardingConfigs.remove(id);
                        return false;
                    }
                } else {
                    Logger.e(TAG, "Other types are not allowed", null);
                    return false;
                }
            }
        }
        return false;
    }

    /*
     *    Parse Config of any other types
     *    types - IN_APP, IN_LINE
     */

    private boolean parseConfigOfType(String type, String name, JSONObject jConfig) throws JSONException {
        boolean success = true;
        // The required keys _id, terminate_info, meta and ui throw JSONException when absent,
        // which parseConfig catches for this item.
        String id = jConfig.getString("_id");

        JSONObject jTerminateInfo = jConfig.getJSONObject("terminate_info");
        boolean isTimerSelected = jTerminateInfo.getBoolean("auto_dismiss");
        long duration = jTerminateInfo.getLong("duration");

        JSONObject metaInfo = jConfig.getJSONObject("meta");
        JSONObject jUi = jConfig.getJSONObject("ui");

        int minVersion = jUi.optInt("min_version", -1);
        if(minVersion > 0 && appVersion < minVersion) {
            Logger.e(TAG, "Minimum version check failed", null);
            return false;
        }

        // The type comes from meta.type in parseConfig; any type other than IN_APP or IN_LINE
        // returns false and stores nothing.
        switch (type) {
            /* Parsing InApp Config */
            case "IN_APP":
                InAppConfig inAppConfig = new InAppConfig();
                if(inAppConfig.parse(jUi, id, name)) {
                    if(isTimerSelected) {
                        inAppConfig.setDuration(duration);
                    } else {
                        inAppConfig.setDuration(-1L);
                    }
                } else {
                    success = false;
                }

                // A parsed in-app config replaces any earlier one with the same id.
                if(success)
                    inAppConfigs.put(id, inAppConfig);
                break;
            /* Parsing InLine Config */
            case "IN_LINE":
                String configType = metaInfo.optString("config_type");

                String displayType = jUi.getString("display_type");
                boolean isWebView = jUi.optBoolean("is_wv", false);

                // Passive nudges are parsed into their own config class, without duration,
                // walkthrough or web view settings, but are stored in the same inline map.
                if(!displayType.equals("passive_nudge")) {

                    InlineConfig inlineConfig = new InlineConfig();
                    if(inlineConfig.parse(jUi, id, name)) {
                        if(isTimerSelected){
                            inlineConfig.setDuration(duration);
                        } else {
                            inlineConfig.setDuration(-1L);
                        }

                        // optString returns an empty string when config_type is absent, so the
                        // comparison cannot hit a null.
                        if(configType.equals("walkthrough")) {
                            inlineConfig.markAsWalkthrough();
                        }

                        inlineConfig.setWebView(isWebView);
                        // Web view messages also require wv_tag and url; the url is registered
                        // with the inline manager.
                        if (isWebView) {
                            inlineConfig.setWebViewConfig(jUi);
                            String webViewTag = jUi.getString("wv_tag");
                            inlineConfig.setWebViewTag(webViewTag);
                            String url = jUi.getString("url");
                            inlineManager.addUrl(url);
                        }

                        inlineConfigs.put(id, inlineConfig);
                    }

                } else {
                    PassiveNudgeConfig passiveNudgeConfig = new PassiveNudgeConfig();
                    if(passiveNudgeConfig.parse(jUi, id, name)) {
                        inlineConfigs.put(id, passiveNudgeConfig);
                    }
                }

                break;
            default:
                success = false;
                break;
        }

        return success;
    }

    /**
     * Compares the default display's rotation with the last one seen; on a change it clears both
     * showing flags so a message can be shown again after an orientation change.
     */
    private void updateRotation() {
        try {
            // contextRef is null before init and may be cleared by garbage collection; the
            // resulting exception is swallowed and no rotation is read.
            WindowManager mWindowManager = (WindowManager)((Context) contextRef.get()).getSystemService(Context.WINDOW_SERVICE);
            int rotation = mWindowManager.getDefaultDisplay().getRotation();
            if(lastRotation == Integer.MAX_VALUE) {
                lastRotation = rotation;
            }
            if(rotation != lastRotation) {
                // Device Orientation has changed
                lastRotation = rotation;
                inlineShowing = false;
                inAppShowing = false;
            }
        } catch (Exception e) {}
    }

    /**
     * Necessary to get SDK Instance as singleton
     * @return UIManager instance
     */
    public static UIManager getInstance() {
        // Lazily creates the single instance on first use.
        if(instance == null) {
            instance = new UIManager();
        }
        return instance;
    }

    /**
     * Stored on the singleton and returned by getOnBeforeShowListener.
     */
    public static void registerOnBeforeShowListener(OnBeforeShowListener listener) {
        getInstance().beforeShowListener = listener;
    }
    /**
     * Allows client to know when a particular In-App message or In-Line message is being shown
     * and also when the message is dismissed by the user.
     * @param ixtelinActionCallbacks - callback to receive the show/dismiss actions
     */
    public static void setApxActionCallbacks(ApxActionCallbacks ixtelinActionCallbacks) {
        getInstance().setActionCallbacks(ixtelinActionCallbacks);
    }

    /**
     * Returns the InAppConfig object for appropriate id
     * @param id - id of the config
     * @return InAppConfig - null if no config for particular id exist.
     */
    public InAppConfig getInAppConfig(String id) {
        // Returns null for an unknown or unparsed id.
        if(inAppConfigs.containsKey(id)) {
            return (InAppConfig) inAppConfigs.get(id);
        }
        return null;
    }

    /**
     * Returns the latest value of a key in the merged event data; repeated keys are accumulated
     * into a JSONArray, so for values "red" then "blue" the array ["red","blue"] yields "blue".
     */
    public String getEventData(String event, String key) {
        if(eventData.containsKey(event)) {
            JSONObject jsonObject = (JSONObject) eventData.get(event);
            if(jsonObject != null) {
                if(jsonObject.has(key)) {
                    try {
                        Object value = jsonObject.get(key);
                        if(value instanceof JSONArray) {
                            JSONArray jArr = (JSONArray) value;
                            // An empty array, a missing key or an unknown event returns null.
                            if(jArr.length() > 0) {
                                return jArr.getString(jArr.length() - 1);
                            }
                        } else {
                            return jsonObject.getString(key);
                        }
                    } catch (JSONException e) { }
                }
            }
        }
        return null;
    }

    /**
     * Setting both flags to true makes canShow false and the show paths refuse messages until init
     * clears them.
     */
    void unregisterEvents() {
        // Deregister from all the events
        SDKController controller = SDKController.getInstance();
        controller.deregisterFromEvent("IN_APP", this);
        controller.deregisterFromEvent("IN_LINE", this);
        controller.deregisterFromEvent("ONBOARDING", this);
        controller.deregisterFromEvent("system_events", this);
        controller.deregisterFromEvent("clt_events", this);
        inAppShowing = true;
        inlineShowing = true;
        inlineManager.cleanup();
        inAppManager.cleanup();
    }

    /**
     * Initialises the UIManager
     * @param context - context used to read the display rotation
     */
    public void init(Context context, int appVersion) {
        // Stored for the min_version checks in the parse methods, so init needs to run before
        // parseConfig for those checks to use the real version.
        this.appVersion = appVersion;
        
        // Register for all the events
        SDKController controller = SDKController.getInstance();
        controller.registerToEvent("IN_APP", this);
        controller.registerToEvent("IN_LINE", this);
        controller.registerToEvent("ONBOARDING", this);
        controller.registerToEvent("system_events", this);
        controller.registerToEvent("clt_events", this);

        inlineManager.init();
        inAppManager.init();

        // Clears any flags left set by unregisterEvents.
        inAppShowing = false;
        inlineShowing = false;
        contextRef = new WeakReference(context);
    }


    /**
     * buttonID 0 skips, 1 moves to the next step and 2 to the previous; other values do nothing.
     * The flow must already have been started by an ONBOARDING event, since that sets the step
     * index.
     */
    public void navigate(String id, String name, int buttonID) {
        if(onboardingConfigs.containsKey(id) && stepIndexes.containsKey(id)) {
            Integer index = (Integer) stepIndexes.get(id);
            ArrayList steps = (ArrayList) onboardingConfigs.get(id);
            if(index == null || steps == null) {
                Logger.e(TAG, "Can't proceed further due to unknown state", null);
                return;
            }

            switch (buttonID) {
                case 0:
                    logStepEvent("SkipButtonClicked",
                            id, name, index + 1);
                    // Parks the index past the last step, so a later Next or Prev on this flow
                    // finds an index outside the list.
                    stepIndexes.put(id, (steps.size() + 1));
                    break;
                case 1:
                    logStepEvent("NextButtonClicked",
                            id, name, index + 1);
                    showOnboardingStep(id, steps, index + 1);
                    break;
                case 2:
                    logStepEvent("PrevButtonClicked",
                            id, name, index + 1);
                    showOnboardingStep(id, steps, index - 1);
                    break;
                default:
                    break;
            }
        }
    }

    public void logEvent(String eventName, String id, String name) {
        Attributes attributes = new Attributes();
        attributes.putAttribute("id", id);
        attributes.putAttribute("message_name", name);
        logMessageEvent(eventName, id, name, attributes);
    }

    /**
     * Type names other than IN_APP and IN_LINE are ignored.
     */
    public void setShowing(String type, boolean showing) {
        switch (type) {
            case "IN_APP":
                inAppShowing = showing;
                break;
            case "IN_LINE":
                inlineShowing = showing;
                break;
        }
    }

    public String getViewId(String eventName) {
        return (String) viewIds.get(eventName);
    }


    public boolean canShow() {
        return !inAppShowing && !inlineShowing;
    }

    /**
     * Only the clt_events data is cleared; parsed configs and onboarding positions remain.
     */
    public void clearCache() {
        eventData.clear();
        viewIds.clear();
    }

    public ApxActionCallbacks getApxActionCallback() {
        return actionCallbacks;
    }

    public OnBeforeShowListener getOnBeforeShowListener() {
        return beforeShowListener;
    }

    @Override
    public void onEvent(BaseIxtelinEvent event) {
        try {
            // All JSON errors in the payload are swallowed, so a malformed event is dropped.
            JSONObject jData = event.getJSONData();
            String eventType = event.getEventType();
            switch (eventType) {
                case "IN_APP":
                    String t_id = jData.getString("uuid");
                    if(inAppConfigs.containsKey(t_id)) {
                        InAppConfig tiaConfig = (InAppConfig) inAppConfigs.get(t_id);
                        showInAppConfig(tiaConfig);
                    } else {
                        Logger.e(TAG, "Failed to find the Message with id: " + t_id, null);
                    }
                    break;
                case "IN_LINE":
                    String s_id = jData.getString("uuid");
                    if(inlineConfigs.containsKey(s_id)) {
                        InlineConfig config = (InlineConfig) inlineConfigs.get(s_id);
                        showInlineConfig(config);
                    } else {
                        Logger.e(TAG, "Failed to find the Message with id: " + s_id, null);
                    }
                    break;
                case "ONBOARDING":
                    String o_id = jData.getString("uuid");
                    if(onboardingConfigs.containsKey(o_id)) {
                        ArrayList steps = (ArrayList) onboardingConfigs.get(o_id);
                        showOnboardingStep(o_id, steps, 0);
                    } else {
                        Logger.e(TAG, "Failed to find the Message with id: " + o_id, null);
                    }
                    break;
                case "system_events":
                    // Any system event other than FOREGROUND marks the app as being in the
                    // background, which blocks in-app messages.
                    foreground = event.getEventName().equals("FOREGROUND");
                    break;
                case "clt_events":
                    JSONObject additionalInfo = event.getJSONData().optJSONObject("additional_info");
                    if (additionalInfo != null) {
                        String eventName = event.getEventName();
                        String viewId = additionalInfo.optString("viewId");
                        if(!TextUtils.isEmpty(viewId)) {
                            viewIds.put(eventName, viewId);
                        }
                        // For an event name seen before, the new keys are accumulated into the
                        // stored object in place; a repeated key turns into an array of its
                        // values, in arrival order.
                        if(eventData.containsKey(eventName)) {
                            JSONObject prevJData = (JSONObject) eventData.get(eventName);
                            Iterator<?> iterator = additionalInfo.keys();
                            while(iterator.hasNext()) {
                                String key = (String) iterator.next();
                                prevJData.accumulate(key, additionalInfo.get(key));
                            }
                            additionalInfo = prevJData;
                        }
                        eventData.put(eventName, additionalInfo);
                    }
                default:
                    break;
            }
        } catch(JSONException er) {

        }
    }

    public void parseConfig(JSONObject configJson) throws JSONException {
        JSONArray jArr = configJson.getJSONArray("configs");
        for(int i = 0; i < jArr.length(); i++) {
            JSONObject jConfig = jArr.getJSONObject(i);
            // The enabled and _id fields are read outside the try, so a missing one throws out of
            // parseConfig and stops the remaining items.
            boolean isEnabled = jConfig.getBoolean("enabled");
            if(!isEnabled) {
                Logger.e(TAG, "Disabled UI", null);
                continue;
            }

            String id = jConfig.getString("_id");
            boolean couldParse = false;
            try {

                JSONObject metaInfo = jConfig.getJSONObject("meta");
                String type = metaInfo.getString("type");
                String name = metaInfo.getString("name");

                /* If type is onboarding */
                if (type.equals("ONBOARDING")) {
                    couldParse = parseOnboardingConfig(id, name, jConfig);
                } else {
                    couldParse = parseConfigOfType(type, name, jConfig);
                }
            } catch (JSONException e) {
                // A JSON error inside one item is printed and that item counts as not parsed; the
                // loop continues with the next item.
                e.printStackTrace();
            }

            if(!couldParse) {
                Logger.w(TAG, "Failed to parseConfig config item: " + id);
            }
        }
        Logger.i(TAG, "Initialized UI Manager");
    }

    /**
     * Only ids stored as inline configs are forwarded to the inline manager, together with ext;
     * other ids are ignored.
     */
    public void removeMessage(String ext, String id) {
        if(inlineConfigs.containsKey(id)) {
            inlineManager.removeMessage(ext, id);
        }
    }
}
