package com.ixtelin.androidsdk.core.pluginmanager;

/**
 * Registered by an app or plugin for one component of a plugin (see
 * SDKController.registerToPluginComponent).
 */
public interface IxtelinPluginCallback {
}
