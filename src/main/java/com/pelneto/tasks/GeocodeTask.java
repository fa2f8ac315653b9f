/*
 * Turns the latitude and longitude held in preferences into a city, state and district. It first
 * queries the Nominatim reverse-geocoding web service and stores what it finds in preferences,
 * along with analytics events. When that lookup gives false, onPostExecute runs the platform
 * Geocoder off the UI thread as a fallback. Each path that succeeds calls onLocationDetected on
 * the activity from the UI thread.
 */
package com.pelneto.tasks;

import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.pelneto.activities.home.HomeActivity2;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.config.ApiConfig;
import com.pelneto.data.Language;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;
import com.pelneto.util.Preferences;
import com.pelneto.util.StringUtils;

import com.pelneto.helpers.Strings;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class GeocodeTask extends AsyncTask {

    /**
     * Coordinates are kept as the strings stored in preferences and are read once, when the task
     * is built.
     */
    String latitude;
    String longitude;

    public GeocodeTask(HomeActivity2 activity){
        this.latitude = Preferences.getInstance().getString("latitude");
        this.longitude = Preferences.getInstance().getString("longitude");
        this.activity = activity;
    }

    /**
     * Keys read from the Nominatim JSON: "address" holds the object, and the others are fields
     * inside it.
     */
    public String addressKey = "address";
    public String districtKey = "state_district";
    public String stateKey = "state";
    public String cityKey = "city";
    public String townKey = "town";

    private HomeActivity2 activity =null;

    @Override
    protected Object doInBackground(Object[] args) {

        // For stored values "12.9" and "77.6" the request is
        // reverse.php?format=json&lat=12.9&lon=77.6 on the Nominatim host.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(ApiConfig.scheme).authority("nominatim.openstreetmap.org")
        .appendPath("reverse.php")
                .appendQueryParameter("format","json")
                .appendQueryParameter("lat",latitude)
                .appendQueryParameter("lon",longitude);
        RequestConfig config = Strings.newRequest(builder.toString(), "GET");
        final NameCount resp = HttpClient.getInstance().execute(config);
        Boolean success = false;
        // A non-200 or null response leaves success false, so onPostExecute falls back to
        // reverseGeocode.
        if (resp != null && resp.getCount() == 200) {
            String json = resp.getName();
            if(!StringUtils.isEmptyText(json)){
                Preferences pref = Preferences.getInstance();
                // The raw body is stored before parsing, so it is kept even when parsing later
                // fails.
                pref.putString("addressRaw",json);
                try{
                    JSONObject jsonObject = new JSONObject(json);
                    // A body without an "address" object still counts as success, with no fields
                    // stored and no analytics sent.
                    if(jsonObject.has(addressKey)) {
                        jsonObject = jsonObject.getJSONObject(addressKey);
                        String state_district = null, state = null, city = null;
                        if(jsonObject.has(districtKey)){
                            state_district = jsonObject.getString(districtKey);
                            pref.putString("detectedDistrict", state_district);
                        }
                        if(jsonObject.has(stateKey)){
                            state = jsonObject.getString(stateKey);
                            pref.putString("detectedState", state);
                        }
                        // "city" is preferred. "town" is used only when there is no "city", and an
                        // empty value is not stored.
                        if(jsonObject.has(cityKey)){
                            city = jsonObject.getString(cityKey);
                        }else if(jsonObject.has(townKey)){
                            city = jsonObject.getString(townKey);
                        }
                        if(StringUtils.hasText(city)){
                            pref.putString("detectedCity", city);
                        }
                        Map<String,String> query =  AnalyticsEvents.locationLatLongParams(latitude,longitude,null,city,state);
                        query.put("detectedDistrict",state_district);
                        query.put("locationSource","nominatim");
                        query.put("addressRaw",json);
                        Analytics.getInstance().track(query);
                        Analytics.getInstance().track(AnalyticsEvents.locationAddressSuccessParams("nominatim"));
                        Analytics.getInstance().flush();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    // A parse failure returns false, which sends onPostExecute to the Geocoder
                    // fallback.
                    return success;
                }
                success = true;
            }else {
                Log.d("LocationData","json null");
            }
        }else {
            Log.d("LocationData ","responce is null");
        }
        return success;

    }

    // Falls back to the platform geocoder when the web lookup is not usable
    private void reverseGeocode() {
        Preferences pref = Preferences.getInstance();
        // The platform geocoder is asked for English names, whatever the device language.
        Locale locale = new Locale(Language.ENGLISH.getLanguageCode());
        Geocoder geocoder = new Geocoder(activity, locale);
        try {
            // Only one result is requested. An empty result list makes get(0) throw, which lands
            // in the outer catch, logs the error event, and never calls onLocationDetected.
            List<Address> listAddresses = geocoder.getFromLocation(Double.parseDouble(latitude),
                    Double.parseDouble(longitude), 1);
            String address = null;
            try {
                // A missing first address line leaves address null but does not stop city and
                // state from being stored.
                address = listAddresses.get(0).getAddressLine(0);
            } catch (Exception ex) {
                // the address line is optional
            }
            String city = listAddresses.get(0).getLocality();
            String state = listAddresses.get(0).getAdminArea();
            pref.putString("detectedCity", city);
            pref.putString("detectedState", state);

            Map<String, String> query = AnalyticsEvents.locationLatLongParams(latitude,longitude,address,city,state);
            query.put("locationSource", "Geocoder");
            Analytics.getInstance().track(query);
            Analytics.getInstance().track(AnalyticsEvents.locationAddressSuccessParams("Geocoder"));
            Analytics.getInstance().flush();

            // Reports success through the activity on its UI thread, which the Nominatim path
            // does from onPostExecute.
            activity.runOnUiThread(activity::onLocationDetected);
        } catch (Exception ex) {
            Analytics analytics = Analytics.getInstance();
            Map<String, String> event = AnalyticsEvents.defaultParams();
            event.put("en", "locationAddressError");
            event.put("et", "m");
            analytics.track(event);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object res) {
       // The background step always returns a non-null Boolean, so unboxing here is defined.
       Boolean result = (Boolean) res;
        if(result){
            activity.onLocationDetected();
        }else {
            // The platform geocoder blocks, so the fallback runs off the UI thread.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(this::reverseGeocode);
        }
    }
}
