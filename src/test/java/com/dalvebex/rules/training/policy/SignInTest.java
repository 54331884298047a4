package com.dalvebex.rules.training.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dalvebex.rules.training.policy.Activity.Dashboard;
import com.dalvebex.rules.training.policy.Activity.MainActivity;
import com.dalvebex.rules.training.policy.Activity.SignUpActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.AppPreferences;
import unnamed.SessionHelper;

public class SignInTest extends AppTestCase {

    private MainActivity signIn(String mobile, String password) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(activity, R.id.ed_mob, mobile);
        type(activity, R.id.ed_pass, password);
        activity.findViewById(R.id.signin).performClick();
        return activity;
    }

    @Test
    public void signInAfterLogoutStoresTheUserAndOpensDashboard() throws Exception {
        String userId = signUp("9000000001");
        app.getSharedPreferences("app_preferences", 0).edit().clear().commit();
        SessionHelper.storeRandomKey(""); // a fresh start: the first call gets status 9 and is sent again

        MainActivity activity = signIn("9000000001", "secret");
        assertEquals(Dashboard.class.getName(), waitForStarted(activity).getComponent().getClassName());
        assertEquals(userId, AppPreferences.getString(app, AppPreferences.USER_ID, ""));
        assertEquals("Asha", AppPreferences.getString(app, AppPreferences.USERNAME, ""));
        assertTrue(AppPreferences.getBoolean(app, AppPreferences.LOGGED_IN, false));
    }

    @Test
    public void aLoggedInUserGoesStraightToDashboardAndTheLinkOpensSignUp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.signup).performClick();
        assertEquals(SignUpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        AppPreferences.putValue(app, AppPreferences.LOGGED_IN, true);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void emptyFieldsWrongPasswordAndNetworkErrors() throws Exception {
        MainActivity activity = signIn("", "");
        assertEquals("Please Enter Mobile number", String.valueOf(((EditText) activity.findViewById(R.id.ed_mob)).getError()));
        activity = signIn("9000000002", "");
        assertEquals("Please Enter Password", String.valueOf(((EditText) activity.findViewById(R.id.ed_pass)).getError()));

        signUp("9000000002");
        AppPreferences.putValue(app, AppPreferences.LOGGED_IN, false);
        signIn("9000000002", "wrong");
        assertEquals("Invalid mobile number or password", waitForToast());

        server.stop();
        signIn("9000000002", "secret");
        assertEquals("Try Again...", waitForToast());
    }
}
