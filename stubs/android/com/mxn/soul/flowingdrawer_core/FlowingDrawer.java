/*
 * Stand-in for the FlowingDrawer library's drawer layout (not served by any registry):
 * a plain DrawerLayout whose menu is its child with layout_gravity "start".
 * Only the members DrawerActivity calls: setTouchMode, openMenu, closeMenu (shown and hidden at once, unanimated).
 */
package com.mxn.soul.flowingdrawer_core;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

public class FlowingDrawer extends DrawerLayout {

    public FlowingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 0: the menu cannot be dragged open; any other mode lets it be. */
    public void setTouchMode(int mode) {
        setDrawerLockMode(mode == 0 ? LOCK_MODE_LOCKED_CLOSED : LOCK_MODE_UNLOCKED);
    }

    public void openMenu() {
        openDrawer(GravityCompat.START, false);
    }

    public void closeMenu() {
        closeDrawer(GravityCompat.START, false);
    }
}
