package com.renbezo.easyentry.common.helper;

import android.content.pm.ActivityInfo;

import androidx.annotation.BoolRes;
import androidx.appcompat.app.AppCompatActivity;

public class OrientationHelper {
    /**
     * Sets the requested orientation depending on a boolean resource:
     * sensor landscape if it is true, user portrait otherwise.
     */
    public static void setOrientation(AppCompatActivity activity, @BoolRes int resBasedOrientation) {
        // The value comes from resources, so the orientation can vary per resource qualifier
        // without code changes.
        if (activity.getResources().getBoolean(resBasedOrientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        }
    }
}
