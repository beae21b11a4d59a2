/*
 * Shows a checklist progress dialog and passes its outcome to a CheckListDialogListener.
 * configureDialogView, a SlidePagerDialogFragment hook, puts an IncrementalProgressView over the
 * slide pager, a hidden InterruptOptionSlideView into the progress container and four info slides
 * into the auto-scrolling pager. Callers push progress or errors through setProgress and
 * setProgressError. The progress view reports completion and reset, which toggle
 * progressCompleted, and the interrupt view reports the user's choice. The done, cancel and
 * error-cancel choices close the dialog only when a listener has been set.
 */
package com.renbezo.easyentry.appmodules.start.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.start.views.EntranceSlideView;
import com.renbezo.easyentry.appmodules.start.views.InterruptOptionSlideView;
import com.renbezo.easyentry.appmodules.start.views.PrinterSlideView;
import com.renbezo.easyentry.appmodules.start.views.ScanningSlideView;
import com.renbezo.easyentry.appmodules.start.views.TimeSlideView;
import com.renbezo.easyentry.common.dialogs.SlidePagerDialogFragment;
import com.renbezo.easyentry.common.views.AutoScrollViewPager;
import com.renbezo.easyentry.common.views.IncrementalProgressView;

public class ChecklistDialogFragment extends SlidePagerDialogFragment implements
        IncrementalProgressView.IncrementalProgressListener,
        InterruptOptionSlideView.DialogListener {

    /**
     * Null until configureDialogView runs, which is why both setProgress overloads check it first.
     */
    protected IncrementalProgressView progressView;
    /**
     * Used without a null check in the key listener, setProgressError and the interrupt callbacks,
     * so those must run after configureDialogView.
     */
    protected InterruptOptionSlideView cancelSlideView;
    private CheckListDialogListener checkListDialogListener;
    /**
     * Set by onProgressCompleted and cleared by onProgressReset; while it is false the back key
     * opens the interrupt layout.
     */
    private boolean progressCompleted = false;


    @Override
    protected void configureDialogView(View inflatedView, FrameLayout slidePagerContainer, AutoScrollViewPager viewPager, FrameLayout checklistProgressContainer) {

        progressView = new IncrementalProgressView(getActivity());
        slidePagerContainer.addView(progressView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        configureProgressView(progressView, this);

        cancelSlideView = new InterruptOptionSlideView(getActivity());
        // The interrupt view is laid into the progress container rather than the pager, and stays
        // hidden until back is pressed or an error is shown.
        checklistProgressContainer.addView(cancelSlideView, getSlidePagerParams());
        configureCancelSlideView(getActivity(), cancelSlideView, this);


        // The slides appear in the order they are added: time, entrance, scanning, printer.
        viewPager.addView(new TimeSlideView(getActivity()), getSlidePagerParams());
        viewPager.addView(new EntranceSlideView(getActivity()), getSlidePagerParams());
        viewPager.addView(new ScanningSlideView(getActivity()), getSlidePagerParams());
        viewPager.addView(new PrinterSlideView(getActivity()), getSlidePagerParams());
    }

    private static void configureCancelSlideView(Context context, InterruptOptionSlideView view, InterruptOptionSlideView.DialogListener listener) {
        // With no context, such as when the fragment is detached, the view keeps its defaults: it
        // is not hidden, not given the white background and gets no listener.
        if (context == null) {
            return;
        }
        view.setVisibility(View.GONE);
        view.setClickable(true);
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.primary_white));
        view.setDialogListener(listener);
    }

    private static void configureProgressView(IncrementalProgressView progressView, IncrementalProgressView.IncrementalProgressListener progressListener) {
        progressView.setProgressListener(progressListener);
    }

    @Override
    protected DialogInterface.OnKeyListener getOnKeyListener() {
        // The listener returns true for every key, so the dialog consumes all keys; back opens the
        // interrupt layout before completion and does nothing after it.
        return new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog,
                                 int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!progressCompleted) {
                        cancelSlideView.showInterruptLayout();
                    }
                }
                return true;
            }
        };
    }

    public void setCheckListDialogListener(CheckListDialogListener dialogListener) {
        this.checkListDialogListener = dialogListener;
    }

    @Override
    public void onProgressDoneClicked() {
        // Without a listener the done click is ignored and the dialog stays open.
        if (checkListDialogListener != null) {
            checkListDialogListener.onProgressDoneClicked();
            dismissAllowingStateLoss();
        }
    }

    public void setProgress(int progress, int maxProgress) {
        if (progressView != null) {
            progressView.setProgress(progress, maxProgress);
        }
    }

    public void setProgress(int percentage) {
        if (progressView != null) {
            progressView.setProgress(percentage);
        }
    }

    public void setProgressError(int selectedErrorStringResId) {
        // getString needs the fragment to be attached; the error layout is shown even when
        // progressView is still null.
        String selectedErrorString = getString(selectedErrorStringResId);
        cancelSlideView.showErrorLayout();
        if (progressView != null) {
            progressView.setProgressError(selectedErrorString);
        }
    }

    public void setProgressCanceled() {
        // dismissAllowingStateLoss lets this run even after the host has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onProgressCompleted() {
        progressCompleted = true;
    }

    @Override
    public void onProgressReset() {
        progressCompleted = false;
    }


    @Override
    public void onDoNothing() {
        // Choosing to carry on only hides the interrupt view; progress is left untouched.
        cancelSlideView.setVisibility(View.GONE);
    }

    @Override
    public void onCancelTask() {
        // Dismisses before notifying the listener; with no listener set, the dialog stays open.
        if (checkListDialogListener != null) {
            dismiss();
            checkListDialogListener.onProgressCancelClicked();
        }
    }

    @Override
    public void onCancelTaskOnError() {
        if (checkListDialogListener != null) {
            dismiss();
            checkListDialogListener.onProgressError();
        }
    }

    /**
     * Receives the three ways the checklist can end: done, cancelled by the user, or cancelled
     * after an error.
     */
    public interface CheckListDialogListener {
        void onProgressDoneClicked();

        void onProgressCancelClicked();

        void onProgressError();
    }
}
