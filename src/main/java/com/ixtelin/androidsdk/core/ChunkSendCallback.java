/*
 * Handles the server's reply for one uploaded chunk. On success it flags the chunk's metadata as
 * sent and hands it to the controller to persist; on any other status it logs the code and changes
 * nothing.
 */
package com.ixtelin.androidsdk.core;

import com.ixtelin.androidsdk.core.models.ChunkMeta;
import com.ixtelin.androidsdk.core.utils.Logger;
import com.ixtelin.androidsdk.core.utils.network.IxtelinNetworkCallback;
import com.ixtelin.androidsdk.core.utils.network.NetworkResponse;

class ChunkSendCallback implements IxtelinNetworkCallback {

    final ChunkSender tracker;
    final ChunkMeta event;
    final SDKController controller;

    /**
     * @param sender     Event Sender reference
     * @param chunkMeta  Object with details of the chunk
     * @param controller SDK component reference
     */
    ChunkSendCallback(ChunkSender sender, ChunkMeta chunkMeta, SDKController controller) {
        this.tracker = sender;
        this.event = chunkMeta;
        this.controller = controller;
    }

    @Override
    public void onComplete(NetworkResponse networkResponse) {
        // Any code other than exactly 200 is treated as a failure, so the metadata keeps whatever
        // sent status it had before.
        if (networkResponse.getCode() != 200) {
            Logger.e(ChunkSender.TAG, "Failed to send, status: " + networkResponse.getCode());
        } else {
            // The flag is set before saveObservation so that the record passed to the controller
            // already carries the sent status.
            this.event.setSentStatus(true);
            controller.saveObservation(this.event);
        }
    }
}
