/*
 * Turns app, navigation and clt events into per-day usage updates for the user database.
 * registerListeners subscribes this listener to those three event types once, guarded by the
 * registered flag. onEvent stamps each matching event with today's day value and passes a
 * date/operand update to DataHandler.updateUserAttributes, which queues it for the background
 * writer.
 */
package com.ixtelin.androidsdk.core.datahandler;

import com.ixtelin.androidsdk.core.EventListener;
import com.ixtelin.androidsdk.core.SDKController;
import com.ixtelin.androidsdk.core.models.BaseIxtelinEvent;
import com.ixtelin.androidsdk.core.utils.DateTimeUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DataSyncManager implements EventListener {

    private boolean registered;

    public void registerListeners() {
        if (!registered) {
            //Register for app_events, navigation_events, clt_events
            SDKController controller = SDKController.getInstance();
            controller.registerToEvent("app_events", this);
            controller.registerToEvent("navigation_events", this);
            controller.registerToEvent("clt_events", this);
            registered = true;
        }
    }

    @Override
    public void onEvent(BaseIxtelinEvent event) {
        // get the event and update user table accordingly
        SDKController controller = SDKController.getInstance();
        DateTimeUtils dateTimeUtils = controller.getDateTimeUtils();
        // Formatting the current time as a date string and parsing it back gives the same kind of
        // day value that handleHistoricData derives from the server's day keys. Live and historic
        // counts therefore share one date key.
        String dateString = dateTimeUtils.getDateString(new Date());
        long date = dateTimeUtils.getTimeFromDate(dateString);
        String eventType = event.getEventType();
        switch (eventType) {
            case "app_events":
            case "navigation_events":
            case "clt_events":
                recordEvent(event, date);
                break;
            default:
                break;
        }
    }

    private void recordEvent(BaseIxtelinEvent event, long timeStamp) {
        try {
            String name = event.getEventName();
            // Unlike historic updates, no count is set here. The update names only the day and the
            // event.
            JSONObject update = new JSONObject();
            update.put("date", timeStamp);
            update.put("operand", name);
            //Update user db with the event name
            SDKController.getInstance().getDataHandler().updateUserAttributes(update);
        } catch (JSONException jsonException) {
            //ignore
        }
    }

}
