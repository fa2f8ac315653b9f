/*
 * Click handler that closes the given SearchActivity through its finish override.
 */
package com.pelneto.search;

import android.view.View;

class BackClickListener2 implements View.OnClickListener {
    final SearchActivity activity;

    BackClickListener2(SearchActivity act) {
        this.activity=act;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
