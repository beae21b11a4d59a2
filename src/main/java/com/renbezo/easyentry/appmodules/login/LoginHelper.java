/*
 * Finds a fragment by tag in the activity's platform FragmentManager and calls a delegate
 * interface on it: progress bar, error display or scan preview restart. A fragment that does not
 * implement the required interface makes the call throw ClassCastException. When no fragment has
 * the tag, show logs an exception to Crashlytics, while hide and setError do nothing.
 */
package com.renbezo.easyentry.appmodules.login;

import android.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.renbezo.easyentry.appmodules.main.fragments.CaptureFragmentDelegate;
import com.renbezo.easyentry.common.errors.ErrorManager;

public class LoginHelper {

    public static void showProgressBarOnFragmentByTag(AppCompatActivity activity, String tag) {
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            // The type check comes before the cast, so a mismatch throws an exception that names
            // the tag and the interface.
            if (fragment instanceof ShowProgressBarDelegate)
                ((ShowProgressBarDelegate)fragment).showProgressBar();
            else
                throw new ClassCastException(tag + " must implement " + ShowProgressBarDelegate.class.getSimpleName());
        } else {
            // the fragment does not exist in fragment manager
            Crashlytics.logException(new Exception("In hideProgressBarOnFragmentByTag, " + tag + " not found in fragment manager"));
        }
    }

    public static void hideProgressBarOnFragmentByTag(AppCompatActivity activity, String tag) {
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            if (fragment instanceof ShowProgressBarDelegate)
                ((ShowProgressBarDelegate)fragment).hideProgressBar();
            else
                throw new ClassCastException(tag + " must implement ShowProgressBarDelegate for " + fragment.getClass().getSimpleName());
        }
    }

    public static void restartScanPreview(final AppCompatActivity activity, String tag) {
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof CaptureFragmentDelegate) {
            ((CaptureFragmentDelegate) fragment).restartPreview();
        } else {
            throw new ClassCastException(tag + " must implement CaptureFragmentDelegate for " + fragment.getClass().getSimpleName());
        }
    }

    public static void setErrorToFragmentByTag(AppCompatActivity activity, ErrorManager errorManager, String tag) {
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            if (fragment instanceof ErrorDelegate)
                ((ErrorDelegate)fragment).setError(errorManager);
            else
                throw new ClassCastException(tag + " must implement ErrorDelegate for " + fragment.getClass().getSimpleName());
        }
    }
}
