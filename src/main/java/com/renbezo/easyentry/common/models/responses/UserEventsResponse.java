/*
 * Response listing event ids as Long values, with a success flag.
 */
package com.renbezo.easyentry.common.models.responses;

import java.io.Serializable;
import java.util.List;

public class UserEventsResponse implements Serializable {

    public Boolean success;
    public List<Long> events;

}
