/*
 * Turns a network response into a single yes/no. Subclasses implement onPost and get true only for
 * status 200, so any other code, 2xx included, counts as failure.
 */
package com.ixtelin.androidsdk.core;

import com.ixtelin.androidsdk.core.utils.network.IxtelinNetworkCallback;
import com.ixtelin.androidsdk.core.utils.network.NetworkResponse;

/**
 * A network callback that only asks whether a post went through: status 200 counts as success.
 */
public abstract class DataPostListener implements IxtelinNetworkCallback {

    public abstract void onPost(boolean value);

    @Override
    public void onComplete(NetworkResponse networkResponse) {
        onPost(networkResponse.getCode() == 200);
    }
}
