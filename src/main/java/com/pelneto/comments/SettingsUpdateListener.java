/*
 * Callback for a settings update call that logs the response status code and ignores null
 * responses; the constructor keeps nothing.
 */
package com.pelneto.comments;

import android.util.Log;

import com.pelneto.executors.NameCount;
import com.pelneto.tasks.ApiClient;

import com.pelneto.helpers.Strings;

class SettingsUpdateListener implements ApiClient.ResponseCallback {

    SettingsUpdateListener(SettingsModel settingsModel) {

    }

    @Override
    public void onResponse(NameCount nameCount) {
        if (nameCount == null) return;
        Log.d("SETTINGSMODEL", Strings.newBuilder("updateSettingsToServer :: Response code :: ").append(nameCount.getCount()).toString());
    }
}
