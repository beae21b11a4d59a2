/*
 * Binds PurchaseActivity's view fields to views found by resource ID and routes next-step button
 * clicks to onNextPressed. A binding is created for the activity, optionally with a root view.
 * unbind clears every field it set and the click listener, after which the binding cannot be used
 * again.
 */
package com.renbezo.easyentry.appmodules.purchase.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisaza.android.bottomsheet.lib.SlidingUpPanelLayout;
import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.views.SummaryExpandView;

public class PurchaseActivity_ViewBinding implements Unbinder {
    private PurchaseActivity target;

    private View nextStepButton;

    public PurchaseActivity_ViewBinding(PurchaseActivity target) {
        // Searches the activity's whole window, through its decor view, for the bound IDs.
        this(target, target.getWindow().getDecorView());
    }

    public PurchaseActivity_ViewBinding(final PurchaseActivity target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field if the ID is absent, or, for typed
        // lookups, if the view has another type.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
        target.fragmentHolder = Utils.findRequiredViewAsType(source, R.id.fragment_holder, "field 'fragmentHolder'", FrameLayout.class);
        target.summaryExpandView = Utils.findRequiredViewAsType(source, R.id.summary_expandable_holder, "field 'summaryExpandView'", SummaryExpandView.class);
        target.slidingUpPanelLayout = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'slidingUpPanelLayout'", SlidingUpPanelLayout.class);
        target.textTimer = Utils.findRequiredViewAsType(source, R.id.summary_timer, "field 'textTimer'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.semiTransparent = Utils.findRequiredView(source, R.id.semi_transparent, "field 'semiTransparent'");

        View view;
        view = Utils.findRequiredView(source, R.id.next_step_button, "method 'onNextPressed'");
        // Kept so unbind can remove the listener attached below.
        nextStepButton = view;
        // The debouncing listener ignores a repeated tap that arrives before the previous click
        // has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onNextPressed(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        PurchaseActivity target = this.target;
        // A second unbind throws, since target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.rootView = null;
        target.fragmentHolder = null;
        target.summaryExpandView = null;
        target.slidingUpPanelLayout = null;
        target.textTimer = null;
        target.progressBar = null;
        target.semiTransparent = null;

        // Removing the listener drops its reference to the activity.
        nextStepButton.setOnClickListener(null);
        nextStepButton = null;
    }
}
