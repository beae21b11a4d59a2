package de.evlabex.epos.extension.spire.protocol.model;

import de.evlabex.epos.extension.spire.CardReadController;
import de.evlabex.epos.extension.spire.comm.SpireService;
import de.evlabex.epos.extension.spire.comm.TransmissionToken;
import de.evlabex.epos.extension.spire.data.SpirePaymentDataCollector;
import de.evlabex.epos.extension.spire.exceptions.AbortedByUserException;
import de.evlabex.epos.extension.spire.exceptions.SpireMessageProcessException;
import de.evlabex.epos.extension.spire.protocol.enums.ControlBytes;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

/**
 * Abstract message which holds information about one message, single subclasses parse data to more informative structure.
 */
public abstract class SpireProtocol_Message
extends ProtocolMessage {

    // Types of message identifier with responses sent by terminal
    public enum Identifiers {
        ACK(-1), // ACK record is its own message not following structure.
        STAND_BY_13(13),
        LEVEL_2_INITIALISATION_12(12),
        RESTART_14(14),
        GET_INFORMATION_15(15),
        CONTROL_16(16),
        LOAD_FILE_62(62),
        START_PROCESS_41(41),
        GET_TRANSACTION_AND_APPLICATION_DATA_42(42),
        GO_ONLINE_46(46),
        GO_ONLINE_AUTHORIZATION_SUPPLEMENTARY_1_46(9901046),
        GO_ONLINE_AUTHORIZATION_SUPPLEMENTARY_2_46(9902046),
        GO_ONLINE_AUTHORIZATION_SUPPLEMENTARY_3_46(9903046),
        GO_ONLINE_AUTHORIZATION_SUPPLEMENTARY_4_46(9904046),
        GO_ONLINE_AUTHORIZATION_SUPPLEMENTARY_5_46(9905046),
        GO_ONLINE_AUTHORIZATION_SUPPLEMENTARY_6_46(9906046),
        GO_ONLINE_AUTHORIZATION_SUPPLEMENTARY_7_46(9907046),
        COMPLETE_TRANSACTION_47(47),
        COMPLETE_TRANSACTION_AUTHORIZATION_SUPPLEMENTARY_1_47(9901047),
        COMPLETE_TRANSACTION_AUTHORIZATION_SUPPLEMENTARY_2_47(9902047),
        COMPLETE_TRANSACTION_AUTHORIZATION_SUPPLEMENTARY_3_47(9903047),
        COMPLETE_TRANSACTION_AUTHORIZATION_SUPPLEMENTARY_4_47(9904047),
        COMPLETE_TRANSACTION_AUTHORIZATION_SUPPLEMENTARY_5_47(9905047),
        COMPLETE_TRANSACTION_AUTHORIZATION_SUPPLEMENTARY_6_47(9906047),
        COMPLETE_TRANSACTION_AUTHORIZATION_SUPPLEMENTARY_7_47(9907047),
        COMPLETE_TRANSACTION_CONFIRMATION_SUPPLEMENTARY_47(9900047),
        TERMINATE_TRANSACTION_48(48),
        STATUS_MESSAGE_49(49),
        GET_CASH_BACK_AMOUNT_50(50),
        GET_DCC_AMOUNT_51(51),
        PROCESS_SWIPED_CARD_52(52),
        GET_SWIPED_TRANSACTION_DATA_53(53),
        SIGNATURE_VERIFIED_54(54);


        private int value;

        private Identifiers(int val) {
            this.value = val;
        }

        /**
         * A supplementary message is encoded as 9900000 + suppl * 1000 + id. For example, id 46
         * with suppl 3 gives 9903046, and id 47 with suppl 0 gives 9900047. A negative suppl means
         * no supplementary. Returns null when nothing matches.
         */
        private static Identifiers resolveIdentifier(int id, int suppl) {
            if (suppl >= 0) {
                id = id + 9900000 + suppl * 1000;
            }
            for (Identifiers identifiers : Identifiers.values()) {
                if (identifiers.getValue() == id) {
                    return identifiers;
                }
            }
            return null;
        }

        public static Identifiers from(TransmissionToken token, int supplementary) {
            // ACK tokens carry no identifier digits, so they are resolved before any data byte is
            // read.
            if (token.token == TransmissionToken.Token.ACK) {
                return ACK;
            }
            // The first two bytes are ASCII digits, so '4','6' gives 46. The token needs at least
            // two data bytes.
            int id = (token.data[0] - '0') * 10 + token.data[1] - '0'; // Human readable chars converted to int
            return resolveIdentifier(id, supplementary);
        }

        public int getValue() {
            return value;
        }
    }

    public static CardReadController getCRC() {
        return CardReadController.getInstance();
    }

    public static SpirePaymentDataCollector getSPDC() {
        return SpirePaymentDataCollector.getInstance();
    }

    // Responses sent by terminal
    public enum Response {
        SUCCESS(0),
        FAILED(1),
        REQUIRE_SUPPLEMENTARY(2),
        ABORT(3),
        NO_RESPONSE(-1);

        private int value;

        Response(int val) {
            this.value = val;
        }

        public static Response from(int val) {
            for (Response r : Response.values()) {
                if (r.getValue() == val) {
                    return r;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }
    }

    public SpireProtocol_Message(TransmissionToken token) throws SpireMessageProcessException {
        this(token, false, false);
    }

    /**
     * Constructor which parses TransmissionToken into message with further structure used.
     *
     * @param token      token received through data interface
     * @param noResponse if true, the message carries no response code and the response is not checked;
     *                   otherwise parsing throws an error on a response other than success
     * @param allowEmpty if true, a message without data is accepted
     * @throws SpireMessageProcessException on an invalid response or missing data
     */

    public SpireProtocol_Message(TransmissionToken token, boolean noResponse, boolean allowEmpty) throws SpireMessageProcessException {

        /**
         * identifier && sequence && response
         */
        this.identifier = (token.data[0] - '0') * 10 + (token.data[1] - '0');
        // A single ASCII digit, so well-formed input gives a sequence from 0 to 9.
        this.sequence = token.data[2] - '0';

        // NO_RESPONSE message
        if (noResponse) {
            this.response = Response.NO_RESPONSE;
            // Without a response code the header is three bytes. The rest is copied as the
            // payload. A token shorter than three bytes gives a negative array size.
            data = new byte[token.data.length - 3];
            System.arraycopy(token.data, 3, data, 0, data.length);
        } else {
            // A digit outside 0 to 3 gives null from Response.from, which then fails the SUCCESS
            // check below.
            this.response = Response.from((token.data[3] - '0'));
            data = new byte[token.data.length - 4];
            System.arraycopy(token.data, 4, data, 0, data.length);
            // Any response other than SUCCESS is thrown, including REQUIRE_SUPPLEMENTARY.
            if (this.response != Response.SUCCESS) {
                throw new SpireMessageProcessException("Invalid " + this.getClass().getSimpleName() + " response: " + this.response, SpireMessageProcessException.MessageProcessCode.INVALID_RESPONSE);
            }
        }
        // Runs after the response check, so an error response is reported as INVALID_RESPONSE
        // rather than as missing data.
        if (!allowEmpty && data.length == 0) {
            throw new SpireMessageProcessException(this.getClass().getSimpleName() + ": Can't parse message without data.", SpireMessageProcessException.MessageProcessCode.PARSE_DATA_ERROR);
        }
    }

    /**
     * Function prepares data for display to user interface.
     * @param terminalExtensionListener callback for interaction with ui.
     * @throws TimeoutException
     * @throws AbortedByUserException
     */
    @Override
    public void updateToUI(SpireService.TerminalExtensionListener terminalExtensionListener) throws TimeoutException, AbortedByUserException {
        // Listeners of neither type are ignored. Both hooks below do nothing by default, so a
        // subclass overrides the one it needs.
        if(terminalExtensionListener instanceof SpireService.TerminalExtensionPayListener) updateToUIForPayment((SpireService.TerminalExtensionPayListener)terminalExtensionListener);
        else if (terminalExtensionListener instanceof SpireService.TerminalExtensionConfirmListener) updateToUIForConfirm((SpireService.TerminalExtensionConfirmListener)terminalExtensionListener);
    }

    /**
     * Method prepares message template for display update.
     * @param terminalExtensionListener callback for interaction with ui.
     */
    protected void updateToUIForConfirm(SpireService.TerminalExtensionConfirmListener terminalExtensionListener){
    };

    /**
     * Method prepares message template for display update.
     * @param terminalExtensionListener callback for interaction with ui.
     */
    protected void updateToUIForPayment(SpireService.TerminalExtensionPayListener terminalExtensionListener){
    };

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(this.getClass().getSimpleName()).append("{").append("seq=").append(sequence);
        // NO_RESPONSE messages carry no response code, so res is left out.
        if (this.response != Response.NO_RESPONSE) {
            b.append(", res=").append(this.response);
        }
        if (this.data != null) {
            b.append(", data= ").append('[').append(this.toStringData()).append(']');
        }
        b.append('}');
        return b.toString();
    }

    /**
     * Return data which are important for debug information.
     *
     * @return debug representation of the message data
     */
    @Override
    public String toStringData() {
        return "";
    }

    /**
     * Parse parameters from message into a map under the given names.
     *
     * @param names names of the parameters in order of appearance
     * @param data  raw data separated by FS or US control bytes
     * @return map of parameter names to values, or null if no names are given
     */
    public Map<String, String> parseParams(String[] names, byte[] data) {

        // Returns null when no names are given. With names but null or empty data, it returns an
        // empty map instead.
        if (names == null || names.length == 0) return null;

        // LinkedHashMap keeps the parameters in the order they appear in the message.
        HashMap<String, String> out = new LinkedHashMap<>();

        // Each pass takes the segment up to the first FS or US and pairs it with the next name.
        // The loop stops when either the data or the names run out. Extra segments are dropped,
        // and names left over get no entry.
        for (int i = 0; (data != null && data.length > 0) && i < names.length; i++) {
            int e = findSegmentEnd(data);
            // An empty segment stores nothing but still uses up a name, so later values keep their
            // positions. For example, names {a, b} with data FS "x" yields only b = "x".
            if (e > 0) {
                // Bytes are decoded with the platform default charset.
                out.put(names[i], new String(data, 0, e));
            }
            // Steps past the separator. When there was none, e becomes data.length + 1 and data is
            // set to null below.
            e += 1;

            if (data.length > e) {
                data = Arrays.copyOfRange(data, e, data.length);
            } else {
                data = null;
            }
        }

        return out;
    }

    private int findSegmentEnd(byte[] data) {
        int eFS = indexOfByte(data, ControlBytes.FS.getValue());
        int eUS = indexOfByte(data, ControlBytes.US.getValue());

        // Whichever separator comes first ends the segment. With no separator, the segment runs to
        // the end of the data.
        if (eFS > -1 && eUS > -1) {
            return (eFS >= eUS) ? eUS : eFS;
        } else if (eFS == -1 && eUS == -1) {
            return data.length;
        } else if (eFS == -1) {
            return eUS;
        }
        return eFS;
    }

    private int indexOfByte(byte[] data, byte b) {
        for (int i = 0; i < data.length; i++) {
            if (b == data[i]) return i;
        }
        return -1;
    }
}
