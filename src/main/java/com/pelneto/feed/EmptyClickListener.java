/*
 * Click listener whose constructor and onClick both do nothing.
 */
package com.pelneto.feed;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    EmptyClickListener(ArticleEditorFragment articleEditorFragment) {
    }

    @Override
    public void onClick(View view) {
    }
}
