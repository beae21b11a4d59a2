/*
 * Stores whether the tutorial is hidden as one boolean in the app's default SharedPreferences,
 * through static methods that each take a Context; the flag reads false until it is set.
 */
package com.renbezo.easyentry.appmodules.purchase.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class TutorialSettings {

    private static final String KEY_TUTORIAL_HIDDEN = "tutorial_hidden";

    private static SharedPreferences getPreference(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void setTutorialHidden(final Context context, final boolean hidden) {
        // commit writes synchronously on the calling thread, and its success result is dropped.
        getPreference(context).edit().putBoolean(KEY_TUTORIAL_HIDDEN, hidden).commit();
    }

    public static boolean isTutorialHidden(final Context context) {
        return getPreference(context).getBoolean(KEY_TUTORIAL_HIDDEN, false);
    }

    /**
     * Once the key is removed, isTutorialHidden falls back to false.
     */
    public static void removeTutorialSettings(final Context context) {
        getPreference(context).edit().remove(KEY_TUTORIAL_HIDDEN).commit();
    }
}
