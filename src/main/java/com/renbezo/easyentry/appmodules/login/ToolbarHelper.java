/*
 * Shows or hides the support action bar of the activity that hosts a fragment.
 */
package com.renbezo.easyentry.appmodules.login;

import android.app.Fragment;
import android.os.Handler;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class ToolbarHelper {
    public static void showToolBarIfNotNull(Fragment fragment, boolean displayMenu) {
        // The cast requires the host activity to be an AppCompatActivity.
        AppCompatActivity callingActivity = (AppCompatActivity) fragment.getActivity();
        final ActionBar actionBar = callingActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The options menu is enabled only when an action bar exists.
            fragment.setHasOptionsMenu(displayMenu);
        }

    }
    public static void hideToolBarIfNotNull(Fragment fragment) {
        AppCompatActivity callingActivity = (AppCompatActivity) fragment.getActivity();
        final ActionBar actionBar = callingActivity.getSupportActionBar();
        // The Handler is bound to the calling thread's Looper, so the hide runs later on that
        // thread rather than right away.
        final Handler handler = new Handler();

        if (actionBar != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    actionBar.hide();
                }
            });
        }

    }
}
