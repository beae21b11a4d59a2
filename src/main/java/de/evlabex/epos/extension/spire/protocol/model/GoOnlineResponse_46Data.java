/*
 * Holds the outcome of the go-online step: whether the answer came from a backend, the issuer
 * result and issuer response, plus the issuer strings and encrypted keys. Every field is set once
 * in the constructor. Only the result can be replaced afterwards, through its setter.
 */
package de.evlabex.epos.extension.spire.protocol.model;

import de.evlabex.epos.extension.spire.protocol.GoOnlineMessage_46;

public class GoOnlineResponse_46Data {

    /**
     * Read through isResponseFromBackend. It has no setter, so it keeps the value passed to the
     * constructor's first argument.
     */
    private boolean responseFromBackend;
    private GoOnlineMessage_46.IssuerResult result;
    private GoOnlineMessage_46.IssuerResponse issuerResponse;

    /**
     * These string fields are stored exactly as passed, and none of them is checked for null or
     * format.
     */
    private String issuerAuthorisationResponseCode;
    private String issuerAuthenticationData;
    private String issuerScript;
    private String encryptedDataKey;
    private String encryptedMacKey;
    private String encryptedPinKey;

    /**
     * Copies each argument into the field of the same meaning, in parameter order. Because nothing
     * is validated, any getter below may return null.
     */
    public GoOnlineResponse_46Data(boolean backend, GoOnlineMessage_46.IssuerResult result, GoOnlineMessage_46.IssuerResponse issuerResponse, String issuerAuthorisationResponseCode, String issuerAuthenticationData, String issuerScript, String encryptedDataKey, String encryptedMacKey, String encryptedPinKey) {
        this.responseFromBackend = backend;
        this.result = result;
        this.issuerResponse = issuerResponse;
        this.issuerAuthorisationResponseCode = issuerAuthorisationResponseCode;
        this.issuerAuthenticationData = issuerAuthenticationData;
        this.issuerScript = issuerScript;
        this.encryptedDataKey = encryptedDataKey;
        this.encryptedMacKey = encryptedMacKey;
        this.encryptedPinKey = encryptedPinKey;
    }

    public boolean isResponseFromBackend() {
        return responseFromBackend;
    }

    public GoOnlineMessage_46.IssuerResult getResult() {
        return result;
    }

    /**
     * The only mutator in the class. It lets a caller overwrite the issuer result after
     * construction, while the issuer response and the key strings stay as constructed.
     */
    public void setResult(GoOnlineMessage_46.IssuerResult result) {
        this.result = result;
    }

    public GoOnlineMessage_46.IssuerResponse getIssuerResponse() {
        return issuerResponse;
    }

    public String getIssuerAuthorisationResponseCode() {
        return issuerAuthorisationResponseCode;
    }

    public String getIssuerAuthenticationData() {
        return issuerAuthenticationData;
    }

    public String getIssuerScript() {
        return issuerScript;
    }

    public String getEncryptedDataKey() {
        return encryptedDataKey;
    }

    public String getEncryptedMacKey() {
        return encryptedMacKey;
    }

    public String getEncryptedPinKey() {
        return encryptedPinKey;
    }
}
