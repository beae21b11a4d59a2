/*
 * Reads the card application identifier from an incoming message 42 and stores it in the shared
 * SPDC object. The static builder produces the matching reply, which gives the terminal the
 * transaction date, type and amount and the card issuer parameters. The reply is built field by
 * field with PosmateProtocolMessageBuilder, and field separators mark where each optional field
 * ends. The nested enums supply codes for the reply: TransactionType for the type field and
 * AdditionalConstraintChecksICC for the gratuity flag, while the constraint checks field is always
 * written as zero.
 */
package de.evlabex.epos.extension.spire.protocol;

import de.evlabex.epos.extension.spire.comm.TransmissionToken;
import de.evlabex.epos.extension.spire.exceptions.SpireMessageProcessException;
import de.evlabex.epos.extension.spire.protocol.builder.PosmateProtocolMessageBuilder;
import de.evlabex.epos.extension.spire.protocol.model.SpireProtocol_Message;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Message 42.
 * <p/>
 * Sends card issuer settings that will be used during the transaction.
 */
public class GetTransactionAndAppDataMessage_42 extends SpireProtocol_Message
{

    /**
     * Two-digit codes written as the fixed numeric transaction type field of the reply.
     */
    public enum TransactionType {

        GOODS_SERVICES("00"),
        CASH("01"),
        GOODS_SERVICE_WITH_CASH("09"),
        RETURNS("20");

        private String value;

        TransactionType(String value) {
            this.value = value;
        }

        /**
         * Matches the exact two-digit code; any unmatched code, null included, falls back to
         * GOODS_SERVICES instead of failing, so "21" yields GOODS_SERVICES.
         */
        public static TransactionType from(String value) {
            for (TransactionType type : TransactionType.values()) {
                if (type.getValue().equals(value)) {
                    return type;
                }
            }
            return GOODS_SERVICES;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Values are powers of two, so each constant is one bit of the constraint checks value.
     */
    public enum ConstraintChecksICC {
        ALLOW_PIN_ENTRY_BYPASS(1),
        CHECK_TRANSACTION_LOG(2),
        CHECK_EXCEPTION_FILE(4),
        ALLOW_DCC(8);

        final int value;

        ConstraintChecksICC(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Matches single flags only; a combination such as 3 (PIN bypass plus transaction log
         * check) matches no constant and returns null, as does 0.
         */
        public static ConstraintChecksICC from(int value) {
            for (ConstraintChecksICC e : ConstraintChecksICC.values()) {
                if (e.getValue() == value) {
                    return e;
                }
            }
            return null;
        }
    }

    /**
     * These codes are consecutive and 3 equals 1 plus 2, so from resolves every value from 0 to 3.
     */
    public enum AdditionalConstraintChecksICC {
        NOTHING(0),
        PERFORM_QUICK_REFUNDS(1),
        PROMPT_FOR_GRATUITY(2),
        PROMPT_FOR_GRATUITY_AND_QUICK_REFUNDS(3);

        final int value;

        AdditionalConstraintChecksICC(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static AdditionalConstraintChecksICC from(int value) {
            for (AdditionalConstraintChecksICC e : AdditionalConstraintChecksICC.values()) {
                if (e.getValue() == value) {
                    return e;
                }
            }
            return null;
        }
    }


    /**
     * Application Identifier - identifier of card which was used for transaction (card scheme).
     */
    private String applicationIdentifier;

    /**
     * Parses the single APPLICATION_IDENTIFIER parameter from the payload and copies it into the
     * SPDC object, so later steps of the same transaction can read the card scheme.
     */
    public GetTransactionAndAppDataMessage_42(TransmissionToken token) throws SpireMessageProcessException {
        super(token, true, false);

        Map<String, String> vals = parseParams(
                new String[]{"APPLICATION_IDENTIFIER"},
                data
        );
        applicationIdentifier = vals.get("APPLICATION_IDENTIFIER");


        getSPDC().setApplicationIdentifier(applicationIdentifier);
    }

    /**
     * Prepares GetTransactionAndAppDataResponse (42) for Spire, for more info check documentation.
     *
     * @param seq                 sequence number
     * @param transactionType     transaction type
     * @param amount              transaction amount in cents/smallest currency units
     * @param allowPINBypass      allow clerk to enter zero pin
     * @param requestGratuity     prompt for gratuity before processing card data
     * @param displayParameters   Map of all tac and other parameters
     * @return byte array with message that can be sent to Spire.
     */
    public static byte[] buildGetTransactionAndApplicationDataResponse(
            int seq, TransactionType transactionType, long amount, boolean allowPINBypass, boolean requestGratuity,
            Map<String, String> displayParameters) {
        // Fields are appended in a fixed order: a 12-character yyMMddHHmmss timestamp taken at
        // build time, the type code, the amount as up to 12 digits (1250 cents becomes "1250"), an
        // empty field, then the acquirer, terminal and merchant identifiers, the application
        // version, the three TACs and the PIN bypass digit.
        PosmateProtocolMessageBuilder builder =
                new PosmateProtocolMessageBuilder(Identifiers.GET_TRANSACTION_AND_APPLICATION_DATA_42.getValue(), seq, Response.SUCCESS)
                        .addVariableAlpha(new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(new Date()), 12)
                        .addFixedNumeric(transactionType.getValue(), 2)
                        .addVariableNumeric(String.valueOf(amount), 12)
                        .addFS()
                        .addFS()
                        .addVariableNumeric(displayParameters.get("acquirerIdentifier"), 11)
                        .addFS()
                        .addFixedAlpha(displayParameters.get("terminalIdentifier"), 8)
                        .addVariableAlpha(displayParameters.get("merchantIdentifier"), 15)
                        .addFS()
                        .addFixedHex(displayParameters.get("applicationVersionNumber"), 4)
                        .addFixedHex(displayParameters.get("tacDefault"), 10)
                        .addFixedHex(displayParameters.get("tacDenial"), 10)
                        .addFixedHex(displayParameters.get("tacOnline"), 10)
                        .addFS()
                        .addFixedNumeric(allowPINBypass ? "1":"0", 1)
                        .addFS()
                ;

        // Each optional parameter is written only when its key is present, but the separator after
        // it is always added. An absent value therefore leaves an empty field and every later
        // field keeps its position; without targetPercentage, two separators sit side by side
        // here.
        if (displayParameters.containsKey("targetPercentage")) {
            builder.addFixedNumeric(displayParameters.get("targetPercentage"), 2);
        }

        builder.addFS();//target percentage

        if (displayParameters.containsKey("maxTargetPercentage")) {
            builder.addFixedNumeric(displayParameters.get("maxTargetPercentage"), 2);
        }

        builder.addFS();//max target percentage

        if (displayParameters.containsKey("thresholdValue")) {
            builder.addVariableNumeric(displayParameters.get("thresholdValue"), 12);
        }

        builder.addFS();//threshold value

        if (displayParameters.containsKey("terminalFloorLimit")) {
            builder.addVariableNumeric(displayParameters.get("terminalFloorLimit"), 12);
        }

        builder.addFS();//terminal floor limit

        // TDOL and DDOL are variable hex fields of up to 32 characters and follow the same
        // present-or-empty rule.
        if (displayParameters.containsKey("tdol")) {
            builder.addVariableHex(
                    displayParameters.get("tdol"),
                    32
            );
        }

        builder.addFS();//tdol

        if (displayParameters.containsKey("ddol")) {
            builder.addVariableHex(
                    displayParameters.get("ddol"),
                    32
            );
        }

        builder.addFS();//ddol

        // Always a single hex zero, so no ConstraintChecksICC flag is sent.
        builder.addFixedHex("0", 1);//constraintChecksICC

        builder.addFS();

        // Gratuity prompting writes 2 (PROMPT_FOR_GRATUITY), otherwise 0, so quick refunds (1 or
        // 3) are never requested here.
        builder.addFixedHex(
                requestGratuity ? Integer.toString(AdditionalConstraintChecksICC.PROMPT_FOR_GRATUITY.getValue()) : "0",
                1
        );//additionalConstraintChecksICC

        return builder.create();
    }

    @Override
    public String toStringData() {
        return "aid='" + applicationIdentifier + "'";
    }
}
