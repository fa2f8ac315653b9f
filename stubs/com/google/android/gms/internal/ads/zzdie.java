// Stand-in for the Google Mobile Ads SDK's internal remote-call callback; MiscUtils.invokeRemote
// calls it on the object held in an AtomicReference.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

/** One call on a remote ads object. */
public interface zzdie {
    void a(Object target) throws RemoteException;
}
