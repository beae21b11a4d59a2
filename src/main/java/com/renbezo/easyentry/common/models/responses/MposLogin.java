/*
 * Response carrying login credentials under the JSON keys mPosUser and mPosPassword, together with
 * a success flag.
 */
package com.renbezo.easyentry.common.models.responses;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.renbezo.easyentry.common.network.IRequestResponse;

import java.io.Serializable;

public class MposLogin implements Serializable, IRequestResponse {

    /**
     * The Jackson and Gson annotations name the same key, so whichever library reads the JSON maps
     * it to user.
     */
    @JsonProperty("mPosUser")
    @SerializedName("mPosUser")
    public String user;

    @JsonProperty("mPosPassword")
    @SerializedName("mPosPassword")
    public String password;

    public Boolean success;
}
