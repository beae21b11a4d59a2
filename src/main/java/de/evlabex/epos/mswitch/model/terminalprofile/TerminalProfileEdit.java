/*
 * Carries the writable fields of a terminal profile as JSON: terminal and merchant identifiers
 * plus a currency reference, each bound by Jackson to its annotated key. There is no id key,
 * unlike TerminalProfile.
 */
package de.evlabex.epos.mswitch.model.terminalprofile;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.currency.CurrencyRef;

/** Backend (mswitch) data object TerminalProfileEdit; the converters map it to and from the public model. */
public abstract class TerminalProfileEdit {
    @JsonProperty("tid")
    private String tid;

    @JsonProperty("mid")
    private String mid;

    @JsonProperty("currency")
    private CurrencyRef currency;

    /**
     * The class is abstract, so this runs only through a concrete subclass.
     */
    public TerminalProfileEdit() {
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public CurrencyRef getCurrency() {
        return currency;
    }

    public void setCurrency(CurrencyRef currency) {
        this.currency = currency;
    }
}
