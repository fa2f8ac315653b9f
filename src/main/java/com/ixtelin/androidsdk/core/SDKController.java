/*
 * Coordinates an analytics SDK inside an Android app: it asks a server whether the SDK is enabled,
 * then sets up storage, config, plugins and activity tracking, and runs sessions during which app
 * events are classified, counted, stored and passed to listeners. Almost all work runs on one
 * worker HandlerThread that initialize creates, so initialize has to run before any background
 * dispatch can land. State shared between methods includes the isSessionActive and
 * isSdkInitialized flags, the current SessionData, and the user and session attribute objects,
 * mostly changed from worker tasks. Events flow through saveEvent into the DataHandler and the
 * EventListenerRegistry, while a downloaded config arrives as a "cfg_dl" event and is applied by
 * applyConfig.
 */
package com.ixtelin.androidsdk.core;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.ixtelin.androidsdk.core.datahandler.DataHandler;
import com.ixtelin.androidsdk.core.datahandler.DataSyncManager;
import com.ixtelin.androidsdk.core.datahandler.ServerSyncScheduler;
import com.ixtelin.androidsdk.core.datahandler.SharedPreferencesWrapper;
import com.ixtelin.androidsdk.core.datahandler.databases.IxtelinBaseSQLiteWrapper;
import com.ixtelin.androidsdk.core.ErrorLogger;
import com.ixtelin.androidsdk.core.models.AppInfo;
import com.ixtelin.androidsdk.core.models.AttributeEvent;
import com.ixtelin.androidsdk.core.models.BaseIxtelinEvent;
import com.ixtelin.androidsdk.core.models.ChunkMeta;
import com.ixtelin.androidsdk.core.models.CustomEvent;
import com.ixtelin.androidsdk.core.models.DeviceInfo;
import com.ixtelin.androidsdk.core.models.IDataStorable;
import com.ixtelin.androidsdk.core.models.Observation;
import com.ixtelin.androidsdk.core.models.SdkInfo;
import com.ixtelin.androidsdk.core.models.SessionData;
import com.ixtelin.androidsdk.core.pluginmanager.IxtelinPluginCallback;
import com.ixtelin.androidsdk.core.pluginmanager.PluginLoader;
import com.ixtelin.androidsdk.core.utils.DateTimeUtils;
import com.ixtelin.androidsdk.core.utils.ITickListener;
import com.ixtelin.androidsdk.core.utils.Logger;
import com.ixtelin.androidsdk.core.utils.application.ActivityChangeListener;
import com.ixtelin.androidsdk.core.utils.application.ActivityTracker;
import com.ixtelin.androidsdk.core.utils.application.ForegroundDetector;
import com.ixtelin.androidsdk.core.utils.application.IVisibilityListener;
import com.ixtelin.androidsdk.core.utils.config.ConfigManager;
import com.ixtelin.androidsdk.core.utils.network.IxtelinNetworkCallback;
import com.ixtelin.androidsdk.core.utils.network.NetworkManager;
import com.ixtelin.androidsdk.core.utils.network.NetworkResponse;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKController {

    /**
     * Created eagerly when the class loads; the subsystem fields below are constructed with it but
     * set up only later, in initialize.
     */
    private static SDKController instance = new SDKController();

    private SDKController() {
    }

    public static SDKController getInstance() {
        return instance;
    }

    public boolean canUseZip() {
        return config.isGzipEnabled();
    }

    public void deRegisterToPluginComponent(String pluginId, String pluginEvent, IxtelinPluginCallback callback) {
        pluginLoader.deRegisterFromPluginComponent(pluginId, pluginEvent, callback);
    }

    public void deregisterFromActivityCallbacks(ActivityChangeListener listener) {
        activityTracker.removeActivityChangeListener(listener);
    }

    /**
     * visibilityListeners and visibilityEventListeners are parallel lists: the wrapper at index i
     * was made for the listener at index i, so both must be changed together under visibilityLock.
     * Any exception is swallowed.
     */
    @Deprecated
    public void deregisterFromApplicationStateChanges(IVisibilityListener visibilityListener) {
        try {
            synchronized(visibilityLock) {
                if (!visibilityListeners.contains(visibilityListener))
                    return;

                int index = visibilityListeners.indexOf(visibilityListener);
                if (index != -1) {
                    // The wrapper is looked up and deregistered before either removal, while the
                    // index still points at the matching entries.
                    deregisterFromEvent("system_events", (EventListener) visibilityEventListeners.get(index));
                    visibilityListeners.remove(index);
                    visibilityEventListeners.remove(index);
                }
            }
        } catch (Exception e) {

        }
    }

    public void deregisterFromEvent(String eventType, EventListener listener) {
        eventDispatcher.removeListener(eventType, listener);
    }

    /**
     * Tick listeners are not kept; this and registerTickListener do nothing.
     */
    @Deprecated
    public void deregisterTickListener(ITickListener iTickListener) {}

    public void dispatchEvent(BaseIxtelinEvent ixtelinEvent) {
        eventDispatcher.dispatchEvent(ixtelinEvent);
    }

    /**
     * Goes through dispatchIfActive without forcing, so the task is dropped while no session is
     * active; the three-argument overload posts regardless of session state.
     */
    public void dispatchToBackgroundThread(Runnable runnable, long delay) {
        dispatchIfActive(runnable, false, delay);
    }

    public void dispatchToMainThread(Runnable runnable, long delay) {
        dispatchToMainThread(runnable, delay, false);
    }

    /**
     * isSessionActive is cleared before posting, so the task must be forced or dispatchIfActive
     * would drop it. A second call while no session is active does nothing. From this point on,
     * non-forced background dispatches such as saveEvent are dropped until a session starts again.
     */
    public synchronized void endSession(final Context context) {
        if (isSessionActive) {
            activityTracker.onSessionEnd();
            isSessionActive = false;
            dispatchIfActive(new Runnable() {
                @Override
                public void run() {
                    try {
                        isSessionActive = false;
                        Logger.d(TAG, "Ending current session.....");
                        // Errors are flushed and the current chunk is closed before plugins stop
                        // and the network manager is released, so the data still goes through
                        // while those parts are live.
                        errorLogger.flush();
                        eventSender.createChunk();
                        activityTracker.setSessionEnded(true);
                        pluginLoader.stopAllPlugins();
                        networkManager.release();
                    } catch (Exception e) {
                        logException("e_session", e);
                    }
                }
            }, true, 0);
        }
    }

    /**
     * Ignored before initialization finishes or while no session is active.
     */
    public void fetchConfig(Context context) {
        if (!isSdkInitialized || !isSessionActive)
            return;
        config.fetchConfig();
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public String getAppName() {
        return appInfo.getAppName();
    }

    public String getAppVersion() {
        return appInfo.getAppVersion();
    }

    public String getApplicationID() {
        return applicationId;
    }

    /**
     * The config in use (the server's, or the default until one was fetched); the plugins read
     * their campaigns from it.
     */
    public JSONObject getConfig() {
        return config.getConfig();
    }

    /**
     * The context is only weakly held, so this returns null once the app's context has been
     * collected.
     */
    public Context getContext() {
        return contextRef.get();
    }

    /**
     * Returns 0.1 as a placeholder while the activity tracker is not tracking.
     */
    public double getCurrentTime() {
        if (!this.activityTracker.isTracking()) {
            return 0.1;
        }
        long currentTime = SystemClock.elapsedRealtime();
        long appStartTime = activityTracker.getTimeOffset();
        // With sdkUpTimeMillis 5000, an elapsed clock of 12000 and a tracker offset of 2000, 10000
        // is passed on; if the clock reads below sdkUpTimeMillis, the value is clamped to
        // sdkUpTimeMillis instead.
        if (currentTime >= this.sdkUpTimeMillis) {
            currentTime -= appStartTime;
        } else {
            currentTime = this.sdkUpTimeMillis;
        }
        return Utilities.getElapsedTime(this.sdkUpTimeMillis, currentTime);
    }

    public void getDataFromServer(String url, IxtelinNetworkCallback networkCallback) {
        networkManager.getData(url, networkCallback);
    }

    public DataHandler getDataHandler() {
        return dataHandler;
    }

    public DateTimeUtils getDateTimeUtils() {
        return dateTimeUtils;
    }

    public String getDeviceID() {
        return deviceInfo.getDeviceId();
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public JSONObject getDeviceInfoJson() {
        return deviceInfo.toJson();
    }

    public int getEventCount(String event, long[] range) {
        return dataHandler.getEventCount(event, range);
    }

    /**
     * Kept only for compatibility; it always reports Integer.MAX_VALUE whatever the names.
     */
    @Deprecated
    public int getEventCount(String event, String[] names) {
        return Integer.MAX_VALUE;
    }

    /**
     * Always returns null.
     */
    public Object getEventData(String eventType, String eventName) {
        return null;
    }

    public String getFilesDirPath() {
        return filesDirPath;
    }

    /**
     * The counter is kept by the preferences wrapper, with the event name as its key.
     */
    public long getIncrementalNumberFor(String eventName) {
        return sharedPrefsWrapper.incrementLong(eventName);
    }

    /**
     * The deprecated tick getters below all return 0.
     */
    @Deprecated
    public long getCurrentTick() {
        return 0;
    }

    @Deprecated
    public double getTickInterval() {
        return 0;
    }

    @Deprecated
    public long getTickIntervalInMilliseconds(long startTime) {
        return 0;
    }

    /**
     * Set by saveEvent from the "time" field of stored events, and reset to 0 when a session
     * starts.
     */
    public double getLastEventTime() {
        return lastEventTime;
    }

    public long getLaunchTime() {
        return session.getLaunchTime();
    }

    public long getLong(String key, long defaultValue) {
        return sharedPrefsWrapper.getLong(key, defaultValue);
    }

    public Set getPlugins() {
        return pluginLoader.getInitializedPlugins();
    }

    public String getProcessName() {
        return processName;
    }

    public long getSdkStartTime() {
        return sdkStartTime;
    }

    public long getSdkUpTimeMillis() {
        return sdkUpTimeMillis;
    }

    public String getServicePathFor(String serviceName) {
        return this.config.getServiceUrl(serviceName);
    }

    public SessionData getSession() {
        return session;
    }

    public JSONObject getSessionAttributes() {
        return sessionAttributes;
    }

    public String getSessionId() {
        return session.getSessionId();
    }

    public SharedPreferencesWrapper getSharedPreferencesWrapper() {
        return sharedPrefsWrapper;
    }

    public int getStartType() {
        return startType;
    }

    public String getString(String key, String defaultValue) {
        return this.sharedPrefsWrapper.getString(key, defaultValue);
    }

    public JSONObject getUserAttributes() {
        return userAttributes;
    }

    public void gzipDataAndPostToServer(String url, String str, IxtelinNetworkCallback networkCallback) {
        networkManager.gzipAndPostData(url, str, networkCallback);
    }

    public boolean isFirstSession() {
        return session.isFirstSession();
    }

    /**
     * startType holds this process's RunningAppProcessInfo importance at launch, and values under
     * 300 (IMPORTANCE_SERVICE) count as foreground. Because startType starts at -1, this also
     * returns true before initialize has set it.
     */
    public boolean isForeground() {
        return foregroundDetector.isForeground() || startType < 300;
    }

    public boolean isNetworkAvailable() {
        return networkManager.isNetworkAvailable();
    }

    public boolean isRNApp() {
        return isReactNative;
    }

    public boolean isSDKInitialized() {
        return isSdkInitialized;
    }

    /**
     * A null exception is ignored; otherwise the error is written to the log and handed to the
     * ErrorLogger.
     */
    public void logException(String desc, Exception e) {
        if (e == null)
            return;

        Logger.e(TAG, e.getMessage());
        errorLogger.logException(desc, e);
    }

    /**
     * An empty or null map sends null attributes. The work takes two worker hops, because the
     * Attributes overload of logAppEvent posts again.
     */
    @Deprecated
    public void logAppEvent(final String tag, final String title, final HashMap dataMap, final boolean isAgg) {
        dispatchToBackgroundThread(new Runnable() {
            @Override
            public void run() {
                Attributes attributes = null;
                if (dataMap != null && dataMap.size() >= 1) {
                    attributes = new Attributes();
                    JSONObject dataObj = new JSONObject(dataMap);
                    attributes.putAttributes(dataObj);
                }
                logAppEvent(tag, title, attributes, isAgg);
            }
        }, 0);
    }

    public void makeNetworkCall(String url, byte[] body, HashMap params, String method, IxtelinNetworkCallback networkCallback) {
        networkManager.makeRequest(url, body, params, method, networkCallback);
    }

    public void markAsReactNative() {
        isReactNative = true;
    }

    public void markSessionAsFatal(boolean isSessionFatal) {
        session.setFatal(isSessionFatal);
    }

    public void postDataToServer(String url, String str, IxtelinNetworkCallback networkCallback) {
        networkManager.postData(url, str, networkCallback);
    }

    public void putLong(String key, long value) {
        sharedPrefsWrapper.putLong(key, value);
    }

    public void putString(String key, String value) {
        sharedPrefsWrapper.putString(key, value);
    }

    @Deprecated
    public void registerDatabase(String dbName, String tableName, IxtelinBaseSQLiteWrapper ixtelinBaseSQLiteWrapper) {
    }

    public void registerForActivityCallbacks(ActivityChangeListener listener) {
        activityTracker.addActivityChangeListener(listener);
    }

    /**
     * Wraps the listener in an EventListener on "system_events", so it is called only through the
     * event dispatcher. A listener that is already registered is ignored. Exceptions are
     * swallowed.
     */
    @Deprecated
    public void registerForApplicationStateChanges(final IVisibilityListener visibilityListener) {
        try {
            synchronized(visibilityLock) {
                if (visibilityListeners.contains(visibilityListener))
                    return;

                EventListener visibilityEventListener = new EventListener() {
                    @Override
                    public void onEvent(BaseIxtelinEvent observation) {

                        if (observation.getEventType().equals("system_events")) {
                            // Only the event name "FOREGROUND" counts as foreground; any other
                            // system event name is reported as background, always with 0 as the
                            // second argument.
                            if (observation.getEventName().equals("FOREGROUND")) {
                                visibilityListener.onBecameForeground(getContext(), 0);
                            } else {
                                visibilityListener.onBecameBackground(getContext(), 0);
                            }
                        }
                    }
                };
                visibilityListeners.add(visibilityListener);
                visibilityEventListeners.add(visibilityEventListener);
                registerToEvent("system_events", visibilityEventListener);
            }
        }
        catch (Exception e) {
        }
    }

    @Deprecated
    public void registerTickListener(ITickListener iTickListener) {}

    public void registerToEvent(String eventType, EventListener listener) {
        eventDispatcher.addListener(eventType, listener);
    }

    @Deprecated
    public void registerToPlugin(String pluginId, final IxtelinPluginCallback pluginCallback) {
    }

    public void registerToPluginComponent(final String pluginId, final String componentName, final IxtelinPluginCallback callBack) {
        pluginLoader.registerToPluginComponent(pluginId, componentName, callBack);
    }

    public void removeCallbackFromHandler(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    /**
     * Three paths. Before initialization, the token is stashed and initialize replays it once its
     * flags are set. After initialization with no active session, it is only stashed. With an
     * active session, the worker stores it in DeviceInfo, rewrites the apx_device file and clears
     * the stash.
     */
    public void saveDeviceRegistrationToken(final String registrationId) {
        if (isSdkInitialized) {
            if (!isSessionActive) {
                deviceRegistrationToken = registrationId;
                return;
            }
            dispatchToBackgroundThread(new Runnable() {
                public void run() {
                    deviceInfo.setRegistrationToken(registrationId);
                    Utilities.writeJsonToFile(filesDirPath + "apx_device", deviceInfo.toJson());
                    deviceRegistrationToken = "";
                }
            }, 0);
        } else {
            deviceRegistrationToken = registrationId;
        }
    }

    /**
     * Runs on the worker and is dropped while no session is active. Only storable events update
     * lastEventTime (keeping the old value when "time" is missing), bump the sender's count and
     * get stored. Every event, storable or not, then goes to the listeners.
     */
    public void saveEvent(final BaseIxtelinEvent ixtelinEvent) {
        dispatchToBackgroundThread(new Runnable() {
            @Override
            public void run() {
                if (ixtelinEvent.isStorable()) {
                    JSONObject jdata = ixtelinEvent.getJSONData();
                    lastEventTime = jdata.optDouble("time", lastEventTime);
                    eventSender.incrementEventCount();
                    dataHandler.addEvent(ixtelinEvent);
                }
                eventDispatcher.dispatchEvent(ixtelinEvent);
            }
        }, 0);
    }

    @Deprecated
    public void saveEvent(String type, IDataStorable dataStorable) {
    }

    /**
     * Runs on the caller's thread rather than the worker. The observation is stored, the session's
     * fatal flag is set to syncEvent, and the session chunk is closed right away.
     */
    public void sendEventImmediately(Observation observation, boolean syncEvent) {
        if (!isSdkInitialized || !isSessionActive)
            return;

        dataHandler.addEvent(observation);
        session.setFatal(syncEvent);
        eventSender.closeSessionChunk(syncEvent);
    }

    /**
     * Each list is replaced only when an "events" object exists. A key missing inside it makes
     * that list null, which containsName treats as no match: {"events":{"agg":["a"]}} gives agg
     * [a] with stop and action null.
     */
    public void setAggClientStopEvents(JSONObject configJson) {
        JSONObject eventsConfig = configJson.optJSONObject("events");
        if (eventsConfig != null) {
            aggEventNames = parseStringList("agg", eventsConfig);
            stopEventNames = parseStringList("stop", eventsConfig);
            actionEventNames = parseStringList("action", eventsConfig);
        }
    }

    @Deprecated
    public void setUserAttributes(final HashMap map) {
        dispatchToBackgroundThread(new Runnable() {
            @Override
            public void run() {
                JSONObject dataObj = new JSONObject(map);
                Attributes attributes = new Attributes();
                attributes.putAttributes(dataObj);
                dispatchAttributes(attributes);
            }
        }, 0);
    }

    /**
     * onResult reports the session state on the caller's thread before the worker task runs. The
     * forced task does nothing if a session is already active by the time it runs.
     */
    public synchronized void startSession(final Context context, final BaseCallback baseCallback, final boolean isRestart) {
        if (baseCallback != null)
            baseCallback.onResult(isSessionActive);
        dispatchIfActive(new Runnable() {
            @Override
            public void run() {
                if (!isSessionActive) {
                    try {
                        isSessionActive = true;
                        Logger.d(TAG, "Starting new session.....");


                        // Wall-clock start, elapsed-clock base and lastEventTime are reset first,
                        // so getCurrentTime and event times for the new session count from here.
                        sdkStartTime = new Date().getTime();
                        sdkUpTimeMillis = SystemClock.elapsedRealtime();
                        lastEventTime = 0;
                        // A fresh object, so attributes from the previous session are not carried
                        // into the new session's apx_sa file.
                        sessionAttributes = new JSONObject();
                        activityTracker.setSessionEnded(false);
                        activityTracker.setSessionStartTime(sdkUpTimeMillis);
                        activityTracker.onSessionStart();
                        session.create(deviceInfo.getDeviceId(),
                                !isRestart ? "normal" : "restart", processName, true);

                        // Restarts are always marked as a foreground start; a normal start is
                        // marked only when the app is in the foreground.
                        if (isRestart || foregroundDetector.isForeground()) {
                            session.markForegroundStart();
                        }
                        // The sender is reset and the data session opened before plugins start, so
                        // events raised by starting plugins land in the new session.
                        eventSender.reset();
                        dataHandler.openSession(context, session.getSessionId());
                        pluginLoader.startAllPlugins(context);

                        if (baseCallback != null) {
                            baseCallback.onComplete();
                        }
                    } catch (Exception e) {
                        // isSessionActive is rolled back so a later startSession can try again.
                        logException("s_session", e);
                        isSessionActive = false;
                        if (baseCallback != null) {
                            baseCallback.onError();
                        }
                    }
                }
            }
        }, true, 0);
    }

    /**
     * These three lookups are filled from the config's "events" lists; while a list is null, the
     * lookup returns false.
     */
    final boolean isActionEvent(final String eventName) {
        return containsName(actionEventNames, eventName);
    }

    final boolean isStopEvent(final String eventName) {
        return containsName(stopEventNames, eventName);
    }

    final boolean isAggEvent(String eventName) {
        return containsName(aggEventNames, eventName);
    }

    /**
     * Posts whether or not a session is active. The wrapper logs any exception from the task as
     * "thread", so one failing task does not stop the worker. atFront overrides delay, and a delay
     * of 0 or less posts at once. The outer catch swallows a failure to post, such as when the
     * handler was never created.
     */
    public void dispatchToBackgroundThread(final Runnable runnable, long delay, boolean atFront) {
        try {
            Runnable tmpRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } catch (Exception e) {
                        logException("thread", e);
                    }
                }
            };
            if (atFront) {
                handler.postAtFrontOfQueue(tmpRunnable);
            } else if (delay <= 0) {
                handler.post(tmpRunnable);
            } else {
                handler.postDelayed(tmpRunnable, delay);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Dropped while no session is active. A new main-looper Handler is made on each call. Unlike
     * the background variant, only a negative delay uses post, so 0 goes through postDelayed.
     */
    public void dispatchToMainThread(final Runnable runnable, long delay, boolean atFront) {
        if (!isSessionActive)
            return;
        try {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable tmpRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        runnable.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                        logException("m_thread", e);
                    }
                }
            };
            if (atFront) {
                mainHandler.postAtFrontOfQueue(tmpRunnable);
            } else if (delay < 0) {
                mainHandler.post(tmpRunnable);
            } else {
                mainHandler.postDelayed(tmpRunnable, delay);
            }
        } catch (Exception e) {

        }
    }

    public void logAppEvent(String tag, String title, Attributes attributes) {
        logAppEvent(tag, title, attributes, false);
    }

    /**
     * Meta events go to addMetaEvent and notify the sender, but they are not passed to event
     * listeners.
     */
    void logEventWithAttributes(final String event, final String title, final Attributes attributes) {
        dispatchToBackgroundThread(new Runnable() {
            @Override
            public void run() {
                AttributeEvent attributeEvent = new AttributeEvent(event, title, attributes);
                eventSender.onMetaEventAdded();
                dataHandler.addMetaEvent(attributeEvent);
            }
        }, 0);
    }

    @Deprecated
    void logEventWithMap(final String event, final String title, final HashMap map) {
        dispatchToBackgroundThread(new Runnable() {
            @Override
            public void run() {
                AttributeEvent attributeEvent = new AttributeEvent(event, title, map);
                eventSender.onMetaEventAdded();
                dataHandler.addMetaEvent(attributeEvent);
            }
        }, 0);
    }

    /**
     * The map ends up in the session attributes and their file, not in userAttributes.
     */
    @Deprecated
    void dispatchAttributeMap(final HashMap map) {
        dispatchToBackgroundThread(new Runnable() {
            @Override
            public void run() {
                JSONObject dataObj = new JSONObject(map);
                Attributes attributes = new Attributes();
                attributes.putAttributes(dataObj);
                persistSessionAttributes(attributes);
            }
        }, 0);
    }

    /**
     * Activity start and stop go through the worker so they stay in order with other queued SDK
     * work; they are dropped while no session is active.
     */
    void trackActivityStart(final String name) {
        dispatchToBackgroundThread(new Runnable() {
            @Override
            public void run() {
                activityTracker.onActivityStarted(name);
            }
        }, 0);
    }

    void trackActivityStop(final String name) {
        dispatchToBackgroundThread(new Runnable() {
            @Override
            public void run() {
                activityTracker.onActivityStopped(name);
            }
        }, 0);
    }

    /**
     * Precedence is stop, then action, then aggregate: a title listed as both stop and agg becomes
     * "stp_events" and is stored. Aggregate events only reach listeners; they are not stored,
     * counted or given a count range. Every other case gets a count range and goes through
     * saveEvent, which takes another worker hop.
     */
    public void logAppEvent(final String tag, final String title, final Attributes attributes, final boolean isAgg) {
        dispatchToBackgroundThread(new Runnable() {
            @Override
            public void run() {
                CustomEvent customEvent = new CustomEvent(tag, title, attributes);
                if (isStopEvent(title)) {
                    customEvent.setEventType("stp_events");
                } else if (isActionEvent(title)) {
                    customEvent.setEventType("clt_events");
                } else if (isAgg || isAggEvent(title)) {
                    customEvent.setEventType("agg_events");
                    eventDispatcher.dispatchEvent(customEvent);
                    return;
                }
                attachEventCountRange(customEvent, title);
                saveEvent(customEvent);
            }
        }, 0);
    }

    /**
     * Unlike logAppEvent, action lists are not checked and no count range is attached. Anything
     * that is neither stop nor aggregate is stored as "clt_events", and the tag is null.
     */
    void logAttributesEvent(final String title, final Attributes attributes) {
        dispatchToBackgroundThread(new Runnable() {
            @Override
            public void run() {
                CustomEvent customEvent = new CustomEvent(null, title, attributes);
                if (isStopEvent(title)) {
                    customEvent.setEventType("stp_events");
                } else if (isAggEvent(title)) {
                    customEvent.setEventType("agg_events");
                    eventDispatcher.dispatchEvent(customEvent);
                    return;
                } else {
                    customEvent.setEventType("clt_events");
                }
                saveEvent(customEvent);
            }
        }, 0);
    }

    /**
     * The error context, up to 512 characters of stack trace, and the message (or "Unspecified"
     * when it is null) are collected into dataObj. A JSON failure is only printed.
     */
    void logErrorEvent(final String errorContext, final HashMap attributesMap, final Exception e) {
        dispatchToBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject dataObj = new JSONObject();
                    dataObj.put("error_context", errorContext);
                    JSONObject jsonObject = dataObj;
                    if (e != null) {
                        String stackTrace = Log.getStackTraceString(e);
                        // Math.min keeps substring in bounds for short traces; a 2000-character
                        // trace keeps its first 512 characters.
                        dataObj.put("stack_trace", stackTrace.substring(0, Math.min(stackTrace.length(), 512)));
                        String error_message = e.getLocalizedMessage();
                        if (error_message == null) {
                            error_message = "Unspecified";
                        }
                        dataObj.put("error_message", error_message);
                    }
                    // A non-null map replaces the details entirely, so the observation then
                    // carries the map's entries rather than dataObj.
                    if (attributesMap != null) {
                        jsonObject = new JSONObject(attributesMap);
                    }
                    // getCurrentTime is read on the worker, when the task runs rather than when
                    // the error was reported.
                    Observation observation = new Observation("APXCustomError", 0, getCurrentTime());
                    observation.setIncidentSpecificDetails(jsonObject);
                    saveEvent(observation);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, 0);
    }

    /**
     * The single-attribute setters below each wrap one key in Attributes and pass it to
     * dispatchAttributes, which posts again, so they take two worker hops.
     */
    void setAcquisitionSource(final String acqSource) {
        dispatchToBackgroundThread(new Runnable() {
            @Override
            public void run() {
                Attributes attributes = new Attributes();
                attributes.putAttribute("acquisition_source", acqSource);
                dispatchAttributes(attributes);
            }
        }, 0);
    }

    void setCustomDeviceRegistrationToken(final String customDeviceRegistrationToken) {
        dispatchToBackgroundThread(new Runnable() {
            @Override
            public void run() {
                Attributes attributes = new Attributes();
                attributes.putAttribute("custom_device_registration_token", customDeviceRegistrationToken);
                dispatchAttributes(attributes);
            }
        }, 0);
    }

    void setCustomUserId(final String customUserId) {
        dispatchToBackgroundThread(new Runnable() {
            @Override
            public void run() {
                Attributes attributes = new Attributes();
                attributes.putAttribute("custom_user_id", customUserId);
                dispatchAttributes(attributes);
            }
        }, 0);
    }

    /**
     * Merges into the current session's attributes and rewrites that session's apx_sa file.
     */
    void addSessionAttributes(final Attributes attributes) {
        dispatchToBackgroundThread(new Runnable() {
            @Override
            public void run() {
                persistSessionAttributes(attributes);
            }
        }, 0);
    }

    /**
     * The attributes are stored through the DataHandler, then mirrored key by key into the
     * in-memory userAttributes, where a repeated key overwrites the earlier value. A key that
     * fails to copy is skipped.
     */
    void dispatchAttributes(final Attributes attributes) {
        dispatchToBackgroundThread(new Runnable() {
            @Override
            public void run() {
                dataHandler.addAttributes(attributes);
                final JSONObject jdata = attributes.getAttributes();
                Iterator<?> keys = jdata.keys();
                while (keys.hasNext()) {
                    try {
                        String key = (String) keys.next();
                        userAttributes.put(key, jdata.get(key));
                    } catch (JSONException e) {
                    }
                }
            }
        }, 0);
    }

    JSONArray getAppStateHistory() {
        return activityTracker.getAppStateHistory();
    }

    /**
     * The part before the dispatch runs on the caller's thread: it starts a new worker thread,
     * replaces the handler with one on its looper, and fixes the app id, files path and
     * elapsed-clock base. The rest runs as a forced worker task, so it is queued even if no
     * session is active.
     */
    void initialize(final String appId, final Context context, final BaseCallback baseCallback) {
        contextRef = new WeakReference<>(context);
        HandlerThread thread = new HandlerThread("SdkWorkerThread");
        thread.start();
        this.handler = new Handler(thread.getLooper());
        applicationId = appId;
        // The no-backup files directory is used, and a trailing separator is added so later file
        // names can be appended directly, as in filesDirPath + "apx_device".
        filesDirPath = context.getNoBackupFilesDir().getAbsolutePath();
        filesDirPath = filesDirPath + File.separator;
        sdkUpTimeMillis = SystemClock.elapsedRealtime();
        dispatchIfActive(new Runnable() {
            @Override
            public void run() {
                sdkStartTime = new Date().getTime();
                networkManager.initialize(context);
                activityTracker.initialize(context, sdkUpTimeMillis);
                foregroundDetector.initialize();
                // The app id is substituted into the status URL's placeholder.
                String url = "https://config.sdk.example/v2/api/<app-id>/sdk/enabled-status?platform=android&sdk_version=268.0".replace("<app-id>", appId);
                // Taken just before the request so the callback can compute the round-trip time.
                final long sentMillis = System.currentTimeMillis();
                // Ask the server whether the SDK is enabled before initializing the rest
                networkManager.getData(url, new IxtelinNetworkCallback() {
                    @Override
                    public void onComplete(NetworkResponse networkResponse) {
                        long receivedMillis = networkResponse.getSentMillis();
                        long rtt = System.currentTimeMillis() - sentMillis;

                        // A body that cannot be parsed, or a missing key, counts as enabled: "{}"
                        // gives enabled true and hash null.
                        boolean enabled = true;
                        String hash = null;
                        try {
                            JSONObject resJson = new JSONObject(networkResponse.getResponseString());
                            enabled = resJson.optBoolean("enabled", true);
                            hash = resJson.optString("hash", null);
                        }catch (JSONException e){}

                        // A disabled SDK reports an error and stops tracking; isSdkInitialized
                        // stays false, so fetchConfig and sendEventImmediately keep returning
                        // early.
                        if (!enabled) {
                            baseCallback.onError();
                            isSessionActive = false;
                            stopTracking(context);
                            return;
                        }
                        try {
                            sharedPrefsWrapper.initPrefs(context);
                            appInfo.initialize(context);
                            deviceInfo.initialize(context);
                            processName = Utilities.getProcessName(context);
                            session.create(deviceInfo.getDeviceId(),
                                    "normal", processName, true);
                            // The response's getSentMillis value and the measured round trip are
                            // passed to the session and app info as their server time reference.
                            session.setServerTime(receivedMillis, rtt);
                            appInfo.setServerTime(receivedMillis, rtt);
                            sdkInfo.setLaunchTime(session.getLaunchTime());
                            try {
                                // startType becomes the importance of the process entry matching
                                // both this pid and uid. Without an ActivityManager it is 100. If
                                // nothing matches, or the process list cannot be read, the empty
                                // catch leaves it at -1.
                                ActivityManager activityManager =
                                        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                                if (activityManager != null) {
                                    List<ActivityManager.RunningAppProcessInfo> processInfo =
                                            activityManager.getRunningAppProcesses();
                                    int count = processInfo.size();
                                    for (int i = 0; i < count; i++) {
                                        ActivityManager.RunningAppProcessInfo appProcess = processInfo.get(i);
                                        if (appProcess.pid == android.os.Process.myPid() && appProcess.uid == android.os.Process.myUid()) {
                                            startType = appProcess.importance;
                                            break;
                                        }
                                    }
                                } else {
                                    startType = 100;
                                }
                            } catch (Exception e) {
                            }

                            // When config.initialize(hash) returns false, only a config fetch is
                            // started and initialization is reported as failed.
                            if (config.initialize(hash)) {
                                // A one-shot listener: the first "cfg_dl" event applies the
                                // downloaded config and then removes this listener.
                                registerToEvent("cfg_dl", new EventListener() {
                                    @Override
                                    public void onEvent(BaseIxtelinEvent observation) {
                                        if (observation.getEventType().equals("cfg_dl")) {
                                            applyConfig(context, observation.getJSONData());
                                            deregisterFromEvent("cfg_dl", this);
                                        }
                                    }
                                });
                                config.getConfig();
                                // Client event lists cached in apx_cec are applied before any
                                // event is logged, so classification works before a new config
                                // arrives.
                                JSONObject cec = Utilities.getJsonDataFromFile(filesDirPath +
                                        "apx_cec");
                                if (cec != null) {
                                    setAggClientStopEvents(cec);
                                }

                                dataSyncManager.registerListeners();
                                serverSyncScheduler.schedule(receivedMillis);
                                eventSender.initialize(config.getConfig());
                                dataHandler.init(context);

                                // This must follow dataHandler.init, since the stored user
                                // attributes replace the in-memory object here.
                                userAttributes = dataHandler.getUserAttributes();
                                errorLogger.initialize(config.getConfig());
                                pluginLoader.initialize(context, config.getConfig());
                                persistSessionState(context);
                                // The flags are set only after every subsystem is ready, and
                                // before the stashed token is replayed, so that replay takes the
                                // active-session path that writes the token.
                                isSdkInitialized = true;
                                isSessionActive = true;
                                activityTracker.onSdkInitialized();
                                if (!deviceRegistrationToken.isEmpty())
                                    saveDeviceRegistrationToken(deviceRegistrationToken);
                                config.sendUserData(1);
                                baseCallback.onComplete();
                            } else {
                                config.fetchConfig();
                                isSdkInitialized = false;
                                isSessionActive = false;
                                baseCallback.onError();
                            }
                        } catch (Exception e) {
                            stopTracking(context);
                            isSessionActive = false;
                            isSdkInitialized = false;
                            baseCallback.onError();
                            e.printStackTrace();
                        }


                    }
                });
            }
        }, true, 0);
    }

    /**
     * A missing "enable" key counts as enabled. When disabled, endSession posts its own forced
     * cleanup before tracking stops; otherwise the event lists, session and sender take the new
     * values.
     */
    private void applyConfig(final Context context, JSONObject configJson) {
        if (!configJson.optBoolean("enable", true)) {
            endSession(context);
            stopTracking(context);
            isSessionActive = false;
        } else {
            setAggClientStopEvents(configJson);
            session.applyConfig(configJson);
            eventSender.applyConfig(configJson);
        }
    }

    /**
     * Opens the data session and sends pending chunks, then writes per-session files named after
     * the session id. For session "abc" these are filesDirPath + "abc_app", "abc_sdk" and
     * "abc_session", plus an apx_device file shared by all sessions.
     */
    private void persistSessionState(Context context) {
        dataHandler.openSession(context, session.getSessionId());
        eventSender.sendPendingChunks();
        session.setConfig(this.config.getConfig());
        String apxCPath = session.getSessionId() + "_";
        apxCPath = filesDirPath + apxCPath;
        Utilities.writeJsonToFile(apxCPath + "app", appInfo.getJSONData());
        Utilities.writeJsonToFile(apxCPath+ "sdk", sdkInfo.toJson());
        Utilities.writeJsonToFile(apxCPath + "session", session.toJson());
        Utilities.writeJsonToFile(filesDirPath + "apx_device", deviceInfo.toJson());
    }

    /**
     * Empty attributes write nothing. Otherwise the keys are merged, later values replacing
     * earlier ones, and the whole object is rewritten to "<sessionId>_apx_sa".
     */
    private void persistSessionAttributes(Attributes attributes) {
        final JSONObject jdata = attributes.getAttributes();
        if (jdata.length() < 1)
            return;

        final JSONArray names = jdata.names();
        if (names == null)
            return;

        int length = names.length();
        for (int i = 0; i < length; i++) {
            try {
                String key = names.getString(i);
                sessionAttributes.put(key, jdata.get(key));
            } catch (JSONException e) {
            }
        }
        Utilities.writeJsonToFile(filesDirPath + getSessionId() + "_apx_sa", sessionAttributes);
    }

    /**
     * Stored directly on the caller's thread, with no worker hop and no session check.
     */
    void saveObservation(ChunkMeta observation) {
        dataHandler.addDataModel(observation);
    }

    SdkInfo getSdkInfo() {
        return sdkInfo;
    }

    /**
     * A null list, meaning the config gave no such list, matches nothing.
     */
    private boolean containsName(ArrayList list, String str) {
        return list != null ? list.contains(str) : false;
    }

    // Labels the stored count of an event with the range bucket it falls into
    private void attachEventCountRange(CustomEvent customEvent, String event) {
        // The count covers events stored so far; the event being logged is added only later, by
        // saveEvent's task. The examples below assume eventBucketSize 10.
        int count = getEventCount(event, (long[]) null);
        String summary;
        // Counts of 10 or less are reported as they are: 7 gives "7".
        if (count <= eventBucketSize) {
            summary = "" + count;
        } else if (count != 1000 && count / 1000 >= 1) {
            summary = "1000+";
        } else if (count != 100 && count / 100 >= 1) {
            int ranges = count / 100;
            // 1000 gives 901-1000.
            if (count == 1000) {
                int extra = ((1000 - (eventBucketSize * 10)) + 1);
                summary = extra + "-1000";
            } else {
                int extra = count % 100;
                // An exact hundred closes its bucket: 300 gives "201-300".
                if (extra == 0) {
                    extra = (count - (eventBucketSize * 10)) + 1;
                    summary = extra + "-" + count;
                } else {
                    // Any other count from 101 to 999 gives its hundred: 345 gives "301-400".
                    extra = 1 + (ranges * 100);
                    ranges = (ranges + 1) * eventBucketSize * 10;
                    summary = extra + "-" + ranges;
                }
            }
        } else if (count == 100) {
            summary = ((100 - eventBucketSize) + 1) + "-100";
        } else {
            // Counts from 11 to 99 get a bucket of ten, where an exact ten closes its bucket: 37
            // and 40 both give "31-40".
            int ranges = count / 10;
            int extra = count % 10;
            int start = (extra == 0 ? ranges - 1 : ranges) * 10 + 1;
            int end = (extra == 0 ? ranges : ranges + 1) * eventBucketSize;
            summary = start + "-" + end;
        }
        customEvent.setEventCount(count, summary);
    }

    /**
     * Returns null when the key is missing or is not an array, which the name lookups treat as an
     * empty list.
     */
    private ArrayList parseStringList(String str, JSONObject jsonObject) {
        JSONArray jsonArray = null;
        ArrayList arrayList = null;
        try {
            jsonArray = jsonObject.getJSONArray(str);
            arrayList = new ArrayList();
            for (int i = 0; i < jsonArray.length(); i++) {
                arrayList.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
        }
        return arrayList;
    }

    void startSessionDefault(Context context, BaseCallback baseCallback) {
        startSession(context, baseCallback, false);
    }

    // Posts to the worker thread only while a session is active, unless forced
    private void dispatchIfActive(Runnable runnable, boolean force, long delay) {
        if (force || isSessionActive) {
            dispatchToBackgroundThread(runnable, delay, false);
        }
    }

    private void stopTracking(Context context) {
        this.activityTracker.stopTracking(context);
    }

    /**
     * Guards the pair of visibility lists so an add or remove always changes both at the same
     * index.
     */
    private final Object visibilityLock = new Object();

    ActivityTracker activityTracker = new ActivityTracker();

    /**
     * Elapsed-clock base, set at initialize and again at each session start; getCurrentTime
     * measures from it.
     */
    long sdkUpTimeMillis;

    String processName;

    SessionData session = new SessionData();

    /**
     * Wall-clock milliseconds, set when the init task runs and again at each session start.
     */
    long sdkStartTime;

    double lastEventTime = 0;

    DataSyncManager dataSyncManager = new DataSyncManager();
    ServerSyncScheduler serverSyncScheduler = new ServerSyncScheduler();

    boolean isSdkInitialized = false;

    private boolean isReactNative;

    /**
     * A token waiting to be written; the empty string means none is pending.
     */
    String deviceRegistrationToken = "";

    /**
     * userAttributes is replaced by the DataHandler's stored attributes during initialize, and
     * sessionAttributes is replaced at each session start.
     */
    JSONObject userAttributes = new JSONObject();
    JSONObject sessionAttributes = new JSONObject();

    SharedPreferencesWrapper sharedPrefsWrapper = new SharedPreferencesWrapper();
    /**
     * -1 until initialize reads this process's importance.
     */
    int startType = -1;

    ConfigManager config = new ConfigManager();

    private String applicationId;
    private WeakReference<Context> contextRef;
    private Handler handler;
    /**
     * Empty until initialize; afterwards it ends with a separator.
     */
    String filesDirPath = "";
    /**
     * These lists stay null until a config with an "events" object is applied.
     */
    private ArrayList aggEventNames;
    private ArrayList actionEventNames;
    private ArrayList stopEventNames;
    /**
     * Bucket width used by attachEventCountRange.
     */
    private int eventBucketSize = 10;

    AppInfo appInfo = new AppInfo();
    DeviceInfo deviceInfo = new DeviceInfo();
    SdkInfo sdkInfo = new SdkInfo();

    NetworkManager networkManager = new NetworkManager();

    PluginLoader pluginLoader = new PluginLoader();

    ErrorLogger errorLogger = new ErrorLogger();

    ForegroundDetector foregroundDetector = new ForegroundDetector();
    EventListenerRegistry eventDispatcher = new EventListenerRegistry();

    /**
     * Parallel lists: visibilityEventListeners holds, at each index, the wrapper made for the
     * listener at that index in visibilityListeners.
     */
    private CopyOnWriteArrayList visibilityListeners = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList visibilityEventListeners = new CopyOnWriteArrayList<>();

    DataHandler dataHandler = new DataHandler();

    ChunkSender eventSender = new ChunkSender();

    private DateTimeUtils dateTimeUtils = new DateTimeUtils();
    /**
     * Starts true, so non-forced dispatches are accepted from construction. It becomes false on
     * endSession, a disabled status, a failed initialize, or a config with enable set to false.
     */
    boolean isSessionActive = true;

    static final String TAG = "SDKController";
}
