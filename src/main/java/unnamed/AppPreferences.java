/*
 * Wraps one private SharedPreferences file, "app_preferences", behind static string and boolean
 * get and put helpers keyed by the constants below. Each put opens an editor and calls apply, so
 * the new value is visible to readers in memory at once while the disk write finishes later.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's stored settings: the user's data, the ad unit ids, the Telegram link and the logged-in flag. */
public final class AppPreferences {

    public static final String USER_ID = "user_id";
    public static final String UNIQUE_ID = "unique_id";
    public static final String MOBILE = "mobile";
    public static final String USERNAME = "username";
    /** The referral code the user joined with. */
    public static final String REFERRAL = "referral";
    /** The user's own referral code. */
    public static final String REFERRAL_KEY = "referral_key";
    /** The app_id sent at sign-up. */
    public static final String UUID_KEY = "uuid";
    public static final String IMEI = "imei";
    public static final String BANNER = "banner";
    public static final String BANNER2 = "banner2";
    public static final String BANNER3 = "banner3";
    public static final String INTERSTITIAL = "interstitial";
    public static final String MAX_SIZE = "max_size";
    public static final String FB_BANNER_ID = "fb_banner_id";
    public static final String FB_FULLSCREEN_ID = "fb_fullscreen_id";
    public static final String TELEGRAM_URL = "telegram_url";
    public static final String LOGGED_IN = "logged_in";

    private AppPreferences() {
    }

    /**
     * Every helper fetches the same named file, so all screens share one store, and MODE_PRIVATE
     * limits it to this app.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static void putValue(Context context, String key, String value) {
        // Writes one key per call with apply. Putting a null string removes the key, so a later
        // getString returns its default.
        preferences(context).edit().putString(key, value).apply();
    }

    public static void putValue(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Returns defaultValue when the key is absent. Reading a key that was stored as a boolean
     * throws ClassCastException.
     */
    public static String getString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    /**
     * Like getString, but for flags such as LOGGED_IN; returns defaultValue when the key is
     * missing.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }
}
