/*
 * Back-press callback that reacts to the press and reports whether popping the back stack is
 * allowed.
 */
package com.renbezo.easyentry.common.utils;

public interface OnBackpressListener {

    void onPress();

    boolean canPopBackStack();
}
