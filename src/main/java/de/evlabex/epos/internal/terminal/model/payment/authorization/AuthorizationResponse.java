/*
 * Bundles the outcome of an authorization. It holds an overall result, two result codes from the
 * same code list, and three string values. Values are set only in the constructor, and no setters
 * are offered. Equality, hashing and the text form are built from all six fields.
 */
package de.evlabex.epos.internal.terminal.model.payment.authorization;

public final class AuthorizationResponse {

    private AuthorizationResult authorizationResult;
    private AuthorizationResultCode authorizationResultCode;
    /**
     * Has the same type as authorizationResultCode, so the two codes can be swapped in the
     * constructor without a compile error.
     */
    private AuthorizationResultCode authorizationCardResultCode;
    private String authorizationCode;
    private String terminalId;
    private String emvData;

    /**
     * Every argument is stored as given, and none is checked for null.
     */
    public AuthorizationResponse(AuthorizationResult authorizationResult, AuthorizationResultCode authorizationResultCode,
                                 AuthorizationResultCode authorizationCardResultCode, String authorizationCode, String terminalId, String emvData) {
        this.authorizationResult = authorizationResult;
        this.authorizationResultCode = authorizationResultCode;
        this.authorizationCardResultCode = authorizationCardResultCode;
        this.authorizationCode = authorizationCode;
        this.terminalId = terminalId;
        this.emvData = emvData;
    }

    public AuthorizationResult getAuthorizationResult() {
        return authorizationResult;
    }

    public AuthorizationResultCode getAuthorizationResultCode() {
        return authorizationResultCode;
    }

    public AuthorizationResultCode getAuthorizationCardResultCode() {
        return authorizationCardResultCode;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getEmvData() {
        return emvData;
    }

    @Override
    public boolean equals(final Object o) {

        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        final AuthorizationResponse that = (AuthorizationResponse) o;

        // Enum constants are singletons, so comparing them with != is exact and also null-safe.
        if (authorizationResult != that.authorizationResult)
            return false;
        if (authorizationResultCode != that.authorizationResultCode)
            return false;
        if (authorizationCardResultCode != that.authorizationCardResultCode)
            return false;
        // The string fields are compared null-safely, with two nulls counting as equal.
        if (authorizationCode != null ? !authorizationCode.equals(that.authorizationCode) : that.authorizationCode != null)
            return false;
        if (terminalId != null ? !terminalId.equals(that.terminalId) : that.terminalId != null)
            return false;
        return emvData != null ? emvData.equals(that.emvData) : that.emvData == null;
    }

    @Override
    public int hashCode() {
        // Enum hashCode is based on object identity. The result can therefore differ between JVM
        // runs and should not be stored or shared across processes.
        int result = authorizationResult != null ? authorizationResult.hashCode() : 0;
        result = 31 * result + (authorizationResultCode != null ? authorizationResultCode.hashCode() : 0);
        result = 31 * result + (authorizationCardResultCode != null ? authorizationCardResultCode.hashCode() : 0);
        result = 31 * result + (authorizationCode != null ? authorizationCode.hashCode() : 0);
        result = 31 * result + (terminalId != null ? terminalId.hashCode() : 0);
        result = 31 * result + (emvData != null ? emvData.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The enum fields print as their constant names, while the string fields are quoted.
        return "AuthorizationResponse{" +
                "authorizationResult=" + authorizationResult +
                ", authorizationResultCode=" + authorizationResultCode +
                ", authorizationCardResultCode=" + authorizationCardResultCode +
                ", authorizationCode='" + authorizationCode + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", emvData='" + emvData + '\'' +
                '}';
    }
}
