// Stand-in for Firebase Auth's internal record of an enrolled second factor (firebase-auth is not
// served; sign-in is not rebuilt), read by MiscUtils.toPhoneMultiFactorInfos.
package com.google.android.gms.internal.firebase_auth;

/** An enrolled factor as the server sends it. */
public class zzfh {
    private final String uid;
    private final String displayName;
    private final long enrolledAt;
    private final String phoneInfo;

    public zzfh(String uid, String displayName, long enrolledAt, String phoneInfo) {
        this.uid = uid;
        this.displayName = displayName;
        this.enrolledAt = enrolledAt;
        this.phoneInfo = phoneInfo;
    }

    /** The phone number, or null for a factor of another kind. */
    public String a() {
        return phoneInfo;
    }

    public String r() {
        return uid;
    }

    public String m() {
        return displayName;
    }

    public long t() {
        return enrolledAt;
    }
}
