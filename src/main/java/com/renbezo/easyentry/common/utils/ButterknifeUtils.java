/*
 * Provides ready-made ButterKnife Action lambdas that each set one visibility state (visible,
 * gone, invisible) or the enabled flag on a view; the index argument ButterKnife passes in is
 * ignored.
 */
package com.renbezo.easyentry.common.utils;

import android.view.View;

import butterknife.Action;

public class ButterknifeUtils {
	
    public static final Action<View> VISIBILE = (view, index) -> view.setVisibility(View.VISIBLE);
    public static final Action<View> GONE = (view, index) -> view.setVisibility(View.GONE);
    public static final Action<View> INVISIBILE = (view, index) -> view.setVisibility(View.INVISIBLE);
    public static final Action<View> ENABLE = (view, index) -> view.setEnabled(true);
    public static final Action<View> DISABLE = (view, index) -> view.setEnabled(false);
}
