/*
 * Builds and shows a popup menu for an article card, anchored at the tapped view and aligned to
 * its end edge. Each click makes a fresh menu from the article overflow resource and tints four
 * item icons with one colour filter. It hides the editor-comments and view-story entries unless
 * the card's item has non-empty values for them. It then uses reflection to make the menu draw
 * item icons before showing it. Selections go to an ArticleMenuItemListener that is built with
 * this listener.
 */
package com.pelneto.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.core.content.ContextCompat;

import com.celebplus.R;

import com.pelneto.helpers.Strings;

import java.lang.reflect.Field;

public class ArticleOverflowMenuListener implements View.OnClickListener{

    private Context context;
    /**
     * onClick casts this to ArticleCardView, so it must be an ArticleCardView instance or the
     * click throws ClassCastException.
     */
    CardHolder cardView;
    public ArticleOverflowMenuListener(Context context, CardHolder cardView){
        this.context = context;
        this.cardView = cardView;
    }

    @Override
    public void onClick(View v){
        PopupMenu popup = new PopupMenu(context,v, Gravity.END);
        popup.setOnMenuItemClickListener(new ArticleMenuItemListener(this));
        popup.inflate(R.menu.article_card_overflow_menu);

        int color = ContextCompat.getColor(context, R.color.bottom_btn_color_light);
        if(Strings.isDarkTheme()){
            color = ContextCompat.getColor(context, R.color.bottom_btn_color_light);
        }

        // SRC_ATOP keeps each icon's shape and alpha but paints it in the chosen colour; the one
        // filter object is shared by all four icons.
        PorterDuffColorFilter pcf = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        // findItem returns null for an id the inflated menu lacks, so these four ids must exist in
        // the resource and carry icons.
        popup.getMenu().findItem(R.id.editor_comments).getIcon().setColorFilter(pcf);
        popup.getMenu().findItem(R.id.view_story).getIcon().setColorFilter(pcf);
        popup.getMenu().findItem(R.id.edit).getIcon().setColorFilter(pcf);
        popup.getMenu().findItem(R.id.delete).getIcon().setColorFilter(pcf);

        // True only when the item exists, reports editor comments, and the text is neither null
        // nor empty; a null item gives false without calling its other methods.
        boolean comment =  (((ArticleCardView)cardView).getItem()!=null && ((ArticleCardView)cardView).getItem().hasEditorComments()) ? !TextUtils.isEmpty(((ArticleCardView)cardView).getItem().getEditorComments()) && true : false;
        MenuItem commentMenuItem = popup.getMenu().findItem(R.id.editor_comments);
        // Hiding and disabling together means the entry can neither be seen nor chosen.
        commentMenuItem.setEnabled(comment);
        commentMenuItem.setVisible(comment);

        boolean viewStory =  (((ArticleCardView)cardView).getItem()!=null && ((ArticleCardView)cardView).getItem().hasStoryUrl()) ? !TextUtils.isEmpty(((ArticleCardView)cardView).getItem().getStoryUrl()) && true : false;
        MenuItem viewStoryItem = popup.getMenu().findItem(R.id.view_story);
        viewStoryItem.setEnabled(viewStory);
        viewStoryItem.setVisible(viewStory);

        try {
            // force the popup to show item icons
            Field fMenuHelper = PopupMenu.class.getDeclaredField("mPopup");
            // mPopup is a private field, so access must be opened before it can be read.
            fMenuHelper.setAccessible(true);
            Object menuHelper = fMenuHelper.get(popup);
            Class[] argTypes = new Class[] { boolean.class };
            // setForceShowIcon(boolean) is looked up on the helper's runtime class and called with
            // true.
            menuHelper.getClass().getDeclaredMethod("setForceShowIcon", argTypes).invoke(menuHelper, true);
        }
        catch (Exception e){
            // If the field or method cannot be found or called, the menu is still shown, only
            // without forced icons.
            Log.w("ArticleOverflowMenu", "Error forcing menu icons to show via Reflections API", e);
            e.printStackTrace();
            popup.show();
            return;
        }
        popup.show();

    }
}
