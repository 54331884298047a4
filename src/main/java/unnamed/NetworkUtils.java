/*
 * Tells callers whether the device has an active, connected network, so an offline attempt can
 * fail at once instead of waiting on a timeout.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    /** True when the active network is connected. */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // Returns false when there is no active network, for example in airplane mode. A true
        // result means only that the link is connected, not that the server can be reached.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
