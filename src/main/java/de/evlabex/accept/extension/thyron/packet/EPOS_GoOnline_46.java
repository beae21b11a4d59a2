/*
 * Builds the outgoing answer to a go-online request. The caller fills the issuer result, issuer
 * response and auth code through the setters, each writing its enum's int or the string into its
 * own slot. Slots 46003 and 46004 are counted but have no setter here.
 */
package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.EPOSPacket;
import de.evlabex.accept.extension.thyron.PacketType;


/**
 * 46000 issuer result, 46001 issuer response, 46002 issuer auth code, 46003 auth data, 46004 script.
 */
public class EPOS_GoOnline_46 extends EPOSPacket {

    public EPOS_GoOnline_46() {
        super(PacketType.EPOS_GoOnline, 46, true, false, 5);
    }

    /**
     * Wire values written to slot 46000.
     */
    public enum IssuerResult {
        UNABLE_TO_GO_ONLINE(0), FAILED_TO_GET_RESPONSE(1), SUCCESS(2);

        private final int value;

        IssuerResult(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Wire values written to slot 46001.
     */
    public enum IssuerResponse {
        APPROVED(0), DECLINED(1), REFERRED(2);

        private final int value;

        IssuerResponse(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public void setIssuerResult(IssuerResult result) {
        // A null result throws NullPointerException. The int is widened to long for setValue.
        setValue(46000, (long) result.getValue());
    }

    public void setIssuerResponse(IssuerResponse response) {
        setValue(46001, (long) response.getValue());
    }

    public void setIssuerAuthCode(String authCode) {
        setValue(46002, authCode);
    }
}
