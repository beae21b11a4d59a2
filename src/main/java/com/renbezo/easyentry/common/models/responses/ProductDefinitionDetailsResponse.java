/*
 * Response carrying a single ProductDefinition together with the success flag.
 */
package com.renbezo.easyentry.common.models.responses;

import com.renbezo.easyentry.common.models.ProductDefinition;
import com.renbezo.easyentry.common.network.IRequestResponse;

import java.io.Serializable;

public class ProductDefinitionDetailsResponse implements Serializable, IRequestResponse {

    public Boolean success;
    public ProductDefinition productDefinition;

}
