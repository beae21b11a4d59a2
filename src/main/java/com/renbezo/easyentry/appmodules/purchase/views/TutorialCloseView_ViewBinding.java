/*
 * Attaches a click listener to the close button inside a TutorialCloseView, and the listener
 * forwards to onCloseClicked. No fields are bound, so only the button reference is kept for unbind
 * to detach.
 */
package com.renbezo.easyentry.appmodules.purchase.views;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class TutorialCloseView_ViewBinding implements Unbinder {
    private TutorialCloseView target;

    private View view2131296405;

    public TutorialCloseView_ViewBinding(TutorialCloseView target) {
        this(target, target);
    }

    public TutorialCloseView_ViewBinding(final TutorialCloseView target, View source) {
        this.target = target;

        View view;
        // The description names only the method because no field receives the button.
        view = Utils.findRequiredView(source, R.id.close_button, "method 'onCloseClicked'");
        view2131296405 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        TutorialCloseView target = this.target;
        // A second unbind throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        view2131296405.setOnClickListener(null);
        view2131296405 = null;
    }
}
