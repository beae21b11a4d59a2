/*
 * Response holding a success flag and the badgeZplCode string returned for a badge.
 */
package com.renbezo.easyentry.common.models.responses;

import com.renbezo.easyentry.common.network.IRequestResponse;

import java.io.Serializable;

public class BadgeZplResponse implements Serializable, IRequestResponse {

    public Boolean success;
    public String badgeZplCode;

}
