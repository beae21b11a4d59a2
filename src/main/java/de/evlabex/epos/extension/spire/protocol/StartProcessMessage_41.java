package de.evlabex.epos.extension.spire.protocol;

import de.evlabex.epos.extension.spire.comm.TransmissionToken;
import de.evlabex.epos.extension.spire.exceptions.SpireMessageProcessException;
import de.evlabex.epos.extension.spire.protocol.builder.PosmateProtocolMessageBuilder;
import de.evlabex.epos.extension.spire.protocol.enums.ProcessType;
import de.evlabex.epos.extension.spire.protocol.model.SpireProtocol_Message;
import de.evlabex.epos.internal.terminal.model.initialize.PaymentConfiguration;
import de.evlabex.epos.internal.terminal.model.initialize.TransactionType;

import java.util.Date;

/**
 * Message 41.
 * <p/>
 * Initializes transaction on Spire.
 */
public class StartProcessMessage_41 extends SpireProtocol_Message
{

    public StartProcessMessage_41(TransmissionToken token) throws SpireMessageProcessException
    {
        super(token);
    }

    /**
     * Prepares Start Process Request (41) for Spire, for information check documentation.
     *
     * @param seq              sequence number
     * @param paymentConfiguration payment configuration
     * @param amount in smallest currency units, i.e. cents
     * @return byte array with message that can be sent to Spire.
     */
    public static byte[] buildStartProcessRequest(int seq, PaymentConfiguration paymentConfiguration, long amount) {
        // Only the contactless variant carries a date and amount. Every other process type sends
        // just the type and a two-digit indicator.
        ProcessType pt= determineProcessType(paymentConfiguration);
        if (pt == ProcessType.CONTACT_LESS_WITH_ICC_OR_SWIPE_9) {
            return buildStartProcessWithDate(pt, seq, new Date(), amount, false);
        }
        return buildStartProcess(pt, seq);
    }

    /**
     * Prepares Start Process Request (41) for Spire, for information check documentation.
     *
     * @param pt              process type
     * @param seq              sequence number
     * @return byte array with message that can be sent to Spire.
     */
    private static byte[] buildStartProcess(ProcessType pt, int seq) {
        // The process type must fit in one digit.
        PosmateProtocolMessageBuilder b =
                new PosmateProtocolMessageBuilder(Identifiers.START_PROCESS_41.getValue(), seq)
                        .addFixedNumeric(
                                Integer.toString(pt.getValue()),
                                1
                        )// Process type
                        .addFixedNumeric("32", 2) // Message type indicator
                ;


        return b.create();
    }

    /**
     * Prepares Start Process Request (41) with date and amount for Spire, for information check documentation.
     *
     * @param pt              process type
     * @param seq              sequence number
     * @return byte array with message that can be sent to Spire.
     */
    private static byte[] buildStartProcessWithDate(ProcessType pt, int seq, Date date, long amount, boolean second) {
        // The trailing amount fields are always sent as "0". Passing second adds one more such
        // field, and buildStartProcessRequest always passes false.
        PosmateProtocolMessageBuilder b =
                new PosmateProtocolMessageBuilder(Identifiers.START_PROCESS_41.getValue(), seq)
                        .addFixedNumeric(
                                Integer.toString(pt.getValue()),
                                1
                        )// Process type
                        .addFixedNumeric("73", 2)
                        .addFixedDate(date, null).addFS()
                        .addFixedNumeric("00", 2).addFS()
                        .addVariableNumeric(String.valueOf(amount), 12).addFS()
                        .addVariableNumeric("0", 12)
                ;
        if (second) b.addFS().addVariableNumeric("0", 12);


        return b.create();
    }

    /**
     * Picks the process type from the transaction type of the payment configuration.
     */
    private static ProcessType determineProcessType(PaymentConfiguration pc) {
        // EFT maps to swipe only and AUTHORIZATION to contactless with ICC or swipe. Any other
        // type, including null, uses ICC or swipe with fallback.
        if (pc.getTransactionType() == TransactionType.EFT) return ProcessType.SWIPE_ONLY_1;
        if (pc.getTransactionType() == TransactionType.AUTHORIZATION) return ProcessType.CONTACT_LESS_WITH_ICC_OR_SWIPE_9;
        return ProcessType.ICC_OR_SWIPE_WITH_FALLBACK_2;
    }
}
