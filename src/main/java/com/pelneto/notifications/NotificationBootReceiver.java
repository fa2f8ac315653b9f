/*
 * After boot, sets the heartbeat and daily alarms again through a new NotificationAlarmReceiver,
 * then adds the JobCreator to JobManager and schedules jobs through JobRegistry. Each job step has
 * its own try, so a failure in the first is logged and does not stop the second.
 */
package com.pelneto.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evernote.android.job.JobManager;
import com.pelneto.analytics.Analytics;
import com.pelneto.jobs.JobCreator;
import com.pelneto.jobs.JobRegistry;

public class NotificationBootReceiver extends BroadcastReceiver {

    NotificationAlarmReceiver alarmReceiver = new NotificationAlarmReceiver();
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals("android.intent.action.BOOT_COMPLETED")) {
            alarmReceiver.scheduleAll(context);

            try {
                JobManager.create(context).addJobCreator(new JobCreator());
            } catch (Exception e) {
                e.printStackTrace();
                Analytics.logException(e);
            }
            try{
                JobRegistry.schedule();
            }catch (Exception e){

            }
        }
    }



}
