/*
 * Resets the timestamp held by the shared Preferences instance to zero when run.
 */
package com.pelneto.feed;

import com.pelneto.util.Preferences;

class ClearCacheRunnable implements Runnable
{
    ClearCacheRunnable(FeedFragment fragment)
    {
    }

    @Override
    public void run()
    {
        Preferences.getInstance().setTimestamp(0L);
    }
}
