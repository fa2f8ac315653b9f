/*
 * Builds the overflow popup for a story card on each click and decides, item by item, what it
 * shows. It inflates a base menu and tints icons with one shared colour filter. Visibility follows
 * the card's type string, the story's id prefix, type name, source domain and read count. Items
 * with ids 100 to 105 are added at order 3 for cases the resource lacks. Selections go to a
 * CardMenuItemClickListener that reads this listener's context and card and may set actionTaken.
 * After showing, reflection forces icons and then moves the popup up and left of its anchor.
 */
package com.pelneto.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupMenu;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.celebplus.R;
import com.pelneto.comments.DeviceInfo;
import com.pelneto.data.CardType;
import com.pelneto.data.Post;
import com.pelneto.util.AppContext;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

import com.pelneto.helpers.Strings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CardOverflowMenuListener implements View.OnClickListener{

    Context context;
    StoryCardView card;
    /**
     * Set to true by CardMenuItemClickListener when a delete is dispatched.
     */
    boolean actionTaken;
    /**
     * Starts false; once setPushEnabled(true) is called, menus built afterwards get the "Push as
     * Notification" item with id 105.
     */
    private boolean pushEnabled;
    public CardOverflowMenuListener(Context context, StoryCardView card){
        this.context = context;
        this.card = card;

    }

    @Override
    public void onClick(View v){
        // Read once and handed to the item listener, so most actions target the content the card
        // held when the menu opened.
        final Post story = card.getStory();
        int position = card.getPosition();
        PopupMenu popup = new PopupMenu(context,v);
        popup.setOnMenuItemClickListener(new CardMenuItemClickListener(this, story, position));
        popup.inflate(R.menu.card_overflow_menu);

        int color = ContextCompat.getColor(card.getContext(), R.color.bottom_btn_color_light);
        if(Strings.isDarkTheme()){
            color = ContextCompat.getColor(card.getContext(), R.color.bottom_btn_color_light);
        }

        // One filter object is reused for every tinted icon in this menu.
        PorterDuffColorFilter pcf = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        // Each call passes a newly created vector drawable and the shared filter for one inflated
        // item id.
        Strings.tintMenuIcon(popup,R.id.share,VectorDrawableCompat.create(context.getResources(), R.drawable.ic_action_share_with_friends, null),R.id.share,pcf);
        Strings.tintMenuIcon(popup,R.id.add,VectorDrawableCompat.create(context.getResources(), R.drawable.ic_action_add, null),R.id.add,pcf);
        Strings.tintMenuIcon(popup,R.id.save,VectorDrawableCompat.create(context.getResources(), R.drawable.ic_action_saved, null),R.id.save,pcf);
        Strings.tintMenuIcon(popup,R.id.like,VectorDrawableCompat.create(context.getResources(), R.drawable.ic_action_like, null),R.id.like,pcf);
        Strings.tintMenuIcon(popup,R.id.unLike,VectorDrawableCompat.create(context.getResources(), R.drawable.ic_action_like_filled, null),R.id.unLike,pcf);
        Strings.tintMenuIcon(popup,R.id.sendonveooz,VectorDrawableCompat.create(context.getResources(), R.drawable.ic_send_on_newsplus, null),R.id.sendonveooz,pcf);
        Strings.tintMenuIcon(popup,R.id.block,VectorDrawableCompat.create(context.getResources(), R.drawable.ic_block_source, null),R.id.block,pcf);
        // Report shows only when the story's source domain equals the fixed domain string,
        // ignoring case; a null story, source meta or domain hides it.
        if(story != null && story.getSourceMeta() != null && StringUtils.isNotEmpty(story.getSourceMeta().getDomain()) && "author.portal.example".equalsIgnoreCase(story.getSourceMeta().getDomain())){
            Drawable reportImage =  VectorDrawableCompat.create(context.getResources(), R.drawable.report_icon, null);
            popup.getMenu().findItem(R.id.report).setIcon(reportImage);
            popup.getMenu().findItem(R.id.report).getIcon().setColorFilter(pcf);
            popup.getMenu().findItem(R.id.report).setVisible(true);
        }else{
            popup.getMenu().findItem(R.id.report).setVisible(false);
        }
        // View count shows only on "published" cards whose story has a read count above 0; the
        // title joins "View Count (", the formatted count and ")".
        if(card != null && StringUtils.isNotEmpty(card.getType()) && card.getType().equalsIgnoreCase("published") && story != null && story.getNpReadCount() > 0){
            Drawable viewCountImage =  VectorDrawableCompat.create(context.getResources(), R.drawable.ic_view_count_icon, null);
            popup.getMenu().findItem(R.id.view_count).setIcon(viewCountImage);
            popup.getMenu().findItem(R.id.view_count).getIcon().setColorFilter(pcf);
            popup.getMenu().findItem(R.id.view_count).setTitle(Strings.startBuilder("View Count (").append(AppContext.formatCount(story.getNpReadCount(),0)).append(")").toString());
        }else{
            popup.getMenu().findItem(R.id.view_count).setVisible(false);
        }
        // From here on getType() is compared without a null check, so the card's type must be set
        // before any click.
        if((story != null) && (card.getType().equalsIgnoreCase("news360") || card.getType().equalsIgnoreCase("topStories"))){
            popup.getMenu().findItem(R.id.add).setVisible(true);
        }else{
            popup.getMenu().findItem(R.id.add).setVisible(false);

        }
        // Runtime items use the same value for group and id, with order 3, and findItem by that id
        // then sets the icon and tint.
        if (story != null && story.isHidden() && !card.getType().equalsIgnoreCase("news360")) {
            popup.getMenu().add(100, 100, 3, ResourceUtils.getString(context, R.string.V360Stories));
            popup.getMenu().findItem(100).setIcon(R.drawable.ic_action_360_list);
            popup.getMenu().findItem(100).getIcon().setColorFilter(pcf);
        }
        // Story ids starting with "tw" or "in" get a view-on-site item and lose save; getId() must
        // be non-null for any non-null story.
        if (story != null && story.getId().startsWith("tw")) {
            popup.getMenu().add(103, 103, 3, "View on twitter");
            popup.getMenu().findItem(103).setIcon(R.drawable.ic_twitter);
            popup.getMenu().findItem(103).getIcon().setColorFilter(pcf);
            popup.getMenu().findItem(R.id.save).setVisible(false);
        }
        if (story != null && story.getId().startsWith("in")) {
            popup.getMenu().add(104, 104, 3, "View on instagram");
            popup.getMenu().findItem(104).setIcon(R.drawable.instagram);
            popup.getMenu().findItem(104).getIcon().setColorFilter(pcf);
            popup.getMenu().findItem(R.id.save).setVisible(false);
        }
        // Uses the same condition as the BUZZ block below, so findItem(101) there always finds
        // this item.
        if (card.getType().equalsIgnoreCase("mzP") && !card.isVisible()) {
            popup.getMenu().add(101, 101, 3, "Remove story");
            popup.getMenu().findItem(101).setIcon(R.drawable.ic_action_trash);
            popup.getMenu().findItem(101).getIcon().setColorFilter(pcf);
        }
        if (pushEnabled) {
            popup.getMenu().add(105, 105, 3, "Push as Notification");
            popup.getMenu().findItem(105).setIcon(R.drawable.ic_admin_notification_push);
            popup.getMenu().findItem(105).getIcon().setColorFilter(pcf);
        }
        // Like and unlike are hidden either way; a null story also hides share and sendonveooz
        // here.
        if (story != null) {
            popup.getMenu().findItem(R.id.like).setVisible(false);
            popup.getMenu().findItem(R.id.unLike).setVisible(false);
        }else {

            popup.getMenu().findItem(R.id.like).setVisible(false);
            popup.getMenu().findItem(R.id.unLike).setVisible(false);
            popup.getMenu().findItem(R.id.share).setVisible(false);
            popup.getMenu().findItem(R.id.sendonveooz).setVisible(false);
        }
        // The type name is compared, ignoring case, with the names of the four BUZZ constants;
        // getTypeName() must be non-null.
        if(story != null && (story.getTypeName().equalsIgnoreCase(CardType.BUZZ.name()) ||
                story.getTypeName().equalsIgnoreCase(CardType.BUZZ_IMAGE.name()) ||
                story.getTypeName().equalsIgnoreCase(CardType.BUZZ_VIDEO.name()) ||
                story.getTypeName().equalsIgnoreCase(CardType.BUZZ_CAROUSEL.name()))){
            popup.getMenu().findItem(R.id.like).setVisible(false);
            popup.getMenu().findItem(R.id.unLike).setVisible(false);
            popup.getMenu().findItem(R.id.sendonveooz).setVisible(false);
            if (card.getType().equalsIgnoreCase("mzP") && !card.isVisible()) {
                popup.getMenu().findItem(101).setVisible(false);
            }
        }
        // Favourite cards get "Remove story" with id 102, which the item listener handles together
        // with delete.
        if (card.getType().equalsIgnoreCase("favourite")) {
            popup.getMenu().add(102, 102, 3, "Remove story");
            popup.getMenu().findItem(102).setIcon(R.drawable.ic_action_trash);
            popup.getMenu().findItem(102).getIcon().setColorFilter(pcf);
            popup.getMenu().findItem(R.id.save).setVisible(false);
        }
        // Runs after every earlier rule, so share visibility ends up depending only on whether the
        // com.whatsapp package is installed, even for a null story.
        if (DeviceInfo.getInstance().isAppInstalled("com.whatsapp")) {
            popup.getMenu().findItem(R.id.share).setVisible(true);
        } else {
            popup.getMenu().findItem(R.id.share).setVisible(false);
        }
        // sendonveooz ends hidden whatever the earlier branches set.
        popup.getMenu().findItem(R.id.sendonveooz).setVisible(false);
        // Declared outside the try so the second reflection block can reach the helper's inner
        // popup.
        Object menuHelper;
        try {
            // force the popup to show item icons
            Field fMenuHelper = PopupMenu.class.getDeclaredField("mPopup");
            fMenuHelper.setAccessible(true);
            menuHelper = fMenuHelper.get(popup);
            Class[] argTypes = new Class[] { boolean.class };
            menuHelper.getClass().getDeclaredMethod("setForceShowIcon", argTypes).invoke(menuHelper, true);
        }
        catch (Exception e){
            // If forcing icons fails, the menu is shown without icons at its default position.
            popup.show();
            return;
        }
        // The popup is shown before the offset step, which then shows the inner window again with
        // new offsets.
        popup.show();
        try {
            // shift the shown popup window relative to its anchor
            Field fMenuHelper = menuHelper.getClass().getDeclaredField("mPopup");
            fMenuHelper.setAccessible(true);
            menuHelper = fMenuHelper.get(menuHelper);
            Class[] discriptionNames = new Class[] { int.class };
            Class clazz = menuHelper.getClass();

            Method getWidth = clazz.getDeclaredMethod("getWidth");
            int popUpWindowWidth =  (int)getWidth.invoke(menuHelper);

            Method getHeight = clazz.getDeclaredMethod("getHeight");
            int popUpWindowHeight =  (int)getHeight.invoke(menuHelper);

            float overflow_margin=card.getContext().getResources().getDimension(R.dimen.overflow_margin);
            // Pixels divided by density, e.g. an overflow_margin of 24px at density 2.0 gives
            // margin 12.
            int margin = (int) (overflow_margin / card.getContext().getResources().getDisplayMetrics().density);

            // Shifts the window left by its width minus the margin; a 300-wide window with margin
            // 12 gets offset -288.
            clazz.getDeclaredMethod("setHorizontalOffset", discriptionNames).invoke(menuHelper, -(popUpWindowWidth-margin));
            // Lifts the window above its anchor by its height plus 60, so a 200-high window gets
            // -260.
            clazz.getDeclaredMethod("setVerticalOffset", discriptionNames).invoke(menuHelper, -(popUpWindowHeight+60));

            // Showing again applies the new offsets to the window that is already visible.
            clazz.getDeclaredMethod("show").invoke(menuHelper);

        }
        catch (Exception e){
            // repositioning is optional, the menu is already shown
        }

    }

    /**
     * The flag is read in onClick, so it only affects menus built after this call.
     */
    public void setPushEnabled(boolean flag) {
        this.pushEnabled = flag;
    }
}
