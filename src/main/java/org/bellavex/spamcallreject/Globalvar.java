package org.bellavex.spamcallreject;

/**
 * Settings and state shared by the app's screens, the call receiver and the billing callbacks.
 */
public class Globalvar {
    public static boolean DEBUG = false;

    // AdMob: ADMOB_DEBUG adds ADMOB_DEBUG_ID as a test device to every ad request.
    public static boolean ADMOB_DEBUG = false;
    public static String ADMOB_DEBUG_ID = "";
    public static String ADMOB_ID = "ca-app-pub-0000000000000000/0000000000";
    public static String Full_page_ADMOB_ID = "ca-app-pub-0000000000000000/0000000001";

    // In-app billing: no key is shipped.
    public static String base64EncodedPublicKey = "";
    public static String in_app_remove_ad = "remove_ad";
    public static boolean purchased_removal_ad = false;

    // Launches counted in tbl_setting.exec_time; the prompt threshold is not above the ads one.
    public static int ad_time = 0;
    public static int SHOW_FULLSCREEN_ADS_THREASHOLD = 5;
    public static int PROMPT_TO_PURCHASE_THRESHOLD = 3;

    // Number of the call being screened, handed to the notification's intent as push_number.
    public static String current_number = "";
    // Loaded from tbl_setting: notifications on, and no notification setting stored yet.
    public static boolean show_notify = true;
    public static boolean first_time = false;
}
