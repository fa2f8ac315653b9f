/*
 * Finishes the bridge's activity, which is read when run executes rather than when the runnable is
 * built.
 */
package com.pelneto.web.bridge;

class FinishActivityRunnable implements Runnable {
    final JsWebBridge bridge;

    FinishActivityRunnable(JsWebBridge jsWebBridge) {
        this.bridge = jsWebBridge;
    }

    @Override
    public void run() {
        this.bridge.mActivity.finish();
    }
}
