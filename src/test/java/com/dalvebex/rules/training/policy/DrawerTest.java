/*
 * Drives DrawerActivity through its real toolbar and RecyclerView. openMenu clicks the toolbar's
 * ImageButton children; tap scrolls a row into view and sends a down and up pair, so
 * RecyclerTouchListener sees a single tap; settle runs two seconds of main-looper time so drawer
 * animations and page changes finish. The tests check each row's effect and that the drawer closes
 * afterwards.
 */
package com.dalvebex.rules.training.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.dalvebex.rules.training.policy.Activity.DrawerActivity;
import com.dalvebex.rules.training.policy.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import unnamed.AppPreferences;

public class DrawerTest extends AppTestCase {

    private static void settle() {
        // idleFor moves Robolectric's clock forward, so delayed animation steps run without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void openMenu(DrawerActivity activity) {
        for (int i = 0; i < activity.toolbar.getChildCount(); i++) {
            if (activity.toolbar.getChildAt(i) instanceof ImageButton) {
                activity.toolbar.getChildAt(i).performClick();
            }
        }
        settle();
        assertTrue(activity.drawer.isDrawerOpen(GravityCompat.START));
    }

    private static void tap(DrawerActivity activity, int position) {
        // Scrolling comes first because findViewByPosition returns null for a row that is not laid
        // out.
        activity.recyclerView.scrollToPosition(position);
        settle();
        View row = activity.recyclerView.getLayoutManager().findViewByPosition(position);
        // The row's centre is in RecyclerView coordinates, so findChildViewUnder in
        // RecyclerTouchListener lands on this row.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, short of a long press, so the detector reports
        // a single tap.
        activity.recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    private static String page(DrawerActivity activity) {
        // Reads the first child of R.id.linear as a TextView, which holds the text of the page now
        // shown.
        return ((TextView) ((ViewGroup) activity.findViewById(R.id.linear)).getChildAt(0)).getText().toString();
    }

    @Test
    public void eachMenuRowDoesItsJobAndClosesTheMenu() {
        // Stores the referral key checked in the share text, the link data for the rows, and the
        // logged-in flag that row 8 must clear.
        AppPreferences.putValue(app, AppPreferences.REFERRAL_KEY, "AB12CD34");
        AppPreferences.putValue(app, AppPreferences.TELEGRAM_URL, "https://t.me/sample_group");
        AppPreferences.putValue(app, AppPreferences.LOGGED_IN, true);
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        settle();
        assertEquals("My Task", activity.toolbar.getTitle());
        assertEquals("My Task", page(activity));

        // Holds the expected VIEW link for each row index, with null where the row does something
        // else.
        String[] links = {null, null, null, "https://t.me/sample_channel", "https://t.me/sample_group",
                "market://details?id=" + app.getPackageName(), null, "http://policy.example/", null};
        // Runs from row 8 down to row 0, reopening the menu before each tap, so the screen ends on
        // the first page.
        for (int position = 8; position >= 0; position--) {
            openMenu(activity);
            tap(activity, position);
            assertFalse("menu open after row " + position, activity.drawer.isDrawerOpen(GravityCompat.START));
            Intent started = shadowOf(activity).getNextStartedActivity();
            // Rows 0 to 2 swap the page in place: nothing starts, and both the toolbar title and
            // the page text must equal titles[position].
            if (position <= 2) {
                assertNull(started);
                assertEquals(activity.titles[position], activity.toolbar.getTitle());
                assertEquals(activity.titles[position], page(activity));
            } else if (links[position] != null) {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals(links[position], started.getDataString());
            } else if (position == 6) {
                // The share row starts a chooser, and its EXTRA_INTENT is the ACTION_SEND carrying
                // the referral code.
                Intent share = started.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, share.getAction());
                assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Here is my Referral Code AB12CD34"));
            } else {
                // Row 8 must start MainActivity and clear the flag; passing true as the default
                // makes a removed key count as cleared.
                assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
                assertFalse(AppPreferences.getBoolean(app, AppPreferences.LOGGED_IN, true));
            }
        }
    }

    @Test
    public void aTelegramLinkThatNoAppOpensShowsAMessage() throws Exception {
        // With checkActivities(true), startActivity throws ActivityNotFoundException when no
        // activity resolves the intent, so the Telegram row (position 4) must catch it and show
        // the toast.
        shadowOf(app).checkActivities(true);
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        openMenu(activity);
        tap(activity, 4);
        assertEquals("No app can open the Telegram link", waitForToast());
    }
}
