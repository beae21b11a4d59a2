/*
 * Holds the preauthorisation outcome taken by CNPController.setPreauthorizationResult: a result
 * code plus the payment and issuer EMV fields. Only the code is set at construction. The other
 * fields stay null until their setters run, and any field can be replaced later.
 */
package de.evlabex.accept.sdk.cnp;

import de.evlabex.accept.sdk.model.Payment;

/**
 * Outcome of the online preauthorisation, with the issuer data that goes back to the terminal.
 */
public class PreAuthorisationResult {

    private PreAuthResultCodeType preAuthResultCode;
    private Payment payment;
    private String emvData;
    private String issuerResponseCode;
    private String issuerAuthenticationData;
    private String issuerScript;

    /**
     * Payment, EMV data and the issuer fields start out null.
     */
    public PreAuthorisationResult(PreAuthResultCodeType preAuthResultCode) {
        this.preAuthResultCode = preAuthResultCode;
    }

    public PreAuthResultCodeType getPreAuthResultCode() {
        return preAuthResultCode;
    }

    public void setPreAuthResultCode(PreAuthResultCodeType preAuthResultCode) {
        this.preAuthResultCode = preAuthResultCode;
    }

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    public String getEmvData() {
        return emvData;
    }

    public void setEmvData(String emvData) {
        this.emvData = emvData;
    }

    public String getIssuerResponseCode() {
        return issuerResponseCode;
    }

    public void setIssuerResponseCode(String issuerResponseCode) {
        this.issuerResponseCode = issuerResponseCode;
    }

    public String getIssuerAuthenticationData() {
        return issuerAuthenticationData;
    }

    public void setIssuerAuthenticationData(String issuerAuthenticationData) {
        this.issuerAuthenticationData = issuerAuthenticationData;
    }

    public String getIssuerScript() {
        return issuerScript;
    }

    public void setIssuerScript(String issuerScript) {
        this.issuerScript = issuerScript;
    }

    @Override
    public String toString() {
        // Prints only the result code and the issuer response code. Payment, EMV data,
        // authentication data and script are left out, so logs show the outcome without those
        // fields.
        return "PreAuthorisationResult{" + preAuthResultCode + ", issuerResponseCode=" + issuerResponseCode + "}";
    }
}
