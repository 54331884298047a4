/*
 * Serves as the base for Robolectric tests. Before each test it starts a new StubServer, points
 * ApiUrls.BASE_URL at it and resets the session key, so no state from one test's requests reaches
 * the next. The helpers pump the main looper until a condition holds, because Volley answers
 * arrive there asynchronously. signUp drives the real sign-up screen and returns the user id it
 * stored.
 */
package com.dalvebex.rules.training.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dalvebex.rules.training.policy.Activity.Dashboard;
import com.dalvebex.rules.training.policy.Activity.SignUpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubhost.DeviceHost;
import stubserver.StubServer;
import unnamed.ApiUrls;
import unnamed.AppPreferences;
import unnamed.SessionHelper;

/** Each test: a fresh stand-in server that ApiUrls points at, and the device prepared as the host would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected StubServer server;
    protected Application app;

    @Before
    public void startHost() throws Exception {
        // "WELCOME1" is the same string that signUp below types as the referral code.
        server = new StubServer(0, "WELCOME1");
        // BASE_URL is a static, non-final field, so this redirects every request made later in the
        // test.
        ApiUrls.BASE_URL = server.url();
        // SessionHelper is static and lasts across tests in one process; resetting it keeps a key
        // from an earlier test out of this test's first request.
        SessionHelper.storeRandomKey("");
        app = RuntimeEnvironment.getApplication();
        DeviceHost.prepare(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, where Volley hands its answers, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds of looper idling plus a 10 ms sleep, roughly 5 s, before the
        // assertion below fails with "timed out". The sleep gives Volley's background threads time
        // to deliver.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static Intent waitForStarted(Activity activity) throws InterruptedException {
        // peek leaves the intent queued and get removes it, so a later call waits for the next
        // started activity.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String waitForToast() throws InterruptedException {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        // Resetting makes the next waitForToast wait for a new toast instead of returning this one
        // again.
        ShadowToast.reset();
        return text;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected SignUpActivity fillSignUp(String name, String mobile, String password, String referral) {
        // setup takes the activity through create, start and resume, so its listeners are in place
        // before fields are typed.
        SignUpActivity activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(activity, R.id.ed_name, name);
        type(activity, R.id.ed_mob, mobile);
        type(activity, R.id.ed_pass, password);
        type(activity, R.id.ed_referal, referral);
        return activity;
    }

    /** Signs up through the sign-up screen, as a user would; returns the new user's id. */
    protected String signUp(String mobile) throws InterruptedException {
        SignUpActivity activity = fillSignUp("Asha", mobile, "secret", "WELCOME1");
        activity.findViewById(R.id.signup).performClick();
        // Passes only if sign-up went on to Dashboard; the id is read from AppPreferences after
        // that.
        assertEquals(Dashboard.class.getName(), waitForStarted(activity).getComponent().getClassName());
        return AppPreferences.getString(app, AppPreferences.USER_ID, "");
    }
}
