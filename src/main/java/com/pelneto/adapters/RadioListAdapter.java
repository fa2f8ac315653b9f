/*
 * Backs a dialog ListView of CountryCode entries; each row is a radio button with a label in the
 * entry's font. getView recycles rows through a RadioItemHolder tag, draws the checked state from
 * each entry's selected flag and records the selected row's position. RadioClickListener then uses
 * that position, the ListView from setListView and the dialog to move the selection and notify the
 * DialogCallback. Colors follow the UserSettings object fetched at construction.
 */
package com.pelneto.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import androidx.core.content.ContextCompat;

import com.celebplus.R;
import com.pelneto.util.AppContext;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.CountryCode;
import com.pelneto.data.UserSettings;
import com.pelneto.listeners.DialogCallback;
import com.pelneto.util.FontManager;

import java.util.List;

public class RadioListAdapter extends BaseAdapter {

   /**
    * CountryCode entries; their selected flags hold the selection state.
    */
   List items;
   private LayoutInflater inflater;
   /**
    * Position of the selected row, set by getView and RadioClickListener and used to find the
    * previous row to uncheck.
    */
   int selectedPosition;
   boolean dismissOnSelect;
   androidx.appcompat.app.AlertDialog dialog;

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override public int getCount() {
      return items.size();
   }

   /**
    * Returns the entry's name, not the CountryCode.
    */
   @Override public Object getItem(int position) {
      return ((CountryCode)items.get(position)).getName();
   }

   DialogCallback listener;
   View anchorView;
   UserSettings settings;
   ListView listView;


   public RadioListAdapter(DialogCallback callback, List list, View anchorView, androidx.appcompat.app.AlertDialog dialog) {
      this.listener = callback;
      this.items = list;
      settings = SettingsModel.getInstance().getSettings();
      this.dialog = dialog;
      this.anchorView = anchorView;
      inflater = (LayoutInflater) AppContext.getContext().getSystemService(
         Context.LAYOUT_INFLATER_SERVICE);
   }

   @Override public View getView(final int position, View convertView, ViewGroup parent) {
      View row = convertView;
      RadioItemHolder holder;
      if (row == null) {
         row = inflater.inflate(R.layout.checked_textview, null);
         holder = new RadioItemHolder(this);
         holder.container = (LinearLayout)row.findViewById(R.id.layout);
         holder.radioButton = (RadioButton)row.findViewById(R.id.pref_radio);
         holder.label = row.findViewById(R.id.pref_listitem_textview);
         row.setTag(holder);
      } else {
         holder = (RadioItemHolder)row.getTag();
      }
      row.setBackgroundResource(R.drawable.list_selector);
      int white = ContextCompat.getColor(row.getContext(), R.color.White);
      int black = ContextCompat.getColor(row.getContext(), R.color.Black);
      // Night mode gives white text on black; otherwise black text on white.
      if (settings.isNightMode()) {
         holder.radioButton.setTextColor(white);
         holder.label.setTextColor(white);
         holder.container.setBackgroundColor(black);
      } else {
         holder.radioButton.setTextColor(black);
         holder.label.setTextColor(black);
         holder.container.setBackgroundColor(white);
      }
      // Resets the recycled button before applying this entry's flag, so a row reused from a
      // selected entry does not stay checked. A selected entry also updates selectedPosition.
      setRadioChecked(holder.radioButton, false);
      if (((CountryCode)items.get(position)).isSelected()) {
         setRadioChecked(holder.radioButton, true);
         selectedPosition = position;
      }

      row.setClickable(true);
      // Each bind gets a listener tied to this position and holder.
      row.setOnClickListener(new RadioClickListener(this, holder, position));

      holder.label
         .setTypeface(FontManager.getInstance(row.getContext()).getTypeface(((CountryCode)items.get(position)).getFontName()));
      holder.label.setText(((CountryCode)items.get(position)).getName());
      return row;
   }

   /**
    * Without a ListView, RadioClickListener cannot find the previously selected row, which then
    * stays drawn as checked until it is bound again.
    */
   public void setListView(ListView listView) {
      this.listView = listView;
   }

   /**
    * When true, a tap dismisses the dialog passed to the constructor, which must then be non-null.
    */
   public void setDismissOnSelect(boolean dismissOnSelect) {
      this.dismissOnSelect = dismissOnSelect;
   }

   /**
    * Sets the drawable together with the checked state, so the custom radio image matches it.
    */
   public static void setRadioChecked(RadioButton rdBtn, boolean isChecked) {
      rdBtn.setButtonDrawable(
         isChecked ? R.drawable.radio_checked : R.drawable.radio_unchecked);
      rdBtn.setChecked(isChecked);
   }
}
