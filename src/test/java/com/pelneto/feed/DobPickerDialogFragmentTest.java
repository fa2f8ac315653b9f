/*
 * Drives the profile editor's date-of-birth picker end to end. It opens settings from the launched
 * home screen, then the profile editor, turns the picker's three wheels and saves. It checks the
 * date on the editor's field, then in the profile the backend holds after submit. Robolectric only
 * records each screen opened for a result, so the test builds the next activity from the recorded
 * intent.
 */
package com.pelneto.feed;

import static com.pelneto.backend.LocalBackend.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.celebplus.R;
import com.pelneto.AppStart;
import com.pelneto.activities.EditProfileActivity;
import com.pelneto.activities.SettingsActivity;
import com.pelneto.backend.Backend;
import com.pelneto.backend.LocalBackend;

import java.text.DateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DobPickerDialogFragmentTest {

    /**
     * The view found by each wheel id is a ViewGroup whose first child is the NumberPicker.
     * NumberPicker.setValue does not notify its change listener, so the wheel's value changes
     * without any change callback firing.
     */
    private static void turn(Dialog picker, int wheel, int row) {
        ((NumberPicker) ((ViewGroup) picker.findViewById(wheel)).getChildAt(0)).setValue(row);
    }

    /** A date of birth picked on the profile editor, opened from the settings, reaches the server with the profile. */
    @Test
    public void pickedDateOfBirthIsSaved() throws Exception {
        Backend backend = LocalBackend.get();
        LocalBackend.signIn("+12025550101");
        Activity home = AppStart.launch();
        home.findViewById(R.id.settings_icon).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.pref_key_edit_profile).performClick();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();

        edit.findViewById(R.id.profile_dob).performClick();
        // The picker dialog appears through posted work, so the looper is run before the latest
        // dialog is taken.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        turn(picker, R.id.date_picker, 13);
        turn(picker, R.id.month_picker, 6);
        turn(picker, R.id.year_picker, 73);
        picker.findViewById(R.id.dob_picker_save).performClick();
        Calendar dob = Calendar.getInstance();
        // clear() zeroes the time of day and milliseconds that getInstance carries from now, so
        // getTimeInMillis is exactly the start of that date, which the saved value must equal.
        dob.clear();
        dob.set(1990, Calendar.JULY, 14);
        assertEquals(DateFormat.getDateInstance().format(dob.getTime()), ((TextView) edit.findViewById(R.id.profile_dob)).getText().toString());

        edit.findViewById(R.id.submit_btn).performClick();
        // The save reaches the backend asynchronously; the editor finishing is taken as the sign
        // that it is done.
        until("profile not saved", edit::isFinishing);
        assertEquals(String.valueOf(dob.getTimeInMillis()), backend.profile("u-ana").get("dob"));
    }
}
