/*
 * Handles the Turn On button of the autostart dialog by opening a vendor autostart or battery
 * settings screen, chosen by Build.MANUFACTURER from the package and activity names held on
 * AutostartPrompt. For some brands several screens are tried in turn, and each failure moves on to
 * the next one. A failure of the last screen, or of a single-screen brand, is caught by the outer
 * handler, which logs it and opens a notifications help page in WebActivity. Otherwise an
 * autostartTurnOn event is tracked. The dialog is dismissed in both outcomes.
 */
package com.pelneto.popup;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.pelneto.activities.WebActivity;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.util.StringUtils;

class AutostartClickListener implements View.OnClickListener {
    final AutostartPrompt prompt;
    final String screenName;
    final Activity activity;
    final androidx.appcompat.app.AlertDialog dialog;

    AutostartClickListener(AutostartPrompt autostartPrompt, String screenName, Activity activity, androidx.appcompat.app.AlertDialog dialog) {
        this.prompt = autostartPrompt;
        this.screenName = screenName;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try{
            String brand = Build.MANUFACTURER;
            // With no manufacturer string the method returns early, so no event is tracked and the
            // dialog stays open.
            if(StringUtils.isEmpty(brand)){
                return;
            }

            // Lower-casing makes the match case-insensitive. Brands not listed open nothing but
            // are still tracked as turned on.
            switch(brand.toLowerCase()){
                case "xiaomi":
                    // Each case opens a screen only when its package is installed; otherwise
                    // nothing opens and the click still counts as turned on.
                    if(DeviceInfo.getInstance().isAppInstalled(prompt.miuiPackage)){
                        try{
                            prompt.openComponent(prompt.context, prompt.miuiPackage, prompt.miuiActivity);
                        }catch(Exception ee){
                            // Rethrowing hands the failure to the outer catch, which falls back to
                            // the help page.
                            throw ee;
                        }
                    }
                    break;
                case "letv":
                    if(DeviceInfo.getInstance().isAppInstalled(prompt.letvPackage)){
                        try{
                            prompt.openComponent(prompt.context, prompt.letvPackage,prompt.letvActivity);
                        }catch(Exception ee){
                            throw ee;
                        }
                    }
                    break;
                // This case reuses the package and activity of the first attempt in the last case.
                case "honor":
                    if(DeviceInfo.getInstance().isAppInstalled(prompt.huaweiPackage)){
                        try{
                            prompt.openComponent(prompt.context, prompt.huaweiPackage,prompt.huaweiProtectActivity);
                        }catch(Exception ee){
                            throw ee;
                        }
                    }
                    break;
                case "oppo":
                    // Either package being installed is enough to start. Three screens are then
                    // tried in turn, and only a failure of the third reaches the outer catch.
                    if(DeviceInfo.getInstance().isAppInstalled(prompt.colorOsPackage) ||
                            DeviceInfo.getInstance().isAppInstalled(prompt.oppoPackage)){
                        try{
                            prompt.openComponent(prompt.context, prompt.colorOsPackage,prompt.colorOsActivity);
                        }catch(Exception e2){
                            try{
                                prompt.openComponent(prompt.context, prompt.oppoPackage,prompt.oppoActivity);
                            }catch(Exception e3){
                                try{
                                    prompt.openComponent(prompt.context, prompt.colorOsPackage,prompt.colorOsStartupActivity);
                                }catch(Exception ee){
                                    throw ee;
                                }
                            }
                        }
                    }
                    break;
                case "vivo":
                    // Same three-step fallback as the case above, here across two packages.
                    if(DeviceInfo.getInstance().isAppInstalled(prompt.iqooPackage) ||
                            DeviceInfo.getInstance().isAppInstalled(prompt.vivoPackage)){
                        try{
                            prompt.openComponent(prompt.context, prompt.iqooPackage,prompt.iqooWhiteListActivity);
                        }catch(Exception e2){
                            try{
                                prompt.openComponent(prompt.context, prompt.vivoPackage,prompt.vivoBgStartupActivity);
                            }catch(Exception e3){
                                try{
                                    prompt.openComponent(prompt.context, prompt.iqooPackage,prompt.iqooBgStartupActivity);
                                }catch(Exception ee){
                                    throw ee;
                                }
                            }
                        }
                    }
                    break;
                case "htc":
                    if(DeviceInfo.getInstance().isAppInstalled(prompt.htcPackage)){
                        try{
                            prompt.openComponent(prompt.context, prompt.htcPackage,prompt.htcActivity);
                        }catch(Exception ee){
                            throw ee;
                        }
                    }
                    break;
                case "samsung":
                    if(DeviceInfo.getInstance().isAppInstalled(prompt.samsungPackage)){
                        try{
                            prompt.openComponent(prompt.context, prompt.samsungPackage,prompt.samsungActivity);
                        }catch(Exception ee){
                            throw ee;
                        }
                    }
                    break;
                case "asus":
                    if(DeviceInfo.getInstance().isAppInstalled(prompt.asusPackage)){
                        try{
                            prompt.openComponent(prompt.context, prompt.asusPackage, prompt.asusActivity);
                        }catch(Exception ee){
                            throw ee;
                        }
                    }
                    break;
                case "huawei":
                    // Two activities in the same package are tried before the failure reaches the
                    // outer catch.
                    if(DeviceInfo.getInstance().isAppInstalled(prompt.huaweiManagerPackage)){
                        try{
                            prompt.openComponent(prompt.context, prompt.huaweiManagerPackage,prompt.huaweiManagerProtectActivity);
                        }catch(Exception e2){
                            try{
                                prompt.openComponent(prompt.context, prompt.huaweiManagerPackage,prompt.huaweiStartupControlActivity);
                            }catch(Exception ee){
                                throw ee;
                            }
                        }
                    }
                    break;
            }

            // Reached only when no exception escaped the switch.
            Analytics.getInstance().track(AnalyticsEvents.namedEventParams("autostartTurnOn",null, screenName,null));
        }catch(Exception e){
            // Any failure, including an activity that can't be started from openComponent, is
            // reported to Crashlytics and tracked as autostartError before the help page opens.
            com.crashlytics.android.Crashlytics.logException(e);
            e.printStackTrace();
            Analytics.getInstance().track(AnalyticsEvents.namedEventParams("autostartError",null, screenName,null));
            WebActivity.open(activity,prompt.getNotificationsUrl(),"Notifications", "enable_notifications");
        }

        // Runs after both the success and the failure path.
        dialog.dismiss();
    }
}
