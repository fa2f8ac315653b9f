// Stand-in for the IronSource mediation SDK's error value (the SDK is not served); MiscUtils builds
// its init, load and show errors with it.
package e.e.c.v1;

/** An error: its code and message. */
public class c_2 {
    private final int code;
    private final String message;

    public c_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "errorCode:" + code + ", errorMessage:" + message;
    }
}
