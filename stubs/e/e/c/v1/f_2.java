// Stand-in for the IronSource mediation SDK's logger (the SDK is not served), used by
// MiscUtils.dpToPixelsForActivity.
package e.e.c.v1;

import android.util.Log;

/** Writes the SDK's log lines to the Android log. */
public final class f_2 {
    private static final f_2 INSTANCE = new f_2();

    private f_2() {
    }

    public static f_2 b() {
        return INSTANCE;
    }

    /** Logs a message of a tag at an Android log level (3 is debug). */
    public void a(d_2 tag, String message, int level) {
        // This stub writes straight to the Android log, unlike the SDK's logger, which passes each
        // line to its registered loggers and filters by their levels.
        Log.println(level, "IronSource " + tag.name(), message);
    }
}
