/*
 * Sets and handles the app's notification alarms. scheduleAll sets a heartbeat (type 4) that
 * repeats about every 10 seconds while the device is not registered, plus three daily alarms at
 * 08:00, 14:00 and 20:00 carrying types 1, 2 and 3. onReceive answers the heartbeat by starting
 * registration, or by cancelling the heartbeat once registered; every other type is handed to
 * NotificationSchedulingService. Each alarm has its own request code (15, 1, 2, 3), so scheduling
 * again replaces an alarm rather than adding a second one.
 */
package com.pelneto.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.app.JobIntentService;

import com.pelneto.Application;
import com.pelneto.notifications.gcm.RegistrationIntentService;
import com.pelneto.util.Preferences;

import java.util.Calendar;

public class NotificationAlarmReceiver extends BroadcastReceiver {

    /**
     * These fields hold values only for this object; onReceive rebuilds the heartbeat
     * PendingIntent instead of relying on them.
     */
    private PendingIntent heartbeatAlarm;
    private PendingIntent morningAlarm;
    private PendingIntent afternoonAlarm;
    private PendingIntent eveningAlarm;

    private AlarmManager alarmManager;

    public void scheduleAll(Context context) {
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        scheduleHeartbeat(context);
        scheduleDailyAlarms(context);
    }

    public void scheduleHeartbeat(Context context) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (Preferences.getInstance().isRegistered()) {
            // Once registered, this cancels the heartbeat only if this same object created it.
            if (heartbeatAlarm != null) {
                heartbeatAlarm.cancel();
            }

        } else {
            Context appCxt = context.getApplicationContext();
            Intent intent = new Intent(appCxt, NotificationAlarmReceiver.class);
            intent.putExtra("type", 4);
            Calendar calendar = Calendar.getInstance();

            // The first heartbeat fires 10 seconds from now.
            calendar.add(Calendar.SECOND, 10);


            // FLAG_UPDATE_CURRENT with a fixed request code yields the same PendingIntent on every
            // call, so the repeating alarm is replaced, not duplicated. RTC does not wake a
            // sleeping device.
            heartbeatAlarm = PendingIntent.getBroadcast(appCxt, 15, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.setInexactRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
                    10 * 1000L, heartbeatAlarm);

        }
    }

    public void scheduleDailyAlarms(Context context) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Context morningContext = context.getApplicationContext();
        Intent morningIntent = new Intent(morningContext, NotificationAlarmReceiver.class);
        morningIntent.putExtra("type", 1);
        // The distinct request code keeps the three daily alarms apart, since PendingIntent
        // matching ignores extras such as "type".
        morningAlarm = PendingIntent.getBroadcast(morningContext, 1, morningIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar morningCal = Calendar.getInstance();
        morningCal.setTimeInMillis(System.currentTimeMillis());

        // The time is set to 08:00 sharp; if that has already passed today, the first run is
        // tomorrow.
        morningCal.set(Calendar.HOUR_OF_DAY, 8);
        moveToNextOccurrence(morningCal);

        // RTC_WAKEUP wakes the device, and the alarm then repeats about once a day from the first
        // run.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, morningCal.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, morningAlarm);

        // Alarms are cleared on reboot, so the boot receiver is enabled to set them again. Each
        // time slot repeats this for the same component.
        ComponentName receiver = new ComponentName(morningContext, NotificationBootReceiver.class);
        PackageManager pm = morningContext.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);


        Context afternoonContext = context.getApplicationContext();
        Intent afternoonIntent = new Intent(afternoonContext, NotificationAlarmReceiver.class);
        afternoonIntent.putExtra("type", 2);

        afternoonAlarm = PendingIntent.getBroadcast(afternoonContext, 2, afternoonIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        Calendar afterNoonCal = Calendar.getInstance();
        afterNoonCal.setTimeInMillis(System.currentTimeMillis());
        // Example: at 15:30 this gives 14:00:00.000 today, which has passed, so the first run is
        // 14:00 tomorrow.
        afterNoonCal.set(Calendar.HOUR_OF_DAY, 14);
        moveToNextOccurrence(afterNoonCal);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, afterNoonCal.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, afternoonAlarm);


        ComponentName afternoonReceiver = new ComponentName(afternoonContext, NotificationBootReceiver.class);
        PackageManager afternoonPackageManager = afternoonContext.getPackageManager();

        afternoonPackageManager.setComponentEnabledSetting(afternoonReceiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);


        Context eveningContext = context.getApplicationContext();
        Intent eveningIntent = new Intent(eveningContext, NotificationAlarmReceiver.class);
        eveningIntent.putExtra("type", 3);

        eveningAlarm = PendingIntent.getBroadcast(eveningContext, 3, eveningIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar eveningCal = Calendar.getInstance();
        eveningCal.setTimeInMillis(System.currentTimeMillis());
        eveningCal.set(Calendar.HOUR_OF_DAY, 20);
        moveToNextOccurrence(eveningCal);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, eveningCal.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, eveningAlarm);


        ComponentName eveningReceiver = new ComponentName(eveningContext, NotificationBootReceiver.class);

        eveningContext.getPackageManager().setComponentEnabledSetting(eveningReceiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

    }

    /**
     * Clears minutes, seconds and milliseconds, then moves the time one day ahead unless it is
     * strictly in the future; an exact match with now counts as passed.
     */
    private static void moveToNextOccurrence(Calendar cal) {
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        if (cal.getTimeInMillis() <= System.currentTimeMillis()) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent1) {
        // Initializes the app before Preferences is read, since a broadcast may arrive with no app
        // code running yet.
        Application.initialize(context);
        // A missing type is treated as 1, the morning run.
        int type = intent1.getIntExtra("type", 1);
        if (type == 4) {
            if (!Preferences.getInstance().isRegistered()) {
                Intent in = new Intent(context, RegistrationIntentService.class);
                // Each JobIntentService class uses one fixed job id: 10002 here and 10001 for the
                // scheduling service.
                JobIntentService.enqueueWork(context, RegistrationIntentService.class, 10002, in);
            } else {
                Intent i = new Intent(context, NotificationAlarmReceiver.class);
                i.putExtra("type", 4);
                // An identical intent and request code rebuild the heartbeat's PendingIntent, so
                // any receiver instance can cancel that alarm.
                heartbeatAlarm = PendingIntent.getBroadcast(context, 15, i, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(heartbeatAlarm);


            }
            return;
        }
        Intent intent = new Intent(context, NotificationSchedulingService.class);
        intent.putExtra("type", type);
        JobIntentService.enqueueWork(context, NotificationSchedulingService.class, 10001, intent);
    }

}
