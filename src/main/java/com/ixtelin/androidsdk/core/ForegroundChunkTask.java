package com.ixtelin.androidsdk.core;

/**
 * Task to create a chunk while the app is in the foreground
 */
class ForegroundChunkTask implements Runnable {

    final ChunkSender sender;
    final SDKController controller;

    /**
     * @param sender Event Sender reference
     * @param controller SDK component reference
     */
    ForegroundChunkTask(ChunkSender sender, SDKController controller) {
        this.sender = sender;
        this.controller = controller;
    }

    /**
     * Interval runnable that sends data for creating chunk
     */
    @Override
    public void run() {
        // The loop ends once the app leaves the foreground, since rescheduling happens only inside
        // this branch.
        if (sender.foreground) {
            // A chunk is created only when the event count reaches maxChunkEventCount; smaller
            // batches wait for a later tick.
            if (sender.eventCount.get() >= sender.maxChunkEventCount) {
                sender.createChunk();
            }
            // Reschedules itself every fgChunkSendTime, whether or not a chunk was made.
            controller.dispatchToBackgroundThread(this, sender.fgChunkSendTime);
        }
    }
}
