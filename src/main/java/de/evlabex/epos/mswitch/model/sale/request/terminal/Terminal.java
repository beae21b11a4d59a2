/*
 * Identifies the terminal behind an EFT card payment by its type and serial number, as a plain
 * Jackson bean with no checks and null defaults.
 */
package de.evlabex.epos.mswitch.model.sale.request.terminal;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Terminal definition. Used by EFT Card payments.
 */
public class Terminal {

    /**
     * The JSON form of this field comes from TerminalType's own mapping.
     */
    @JsonProperty(value = "terminalType")
    private TerminalType terminalType;
    @JsonProperty(value = "serialNo")
    private String serialNo;

    public TerminalType getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(TerminalType terminalType) {
        this.terminalType = terminalType;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

}
