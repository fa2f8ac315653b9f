package com.ixtelin.androidsdk.core;

/**
 * Task to create a chunk regardless of whether the app is in the background or foreground
 */
class ChunkCreateTask implements Runnable {

    final ChunkSender sender;

    /**
     * @param sender Event Sender reference
     */
    ChunkCreateTask(ChunkSender sender) {
        this.sender = sender;
    }

    /**
     * Interval runnable that sends data to create chunk
     */
    @Override
    public void run() {

        // Unlike the foreground and background tasks, this runs once, ignores app state and does
        // not reschedule itself.
        if (sender.eventCount.get() > 0) {
            sender.createChunk();
        }
    }
}
