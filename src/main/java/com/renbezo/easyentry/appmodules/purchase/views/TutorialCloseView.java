package com.renbezo.easyentry.appmodules.purchase.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renbezo.easyentry.R;

/**
 * TutorialCloseView is used just to provide an interface to close the tutorial dialog.
 */
public class TutorialCloseView extends RelativeLayout {
    /**
     * Null until setDialogListener is called, so clicks before that do nothing.
     */
    private DialogListener listener;

    public TutorialCloseView(Context context) {
        super(context);
        initLayout();
    }

    public TutorialCloseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public TutorialCloseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * this method is initializing all views
     */
    private void initLayout() {
        // The inflated layout must contain close_button, or binding fails.
        LayoutInflater.from(getContext()).inflate(R.layout.custom_tutorial_interaction, this);
        ButterKnife.bind(this);
    }

    /**
     * ButterKnife method to bind the close button with a listener
     * @param v  is the clicked close button
     */
    @OnClick(R.id.close_button)
    public void onCloseClicked(View v) {
        // The view only reports the click. Closing the dialog is left to the listener.
        if (listener != null) {
            listener.onCloseButtonClicked();
        }
    }

    /**
     * register a callback to this view that will be invoked when the button is clicked
     *
     * @param listener the DialogListener
     */
    public void setDialogListener(TutorialCloseView.DialogListener listener) {
        this.listener = listener;
    }

    public interface DialogListener {
        void onCloseButtonClicked();
    }
}
