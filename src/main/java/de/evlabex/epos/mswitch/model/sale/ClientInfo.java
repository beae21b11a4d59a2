/*
 * Describes the client that sends a sale: application id and version, operating system type and
 * version, SDK version and device type, all as free-form strings. Jackson binds each field to the
 * JSON key named in its annotation and leaves any missing field null.
 */
package de.evlabex.epos.mswitch.model.sale;

import com.fasterxml.jackson.annotation.JsonProperty;

/** Backend (mswitch) data object ClientInfo; the converters map it to and from the public model. */
public class ClientInfo {
    @JsonProperty("appId")
    private String appId;

    @JsonProperty("appVersion")
    private String appVersion;

    @JsonProperty("osType")
    private String osType;

    @JsonProperty("osVersion")
    private String osVersion;

    /**
     * The explicit annotation fixes the JSON key as appSDKVersion exactly, including its capital
     * letters.
     */
    @JsonProperty("appSDKVersion")
    private String appSDKVersion;

    /**
     * No set of allowed values is enforced, so any string or null passes through.
     */
    @JsonProperty("deviceType")
    private String deviceType;

    public ClientInfo() {
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getAppSDKVersion() {
        return appSDKVersion;
    }

    public void setAppSDKVersion(String appSDKVersion) {
        this.appSDKVersion = appSDKVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
