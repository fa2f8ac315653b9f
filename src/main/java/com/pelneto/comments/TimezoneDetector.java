/*
 * Lazily computed, process-wide facts from the device time zone. getServers merges two
 * offset-chosen addresses into the server list from Preferences and caches the result. detectGeo
 * maps the time-zone id to a geo name using a raw resource whose lines pair an id with a name. It
 * caches a found name, so later calls skip the lookup. getInstance uses double-checked locking so
 * that only one instance is created.
 */
package com.pelneto.comments;

import android.content.Context;
import android.util.Log;

import com.celebplus.R;
import com.pelneto.analytics.Analytics;
import com.pelneto.util.Preferences;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import com.pelneto.helpers.Strings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

public class TimezoneDetector {

    private static TimezoneDetector instance;

    private List servers;

    private String geoName;

    private TimezoneDetector() {
    }

    public static TimezoneDetector getInstance() {
        if (instance == null) {
            synchronized (TimezoneDetector.class) {
                if (instance == null) {
                    instance = new TimezoneDetector();
                }
            }
        }
        return instance;
    }

    public List getServers() {
        List timeZoneServers = new ArrayList();
        // A non-empty cached list is returned as is; the offset is not checked again.
        if (StringUtils.isNotEmpty(this.servers)) {
            return this.servers;
        }

        int mHrs = getUtcOffsetHours();
        if (mHrs >= -1 && mHrs <= 12) {
            timeZoneServers.add("203.0.113.10");
            timeZoneServers.add("203.0.113.10");
        } else {
            timeZoneServers.add("203.0.113.10");
            timeZoneServers.add("203.0.113.10");
        }
        // Only addresses missing from the stored list are appended, so repeated calls add no
        // duplicates.
        List prefServers = Preferences.getInstance().getServers();
        for (Object str : timeZoneServers) {
            if (!prefServers.contains(str)) {
                prefServers.add(str);
            }
        }
        servers = prefServers;
        return servers;
    }

    public int getUtcOffsetHours() {
        TimeZone tz = TimeZone.getDefault();
        Calendar cal = GregorianCalendar.getInstance(tz);
        // The offset is taken at the current instant, so daylight saving time is included.
        int offsetInMillis = tz.getOffset(cal.getTimeInMillis());
        // Integer division truncates toward zero: +5:30 is 19,800,000 ms, which gives 5, and -3:30
        // gives -3.
        return offsetInMillis / 3600000;
    }

    public String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    public String detectGeo(Context context) {
        // A name found once is reused without reading the resource again.
        if (StringUtils.isNotEmpty(geoName)) {
            return geoName;
        }
        if (context == null) {
            return null;
        }
        try {
            String myTimezone = getTimeZoneId();
            if (StringUtils.isEmpty(myTimezone)) {
                Analytics.logException(new Exception("Unable to get timezoneId"));
                // Falls back to WORLD but keeps going, so a later match can still overwrite it.
                geoName = "WORLD";

            }
            String timeZones = ResourceUtils.readRawResource(context, R.raw.timezones);
            LinkedHashMap timezoneGeoMap = new LinkedHashMap();
            String timezones[] = timeZones.split("\n");
            // Each line maps a timezone id to a geo name, separated by two spaces
            for (String timezone : timezones) {
                String parts[] = timezone.split("  ");
                // A line without the two-space separator throws, which ends the loop in the catch
                // block.
                timezoneGeoMap.put(parts[0], parts[1]);
            }
            if (timezoneGeoMap.containsKey(myTimezone)) {
                System.out.println("My Timezone: " + timezoneGeoMap.get(myTimezone));
                // With no match, geoName keeps its earlier value, which may be null.
                this.geoName = (String) timezoneGeoMap.get(myTimezone);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Analytics.logException(new Exception(Strings.newBuilder("Unable to detect Geo for timezone ").append(getTimeZoneId()).toString()));
            Log.d("My timezone", "Unable to detect Geo");
        }
        // Null when no match was found and the id was not empty.
        return geoName;
    }
}
