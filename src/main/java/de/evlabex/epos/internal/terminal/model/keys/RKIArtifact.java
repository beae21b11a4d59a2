/*
 * Holds seven string values as a mutable bean, filled either through the all-arguments constructor
 * or through the no-argument constructor followed by setters. Equality, hashing and the text form
 * are all computed from every one of the seven fields. No field is validated, so any of them may
 * be null or empty.
 */
package de.evlabex.epos.internal.terminal.model.keys;

/**
 * Being final, the class can have no subclass, so the getClass comparison in equals behaves the
 * same as an instanceof check.
 */
public final class RKIArtifact {

    private String hsmCertificate;
    private String tmk;
    private String tmkSignature;
    private String initialDukptSred;
    private String iksnSred;
    private String initialDukptPin;
    private String iksnPin;

    /**
     * Leaves every field null. Callers are expected to fill the fields through the setters
     * afterwards.
     */
    public RKIArtifact() {
    }

    /**
     * All seven parameters are String, so passing two arguments in swapped order still compiles
     * and silently stores each value under the wrong field. The order must match the field order.
     */
    public RKIArtifact(final String hsmCertificate, final String tmk, final String tmkSignature,
                       final String initialDukptSred, final String iksnSred, final String initialDukptPin, final String iksnPin) {
        this.hsmCertificate = hsmCertificate;
        this.tmk = tmk;
        this.tmkSignature = tmkSignature;
        this.initialDukptSred = initialDukptSred;
        this.iksnSred = iksnSred;
        this.initialDukptPin = initialDukptPin;
        this.iksnPin = iksnPin;
    }

    public String getHsmCertificate() {
        return hsmCertificate;
    }

    public void setHsmCertificate(final String hsmCertificate) {
        this.hsmCertificate = hsmCertificate;
    }

    public String getTmk() {
        return tmk;
    }

    public void setTmk(final String tmk) {
        this.tmk = tmk;
    }

    public String getTmkSignature() {
        return tmkSignature;
    }

    public void setTmkSignature(final String tmkSignature) {
        this.tmkSignature = tmkSignature;
    }

    public String getInitialDukptSred() {
        return initialDukptSred;
    }

    public void setInitialDukptSred(final String initialDukptSred) {
        this.initialDukptSred = initialDukptSred;
    }

    public String getIksnSred() {
        return iksnSred;
    }

    public void setIksnSred(final String iksnSred) {
        this.iksnSred = iksnSred;
    }

    public String getInitialDukptPin() {
        return initialDukptPin;
    }

    public void setInitialDukptPin(final String initialDukptPin) {
        this.initialDukptPin = initialDukptPin;
    }

    public String getIksnPin() {
        return iksnPin;
    }

    public void setIksnPin(final String iksnPin) {
        this.iksnPin = iksnPin;
    }

    @Override
    public boolean equals(final Object o) {

        // Two references to the same object are equal at once, without comparing any field.
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        final RKIArtifact that = (RKIArtifact) o;

        // Each field is compared null-safely. Two nulls count as equal, while a null against a
        // non-null value makes the objects unequal.
        if (hsmCertificate != null ? !hsmCertificate.equals(that.hsmCertificate) : that.hsmCertificate != null)
            return false;
        if (tmk != null ? !tmk.equals(that.tmk) : that.tmk != null)
            return false;
        if (tmkSignature != null ? !tmkSignature.equals(that.tmkSignature) : that.tmkSignature != null)
            return false;
        if (initialDukptSred != null ? !initialDukptSred.equals(that.initialDukptSred) : that.initialDukptSred != null)
            return false;
        if (iksnSred != null ? !iksnSred.equals(that.iksnSred) : that.iksnSred != null)
            return false;
        if (initialDukptPin != null ? !initialDukptPin.equals(that.initialDukptPin) : that.initialDukptPin != null)
            return false;
        // The last field's comparison is returned directly instead of going through another early
        // return.
        return iksnPin != null ? iksnPin.equals(that.iksnPin) : that.iksnPin == null;
    }

    @Override
    public int hashCode() {
        // Folds the field hashes in declaration order, multiplying by 31 at each step and counting
        // a null field as 0. For example, with all fields null the result is 0. Any field added to
        // equals must also be added here, or equal objects could get different hashes.
        int result = hsmCertificate != null ? hsmCertificate.hashCode() : 0;
        result = 31 * result + (tmk != null ? tmk.hashCode() : 0);
        result = 31 * result + (tmkSignature != null ? tmkSignature.hashCode() : 0);
        result = 31 * result + (initialDukptSred != null ? initialDukptSred.hashCode() : 0);
        result = 31 * result + (iksnSred != null ? iksnSred.hashCode() : 0);
        result = 31 * result + (initialDukptPin != null ? initialDukptPin.hashCode() : 0);
        result = 31 * result + (iksnPin != null ? iksnPin.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints every field value as it stands, each wrapped in single quotes. A null field
        // appears as 'null'.
        return "RKIArtifact{" +
                "hsmCertificate='" + hsmCertificate + '\'' +
                ", tmk='" + tmk + '\'' +
                ", tmkSignature='" + tmkSignature + '\'' +
                ", initialDukptSred='" + initialDukptSred + '\'' +
                ", iksnSred='" + iksnSred + '\'' +
                ", initialDukptPin='" + initialDukptPin + '\'' +
                ", iksnPin='" + iksnPin + '\'' +
                '}';
    }
}
