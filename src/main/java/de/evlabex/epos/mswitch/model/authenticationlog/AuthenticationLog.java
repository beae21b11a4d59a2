/*
 * Jackson data object for one log entry: a date, a user, and the device, browser, operating
 * system, GUI version and server version involved. Each private field is bound to its JSON key by
 * @JsonProperty and exposed through a plain getter and setter. Nothing is validated or derived.
 */
package de.evlabex.epos.mswitch.model.authenticationlog;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.enums.Device;
import de.evlabex.epos.mswitch.model.user.User;
import org.threeten.bp.OffsetDateTime;

/** Backend (mswitch) data object AuthenticationLog; the converters map it to and from the public model. */
public class AuthenticationLog {
    /**
     * Held as an OffsetDateTime, which keeps the UTC offset as well as the instant.
     */
    @JsonProperty("date")
    private OffsetDateTime date;

    @JsonProperty("user")
    private User user;

    /**
     * Device is its own type from the enums package, while the browser fields below are plain
     * strings with no fixed set of values.
     */
    @JsonProperty("device")
    private Device device;

    @JsonProperty("browser")
    private String browser;

    @JsonProperty("browserVersion")
    private String browserVersion;

    @JsonProperty("operationSystem")
    private String operationSystem;

    @JsonProperty("switchGuiVersion")
    private String switchGuiVersion;

    @JsonProperty("switchServerVersion")
    private String switchServerVersion;

    public AuthenticationLog() {
    }

    public OffsetDateTime getDate() {
        return date;
    }

    public void setDate(OffsetDateTime date) {
        this.date = date;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public String getBrowser() {
        return browser;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }

    public String getBrowserVersion() {
        return browserVersion;
    }

    public void setBrowserVersion(String browserVersion) {
        this.browserVersion = browserVersion;
    }

    public String getOperationSystem() {
        return operationSystem;
    }

    public void setOperationSystem(String operationSystem) {
        this.operationSystem = operationSystem;
    }

    public String getSwitchGuiVersion() {
        return switchGuiVersion;
    }

    public void setSwitchGuiVersion(String switchGuiVersion) {
        this.switchGuiVersion = switchGuiVersion;
    }

    public String getSwitchServerVersion() {
        return switchServerVersion;
    }

    public void setSwitchServerVersion(String switchServerVersion) {
        this.switchServerVersion = switchServerVersion;
    }
}
