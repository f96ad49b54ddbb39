package com.welvibex.zelionfctimer.user_interfaces.drawer.navigation;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Drawer toggle that can hold one action to run once the drawer stops moving.
 */
public class PendingDrawerToggle extends ActionBarDrawerToggle {

    private Runnable pendingAction;   //Action run once, when the drawer becomes idle

    public PendingDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        super.onDrawerStateChanged(newState);
        // The action runs on the first idle state after it is set, then is cleared so it runs only
        // once.
        if (pendingAction != null && newState == DrawerLayout.STATE_IDLE) {
            pendingAction.run();
            pendingAction = null;
        }
    }
}
