/*
 * Login actions a fragment passes up; LoginActivity implements them.
 */
package com.renbezo.easyentry.appmodules.login;

public interface OnLoginListener {
    void onLoginWithCredentials(String id, String password);
    void onLoginWithQRCode(String qrCode);
}
