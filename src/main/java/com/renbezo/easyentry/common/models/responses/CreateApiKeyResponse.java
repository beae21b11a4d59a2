/*
 * Response to creating an API key, holding the success flag, the new id and the ApiKey.
 */
package com.renbezo.easyentry.common.models.responses;

import com.renbezo.easyentry.common.models.ApiKey;

import java.io.Serializable;

public class CreateApiKeyResponse implements Serializable {

    public Boolean success;
    public Long id;
    public ApiKey apiKey;

    /**
     * Calls id.toString() directly, so id must be set before this is used.
     */
    @Override
    public String toString() {
        return "Id: " + id.toString() + " ApiKey: " + apiKey;
    }
}
