// Stand-in for the IronSource mediation SDK's request-failure listener (the SDK is not served),
// told by MiscUtils.fetchText when a server answers 400.
package e.e.c;

/** Told why a request failed. */
public interface g0 {
    void a(String reason);
}
