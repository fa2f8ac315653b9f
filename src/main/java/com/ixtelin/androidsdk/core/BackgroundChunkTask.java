package com.ixtelin.androidsdk.core;

/**
 * Task to create a chunk when the app moves to background
 */
class BackgroundChunkTask implements Runnable {

    final ChunkSender sender;
    final SDKController controller;

    /**
     * @param sender Event Sender reference
     * @param controller SDK component reference
     */
    BackgroundChunkTask(ChunkSender sender, SDKController controller) {
        this.sender = sender;
        this.controller = controller;
    }

    /**
     * Interval runnable that creates chunk periodically when the app moves to background
     */
    @Override
    public void run() {
        // Turning backgroundSendEnabled off stops the loop, because the task reschedules itself
        // only while the flag is set.
        if (sender.backgroundSendEnabled) {
            // With no pending events nothing is created, so empty chunks are never made.
            if (sender.eventCount.get() > 0) {
                sender.createChunk();
            }
            // keep running till the app runs in the background
            controller.dispatchToBackgroundThread(this, sender.bgChunkSendTime);
        }
    }
}
