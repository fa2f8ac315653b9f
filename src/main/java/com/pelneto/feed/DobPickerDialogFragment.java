/*
 * Shows a day, month and year picker dialog for a date of birth. onCreateView fills the three
 * pickers with numeric labels: days 1–31, months 1–12, and 100 years from startYear. If the
 * session story has a birth date, it preselects that date, then gives the month and year pickers
 * change listeners and the save and cancel buttons click listeners, each holding this fragment.
 * updateDayRange reads the three current values and caps the day picker's last index to the
 * month's length, with February's length set by the leap-year rule.
 */
package com.pelneto.feed;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.celebplus.R;
import com.pelneto.activities.ui.CustomTextView;
import com.pelneto.activities.ui.extensions.NumberPickerView;
import com.pelneto.data.Story;
import com.pelneto.comments.SessionManager;

import java.util.Calendar;

public class DobPickerDialogFragment extends androidx.fragment.app.DialogFragment {
     DatePickerDialog.OnDateSetListener listener;
     /**
      * First year offered, and the base for year indices: index = year - startYear, so 1917 is
      * index 0 and 2016 is index 99.
      */
     int startYear = 1917;
     NumberPickerView dayPicker;
     NumberPickerView monthPicker;
     NumberPickerView yearPicker;
     CustomTextView saveButton;
     CustomTextView cancelButton;

     public void setOnDateSetListener(DatePickerDialog.OnDateSetListener listener) {
          this.listener = listener;
     }

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
          View view = inflater.inflate(R.layout.dob_picker_layout, container, false);
          this.dayPicker = view.findViewById(R.id.date_picker);
          this.monthPicker = view.findViewById(R.id.month_picker);
          this.yearPicker = view.findViewById(R.id.year_picker);
          this.cancelButton = view.findViewById(R.id.dob_picker_cancel);
          this.saveButton = view.findViewById(R.id.dob_picker_save);
          String[] days = new String[31];
          String[] years = new String[100];
          String[] months = new String[12];

          int i;
          // Picker labels are the plain numbers themselves, so index i always shows value i + 1
          // for days and months.
          for(i = 1; i <= 31; ++i) {
               days[i - 1] = String.valueOf(i);
          }

          for(i = 1; i <= 12; ++i) {
               months[i - 1] = String.valueOf(i);
          }

          int y = this.startYear;

          // The update step advances only the year while i is advanced in the body, so both move
          // once per pass: years[0] = "1917", years[99] = "2016".
          for(i = 0; i < 100; ++y) {
               years[i] = String.valueOf(y);
               ++i;
          }

          this.dayPicker.setDisplayedValues(days);
          this.monthPicker.setDisplayedValues(months);
          this.yearPicker.setDisplayedValues(years);
          Story story = SessionManager.getInstance().getStory();
          // A stored value of 0 counts as no birth date, so the pickers keep their defaults.
          if(story != null && story.getDateOfBirth() != 0L) {
               Calendar calendar = Calendar.getInstance();
               calendar.setTimeInMillis(story.getDateOfBirth());
               int day = calendar.get(Calendar.DAY_OF_MONTH);
               // Calendar.MONTH is zero-based, so +1 gives 1–12, matching the labels; January
               // becomes index 0.
               int month = calendar.get(Calendar.MONTH) + 1;
               int year = calendar.get(Calendar.YEAR);
               this.dayPicker.selectIndex(day - 1);
               if(month == 0) {
                    month = 12;
               }

               this.monthPicker.selectIndex(month - 1);

               // A birth year before 1917 gives a negative index; any exception here is swallowed
               // so the dialog still opens, with the year picker unchanged.
               try {
                    this.yearPicker.selectIndex(year - this.startYear);
               } catch (Exception e) {
               }
          }

          this.monthPicker.setOnValueChangedListener(new PickerChangeListener(this));
          this.yearPicker.setOnValueChangedListener(new PickerChangeListener2(this));
          this.saveButton.setOnClickListener(new DateConfirmListener(this));
          this.cancelButton.setOnClickListener(new DateCancelListener(this));
          return view;
     }

     // Limits the day picker to the number of days in the selected month and year.
     static void updateDayRange(DobPickerDialogFragment fragment) {
          // The current values are the numeric labels set in onCreateView, so parseInt reads them
          // back as day, month and year numbers.
          int month = Integer.parseInt(fragment.monthPicker.getValue());
          int day = Integer.parseInt(fragment.dayPicker.getValue());
          int year = Integer.parseInt(fragment.yearPicker.getValue());
          if (month == 2) {
               // Gregorian rule: 2024 and 2000 are leap years, 1900 is not (divisible by 100 but
               // not by 400).
               int leapYear = year % 4 == 0 && year % 100 != 0 || year % 400 == 0 ? 1 : 0;
               // Indices are zero-based: 27 allows days 1–28, and 28 allows days 1–29 in a leap
               // year.
               int maxIndex = 27;
               if (leapYear != 0) {
                    maxIndex = 28;
               }
               fragment.dayPicker.setMaxIndex(maxIndex);
               // The old day is reselected only when day <= maxIndex; otherwise no selection call
               // is made here.
               if (day <= maxIndex) {
                    fragment.dayPicker.selectIndex(day - 1);
               }
          } else if (month != 4 && month != 6 && month != 9 && month != 11) {
               // Every month not handled above or below has 31 days, so the last index is 30.
               fragment.dayPicker.setMaxIndex(30);
               fragment.dayPicker.selectIndex(day - 1);
          } else {
               // April, June, September and November end at index 29, which is day 30.
               fragment.dayPicker.setMaxIndex(29);
               if (day <= 29) {
                    fragment.dayPicker.selectIndex(day - 1);
               }
          }
     }
}
