/*
 * Decides when to show a dialog asking the user to turn on autostart for notifications, builds
 * that dialog, and supplies the vendor component names and helpers its listeners use. The
 * constructor marks the prompt supported from Build.MANUFACTURER and calls loadState. shouldShow
 * then checks support, a two-day backoff since the last showing, and a one-day gap since the
 * notificationLRT preference. onActivityStarted inflates and shows the dialog, wires the Turn On,
 * Later and cancel handlers, and calls recordShown.
 */
package com.pelneto.popup;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.celebplus.R;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.comments.AppFlavor;
import com.pelneto.util.Preferences;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import java.util.concurrent.TimeUnit;

public class AutostartPrompt extends PopupThrottle{
    /**
     * Stays false unless the manufacturer matches one of the brand strings in the constructor, and
     * shouldShow returns false while it is false.
     */
    private boolean supported=false;

    /**
     * Package and activity names are package-private so AutostartClickListener can read each pair
     * and pass it to openComponent.
     */
    String miuiPackage = "com.miui.securitycenter";
    String miuiActivity = "com.miui.permcenter.autostart.AutoStartManagementActivity";

    String letvPackage = "com.letv.android.letvsafe";
    String letvActivity = "com.letv.android.letvsafe.AutobootManageActivity";

    String huaweiPackage = "com.huawei.systemmanager";
    String huaweiProtectActivity = "com.huawei.systemmanager.optimize.process.ProtectActivity";

    String colorOsPackage = "com.coloros.safecenter";
    String oppoPackage = "com.oppo.safe";
    String colorOsActivity = "com.coloros.safecenter.permission.startup.StartupAppListActivity";
    String oppoActivity = "com.oppo.safe.permission.startup.StartupAppListActivity";
    String colorOsStartupActivity = "com.coloros.safecenter.startupapp.StartupAppListActivity";

    String iqooPackage = "com.iqoo.secure";
    String vivoPackage = "com.vivo.permissionmanager";
    String iqooWhiteListActivity = "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity";
    String vivoBgStartupActivity = "com.vivo.permissionmanager.activity.BgStartUpManagerActivity";
    String iqooBgStartupActivity = "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager";

    String htcPackage = "com.htc.pitroad";
    String htcActivity = "com.htc.pitroad.landingpage.activity.LandingPageActivity";

    String samsungPackage = "com.samsung.android.lool";
    String samsungActivity = "com.samsung.android.sm.ui.battery.BatteryActivity";

    String asusPackage = "com.asus.mobilemanager";
    String asusActivity = "com.asus.mobilemanager.MainActivity";

    String huaweiManagerPackage = "com.huawei.systemmanager";
    String huaweiManagerProtectActivity = "com.huawei.systemmanager.optimize.process.ProtectActivity";
    String huaweiStartupControlActivity = "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity";

    public AutostartPrompt(Context context){
        super(context);

        countKey = 1;

        String brand = Build.MANUFACTURER;
        if(!StringUtils.isEmpty(brand)){

            // Only these lower-cased brand strings enable the prompt; any other manufacturer, or
            // an empty one, leaves supported false.
            switch(brand.toLowerCase()){
                case "xiaomi":
                case "vivo":
                case "honor":
                case "letv":
                case "htc":
                case "asus":
                case "huawei":
                    this.supported = true;
                    break;
                default:
                    break;
            }
        }

        loadState();
    }

    @Override
    public long getBackoff(){
        // Two days, or 172,800,000 milliseconds, is the minimum gap between showings.
        return TimeUnit.DAYS.toMillis(2);
    }

    @Override
    public boolean shouldShow(){
        // Example: last shown three days ago and notificationLRT 30 hours ago gives true, while
        // notificationLRT 10 hours ago gives false. A stored 0 skips the one-day check.
        if(!supported) return false;
        else if(System.currentTimeMillis() - lastShownMillis < getBackoff()){
            return false;
        }
        else{
            long last = Preferences.getInstance().getLong("notificationLRT");
            if(last == 0){
                return true;
            }else{
                return System.currentTimeMillis() - last >= TimeUnit.DAYS.toMillis(1);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity act) {
        // A null or finishing activity gets no dialog, and recordShown is not called.
        if(act == null || act.isFinishing()) return;

        // The event and every listener are tagged with the home screen label, whichever activity
        // triggered the call.
        String screen = AnalyticsScreen.home.getLabel();
        Analytics.getInstance().track(AnalyticsEvents.eventWithSourceParams(screen,"autostartPopup"));

        // A theme resource of 0 leaves the dialog on the default theme taken from the activity.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(act, 0);
        View root = act.getLayoutInflater().inflate(R.layout.autostart_sheet_view, null);
        builder.setView(root);

        LinearLayout messageButtonsContainer = root.findViewById(R.id.message_buttons_container);
        messageButtonsContainer.setPadding(0,0,0,0);

        TextView titleText =root.findViewById(R.id.list_mc_title);
        titleText.setText("Turn on notifications");

        TextView messageText = root.findViewById(R.id.list_mc_text);
        messageText.setText("Don't miss important news on your favourite topics");
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        int margin = ResourceUtils.dpToPx(context, 10);
        messageText.setPadding(0,margin,0,margin);

        Button okTextButton = root.findViewById(R.id.message_card_button1);
        okTextButton.setText("Turn On");

        Button cancelTextButton = root.findViewById(R.id.message_card_button2);
        cancelTextButton.setText("Later");


        // The listeners are attached after show() because they take the dialog it returns.
        androidx.appcompat.app.AlertDialog dialog = builder.show();
        // Outside touches are ignored, but the back button still cancels, which CancelListener
        // tracks.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        okTextButton.setOnClickListener(new AutostartClickListener(this, screen, act, dialog));
        cancelTextButton.setOnClickListener(new LaterClickListener(this, dialog, screen));
        dialog.show();

        // The cancel listener fires on a back-press cancel, not on the dismiss() calls made by the
        // buttons.
        dialog.setOnCancelListener(new CancelListener(this, screen));

        recordShown();
    }

    /**
     * Launches an explicit activity by package and class name. Any exception is printed and
     * rethrown, so AutostartClickListener can try its next candidate.
     */
    final void openComponent(Context context, String packageName, String activityName){
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, activityName));
            context.startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Picks one of two help pages by app flavor. When a manufacturer is set, it appends the
     * lower-cased name as a brand query parameter.
     */
    final String getNotificationsUrl(){
        String endpoint;

        if(AppFlavor.getInstance().isNotCelebPlus()){
            endpoint = "https://www.stardigest.example/pages/enable-notifications";
        }else{
            endpoint = "https://www.dailybrief.example/pages/enable-notifications";
        }

        try{
            String brand = Build.MANUFACTURER;
            if(StringUtils.isNotEmpty(brand)){
                endpoint+="?brand="+brand.toLowerCase();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return endpoint;
    }
}
