/*
 * Response listing user ids as strings, next to a success flag.
 */
package com.renbezo.easyentry.common.models.responses;

import com.renbezo.easyentry.common.network.IRequestResponse;

import java.io.Serializable;
import java.util.List;

public class FindUserResponse implements Serializable, IRequestResponse {

    public Boolean success;
    public List<String> ids;

}
