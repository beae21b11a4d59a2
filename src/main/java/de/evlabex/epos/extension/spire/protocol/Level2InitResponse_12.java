package de.evlabex.epos.extension.spire.protocol;

import de.evlabex.epos.extension.spire.comm.TransmissionToken;
import de.evlabex.epos.extension.spire.exceptions.SpireMessageProcessException;
import de.evlabex.epos.extension.spire.protocol.builder.PosmateProtocolMessageBuilder;
import de.evlabex.epos.extension.spire.protocol.model.SpireProtocol_Message;
import de.evlabex.epos.internal.terminal.model.initialize.PaymentConfiguration;
import de.evlabex.epos.internal.terminal.model.initialize.TerminalConfiguration;
import de.evlabex.epos.util.TextUtils;

import java.text.Normalizer;

/**
 * Message 12.
 * <p/>
 * Not a real response to Level 2 Initialization command, but the first message that Spire sends upon connection.
 */
public class Level2InitResponse_12 extends SpireProtocol_Message
{

    /**
     * Codes arrive as two ASCII digits. from() returns null for any other value.
     */
    public enum ReaderCapabilities {
        CHIP_AVAILABLE(1),
        CHIP_AND_MAGNETIC(3);

        private int value;

        ReaderCapabilities(int value) {
            this.value = value;
        }

        public static ReaderCapabilities from(int value) {
            for (ReaderCapabilities cap : ReaderCapabilities.values()) {
                if (cap.getValue() == value) {
                    return cap;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }
    }

    public enum SecureMode {
        BUILT_IN_RSA(1),
        DUKPT(2);

        private int value;

        SecureMode(int value) {
            this.value = value;
        }

        public static SecureMode from(int value) {
            for (SecureMode sm : SecureMode.values()) {
                if (sm.getValue() == value) {
                    return sm;
                }
            }
            return null;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Reader capabilities.
     */
    private ReaderCapabilities readerCapabilities;

    /**
     * Secure mode.
     */
    private SecureMode secureMode;


    /**
     * Payload bytes are ASCII digits. Subtracting 0x30 turns '0'..'9' into 0..9.
     */
    public Level2InitResponse_12(TransmissionToken token) throws SpireMessageProcessException {
        super(token);



        // For example, bytes '0','3' give 0*10 + 3 = 3, which is CHIP_AND_MAGNETIC. A shorter
        // payload leaves the field null.
        if (data.length >= 2) {
            readerCapabilities = ReaderCapabilities.from((((data[0] - 0x30) * 10) + (data[1] - 0x30)));
        }

        // Secure mode is the single digit at index 3. Index 2 is not read.
        if (data.length >= 4) {
            secureMode = SecureMode.from(data[3] - 0x30);
        }

    }


    /**
     * Prepares Level2 initialization request (12).
     *
     * @param seq                        sequence number
     * @param terminalPairingIdentifier  terminal pairing identifier - unique key that is used in all further
     *                                   transactions
     * @param terminalCfg                information about POS
     * @param paymentCfg                 information about payment and merchant
     * @return byte array with message that can be sent to Spire.
     * @throws IllegalArgumentException not all parameters are defined or parsable
     */
    public static byte[] buildLevel2Init(int seq, String terminalPairingIdentifier, TerminalConfiguration terminalCfg, PaymentConfiguration paymentCfg) throws IllegalArgumentException
    {

        // NFD splits an accented letter into its base letter plus a combining mark, and the regex
        // drops the marks, so "é" becomes "e".
        String merchantName = java.text.Normalizer.normalize(terminalCfg.getMerchantName(), java.text.Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", ""); //strip diacritics

        // Keeps only characters with codes 26 to 126 and stops at 32 of them, matching the
        // 32-character merchant name field.
        StringBuilder varFixed32 = new StringBuilder();
        for(char c:merchantName.toCharArray()) {
            if (varFixed32.length() == 32) break;
            if (c > 25 && c < 127)
                varFixed32.append(c);
        }

        merchantName = varFixed32.toString();

        // Fields are positional. Fixed fields must already have their exact length.
        PosmateProtocolMessageBuilder builder =
                new PosmateProtocolMessageBuilder(Identifiers.LEVEL_2_INITIALISATION_12.getValue(), seq)
                        .addFixedAlpha(terminalPairingIdentifier, 8) // terminal pairing identifier
                        .addFixedNumeric(terminalCfg.getTerminalType(), 2) // terminal type
                        .addFixedAlpha(terminalCfg.getTermCountryCode(), 3) // terminal country code
                        .addFixedHex(terminalCfg.getCapabilities(), 6) // terminal capabilities
                        .addFixedHex(terminalCfg.getAdditional(), 10) // additional terminal capabilities
                        .addFixedNumeric(terminalCfg.getTermCurrencyCode(), 3) // terminal currency code
                        .addFixedNumeric(terminalCfg.getTermCurrencyExpo(), 1) // terminal currency exponent
                        .addFixedNumeric(terminalCfg.getMerchantCategory(), 4) // default merchant category code
                        .addVariableAlpha(merchantName, 32) // merchant name
                        .addFS()
                        .addFixedAlpha(Character.toString(terminalCfg.getTransCategoryCode()), 1) // transaction category code
                        .addFS();
        // Each optional value is followed by a separator. When the value is empty, only the
        // separator is written, so later fields keep their position.
        if (!TextUtils.isEmpty(terminalCfg.getTimeout1()))
        {
            builder.addVariableNumeric(terminalCfg.getTimeout1(), 4) // idle timeout 1
                    .addFS();
        }
        else
        {
            builder.addFS();
        }
        if (!TextUtils.isEmpty(terminalCfg.getTimeout2()))
        {
            builder.addVariableNumeric(terminalCfg.getTimeout2(), 4) // idle timeout 2
                    .addFS();
        }
        else
        {
            builder.addFS();
        }
        if (!TextUtils.isEmpty(terminalCfg.getTimeout3()))
        {
            builder.addVariableNumeric(terminalCfg.getTimeout3(), 4) // transaction timeout
                    .addFS();
        }
        else
        {
            builder.addFS();
        }
        if (!TextUtils.isEmpty(terminalCfg.getOperatorPin()))
        {
            builder.addFixedNumeric(terminalCfg.getOperatorPin(), 4) // operator pin
                    .addFS();
        }
        else
        {
            builder.addFS();
        }
        // The language is the last field and has no trailing separator.
        builder.addFixedAlpha(paymentCfg.getMerchantLang(), 2); // message language on TE

        return builder.create();
    }

    @Override
    public String toStringData() {
        return
                "readerCapabilities=" + (readerCapabilities != null ? readerCapabilities.getValue() + "-" + readerCapabilities : "null") + "" +
                ", secureMode=" + (secureMode != null ? secureMode.getValue() + "-" + secureMode : "null");
    }

}
