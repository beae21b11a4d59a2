/*
 * Connects ParticipantListFragment's three bound fields to views found in the given root view and
 * clears them again on unbind. The constructor fails through Utils.findRequiredViewAsType when a
 * view is missing or has the wrong type.
 */
package com.renbezo.easyentry.appmodules.main.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class ParticipantListFragment_ViewBinding implements Unbinder {
    private ParticipantListFragment target;

    public ParticipantListFragment_ViewBinding(ParticipantListFragment target, View source) {
        this.target = target;

        target.popupViewGroup = Utils.findRequiredViewAsType(source, R.id.popup_viewgroup, "field 'popupViewGroup'", RelativeLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'content'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ParticipantListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first means a second unbind call hits the IllegalStateException check
        // above.
        this.target = null;

        target.popupViewGroup = null;
        target.progressBar = null;
        target.content = null;
    }
}
