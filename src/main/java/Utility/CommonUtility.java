/*
 * Holds app-wide constants: web service endpoint URLs, layout and action keys, shared preference
 * keys, dialog and list type codes, device build details and PEM certificate text. Each endpoint
 * URL is fixed once, at class initialization, by appending a path to one of the base suffixes read
 * from AppConfig or to a fixed external base. So the suffix fields must be set before the
 * endpoints. Three static helpers read the stored user id, phone number and registration level
 * from App.preferences, and getCertificate joins the certificate pieces into one PEM string.
 */
package Utility;

import activity.App;
import activity.AppConfig;

import android.os.Build;

public class CommonUtility {
    /**
     * Read from AppConfig once, during class initialization, and left non-final. Every endpoint
     * below copies the value at that moment, so reassigning it later changes no built URL. It must
     * stay declared above the endpoints: static fields initialize in textual order, and a later
     * declaration would make each endpoint start with null.
     */
    public static String WEBSERVICE_SUFFIX = AppConfig.getSuffixWebservice();
    public static String WEBSERVICE_DATA_SUFFIX = AppConfig.getDataSuffixWebservice();
    /**
     * Fixed base addresses, independent of AppConfig, unlike the two suffixes above.
     */
    public static final String WEBSERVICE_EXT_SUFFIX = "https://media-api.example:4000/";
    public static final String WEBSERVICE_EXT_DATA_SUFFIX = "http://media-api.example:4001/";

    public static final String TILE_COLLECTION = "tileCollection";
    public static final String TILE_SLIDER = "tileSlider";
    public static final String BIG_TILE = "bigTile";
    public static final String VIDEO_COLLECTION = "videoCollection";

    /**
     * Action keys are compile-time constants and get inlined into the code that uses them, so
     * changing one requires recompiling its users.
     */
    public static final String ACTION_CHANNEL = "channel";
    public static final String ACTION_URL_IN_APP = "urlInApp";
    public static final String ACTION_URL_OUT_APP = "urlOutApp";
    public static final String ACTION_SINGLE_VIDEO = "singleVideo";
    public static final String ACTION_EVENT_VOD = "vodEvents";
    public static final String ACTION_VIDEO_LIST_BY_ID = "videoListById";
    //uploader
    public static final String UPLOAD_IMAGE_TYPE = "image";
    public static final String UPLOAD_VIDEO_TYPE = "video";
    /**
     * Upload is built on the data suffix, while the fetch and delete endpoints below use the main
     * suffix. The paths carry no leading slash, so each suffix must end with one: a suffix base/
     * gives base/api/v2/upload_user_content_event, but base alone would run the path into the last
     * segment.
     */
    public static final String UPLOADER_UPLOAD_MEDIA = WEBSERVICE_DATA_SUFFIX + "api/v2/upload_user_content_event";
    public static final String UPLOADER_GET_VOD_DATA = WEBSERVICE_SUFFIX + "api/v2/get_vod_event_data";
    public static final String UPLOADER_DELETE_UPLOAD_FILE = WEBSERVICE_SUFFIX + "api/v2/remove_user_content_event";

    /**
     * Built on the fixed external base rather than a configurable suffix, so changing AppConfig
     * does not move this endpoint.
     */
    public static final String WEBSERVICE_GET_EXPERT_LIST = WEBSERVICE_EXT_SUFFIX + "api/v1/expert/all";
    //Get Videos
    public static final String WEBSERVICE_GET_VIDEO_LIST = WEBSERVICE_SUFFIX + "sorted_video_list";
    public static final String WEBSERVICE_GET_USER_VIDEO_LIST = WEBSERVICE_SUFFIX + "get_user_video_list";
    public static final String WEBSERVICE_GET_SUBSCRIPTION_VIDEOS = WEBSERVICE_SUFFIX + "get_videos_by_package_type";
    public static final String WEBSERVICE_GET_DASHBOARD_VIDEOS = WEBSERVICE_SUFFIX + "get_dashboard_data";
    public static final String WEBSERVICE_GET_DASHBOARD = WEBSERVICE_SUFFIX + "api/v2/dashboard";
    public static final String WEBSERVICE_GET_VIDEO_LIST_BY_ID = WEBSERVICE_SUFFIX + "api/v2/get_list_by_id";
    public static final String WEBSERVICE_SET_VIDEO_RATE = WEBSERVICE_SUFFIX + "rate_video";
    public static final String WEBSERVICE_GET_SINGLE_VIDEO_DETAIL = WEBSERVICE_SUFFIX + "get_single_video_detail";
    public static final String WEBSERVICE_SET_VIDEO_FAVORITES = WEBSERVICE_SUFFIX + "set_favorite";
    public static final String WEBSERVICE_SET_VIDEO_VISIT = WEBSERVICE_SUFFIX + "visit_video";
    public static final String WEBSERVICE_GET_RELATED_VIDEOS = WEBSERVICE_SUFFIX + "get_related_videos";
    //get Video support
    public static final String WEBSERVICE_GET_ABOUT_US = WEBSERVICE_SUFFIX + "support/about_us";
    public static final String WEBSERVICE_GET_HELP = WEBSERVICE_SUFFIX + "support/help";
    //get Video profile
    public static final String WEBSERVICE_GET_USER_INFO = WEBSERVICE_SUFFIX + "get_user_profile";
    // get Video tags
    public static final String WEBSERVICE_GET_ALL_TAGS = WEBSERVICE_SUFFIX + "api/tags/get/all";
    //get Version app
    public static final String WEBSERVICE_GET_APP_VERSION = WEBSERVICE_DATA_SUFFIX + "support/apk_config";
    //get Video Share
    public static final String WEBSERVICE_GET_SHARE_TEXT = WEBSERVICE_SUFFIX + "support/get_share_text";
    // get Video Channel
    public static final String WEBSERVICE_GET_SINGLE_CHANNEL_DETAIL = WEBSERVICE_SUFFIX + "get_channel_details_and_videos";
    public static final String WEBSERVICE_GET_CHANNEL_LIST = WEBSERVICE_SUFFIX + "get_channel_list";
    public static final String WEBSERVICE_GET_CHANNEL_VIDEO_LIST = WEBSERVICE_SUFFIX + "get_channel_video_list_clean";
    //Register
    public static final String WEBSERVICE_REGISTER_SET_USER_PHONE_NUMBER = WEBSERVICE_SUFFIX + "register_user";
    public static final String WEBSERVICE_REGISTER_RESEND_CODE = WEBSERVICE_SUFFIX + "resend_verification_code";
    public static final String WEBSERVICE_REGISTER_CHECK_PHONE_NUMBER = WEBSERVICE_SUFFIX + "verify_user";
    public static final String WEBSERVICE_REGISTER_SET_USER_PROFILE = WEBSERVICE_SUFFIX + "set_user_profile";
    //package
    public static final String WEBSERVICE_GET_USER_PACKAGE = WEBSERVICE_SUFFIX + "get_user_packages";
    public static final String WEBSERVICE_PACKAGE_LIST = WEBSERVICE_SUFFIX + "get_packages_list";
    public static final String WEBSERVICE_GET_PACKAGE_BY_ID = WEBSERVICE_SUFFIX + "get_package_by_id";
    public static final String WEBSERVICE_PURCHASE_PACKAGE = WEBSERVICE_SUFFIX + "set_user_package";
    //purchase
    public static final String WEBSERVICE_VERIFY_PURCHASE = WEBSERVICE_SUFFIX + "api/verify_purchase";
    public static final String WEBSERVICE_GET_USER_TRANSACTION = WEBSERVICE_SUFFIX + "api/get_user_purchase_data";
    //festival
    public static final String WEBSERVICE_FESTIVAL = WEBSERVICE_SUFFIX + "api/v2/get_user_uploaded_contents";
    //log out
    public static final String WEBSERVICE_LOG_OUT = WEBSERVICE_SUFFIX + "deleteUserAccount";
    //Push
    public static final String WEBSERVICE_REGISTER_GCM = WEBSERVICE_SUFFIX + "gcm/register_user";
    public static final String WEBSERVICE_UNREGISTER_GCM = WEBSERVICE_SUFFIX + "gcm/unregister_user";
    public static final String WEBSERVICE_REGISTER_FCM = WEBSERVICE_SUFFIX + "fcm/register_user";

    public static String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
    /**
     * Mutable statics that any code can reassign at runtime; the SKU value begins with the prefix
     * string.
     */
    public static String PACKAGE_PREFIX = "MSH";
    public static String PACKAGE_SKU = "MSH56deb0237807d80856fe9f20";

    /**
     * Returns the stored user id, or an empty string when none has been saved. App.preferences
     * must already be set, since a null reference would throw here. PREFS_USER_ID is declared
     * further down but is usable here because it is a compile-time constant.
     */
    public static String getUserId() {
        return App.preferences.getString(PREFS_USER_ID, "");
    }

    /**
     * Falls back to an empty string when no phone number is stored, so callers cannot tell a
     * missing number from a blank one.
     */
    public static String getUserPhonNumber() {
        return App.preferences.getString(CommonUtility.PREFS_USER_PHONE_NUMBER, "");
    }

    /**
     * Returns the stored registration step, defaulting to 0 when nothing is stored, so 0 also
     * covers a user with no saved step.
     */
    public static int getRegisterLevel() {
        return App.preferences.getInt(CommonUtility.PREFS_REGISTER_LEVEL, 0);
    }

    public static final int MAX_THUMBNAIL_SIZE = 320;

    //Video category List type
    public static final int LIST_TYPE_FAVRIOTE = 1;
    /**
     * List type codes 1 to 3 must stay distinct; a new type needs an unused value so it is not
     * confused with these.
     */
    public static final int LIST_TYPE_CHANNEL = 2;
    public static final int LIST_TYPE_SEARCH = 3;

    //Shared Prefs
    public static final String PREFS_USER_ID = "userId";
    /**
     * Changing any key string makes values saved under the old key unreadable, because lookups
     * then fall back to their defaults, such as the empty id or level 0 above.
     */
    public static final String PREFS_USER_PHONE_NUMBER = "user_phone_number";
    public static final String PREFS_VERIFICATION_CODE = "verification_code";
    public static final String PREFS_USER_FULL_NAME = "user_full_name";
    public static final String PREFS_USER_GENDER = "user_gender";
    public static final String PREFS_USER_MARITAL = "user_marital";
    public static final String PREFS_USER_LOCATION = "city_location";
    public static final String PREFS_REGISTER_LEVEL = "register_level";

    //Edit profile
    public static final int DIALOG_TYPE_PASSWORD = 1;
    /**
     * Dialog type codes run from 1 to 10 with no duplicates; a new dialog needs a fresh value.
     */
    public static final int DIALOG_TYPE_FULL_NAME = 2;
    public static final int DIALOG_TYPE_GENDER = 3;
    public static final int DIALOG_TYPE_LOG_OUT = 4;
    public static final int DIALOG_TYPE_BUY_VIDEO = 5;
    public static final int DIALOG_TYPE_DELETE_FILE = 6;
    public static final int DIALOG_TYPE_EDIT_N_DELETE = 7;
    public static final int DIALOG_TYPE_RESEND_CODE = 8;
    public static final int DIALOG_TYPE_BIRTHDATE = 9;
    public static final int DIALOG_TYPE_MARITAL = 10;

    //for set app version client for webservice
    public static final String OS_Version = Build.VERSION.RELEASE;
    /**
     * Captured once, when the class loads, from android.os.Build, so they stay fixed for the life
     * of the process.
     */
    public static final String OS_Sdk = Build.VERSION.SDK;
    public static final String Device = Build.DEVICE;

    //Returns the certificate
    public static String getCertificate() {
        // Joins header, first body chunk, second body chunk and footer in that order. The header
        // and every body line end with a newline, so the footer starts on its own line as PEM text
        // requires. The pieces are declared below, which works because they are compile-time
        // constants.
        return peFirst + pe1 + pe2 + peEnd;
    }

    public static final String peFirst = "-----BEGIN CERTIFICATE-----\n";
    public static final String peEnd = "-----END CERTIFICATE-----";

    /**
     * Base64 body of the certificate, split across two constants; lines must stay intact and in
     * order, because any changed character yields a different or unparsable certificate.
     */
    public static final String pe1 = "MIIDpjCCAo4CCQDBGOxb3hoHwjANBgkqhkiG9w0BAQsFADCBlDELMAkGA1UEBhMC\n" +
            "SVIxDzANBgNVBAgMBlRFSFJBTjEPMA0GA1UEBwwGVEVIUkFOMRIwEAYDVQQKDAlE\n" +
            "cmVhbUFwcHMxFjAUBgNVBAsMDUlUIERlcGFydG1lbnQxFTATBgNVBAMMDGRyZWFt\n" +
            "YXBwcy5pcjEgMB4GCSqGSIb3DQEJARYRaW5mb0BkcmVhbWFwcHMuaXIwHhcNMTYw\n" +
            "MzA5MDcwNDIwWhcNNDMwNzI1MDcwNDIwWjCBlDELMAkGA1UEBhMCSVIxDzANBgNV\n" +
            "BAgMBlRFSFJBTjEPMA0GA1UEBwwGVEVIUkFOMRIwEAYDVQQKDAlEcmVhbUFwcHMx\n" +
            "FjAUBgNVBAsMDUlUIERlcGFydG1lbnQxFTATBgNVBAMMDGRyZWFtYXBwcy5pcjEg\n";

    public static final String pe2 = "MB4GCSqGSIb3DQEJARYRaW5mb0BkcmVhbWFwcHMuaXIwggEiMA0GCSqGSIb3DQEB\n" +
            "AQUAA4IBDwAwggEKAoIBAQDVaHUeq9LpkWzz9/lXMx3NTglQqyWwfC0hTzre0tvp\n" +
            "Gr4lDVWjFuA78Gpcvo72eWyHJOd1v+hwu47J3GzDBPpmyn961sld0eRvGcjVs2iq\n" +
            "1+gdop81dnO3qiZaTrOESq3ERIr1FLcaMGzmckiUBlJfOOfXvMR5c+NLeW5IyYFA\n" +
            "CD036gn+tVZ/0yqZEp4ccpXZq//8wxP4ZWWGCc/A9chFVvGDRpTypKDwCGF94w/S\n" +
            "CH8xNgeiMws60N+k39CuhdeKD8902UVpWa0w8wZOIBrofPf1OXAcQBB0NEIbYvyh\n" +
            "R4iDjE2LPIr2a7DfyWe6dh9AA2YO9CnKG04BuZfyCa/RAgMBAAEwDQYJKoZIhvcN\n" +
            "AQELBQADggEBAByfL5sZkiok2QOO2shgJzqnGJwkbGbqBHbTgQx8pA2CdJtSqUdg\n" +
            "bHGrdL1149jN0qmvg7rc8fRPpjEyeL2a4v8HwsggFPDz+mJYwNiv85VH6ZV3ZXvE\n" +
            "s/tumo9D4df9b9lgfklCTnNxZx8eVWFJTUyVSOVikL4m6oiaw1r2LHpOZ1V+BnFC\n" +
            "1RiIC0Zmla0+3SjQHAUj1IwQPVE3EZMlgBbYg8Ylk6kgwjHk/02RyqV0Ih9BGsN8\n" +
            "Nzoh1JkwptInf8HbUgcNh8GUtc9cRqVaHTxXN8Bgg+S+g9d6gqUcdADwZNArPzWx\n" +
            "kxTI3aE4f2A5ILEsAHWsbfnsHAvzZudGj8E=\n";
}
