// Stand-in for Firebase Auth's FirebaseAuth (firebase-auth is not served; sign-in is not rebuilt).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

/**
 * The sign-in entry point. A phone credential signs in when its code is the one PhoneAuthProvider
 * sent for its verification; a Facebook, Twitter or other OAuth credential signs in when it
 * carries the provider's token (the stand-in can't ask the provider whether the token is good).
 * Any other credential is refused. The user stays signed in until signOut.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /**
     * Held only in memory and lost when the process ends, while Firebase Auth keeps the signed-in
     * user on disk.
     */
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user = credential.user();
        if (user == null) {
            return Tasks.forException(new FirebaseException("The credential is invalid"));
        }
        synchronized (this) {
            currentUser = user;
        }
        // Returned already complete and with nothing in it, while Firebase Auth's task completes
        // after a backend call and its result gives the user.
        return Tasks.forResult(new AuthResult() {
        });
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
