/*
 * Response listing UserData entries together with the success flag.
 */
package com.renbezo.easyentry.common.models.responses;

import com.renbezo.easyentry.common.models.UserData;
import com.renbezo.easyentry.common.network.IRequestResponse;

import java.io.Serializable;
import java.util.List;

public class UserDataResponse implements Serializable, IRequestResponse {

    public Boolean success;
    public List<UserData> userData;

}
