/*
 * Holds shared string values for the whole SDK: database and preference file names, table names,
 * field keys, HTTP method names, server paths and app mode labels. Every member is a public static
 * final field, so callers read them directly and never create an instance. Several constants share
 * one string value, so different names can resolve to the same stored field or table. Only the
 * value reaches storage or the network; renaming a constant is harmless, but changing its value
 * makes data saved under the old value unreachable through the new one.
 */
package com.ixtelin.androidsdk.core;

/**
 * Constants to be used by all modules
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class Constants {

    /**
     * SDK Version
     */
    public static final double SDK_VERSION_NUMBER = 268;
    // These are file names, not paths. Changing one points lookups at a different file, and
    // anything stored under the old name is no longer found.
    public static final String CORE_DATABASE_NAME = "apx_database.db";
    public static final String USER_DATABASE = "apx_user.db";
    public static final String LAUNCH_TYPE = "launch_type";
    public static final String LAUNCH_TIME = "launch_time";
    public static final String LAUNCH_START_TIME_STRING = "launch_time_string";
    public static final String LAUNCH_TIME_WEB = "launch_time_web";
    public static final String SDK_START_TIME = "sdk_start_time";
    public static final String ASSOCIATED_EVENT = "associated_event";
    public static final String IS_BACKGROUND = "is_background";
    public static final String CHUNKS_PATH = "chunks_path";
    public static final String LOGS_PATH = "logs_path";
    public static final String GZIP_CHUNK_PATH = "gzip_chunk_path";
    public static final String CHUNK_DETAILS_DATABASE = "chunk_details";
    public static final String SEND_SDK_LOGS = "send_sdk_logs";
    public static final String USE_GZIP = "use_gzip";

    public static final String APX_PREFS = "apx_prefs";
    public static final String META_EVENTS_TABLE = "meta_events_table";
    public static final String ANDROID = "android";
    public static final String CAN_REMOVE_OLD = "rm_old";

    /**
     * Keys for maintaining data in database
     */
    public static final String EVENTS_TABLE = "events";
    // APP_EVENTS further down holds the same "app_events" string, so the table name and that key
    // are interchangeable.
    public static final String APP_EVENTS_TABLE = "app_events";
    public static final String INDICES_TABLE = "indices";

    /**
     * Endpoint urls for all data
     */
    public static final String SERVER_URL = "https://server.example";
    // These paths begin with "/" and carry no host. The literal tokens <app-id> and <user-id>
    // appear in the strings exactly as written here; SERVER_POST_USER_INFO contains neither.
    public static final String SERVER_GET_CONFIG = "/v2/api/config/<app-id>/android";
    public static final String SYNC_URL = "/v1/sync/historic-data?appId=<app-id>&userId=<user-id>";
    // Both client-events paths end in an empty "version=" query parameter, so any text appended to
    // them becomes that parameter's value. SERVER_POST_USER_INFO likewise ends in "appId=".
    public static final String EVENTS_VALIDATE_URL =
            "/v2/sync/<app-id>/client-events/validate?platform=android&userId=<user-id>&version=";
    public static final String EVENTS_SYNC_URL =
            "/v2/sync/<app-id>/client-events?platform=android&userId=<user-id>&version=";
    public static final String SERVER_POST_USER_INFO = "/v2/api/user?appId=";

    public static final String TIME = "time";
    public static final String DATE = "date";
    public static final String PLATFORM = "platform";
    // These are uppercase HTTP method names. HTTP method tokens are case-sensitive, so the
    // spelling must stay exactly as it is.
    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String _ID = "_id";
    public static final String PUT = "PUT";

    /*
     * Device Info keys
     */
    public static final String ID = "id";
    public static final String VERSION = "app_version";
    public static final String BUNDLE_ID = "bundle_id";
    public static final String CATEGORY = "category";
    public static final String APP_INFO = "app_info";
    public static final String DEVICE_INFO = "device_info";
    public static final String INSTALLATION_TIME = "installation_time";
    public static final String APP_NAME = "app_name";
    public static final String IS_FIRST_SESSION = "is_first_session";
    public static final String SDK_VERSION = "sdk_version";
    public static final String REPORTING_TIMES = "reporting_times";
    public static final String DEVICE_TOKEN = "device_registration_token";
    // DEVICE_UUID holds "id", the same value as ID, so a device identifier written under either
    // constant lands in the same field.
    public static final String DEVICE_UUID = "id";

    public static final String APP_EVENTS = "app_events";
    public static final String SENT_STATUS = "sent_status";
    public static final String META_APP_EVENT = "meta_app_event";

    public static final String CHUNK_META = "chunk_meta";
    // This has the same value as CHUNK_META, so the chunk metadata table name and the chunk
    // metadata key are the same string.
    public static final String CHUNK_META_TABLE = "chunk_meta";
    public static final String RETRY_WINDOW_TIME = "chunk_retry_window";

    public static final String MONITORING = "Monitoring";
    public static final String MODULES = "Modules";

    public static final String NO_SESSION_ID = "NA";

    // This is the start of the Unix epoch in ISO 8601 UTC form with milliseconds.
    public static final String DEFAULT_DATE = "1970-01-01T00:00:00.000Z";

    public static final String DEV_TEST_MODE = "Dev-test";
    // The mode labels are mixed-case words, unlike the lowercase keys around them, so matching
    // them with String.equals depends on exact case.
    public static final String PRODUCTION_MODE = "Production";
    public static final String BETA_MODE = "Beta";
    public static final String EMULATOR_MODE = "Emulator";
    public static final String MAX_INACTIVE_SESSION_TIME = "max_inactive_session_time";

    public static final String HASH = "hash";
    public static final String STARTUP_TIME = "startup_time";

    public static final String SDK_FIRST_RUN_TIME_DEVICE = "sdk_first_run_time_device";
    public static final String SDK_FIRST_RUN_TIME_WEB = "sdk_first_run_time_web";
    public static final String USER_ATTRIBUTES_TABLE = "user_attr";
    public static final String USER_ATTRIBUTES = "user_attributes";
    public static final String ADDITIONAL_INFO = "additional_info";

    public static final String AGGR_EVENTS = "agg_events";
    public static final String CLIENT_EVENTS = "clt_events";
    public static final String SYSTEM_EVENTS = "system_events";
    public static final String APP_MODE = "app_mode";

    public static final String BACKGROUND = "BACKGROUND";
    public static final String FOREGROUND = "FOREGROUND";
    // This is the standard charset name accepted by Java APIs such as String.getBytes(String) and
    // URLEncoder.encode(String, String).
    public static final String UTF_8 = "UTF-8";
    public static final String SERVICE_PATHS = "service_paths";

    public static final String HISTORIC_DATA = "h_data";
    public static final String IS_FATAL = "is_fatal";
    public static final String INCIDENT_TYPE = "incident_type";
    public static final String TIME_OF_OCCURRENCE = "time_of_occurrence";
    public static final String PROCESS_NAME = "process_name";
    public static final String TICK = "tick";
    public static final String TICK_INTERVAL = "tick_interval";

    // This holds the same "agg_events" value as AGGR_EVENTS, so both names refer to one table or
    // key.
    public static final String AGGREGATE_EVENTS_TABLE = "agg_events";
    public static final String NAME = "name";
    public static final String CLASS = "class";
    public static final String SESSION_ID = "session_id";
    public static final String NAVIGATION_ID = "navigation_id";
    public static final String OPERAND = "operand";
    public static final String COUNT = "count";
    public static final String DETAILS = "details";
    // The stored key is "number", not the constant's name, so data written with CHUNK_NUMBER
    // appears under "number".
    public static final String CHUNK_NUMBER = "number";

    public static final String HEALTH_SNAPSHOT = "health_snapshot";
    public static final String TRANSITION_TIME = "transition_time";
    public static final String SESSION_DURATION = "duration";
    // SESSION_DURATION and DURATION both hold "duration". If both are written into one key-value
    // object, the second write replaces the first.
    public static final String DURATION = "duration";

    public static final String NAVIGATION_EVENTS = "navigation_events";
    public static final String TOP_NAVIGATION_DETAILS = "top_navigation_details";

    public static final String INCIDENTS = "incidents";
    public static final String INCIDENT_ID = "incident_id";

    public static final String PLUGINS = "plugins";
    public static final String INCIDENT_SPECIFIC_DETAILS = "incident_specific_details";

    public static final String SESSION_IDS = "session_ids";
    // The value "uIH" is a short string unrelated to the constant's name, as is "cfg_hh" for
    // CONFIG_HASH_KEY. Stored data carries these short values, not the names.
    public static final String USER_INFO_HASH = "uIH";

    // Device data
    public static final String HARDWARE_MODEL = "hardware_model";
    public static final String OS_VERSION = "os_version";
    public static final String DPI = "dpi";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";

    public static final String WIDTH_PX = "width_px";
    public static final String HEIGHT_PX = "height_px";
    public static final String DIMENSIONS_IN_PIXELS = "dimensions_in_pixels";
    public static final String DIMENSIONS = "dimensions";
    public static final String CONFIG_HASH_KEY = "cfg_hh";

    public static final String ENABLE = "enable";

}
