// Stand-in for Firebase Auth's FirebaseAuth (firebase-auth is not served; sign-in is not rebuilt).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

/** The sign-in entry point. Nobody is ever signed in: every sign-in fails. */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return Tasks.forException(new FirebaseException("Sign-in is not available"));
    }

    /** Nobody is signed in, so there is nothing to sign out. */
    public void signOut() {
    }
}
