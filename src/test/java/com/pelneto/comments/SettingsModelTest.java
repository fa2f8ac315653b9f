package com.pelneto.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelneto.StoreTestSupport;
import com.pelneto.data.UserSettings;
import com.pelneto.util.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsModelTest {

    @Before
    public void freshProcess() {
        StoreTestSupport.restart();
    }

    private static void saveChoices() {
        UserSettings settings = SettingsModel.getInstance().getSettings();
        settings.setLanguage("en");
        settings.setCountryCode("US");
        settings.setCity("la");
        settings.setNightMode(true);
        settings.setNotifications(false);
        settings.setDigestFrequency("weekly");
        SettingsModel.getInstance().saveSettings(settings);
    }

    private static void assertChoices(UserSettings settings) {
        assertEquals("en", settings.getLanguage());
        assertEquals("US", settings.getCountryCode());
        assertEquals("la", settings.getCity());
        assertTrue(settings.isNightMode());
        assertFalse(settings.isNotifications());
        assertEquals("weekly", settings.getDigestFrequency());
    }

    /** The user's settings are read back after a restart. */
    @Test
    public void savedSettingsSurviveRestart() {
        saveChoices();

        StoreTestSupport.restart();

        assertChoices(SettingsModel.getInstance().getSettings());
    }

    /** When Preferences hold no copy, the settings document of the local store answers. */
    @Test
    public void storeDocumentAnswersWhenPreferencesHoldNone() {
        saveChoices();
        Preferences.getInstance().remove("settings");

        StoreTestSupport.restart();

        assertChoices(SettingsModel.getInstance().getSettings());
    }

    /** Saving clears the pending-update flag, so a restart does not send the settings again. */
    @Test
    public void savingClearsTheUpdateFlag() {
        UserSettings settings = SettingsModel.getInstance().getSettings();
        settings.setUpdateSettings(true);
        SettingsModel.getInstance().saveSettings(settings);
        Preferences.getInstance().remove("settings");

        StoreTestSupport.restart();

        assertFalse(SettingsModel.getInstance().getSettings().isUpdateSettings());
    }
}
