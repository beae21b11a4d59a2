/*
 * Holds the data of a cash refund. It adds a CashRegisterRef under the cashRegister key and,
 * unlike the card refund classes, declares no purchaseTransaction link.
 */
package de.evlabex.epos.mswitch.model.sale.sales.transaction.cash;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.cashregisters.CashRegisterRef;

public class CashRefundTransaction extends CashTransaction{

    @JsonProperty("cashRegister")
    private CashRegisterRef cashRegister;

    public CashRegisterRef getCashRegister() {
        return cashRegister;
    }

    public void setCashRegister(CashRegisterRef cashRegister) {
        this.cashRegister = cashRegister;
    }
}
