/*
 * Opens a list dialog of country codes for the login screen, reading one entry per line from a raw
 * text resource. It wires a NumberLoginCountryListener that writes the chosen entry into the given
 * TextView.
 */
package com.pelneto.activities;

import android.view.View;
import android.widget.TextView;

import com.pelneto.activities.ui.ConfirmDialog;
import com.pelneto.activities.ui.DialogStyle;
import com.pelneto.data.CountryCode;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class NumberLoginCountryClickListener implements View.OnClickListener {
    final NumberLoginActivity activity;
    final TextView view;
    NumberLoginCountryClickListener(NumberLoginActivity numberLoginActivity, TextView textView) {
        this.activity = numberLoginActivity;
        this.view = textView;
    }

    public void onClick(View v) {
        ConfirmDialog dialog = new ConfirmDialog(this.activity, this.view);
        dialog.setStyle(DialogStyle.LIST);
        // The same list instance goes to both the dialog and the callback, so dialog positions
        // index it directly.
        List countries = new ArrayList();
        int telephoneCodesResource = ResourceUtils.getResourceId(this.activity.getApplicationContext(), "telelphone_country_codes", "raw");
        try {
            String countryCodesString = ResourceUtils.readRawText(this.activity.getApplicationContext(), telephoneCodesResource);
            if (StringUtils.isNotEmpty(countryCodesString)) {
                for (String countryCodeString : Arrays.asList(countryCodesString.split("\n"))) {
                    CountryCode model = new CountryCode();
                    // Each line is used unparsed as both the stored value and the visible text.
                    model.setValue(countryCodeString);
                    model.setDisplayText(countryCodeString);
                    countries.add(model);
                }
                dialog.setItems(countries);
            }
        } catch (Exception e) {
        }
        // Setting the items again here means the dialog still gets a list when the text is empty
        // or reading failed. That list may be empty.
        dialog.setItems(countries);
        dialog.setCallback(new NumberLoginCountryListener(this, countries));
        dialog.show();
    }
}
