/*
 * Dispatches a chosen story-card menu entry to the card's StoryActionHandler, passing the story
 * and position captured when the menu was opened. Ids 100 to 105 match items that
 * CardOverflowMenuListener adds at runtime, while the rest come from the inflated menu. Every id,
 * unknown ones included, returns true, so each click counts as handled. Removal and deletion first
 * check connectivity through NetworkManager and show an offline message instead when there is no
 * connection.
 */
package com.pelneto.views;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.celebplus.R;
import com.pelneto.data.Post;
import com.pelneto.executors.NetworkManager;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

class CardMenuItemClickListener implements PopupMenu.OnMenuItemClickListener{

    final CardOverflowMenuListener owner;
    /**
     * Captured when the menu opens, together with position, so later rebinding of the card does
     * not change which story most actions target.
     */
    final Post story;
    final int position;

    CardMenuItemClickListener(CardOverflowMenuListener owner, Post story, int position){
        this.owner = owner;
        this.story = story;
        this.position = position;
    }
    @Override
    public boolean onMenuItemClick(MenuItem item){
        switch (item.getItemId()) {
            case R.id.report: {
                owner.card.getWebSource().reportStory(story, position);
                return true;
            }
            case R.id.block: {
                owner.card.getWebSource().blockSource(story.getSourceMeta(), position, true);
                return true;
            }
            case R.id.add:
                owner.card.getWebSource().addStory(story, position);
                return true;
            case R.id.save:
                owner.card.getWebSource().saveStory(story, position);
                return true;
            case R.id.like:
                owner.card.getWebSource().likeStory(story, position);
                return true;
            case R.id.unLike:
                owner.card.getWebSource().unlikeStory(story, position);
                return true;
            case R.id.share:
                owner.card.getWebSource().shareStory(story, position);
                return true;
            // 100 is added for hidden stories on cards whose type is not news360.
            case 100: {
                owner.card.getWebSource().show360Stories(story, position);
                return true;
            }
            // 101 is the "Remove story" item that is added for mzP cards whose visible flag is
            // false.
            case 101: {
                if (!NetworkManager.getInstance(owner.context).isConnected()) {
                    StringUtils.showMessage(owner.context, ResourceUtils.getString(owner.context, R.string.dialog_title_offline));
                    return true;
                }
                // Unlike the other cases, this reads the story and position from the card at click
                // time rather than using the values captured when the menu opened.
                owner.card.getWebSource().removeStory(owner.card.getStory(), owner.card.getPosition());
                return true;
            }
            // The inflated delete item and runtime id 102, "Remove story" on favourite cards,
            // share one path.
            case R.id.delete:
            case 102: {
                if (!NetworkManager.getInstance(owner.context).isConnected()) {
                    StringUtils.showMessage(owner.context, ResourceUtils.getString(owner.context, R.string.dialog_title_offline));
                    return true;
                }
                owner.card.getWebSource().deleteStory(story, position);
                // Only this path sets the owner's actionTaken flag, and only after the delete has
                // been dispatched while online.
                owner.actionTaken = true;
                return true;
            }
            // 103 and 104 are the twitter and instagram items, and both open the original post the
            // same way.
            case 103: {
                owner.card.getWebSource().openOriginalPost(story, position);
                return true;
            }
            case 104: {
                owner.card.getWebSource().openOriginalPost(story, position);
                return true;
            }
            // 105 exists only when push was enabled on the owner before the menu was built.
            case 105: {
                owner.card.getWebSource().pushAsNotification(story, position);
                return true;
            }
            // Unknown ids are still consumed and do nothing.
            default:
                return true;
        }
    }

}
