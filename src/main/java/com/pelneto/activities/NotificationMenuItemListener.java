/*
 * Dispatches a popup menu choice on the notification screen to the activity. Report, block,
 * delete, like, unlike, save and share are applied to the activity's current story.
 */
package com.pelneto.activities;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.celebplus.R;

class NotificationMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final NotificationActivity activity;
    NotificationMenuItemListener(NotificationActivity notificationActivity) {
        this.activity = notificationActivity;
    }

    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // This case matches a bare id number rather than a resource constant.
            case 105:
                this.activity.sendNotification();
                break;
            case R.id.report:
                this.activity.reportStory(this.activity.story);
                break;
            case R.id.block:
                // Blocking acts on the story's source metadata, with true as the second argument.
                this.activity.blockSource(this.activity.story.getSourceMeta(), true);
                break;
            case R.id.delete:
                this.activity.deleteStory(this.activity.story);
                break;
            case R.id.like:
                this.activity.likeStory(this.activity.story);
                break;
            case R.id.save:
                this.activity.saveStory(this.activity.story);
                break;
            case R.id.sendonveooz:
                this.activity.startTossFlow();
                break;
            case R.id.share:
                this.activity.trackAndShare(this.activity.story, 0);
                break;
            case R.id.unLike:
                this.activity.unlikeStory(this.activity.story);
                break;
        }
        // Returning true marks every click as handled, including ids that match no case; those do
        // nothing.
        return true;
    }
}
