package com.ixtelin.androidsdk.core;

import com.ixtelin.androidsdk.core.models.ChunkMeta;

/**
 * Sends one chunk described by its ChunkMeta; one task is made per chunk.
 */
class SendChunkTask implements Runnable {

    final ChunkSender tracker;
    final ChunkMeta event;
    final SDKController controller;

    /**
     * @param sender Event Sender reference
     * @param chunkMeta Object with details of the chunk
     * @param controller SDK component reference
     */
    SendChunkTask(ChunkSender sender, ChunkMeta chunkMeta, SDKController controller) {
        this.tracker = sender;
        this.event = chunkMeta;
        this.controller = controller;
    }

    /**
     * Interval runnable that sends chunks to server
     */
    @Override
    public void run() {
        // Exceptions are logged rather than rethrown so the worker thread survives a failed send.
        try {
            tracker.sendChunk(event);
        } catch (Exception pC) {
            controller.logException("pC", pC);
        }
    }
}
