/*
 * Shows an indeterminate spinning progress dialog in a transparent theme, and declares a listener
 * interface with started, paused and done callbacks.
 */
package com.renbezo.easyentry.common.views;

import android.app.ProgressDialog;
import android.content.Context;

import com.renbezo.easyentry.R;

public class XingProgress extends ProgressDialog {

    public XingProgress(Context context) {
        super(context, R.style.AppThemeProgressDialogTransparent);
        this.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.setIndeterminate(true);
    }

    public interface ProgressListener {
        void progressStarted();
        void progressPaused();
        void progressDone();
    }

}
