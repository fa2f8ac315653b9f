/*
 * Builds a plain text list from SettingsModel's cities and answers a tap in one step: the settings
 * are updated and applied, an analytics event is sent, and the result goes back to the caller that
 * started this screen for a result.
 */
package com.pelneto.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.celebplus.R;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.CountryCode;
import com.pelneto.data.UserSettings;
import com.pelneto.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick a city from the current language's cities. The pick is saved in the user's
 * settings and returned under request code 6000 as "cityName", with "isFromSubMenu" as given.
 */
public class LocationActivity extends SlideInActivity {

    public static void start(Activity activity, boolean isFromSubMenu) {
        // A null caller is ignored and nothing starts.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, LocationActivity.class);
        intent.putExtra("isFromSubMenu", isFromSubMenu);
        activity.startActivityForResult(intent, 6000);
    }

    public static void open(Activity activity, boolean isFromSubMenu) {
        start(activity, isFromSubMenu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(ResourceUtils.getString(getApplicationContext(), R.string.title_activity_location));
        List<CountryCode> cities = SettingsModel.getInstance().getCities();
        // Names are added in the same order as the cities, so a row's position is also its index
        // into cities, which the tap handler relies on.
        List<String> names = new ArrayList<>();
        for (CountryCode city : cities) {
            names.add(city.getName());
        }
        ListView list = (ListView) findViewById(R.id.city_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            CountryCode city = cities.get(position);
            UserSettings settings = SettingsModel.getInstance().getSettings();
            // The code and the name are set together so the stored city and its shown name always
            // match.
            settings.setCity(city.getCode());
            settings.setCityName(city.getName());
            SettingsModel.getInstance().applySettings(settings);
            // The event gets the city code and the label "location" as where the change came from.
            Analytics.getInstance().track(AnalyticsEvents.changeCityParams(city.getCode(), "location"));
            Intent data = new Intent();
            data.putExtra("cityName", city.getName());
            // The caller's flag is sent back as received, defaulting to false when the intent had
            // none.
            data.putExtra("isFromSubMenu", getIntent().getBooleanExtra("isFromSubMenu", false));
            // The result is set before finish so the caller receives it.
            setResult(RESULT_OK, data);
            finish();
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_location;
    }
}
