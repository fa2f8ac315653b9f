package com.ixtelin.androidsdk.core;

/**
 * Task for sending pending chunks from previous sessions
 */
class SendPreviousSessionsTask implements Runnable {

    final ChunkSender tracker;
    final SDKController controller;

    /**
     * @param sender Event Sender reference
     * @param controller SDK component reference
     */
    SendPreviousSessionsTask(ChunkSender sender, SDKController controller) {
        this.tracker = sender;
        this.controller = controller;
    }

    /**
     * Interval runnable that sends pending chunks from previous sessions
     */
    @Override
    public void run() {
        // Any exception is caught so that a failing send does not kill the executor thread running
        // this task.
        try {
            tracker.sendPreviousSessions();
        } catch (Exception pCE) {
            // "sPS" tags the logged exception with the task it came from.
            controller.logException("sPS", pCE);
        }
    }
}
