/*
 * Serializable response holder with a success flag and an untyped list of errors.
 */
package com.renbezo.easyentry.common.network;

import java.io.Serializable;
import java.util.List;

public class BaseResponse implements Serializable {

    public Boolean success;

    public List<Object> errors;

    @Override
    public String toString() {
        return super.toString();
    }

}
