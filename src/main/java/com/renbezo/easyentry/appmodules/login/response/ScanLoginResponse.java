/*
 * Holds a scan-code login reply: success flag, errors, user name and id.
 */
package com.renbezo.easyentry.appmodules.login.response;

import java.util.List;

public class ScanLoginResponse {
    public Boolean success;
    public List<String> errors;
    public String userName;
    public String userId;
}
