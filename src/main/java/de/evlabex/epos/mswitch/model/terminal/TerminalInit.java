/*
 * Extends TerminalEdit with a serial number string and a TerminalTypeRef, the reference form of
 * the type that Terminal holds as a full TerminalType.
 */
package de.evlabex.epos.mswitch.model.terminal;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.terminaltype.TerminalTypeRef;

public final class TerminalInit extends TerminalEdit {
    @JsonProperty("serialNo")
    private String serialNo;

    /**
     * Holds only a reference, so the full terminal type is not embedded here.
     */
    @JsonProperty("terminalType")
    private TerminalTypeRef terminalType;

    public TerminalTypeRef getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(TerminalTypeRef terminalType) {
        this.terminalType = terminalType;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }
}
