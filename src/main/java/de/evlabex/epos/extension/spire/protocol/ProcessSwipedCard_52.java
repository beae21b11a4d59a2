package de.evlabex.epos.extension.spire.protocol;

import android.util.Log;

import de.evlabex.epos.extension.spire.comm.TransmissionToken;
import de.evlabex.epos.extension.spire.exceptions.SpireMessageProcessException;
import de.evlabex.epos.extension.spire.protocol.builder.PosmateProtocolMessageBuilder;
import de.evlabex.epos.extension.spire.protocol.model.SpireProtocol_Message;

import java.util.Arrays;
import java.util.Map;

import timber.log.Timber;

/**
 * Message 52.
 * <p/>
 * Reports a swiped card to the POS.
 */
public class ProcessSwipedCard_52 extends SpireProtocol_Message
{

    /**
     * Approved offline.
     */
    public static final String TRANSACTION_RESULT_COMPLETED                  = "0";
    /**
     * These values are sent as the one-digit transaction result override in the response.
     */
    public static final String TRANSACTION_RESULT_DECLINED                   = "1";
    public static final String TRANSACTION_RESULT_CANCELLED                  = "2";
    public static final String TRANSACTION_RESULT_VOID                       = "3";
    /**
     * Declined offline, requires online confirmation.
     */
    public static final String TRANSACTION_RESULT_REFERRAL_NEEDED            = "4";
    /**
     * Signature verification is required.
     */
    public static final String TRANSACTION_RESULT_SIGNATURE_CHECK            = "5";
    /**
     * Approved offline, but online confirmation is required.
     */
    public static final String TRANSACTION_RESULT_FORCE_APPROVAL             = "6";
    public static final String TRANSACTION_RESULT_FORCE_APPROVAL_NO_REFUSE   = "7";
    /**
     * ICC fall back.
     */
    private             String iccFallBack;
    /**
     * Unencrypted masked card track 2 data.
     */
    private             String maskedCardTrack2Data;
    /**
     * Encrypted card track 2 data.
     */
    private             String encryptedCardTrack2Data;
    /**
     * DUKPT key serial number or initial vector.
     */
    private             String dukptKeySerialNumberOrInitialVector;
    /**
     * Any Gratuity amount that may have been added by the cardholder.
     */
    private Long gratuityAmount;
    /**
     * Encrypted PIN.
     */
    private String  encryptedPin;
    /**
     * DUKPT Key Serial Number.
     */
    private String  dukptKeySerialNumber;


    /**
     * Byte 0 carries the ICC fallback flag. The named fields follow from byte 1 onward.
     */
    public ProcessSwipedCard_52(TransmissionToken token) throws SpireMessageProcessException
    {
        super(token, true, false);


        if (data.length > 1)
        {
            // This is set only when more than one byte is present. Otherwise it stays null and
            // fallback is reported as false.
            iccFallBack = Byte.toString(data[0]);
        }

        // Parsing skips the leading flag byte.
        Map<String, String> vals = parseParams(
                new String[] {"maskedCardTrack2data", "encryptedCardTrack2data",
                        "dukptKeySerialNumberOrInitialVector", "gratuityAmount", "encryptedPin", "dukptKeySerialNumber"},
                Arrays.copyOfRange(data, 1, data.length)
        );


        maskedCardTrack2Data = vals.get("maskedCardTrack2data");
        encryptedCardTrack2Data = vals.get("encryptedCardTrack2data");
        dukptKeySerialNumberOrInitialVector = vals.get("dukptKeySerialNumberOrInitialVector");
        // A missing or non-numeric gratuity is kept as null and logged as a warning, so the
        // message is still processed.
        try
        {
            gratuityAmount = Long.valueOf(vals.get("gratuityAmount"));
        }
        catch (NumberFormatException e)
        {
            gratuityAmount = null;
            Timber.log(Log.WARN, e);
        }
        encryptedPin = vals.get("encryptedPin");
        dukptKeySerialNumber = vals.get("dukptKeySerialNumber");

        // A swipe always marks the card as magstripe and sets the entry mode for a swiped card.
        getCRC().setIccFallback("1".equals(iccFallBack));
        getCRC().setMagstripe(true);
        getSPDC().setMaskedTract2Data(maskedCardTrack2Data);
        getCRC().setPosEntryModeFor(StatusReportMessage_49.StatusValue.CARD_SWIPED);
        getSPDC().setEncryptedCardTrack2Data(encryptedCardTrack2Data);
        getSPDC().setDukptKeySerialNumberOrInitVector(dukptKeySerialNumberOrInitialVector);
        // Only a positive gratuity is stored. Null or zero leaves the earlier amount untouched.
        if (gratuityAmount != null && gratuityAmount > 0)
        {
            getSPDC().setGratuityAmount(gratuityAmount);
        }
        getSPDC().setEncryptedPin(encryptedPin);
        getSPDC().setDukptKeySerialNumber(dukptKeySerialNumber);
    }

    /**
     * Prepares ProcessSwipedCard_52 for Spire, for information check documentation.
     *
     * @param seq                       sequence number
     * @param cardTransactionApproved   does card has funds for that transaction
     * @param transactionResultOverride result override - either machine is okay to process transaction
     *                                  and card does have money (should be {@link #TRANSACTION_RESULT_COMPLETED} -
     *                                  otherwise, some error will be reported on physical device)
     * @return byte array with message that can be sent to Spire.
     */
    public static byte[] buildProcessSwipedCard(int seq, boolean cardTransactionApproved, String transactionResultOverride)
    {

        // Status is SUCCESS or ABORT depending on cardTransactionApproved. The override is one
        // digit, normally one of the TRANSACTION_RESULT_ constants.
        PosmateProtocolMessageBuilder b =
                new PosmateProtocolMessageBuilder(Identifiers.PROCESS_SWIPED_CARD_52.getValue(), seq,
                        (cardTransactionApproved) ? Response.SUCCESS : Response.ABORT)
                        .addFixedNumeric(
                                transactionResultOverride,
                                1
                        )
                ;


        return b.create();
    }

    @Override
    public String toStringData()
    {
        return
                "\n" +
                        "     iccFallBack='" + iccFallBack + "'\n" +
                        "     maskedCardTrack2Data='" + maskedCardTrack2Data + "'\n" +
                        "     encryptedCardTrack2Data='" + encryptedCardTrack2Data + "'\n" +
                        "     duptKeySerialNumberOrInitialVector='" + dukptKeySerialNumberOrInitialVector + "'\n" +
                        "     gratuityAmount='" + gratuityAmount + "'\n" +
                        "     encryptedPIN='" + encryptedPin + "'\n" +
                        "     duptKeySerialNumber='" + dukptKeySerialNumber + "'\n";
    }
}
