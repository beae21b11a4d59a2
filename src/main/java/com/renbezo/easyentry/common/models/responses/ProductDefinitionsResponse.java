/*
 * Response carrying the list of ProductDefinition objects together with the success flag.
 */
package com.renbezo.easyentry.common.models.responses;

import com.renbezo.easyentry.common.models.ProductDefinition;
import com.renbezo.easyentry.common.network.IRequestResponse;

import java.io.Serializable;
import java.util.List;

public class ProductDefinitionsResponse implements Serializable, IRequestResponse {

    public Boolean success;
    public List<ProductDefinition> productDefinitions;

}
