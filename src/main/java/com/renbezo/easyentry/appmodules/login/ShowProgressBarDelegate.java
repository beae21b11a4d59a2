/*
 * Lets LoginHelper toggle a fragment's progress bar during login.
 */
package com.renbezo.easyentry.appmodules.login;

public interface ShowProgressBarDelegate {
    void showProgressBar();
    void hideProgressBar();
}
