/*
 * Holds the server endpoints, refresh intervals, feature-flag values and fixed keys used across
 * the app. Every endpoint is BASE_URL plus a resource name, and LOGO_URL and the password-reset
 * base are derived from BASE_URL by swapping part of its path, so changing the base moves all of
 * them together. Within each group, the flag values are distinct powers of two, so they can be
 * combined and tested as bits.
 */
package com.cyvivo.live.speqta;

public class Constants {

    // The system property speqta.server (such as http://127.0.0.1:8080) points the app at another server.
    static final String BASE_URL = System.getProperty("speqta.server", "http://203.0.113.10") + "/tracking/api/mobile/v1/";
    /**
     * For example, base + "/tracking/api/mobile/v1/" becomes base + "/tracking/storage/logos/".
     * String.replace swaps every occurrence, so a server value that contains the same text would
     * also change.
     */
    static final String LOGO_URL = BASE_URL.replace("api/mobile/v1/", "storage/logos/");
    /**
     * Dropping "mobile/v1/" leaves base + "/tracking/api/", so RESET_USER_PASSWORD becomes base +
     * "/tracking/api/reset_user_password".
     */
    private static final String BASE_URL_FORGOT_PASSWORD = BASE_URL.replace("mobile/v1/", "");
    private static final String SERVER_IP_ADDRESS = "203.0.113.10";

    /**
     * POST_LOGIN_API, for example, ends in "/tracking/api/mobile/v1/login".
     */
    static final String POST_LOGIN_API = BASE_URL + "login";
    static final String POST_USER_PROFILE = BASE_URL + "user";
    static final String GET_DEVICE_LOCATIONS_API = BASE_URL + "devices";
    static final String GET_DAILY_REPORT_EVENTS_API = BASE_URL + "dailyReport";
    static final String GET_TRIP_SUMMARY_REPORT_API = BASE_URL + "tripSummaryReport";
    static final String GET_DAILY_EVENTS_API = BASE_URL + "today/events";
    static final String GET_MAINTENANCE_ITEM_LIST_API = BASE_URL + "maintenance_item_list";
    static final String MAINTENANCE_ITEM_ADD = BASE_URL + "maintenance_item_add";
    static final String MAINTENANCE_ITEM_EDIT = BASE_URL + "maintenance_item_edit";
    /**
     * Unlike the other endpoints, this one ends in a slash, so anything appended becomes a further
     * path segment.
     */
    static final String MAINTENACE_ITEM_ENABLE = BASE_URL + "maintenance_item_enable/";
    /**
     * This field is not final, so any class can change it at run time, and every reader then sees
     * the new value.
     */
    public static int API_HIT_DIFF = 60;
    public static final int ON_DEMANAD_REFRESH_DEVICE_API_HIT_DIFF = 30;
    public static final int RETROFIT_CONNECTION_TIMEOUT = 1;
    public static final int CONNECTION_READ_TIMEOUT = 30;
    public static final int CONNECTION_WRITE_TIMEOUT = 15;
    static final int MIN_API_HIT_SYNC_SECONDS = 15;
    static final int START_API_CALL_REFRESH_DIFF_SECONDS = 60;
    static final String GET_ALERTS_API = BASE_URL + "alerts";
    static final String GET_EVENT_HISTORY_API = BASE_URL + "map";
    static final String POST_UPDATE_DISPLAY_NAME_API = BASE_URL + "updateUserDisplayName";
    static final String POST_UPDATE_VEHICLE_NAME_API = BASE_URL + "updateVehicleName";
    static final String POST_LOCK_UNLOCK_API = BASE_URL + "lockUnlock";
    static final String POST_ADD_OR_EDIT_DRIVER_API = BASE_URL + "addEditDriver";
    static final String POST_DELETE_DRIVER_API = BASE_URL + "deleteDriver";
    static final String GET_DEVICE_LIVE_LOCATION_API = BASE_URL + "live";
    static final String POST_START_STOP_API = BASE_URL + "startStop";
    static final String POST_TRACKING_URL_API = BASE_URL + "getTrackingUrl";
    static final String POST_ENABLE_DISABLE_ALERT_API = BASE_URL + "alert_enable_disable";
    static final String POST_ENABLE_DISABLE_WHATSAPP_API = BASE_URL + "whatsapp_enable_disable";
    static final String POST_RESET_PASSWORD_API = BASE_URL + "reset_password";
    static final String POST_FCM_REGISTER_API = BASE_URL + "fcm_register";
    static final String POST_SAVE_ALERT_API = BASE_URL + "alertSave";
    public static final int API_FAILED = 0;
    public static final int API_SUCCESS = 1;

    static final String MAINTENANCE_STATE = BASE_URL + "maintenance_states";
    static final String MAINTENANCE_INSURANCE_COMPANIES = BASE_URL + "maintenance_insurance_companies";

    public static final float MIN_MOVING_SPEED = 5f;
    static final int RELAY_MAX_SPEED_LIMIT = 10;
    static final String RESET_USER_PASSWORD = BASE_URL_FORGOT_PASSWORD + "reset_user_password";
    public static final String API_RESULT_IS_INVALID_PASSWORD = "Invalid Password";
    public static final int FIVE_HOURS_SECONDS = 21600;
    public static final long ENBLE_LOCK_VEHICLE = 2048L;
    public static final long TERMINFO_RELAY_CONNECTED = 16384L;
    public static final long ENABLE_RELAY_START_STOP_SMS = 64L;

    public static final int ENABLE_VEHICLE_MAINTENANCE_MENU = 8192;
    public static final int ENABLE_VEHICLE_TEPERATURE = 65536;
    public static final int ANDROID_TRIP_CALCULATION_ACCESS = 64;
    public static final int ANDROID_STOP_VEHICLE_ACCESS = 128;
    public static final int ANDROID_BIKE_APP_ACCESS = 256;
    public static final int ACCESS_ENABLED = 1;
    public static final int ACCESS_DISABLED = 0;
    public static final int FUEL_DISABLED = 0;
    public static final int FUEL_DEVICE_VALUE = 1;
    public static final int FUEL_CALCULATED_VALUE = 2;
    public static final int FUEL_AVG_VALUE = 3;
    public static final int CHARGING_STATUS = 2;
    public static final int APP_USAGE_UPLOAD_INTERVAL = 82800;
    public static final int APP_USAGE_UPLOAD_TASK_REST_HOUR = 3;

    public static final int UPLOAD_WINDOW_HOUR = 3;
    public static final int PROFILE_API_HIT_DIFF = 1800; /*API calling interval in second */

    /**
     * 240 minutes is four hours; the last-address label threshold of 480 is eight hours.
     */
    public static final int MIN_POWER_CUT_MINUTES = 240;
    public static final int MIN_HELPME_MINUTES = 240;
    public static final int MIN_LOW_BATTERY_MINUTES = 240;
    public static final int MIN_LAST_ADDRESS_INFO_LABEL_MINUTES = 480;

    /**
     * The array is public, non-final and mutable, and its order fixes the index of each label.
     */
    public static CharSequence[] startPage =
            {
                    "Vehicle Summary", "Dashboard", "Live Tracking", "Reports", "URL Tracking"
            };


    /* device status list box */

    static final String ENGINE_ON = "engineOn";
    static final String ENGINE_OFF = "engineOff";
    static final String AC_KMS = "ac_kms";

    static final String TODAYS_ODO = "todaysOdo";

    /**
     * Box ids run from 0 for the total box to 7 and must stay distinct so that each box can be
     * identified by its id.
     */
    static final int MOVING_COUNT_BOX = 1;
    static final int IDLE_COUNT_BOX = 2;
    static final int WAITING_COUNT_BOX = 3;
    static final int NO_GPS_COUNT_BOX = 4;
    static final int IN_ACTIVE_COUNT_BOX = 5;
    static final int TOTAL_COUNT_BOX = 0;
    static final int PROFILE_BOX = 6;
    static final int NOTIFICATION_BOX = 7;

    //LIVE MAP
    static final int LIVE_MAP_REFRESH_INTERVAL = 30 * 1000;
    static final int ONE_SECOND_MILLS = 1000/*1 second*/;

    public static final String TRIP_REPORT = "tripreport";


}
