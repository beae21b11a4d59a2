/*
 * Builds its children in code: a centred percentage text, a horizontal ProgressBar with max 100,
 * and a hidden done button. setProgress only stores a clamped target and posts the step runnable
 * on the main looper. step raises shownProgress by one per run, or jumps straight to a lower
 * target, then redraws and reposts itself every 10 ms until it matches. The completed flag makes
 * completion fire once per reach of 100, and setProgressError or detaching removes the pending
 * step.
 */
package com.renbezo.easyentry.common.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renbezo.easyentry.R;

/**
 * Progress bar with a percentage text that moves towards each new value one percent at a time.
 * On reaching 100 % it tells its listener and shows a done button; a lower value afterwards
 * resets it. An error stops the counting and shows the error text instead.
 */
public class IncrementalProgressView extends LinearLayout {

    /**
     * At 10 ms per step, a climb from 0 to 100 takes about one second plus frame time.
     */
    private static final int STEP_DELAY_MS = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ProgressBar progressBar;
    private final TextView progressText;
    private final Button doneButton;
    private IncrementalProgressListener progressListener;
    private int shownProgress = 0;
    private int targetProgress = 0;
    /**
     * True from the first time the count reaches 100 until a setProgress below 100; it keeps the
     * listener call and the button from firing again.
     */
    private boolean completed = false;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            // Only rising moves are animated: a target of 80 while 95 is shown sets 80 at once.
            if (shownProgress < targetProgress) {
                shownProgress++;
            } else {
                shownProgress = targetProgress;
            }
            showProgress();
            // Reposts until shown equals target. An error or detach removes this callback
            // mid-climb and leaves shownProgress where it stopped.
            if (shownProgress != targetProgress) {
                handler.postDelayed(this, STEP_DELAY_MS);
            } else if (shownProgress == 100) {
                progressText.setText(R.string.appviews_progress_complete);
                if (!completed) {
                    completed = true;
                    doneButton.setVisibility(VISIBLE);
                    if (progressListener != null) {
                        progressListener.onProgressCompleted();
                    }
                }
            }
        }
    };

    public IncrementalProgressView(Context context) {
        this(context, null);
    }

    public IncrementalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.margin_small);
        setPadding(padding, padding, padding, padding);

        progressText = new TextView(context);
        progressText.setGravity(Gravity.CENTER_HORIZONTAL);
        progressText.setTextColor(ContextCompat.getColor(context, R.color.default_text));
        addView(progressText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        doneButton = new Button(context);
        doneButton.setText(R.string.appviews_progress_done);
        doneButton.setVisibility(GONE);
        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressListener != null) {
                    progressListener.onProgressDoneClicked();
                }
            }
        });
        addView(doneButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Shows the zero percentage before any setProgress arrives.
        showProgress();
    }

    public void setProgressListener(IncrementalProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Progress as a share of maxProgress; a max of 0 or less counts as no progress.
     */
    public void setProgress(int progress, int maxProgress) {
        // Multiplying as long keeps large counts from overflowing int: 30 of 40 gives 3000 / 40 =
        // 75. Values above max give more than 100 and are clamped next.
        setProgress(maxProgress <= 0 ? 0 : (int) (100L * progress / maxProgress));
    }

    /**
     * Counts towards the percentage, clamped to 0..100.
     */
    public void setProgress(int percentage) {
        targetProgress = Math.max(0, Math.min(100, percentage));
        // Undoes the red colour and hidden bar left by setProgressError, so a new value recovers
        // from an error.
        progressText.setTextColor(ContextCompat.getColor(getContext(), R.color.default_text));
        progressBar.setVisibility(VISIBLE);
        // Only a drop below 100 after completion resets. Calling with 100 again keeps the button
        // shown and does not call onProgressReset.
        if (completed && targetProgress < 100) {
            completed = false;
            doneButton.setVisibility(GONE);
            if (progressListener != null) {
                progressListener.onProgressReset();
            }
        }
        // Removing first keeps a single step chain running, however often setProgress is called.
        handler.removeCallbacks(step);
        handler.post(step);
    }

    public int getProgress() {
        return shownProgress;
    }

    public void setProgressError(String errorText) {
        // Stops counting where it is; shownProgress keeps its value and the done button keeps its
        // visibility.
        handler.removeCallbacks(step);
        progressBar.setVisibility(GONE);
        progressText.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
        progressText.setText(errorText);
    }

    private void showProgress() {
        progressBar.setProgress(shownProgress);
        progressText.setText(getResources().getString(R.string.appviews_progress_percent, shownProgress));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the 10 ms chain so the main looper no longer redraws a detached view.
        handler.removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    public interface IncrementalProgressListener {
        void onProgressDoneClicked();

        void onProgressCompleted();

        void onProgressReset();
    }
}
