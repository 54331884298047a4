/*
 * Checks Dashboard against StubServer only through visible effects: the notification list, the
 * Telegram prompt and its buttons, toasts, the banner ad and the start button. Each open() clears
 * the recorded dialogs first, so prompt() sees only dialogs from the newest screen.
 */
package com.dalvebex.rules.training.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalvebex.rules.training.policy.Activity.Dashboard;
import com.dalvebex.rules.training.policy.Activity.DrawerActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppPreferences;

public class DashboardTest extends AppTestCase {

    private static Dashboard open() {
        ShadowDialog.reset();
        return Robolectric.buildActivity(Dashboard.class).setup().get();
    }

    /** The Telegram prompt, or null when none was shown. */
    private static AlertDialog prompt() {
        AlertDialog prompt = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Keeps the last AlertDialog shown, so the newest one wins and other dialog types are
            // skipped.
            prompt = dialog instanceof AlertDialog ? (AlertDialog) dialog : prompt;
        }
        return prompt;
    }

    private static String row(Dashboard dashboard, int position) {
        ListAdapter adapter = dashboard.listView.getAdapter();
        // Builds a row with no convertView and reads its message, which calls the adapter's
        // getView directly.
        return ((TextView) adapter.getView(position, null, dashboard.listView).findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void notificationsListAndTelegramJoinCreditsOnce() throws Exception {
        // A freshly signed-up user has exactly one notification, and its text uses "Asha", the
        // name signUp types.
        signUp("9100000001");
        Dashboard dashboard = open();
        waitFor(() -> dashboard.listView.getAdapter() != null);
        assertEquals(1, dashboard.listView.getAdapter().getCount());
        assertEquals("Welcome Asha!", row(dashboard, 0));

        AlertDialog prompt = prompt();
        assertTrue(prompt.isShowing());
        // Pressing the positive button is expected to close the prompt and start a VIEW intent for
        // the group link.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !prompt.isShowing());
        Intent telegram = waitForStarted(dashboard);
        assertEquals(Intent.ACTION_VIEW, telegram.getAction());
        assertEquals("https://t.me/sample_group", telegram.getDataString());

        // After joining, a new screen is expected to show no prompt and two notifications, with
        // the reward message at row 0.
        Dashboard again = open();
        assertNull(prompt());
        waitFor(() -> again.listView.getAdapter() != null);
        assertEquals(2, again.listView.getAdapter().getCount());
        assertEquals("Telegram joined: your reward is credited", row(again, 0));

        // Clearing the "demo" preferences file brings the prompt back while the server still
        // records the join, so joining again is expected to toast the already-earned message.
        app.getSharedPreferences("demo", 0).edit().clear().commit();
        open();
        prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("You already get telegram earn!", waitForToast());
    }

    @Test
    public void noNotificationsCancelAndOffline() throws Exception {
        // No user signs up in this test, so the server is expected to report no notifications.
        Dashboard dashboard = open();
        assertEquals("No Any Notification Found", waitForToast());
        // The negative button is expected to close the prompt and start nothing.
        prompt().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !prompt().isShowing());
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        // With no active network info, the next screen is expected to toast the offline message,
        // show no prompt and add no ad view.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Dashboard offline = open();
        assertEquals("Please Check Your Internet Connection", waitForToast());
        assertNull(prompt());
        assertEquals(0, offline.adContainer.getChildCount());
    }

    @Test
    public void bannerAdWithTheStoredUnitAndStartOpensTheDrawer() {
        // The unit id is stored before open so that Dashboard can read it while it is set up.
        AppPreferences.putValue(app, AppPreferences.BANNER, "ca-app-pub-3940256099942544/6300978111");
        Dashboard dashboard = open();
        AdView ad = (AdView) dashboard.adContainer.getChildAt(0);
        assertEquals("ca-app-pub-3940256099942544/6300978111", ad.getAdUnitId());

        ViewGroup screen = (ViewGroup) dashboard.adContainer.getParent();
        // Clicks every Button that sits beside the ad container; the test expects DrawerActivity
        // to start.
        for (int i = 0; i < screen.getChildCount(); i++) {
            if (screen.getChildAt(i) instanceof Button) {
                screen.getChildAt(i).performClick();
            }
        }
        assertEquals(DrawerActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }
}
