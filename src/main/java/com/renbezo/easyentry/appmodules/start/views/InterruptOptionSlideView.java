/*
 * A slide that swaps its content between an error layout and a cancel-confirmation layout and
 * passes button taps to a DialogListener. Each show method removes the old children, inflates the
 * new layout, binds click handlers again and makes the view visible. The handlers are optional
 * because a given layout need not hold every button. Taps do nothing while no listener is set.
 */
package com.renbezo.easyentry.appmodules.start.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.renbezo.easyentry.R;

public class InterruptOptionSlideView extends LinearLayout {
    private DialogListener listener;

    public InterruptOptionSlideView(Context context) {
        super(context);
    }

    public InterruptOptionSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterruptOptionSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The constructors inflate nothing, so the view stays empty until one of the show methods
     * runs; binding after inflating gives the new buttons their handlers.
     */
    public void showErrorLayout() {
        this.removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.slide_error_layout, this);
        ButterKnife.bind(this);
        this.setVisibility(View.VISIBLE);
    }

    public void showInterruptLayout() {
        this.removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.slide_cancel_layout, this);
        ButterKnife.bind(this);
        this.setVisibility(View.VISIBLE);
    }

    /**
     * A yes tap passes on as onCancelTask.
     */
    @OnClick(R.id.yes_button)
    @Optional
    public void onYesClicked(View v) {
        if (listener != null)
            listener.onCancelTask();
    }

    @OnClick(R.id.no_button)
    @Optional
    public void onNoClicked(View v) {
        if (listener != null)
            listener.onDoNothing();
    }

    /**
     * A tap on the error button passes on as onCancelTaskOnError.
     */
    @OnClick(R.id.error_button)
    @Optional
    public void onErrorClicked(View v) {
        if (listener != null)
            listener.onCancelTaskOnError();
    }

    public void setDialogListener(DialogListener listener) {
        this.listener = listener;
    }

    public interface DialogListener {
        void onCancelTask();
        void onDoNothing();
        void onCancelTaskOnError();
    }
}
