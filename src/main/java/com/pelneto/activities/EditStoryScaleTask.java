/*
 * Runnable that passes its float value to the activity's updateProgress, cut to a whole number by
 * the int cast (for example 42.9 becomes 42).
 */
package com.pelneto.activities;

class EditStoryScaleTask implements Runnable
{
    final EditStoryActivity activity;
    final float scale;

    EditStoryScaleTask(EditStoryActivity editstoryactivity, float f_)
    {
        activity = editstoryactivity;
        scale = f_;
    }

    @Override
    public void run()
    {
        activity.updateProgress((int) scale);
    }
}
