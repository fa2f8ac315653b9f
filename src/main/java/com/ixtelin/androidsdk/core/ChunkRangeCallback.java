/*
 * Handles the server's reply to a request that covers a time range, and marks that range as sent
 * in the data handler only when the request succeeds.
 */
package com.ixtelin.androidsdk.core;

import com.ixtelin.androidsdk.core.utils.Logger;
import com.ixtelin.androidsdk.core.utils.network.IxtelinNetworkCallback;
import com.ixtelin.androidsdk.core.utils.network.NetworkResponse;

class ChunkRangeCallback implements IxtelinNetworkCallback {

    final ChunkSender sender;
    final SDKController controller;
    /**
     * The range bounds are kept only to be handed back to markSent once the reply shows success.
     */
    final long startTime;
    final long endTime;

    /**
     * @param sender     Event Sender reference
     * @param controller SDK component reference
     */
    ChunkRangeCallback(ChunkSender sender, SDKController controller, long startTime, long endTime) {
        this.sender = sender;
        this.controller = controller;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void onComplete(NetworkResponse networkResponse) {
        // Only an exact 200 counts as success. Any other code, including other 2xx codes, is just
        // logged and leaves the range unmarked, so its data still counts as unsent.
        if (networkResponse.getCode() != 200) {
            Logger.e(ChunkSender.TAG, "Failed to send, status: " + networkResponse.getCode());
        } else {
            this.controller.getDataHandler().markSent(startTime, endTime);
        }
    }
}
