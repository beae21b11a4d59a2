/*
 * Holds four string values as a mutable bean with no-argument and all-arguments constructors.
 * Equality, hashing and the text form are all built from the four fields, and no value is
 * validated.
 */
package de.evlabex.epos.internal.terminal.model.keys;

public final class RKIRequest {

    private String prodSignCrt;
    private String terminalCrt;
    private String tempKeyCrt;
    private String suggestedIksn;

    /**
     * All four fields stay null until their setters are called.
     */
    public RKIRequest() {
    }

    /**
     * The four parameters are all String, so the argument order must match prodSignCrt,
     * terminalCrt, tempKeyCrt, suggestedIksn. A swapped argument would still compile.
     */
    public RKIRequest(final String prodSignCrt, final String terminalCrt, final String tempKeyCrt, final String suggestedIksn) {
        this.prodSignCrt = prodSignCrt;
        this.terminalCrt = terminalCrt;
        this.tempKeyCrt = tempKeyCrt;
        this.suggestedIksn = suggestedIksn;
    }

    public String getProdSignCrt() {
        return prodSignCrt;
    }

    public void setProdSignCrt(final String prodSignCrt) {
        this.prodSignCrt = prodSignCrt;
    }

    public String getTerminalCrt() {
        return terminalCrt;
    }

    public void setTerminalCrt(final String terminalCrt) {
        this.terminalCrt = terminalCrt;
    }

    public String getTempKeyCrt() {
        return tempKeyCrt;
    }

    public void setTempKeyCrt(final String tempKeyCrt) {
        this.tempKeyCrt = tempKeyCrt;
    }

    public String getSuggestedIksn() {
        return suggestedIksn;
    }

    public void setSuggestedIksn(final String suggestedIksn) {
        this.suggestedIksn = suggestedIksn;
    }

    @Override
    public boolean equals(final Object o) {

        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        final RKIRequest that = (RKIRequest) o;

        // Compares the fields null-safely, one by one. The first mismatch returns false, and two
        // nulls count as equal.
        if (prodSignCrt != null ? !prodSignCrt.equals(that.prodSignCrt) : that.prodSignCrt != null)
            return false;
        if (terminalCrt != null ? !terminalCrt.equals(that.terminalCrt) : that.terminalCrt != null)
            return false;
        if (tempKeyCrt != null ? !tempKeyCrt.equals(that.tempKeyCrt) : that.tempKeyCrt != null)
            return false;
        return suggestedIksn != null ? suggestedIksn.equals(that.suggestedIksn) : that.suggestedIksn == null;
    }

    @Override
    public int hashCode() {
        // Starts from the first field's hash and, for each further field, multiplies by 31 and
        // adds that field's hash. A null field adds 0. This must cover the same fields as equals.
        int result = prodSignCrt != null ? prodSignCrt.hashCode() : 0;
        result = 31 * result + (terminalCrt != null ? terminalCrt.hashCode() : 0);
        result = 31 * result + (tempKeyCrt != null ? tempKeyCrt.hashCode() : 0);
        result = 31 * result + (suggestedIksn != null ? suggestedIksn.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Each value is printed verbatim in single quotes, and a null field shows as 'null'.
        return "RKIRequest{" +
                "prodSignCrt='" + prodSignCrt + '\'' +
                ", terminalCrt='" + terminalCrt + '\'' +
                ", tempKeyCrt='" + tempKeyCrt + '\'' +
                ", suggestedIksn='" + suggestedIksn + '\'' +
                '}';
    }
}
