/*
 * Stand-in for the Android device that hosts the app (Robolectric runs the app here):
 * does only the host's part that Robolectric leaves undone, as a real device would have it.
 */
package stubhost;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public final class DeviceHost {

    public static final String ANDROID_ID = "9774d56d682e549c";
    public static final String DEVICE_ID = "356938035643809";

    private DeviceHost() {
    }

    /** The device's ids, the phone-state permission the user grants, and the providers Android starts. */
    public static void prepare(Application app) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, app.getPackageName() + ".firebaseinitprovider");
    }
}
