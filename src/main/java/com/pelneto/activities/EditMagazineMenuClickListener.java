/*
 * Forwards a click on a view to onOptionsItemSelected with the MenuItem captured at construction.
 * A custom menu view therefore runs the same path as a standard menu selection.
 */
package com.pelneto.activities;

import android.view.MenuItem;
import android.view.View;

class EditMagazineMenuClickListener implements View.OnClickListener {
    final EditMagazineActivity activity;
    final MenuItem item;
    EditMagazineMenuClickListener(EditMagazineActivity editMagazineActivity, MenuItem menuItem) {
        this.activity = editMagazineActivity;
        this.item = menuItem;
    }

    public void onClick(View v) {
        this.activity.onOptionsItemSelected(this.item);
    }
}
