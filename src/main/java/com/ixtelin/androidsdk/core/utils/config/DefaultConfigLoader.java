/*
 * Supplies a fixed JSON config string, used until a server config is available.
 */
package com.ixtelin.androidsdk.core.utils.config;

/**
 * The config the SDK starts with before it has fetched one from the server: enabled, with the
 * keys a valid config carries and the SDK's defaults for sending.
 */
class DefaultConfigLoader {

    /**
     * Returns the same literal every call, with no parsing or I/O; "enable" is true, "hash" is
     * empty and "Monitoring" and "Modules" are empty objects.
     */
    String readConfig() {
        return "{\"enable\": true, \"hash\": \"\", \"Monitoring\": {}, \"Modules\": {}, \"tickinterval\": 1,"
                + " \"max_chunk_event_count\": 30, \"max_meta_event_count\": 30,"
                + " \"max_fg_chunk_send_time\": 60, \"max_bg_chunk_send_time\": 0,"
                + " \"send_prev_sessions_after\": 5000, \"send_prev_sessions_interval\": 5000}";
    }
}
