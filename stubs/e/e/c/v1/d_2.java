// Stand-in for the IronSource mediation SDK's logger tags (the SDK is not served).
package e.e.c.v1;

/** Which part of the SDK a log line comes from. */
public enum d_2 {
    /**
     * Only API exists in this stub, unlike the SDK's tag list, which also has tags such as NETWORK
     * and INTERNAL.
     */
    API
}
