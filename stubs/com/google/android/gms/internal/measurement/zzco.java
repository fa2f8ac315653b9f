// Stand-in for the measurement library's internal call that MiscUtils.callWithClearedIdentity runs
// (again with the caller's identity cleared when it is refused).
package com.google.android.gms.internal.measurement;

/** A call returning a value. */
public interface zzco {
    Object a();
}
