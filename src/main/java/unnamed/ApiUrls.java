/*
 * Holds the server base URL and each call's relative path. Callers join them by plain
 * concatenation, so BASE_URL must end with "/"; for example BASE_URL + LOGIN_PATH then ends in
 * "/login".
 */
package unnamed;

/** Where the backend server listens, and the path of each of its calls. */
public final class ApiUrls {

    /** The system property "api.base.url", else the stand-in server on this machine (stubs/server). */
    public static String BASE_URL = System.getProperty("api.base.url", "http://localhost:8080/");

    public static final String REFERRAL_PATH = "referral";
    public static final String SIGNUP_PATH = "signup";
    public static final String VERIFY_PATH = "verify";
    public static final String NOTIFICATIONS_PATH = "notifications";
    public static final String TELEGRAM_PATH = "telegram";
    public static final String LOGIN_PATH = "login";
    public static final String TOKEN_PATH = "token";

    /**
     * Never instantiated; holds constants only.
     */
    private ApiUrls() {
    }
}
