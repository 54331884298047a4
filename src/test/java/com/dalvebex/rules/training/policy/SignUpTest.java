package com.dalvebex.rules.training.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.dalvebex.rules.training.policy.Activity.SignUpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubhost.DeviceHost;
import unnamed.AppPreferences;

public class SignUpTest extends AppTestCase {

    @Test
    public void signUpStoresTheDecryptedUserAdsAndTelegramLinkAndOpensDashboard() throws Exception {
        assertEquals("2", signUp("9876543210"));
        assertEquals("9876543210", AppPreferences.getString(app, AppPreferences.MOBILE, ""));
        assertEquals("Asha", AppPreferences.getString(app, AppPreferences.USERNAME, ""));
        assertEquals("WELCOME1", AppPreferences.getString(app, AppPreferences.REFERRAL, ""));
        assertEquals(8, AppPreferences.getString(app, AppPreferences.REFERRAL_KEY, "").length());
        assertEquals(DeviceHost.DEVICE_ID, AppPreferences.getString(app, AppPreferences.IMEI, ""));
        assertEquals("ca-app-pub-3940256099942544/6300978111", AppPreferences.getString(app, AppPreferences.BANNER, ""));
        assertEquals("https://t.me/sample_group", AppPreferences.getString(app, AppPreferences.TELEGRAM_URL, ""));
        assertTrue(AppPreferences.getBoolean(app, AppPreferences.LOGGED_IN, false));
    }

    @Test
    public void aDeviceWithoutTelephonySignsUpWithAnEmptyImei() throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        signUp("5550006");
        assertEquals("", AppPreferences.getString(app, AppPreferences.IMEI, "none"));
    }

    @Test
    public void eachEmptyFieldGetsItsError() {
        SignUpActivity activity = fillSignUp("", "", "", "");
        String[] errors = {"Please Enter Name", "Please Enter Mobile number", "Please Enter Password", "Please Enter Refer code"};
        int[] fields = {R.id.ed_name, R.id.ed_mob, R.id.ed_pass, R.id.ed_referal};
        for (int i = 0; i < fields.length; i++) {
            activity.findViewById(R.id.signup).performClick();
            assertEquals(errors[i], String.valueOf(((EditText) activity.findViewById(fields[i])).getError()));
            type(activity, fields[i], "x");
        }
    }

    @Test
    public void refusalsAndNetworkErrorsShowTheirMessages() throws Exception {
        fillSignUp("Ravi", "5550001", "pw", "NOSUCHCODE").findViewById(R.id.signup).performClick();
        assertEquals("Enter Valid Referral Code", waitForToast());

        signUp("5550002");
        fillSignUp("Ravi", "5550002", "pw", "WELCOME1").findViewById(R.id.signup).performClick();
        assertEquals("Mobile number already registered", waitForToast());

        server.stop();
        fillSignUp("Ravi", "5550003", "pw", "WELCOME1").findViewById(R.id.signup).performClick();
        assertEquals("Cannot connect to Internet...Please check your connection!", waitForToast());

        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        fillSignUp("Ravi", "5550004", "pw", "WELCOME1").findViewById(R.id.signup).performClick();
        assertEquals("Check Your Internet Connection", waitForToast());
    }

    @Test
    public void withoutThePhoneStatePermissionItIsAskedFor() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SignUpActivity activity = fillSignUp("Ravi", "5550005", "pw", "WELCOME1");
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.findViewById(R.id.signup).performClick();
        waitFor(() -> !activity.progressDialog.isShowing());
        assertEquals("", AppPreferences.getString(app, AppPreferences.USER_ID, ""));
        assertFalse(AppPreferences.getBoolean(app, AppPreferences.LOGGED_IN, false));
    }
}
