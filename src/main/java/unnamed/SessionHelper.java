/*
 * Holds one process-wide key. MainActivity stores each answer's "rendom" header here and
 * JsonObjectRequest sends it with the next request; the key is not persisted, so a new process
 * starts from its initial value.
 */
package unnamed;

/** Keeps the last random key ("rendom") the server handed out, to send with the next request. */
public final class SessionHelper {

    private static String randomKey = "";

    private SessionHelper() {
    }

    public static void storeRandomKey(String key) {
        randomKey = key;
    }

    public static String getRandomKey() {
        return randomKey;
    }
}
