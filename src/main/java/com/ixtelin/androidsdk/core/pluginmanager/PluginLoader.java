/*
 * Creates each enabled plugin from a fixed id-to-class table by reflection, keeps the instances by
 * id and calls their start step at once; stopAllPlugins later calls their stop step. Callbacks
 * live in separate per-component lists, which only registration and deregistration touch here.
 */
package com.ixtelin.androidsdk.core.pluginmanager;

import android.content.Context;

import com.ixtelin.androidsdk.core.SDKController;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Loads the SDK's plugins by class name, so the core builds and runs without them. A plugin is
 * loaded when its class is present and the config's "Modules" object does not turn it off
 * ("<id>": false). Its class needs a public no-argument constructor; public start(Context) and
 * stop() methods, when it has them, are called as sessions start and end.
 */
public class PluginLoader {

    /**
     * Insertion order is kept, so plugins are created in this order. Start and stop iterate a
     * ConcurrentHashMap, whose order is not fixed.
     */
    private static final Map<String, String> PLUGINS = new LinkedHashMap<>();

    static {
        PLUGINS.put("realtimeui", "com.ixtelin.androidsdk.plugins.realtimeui.RealtimeUiPlugin");
        PLUGINS.put("survey", "com.ixtelin.androidsdk.plugins.survey.SurveyPlugin");
        PLUGINS.put("push", "com.ixtelin.androidsdk.plugins.push.PushPlugin");
    }

    private final Map<String, Object> plugins = new ConcurrentHashMap<>();
    private final Map<String, CopyOnWriteArrayList<IxtelinPluginCallback>> componentCallbacks = new ConcurrentHashMap<>();

    public void initialize(Context context, JSONObject config) {
        JSONObject modules = config != null ? config.optJSONObject("Modules") : null;
        for (Map.Entry<String, String> plugin : PLUGINS.entrySet()) {
            // optBoolean defaults to true, so a plugin still loads when its id is absent from
            // "Modules" or there is no "Modules" object at all. Only a value read as false skips
            // it.
            if (modules != null && !modules.optBoolean(plugin.getKey(), true)) {
                continue;
            }
            try {
                plugins.put(plugin.getKey(), Class.forName(plugin.getValue()).getConstructor().newInstance());
            } catch (ClassNotFoundException e) {
                // Not part of this build.
            } catch (Exception e) {
                // Any other failure, such as a missing public no-argument constructor or a
                // constructor that throws, is logged and that plugin is skipped.
                SDKController.getInstance().logException("pl_init", e);
            }
        }
        // Starts every stored instance, not only the ones created in this call.
        startAllPlugins(context);
    }

    public Set getInitializedPlugins() {
        return new HashSet<>(plugins.keySet());
    }

    public void startAllPlugins(Context context) {
        for (Object plugin : plugins.values()) {
            call(plugin, "start", context);
        }
    }

    public void stopAllPlugins() {
        for (Object plugin : plugins.values()) {
            call(plugin, "stop", null);
        }
    }

    public void registerToPluginComponent(String pluginId, String componentName, IxtelinPluginCallback callback) {
        // Example: "survey" and "form" give the key "survey:form".
        String key = pluginId + ":" + componentName;
        // putIfAbsent keeps a list that another thread may have just added, and addIfAbsent
        // ignores a callback already registered under that key.
        componentCallbacks.putIfAbsent(key, new CopyOnWriteArrayList<IxtelinPluginCallback>());
        componentCallbacks.get(key).addIfAbsent(callback);
    }

    public void deRegisterFromPluginComponent(String pluginId, String componentName, IxtelinPluginCallback callback) {
        CopyOnWriteArrayList<IxtelinPluginCallback> callbacks = componentCallbacks.get(pluginId + ":" + componentName);
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }

    private void call(Object plugin, String name, Context context) {
        try {
            // A non-null context selects the one-argument Context overload and null selects the
            // no-argument one. A plugin that has only the other form is skipped silently.
            Method method = context != null ? plugin.getClass().getMethod(name, Context.class)
                    : plugin.getClass().getMethod(name);
            if (context != null) {
                method.invoke(plugin, context);
            } else {
                method.invoke(plugin);
            }
        } catch (NoSuchMethodException e) {
            // The plugin has no such step.
        } catch (Exception e) {
            // Logged under "pl_start" or "pl_stop". An exception thrown inside the plugin arrives
            // wrapped in InvocationTargetException.
            SDKController.getInstance().logException("pl_" + name, e);
        }
    }
}
