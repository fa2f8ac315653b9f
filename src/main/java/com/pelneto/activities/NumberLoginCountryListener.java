/*
 * Takes the entry picked in the country-code dialog and writes its last tab-separated field into
 * the parent's TextView. The other dialog callbacks do nothing.
 */
package com.pelneto.activities;

import android.app.Dialog;
import android.view.View;

import com.pelneto.data.CountryCode;
import com.pelneto.listeners.DialogCallback;

import java.util.List;

class NumberLoginCountryListener implements DialogCallback {
    final List countries;
    final NumberLoginCountryClickListener parent;

    NumberLoginCountryListener(NumberLoginCountryClickListener numberLoginCountryClickListener, List list) {
        this.parent = numberLoginCountryClickListener;
        this.countries = list;
    }

    public void onNeutralClick(Dialog dialog) {
    }

    public void onPositiveClick(Dialog dialog) {
    }

    public void onCancel(Dialog dialog) {
    }

    public void onNegativeClick(Dialog dialog) {
    }

    public void onItemSelected(View view, int position) {
        CountryCode model = (CountryCode) this.countries.get(position);
        // For display text made of A, B and +12 separated by tabs, the split gives three parts and
        // the label shows +12. Text without a tab is shown whole.
        this.parent.view.setText(model.getDisplayText().split("\t")[model.getDisplayText().split("\t").length - 1]);
    }
}
