/*
 * Plain holder of login state, device name, and camera and scan settings.
 */
package com.renbezo.easyentry.common.models;

public class UserSettings {

    public boolean isLoggedIn;
    public boolean unPaidCheck;
    public String deviceName;
    public int cameraType;
    public int scanMode;
}
