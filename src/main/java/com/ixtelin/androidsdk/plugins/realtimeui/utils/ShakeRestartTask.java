/*
 * Posted by ShakeRepeatListener; restarting the set fires that listener's end callback again.
 */
package com.ixtelin.androidsdk.plugins.realtimeui.utils;

class ShakeRestartTask implements Runnable {
    final ShakeRepeatListener parent;

    ShakeRestartTask(ShakeRepeatListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.animatorSet.start();
    }
}
