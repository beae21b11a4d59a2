package de.evlabex.epos.mswitch.model.error;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.evlabex.epos.mswitch.converter.SwitchErrorDeserializer;

/**
 * The SwitchError class.
 */
@JsonDeserialize(using = SwitchErrorDeserializer.class)
public final class SwitchError {

    /**
     * The time stamp when switch error thrown.
     */
    private String timeStamp;
    /**
     * The status of error.
     */
    @JsonProperty("status")
    private ErrorStatusDto status;

    /**
     * Leaves status null. Set it before calling getDetailOrMessage or toString.
     */
    public SwitchError(){
    }

    /**
     * To instantiate the status dto object.
     *
     * @param status The errorsDto object.
     */
    public SwitchError(ErrorStatusDto status) {
        this.status = status;
    }

    public ErrorStatusDto getStatus() {
        return status;
    }

    public void setStatus(ErrorStatusDto status) {
        this.status = status;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Return detail or message.
     *
     * @return detail or message.
     */
    public String getDetailOrMessage() {
        // Returns the message when the detail is null or empty. Requires a non-null status,
        // otherwise it throws NullPointerException.
        return (!TextUtils.isEmpty(status.getDetail())) ? status.getDetail() : status.getMessage();
    }

    /**
     * Overridden toString method.
     *
     * @return String representation of this class.
     */
    @Override
    public String toString() {
        // Inherits the non-null status requirement from getDetailOrMessage.
        return getDetailOrMessage();
    }
}
