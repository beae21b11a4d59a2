/*
 * Lists the normal, kiosk and draft purchase modes; marked Serializable so a value can travel in a
 * Bundle or intent extra.
 */
package com.renbezo.easyentry.appmodules.purchase;

import java.io.Serializable;

public enum PurchaseMode implements Serializable {
    NORMAL, KIOSK, DRAFT
}
