/*
 * Lets a fragment display a login error pushed by LoginHelper.
 */
package com.renbezo.easyentry.appmodules.login;

import com.renbezo.easyentry.common.errors.ErrorManager;

public interface ErrorDelegate {
    boolean setError(ErrorManager e);
}
