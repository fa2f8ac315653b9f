/*
 * Callback the controller calls with each event whose type this listener registered for.
 */
package com.ixtelin.androidsdk.core;

import com.ixtelin.androidsdk.core.models.BaseIxtelinEvent;

/**
 * Receives the events of the types it registered for with SDKController.registerToEvent.
 */
public interface EventListener {
    void onEvent(BaseIxtelinEvent event);
}
