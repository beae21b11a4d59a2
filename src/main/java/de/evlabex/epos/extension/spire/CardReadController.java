/*
 * Holds the card-reading state of one payment transaction for the Spire terminal in a process-wide
 * singleton shared by every caller of getInstance. setPaymentConfiguration sets the starting entry
 * state, the no-argument setState later moves it using the fallback and swipe counters, and
 * setPosEntryModeFor turns a terminal status report into the POS entry mode using that state and
 * the smart-card flag. reset swaps in a fresh instance that keeps only the device, serial number,
 * version number and after-restart flag, so callers must fetch getInstance again afterwards rather
 * than keep the old reference.
 */
package de.evlabex.epos.extension.spire;

import de.evlabex.epos.extension.spire.data.MagstripeServiceTools;
import de.evlabex.epos.extension.spire.data.SpirePaymentDataCollector;
import de.evlabex.epos.extension.spire.protocol.StatusReportMessage_49;
import de.evlabex.epos.extension.spire.protocol.model.POSEntryMode;
import de.evlabex.epos.internal.terminal.model.initialize.PaymentConfiguration;
import de.evlabex.epos.internal.terminal.model.initialize.TerminalConfiguration;
import de.evlabex.epos.internal.terminal.model.initialize.TransactionType;

import timber.log.Timber;

/**
 * Controller for card entry and signature request state.
 */
public class CardReadController {

    /**
     * Created lazily by getInstance and replaced, not cleared, by reset.
     */
    private static CardReadController instance;

    /**
     * These three fields and afterRestart are the only values copied into the instance that reset
     * creates; every other field returns to its default.
     */
    private SpireTerminalDevice device;
    private String serialNumber;
    private String versionNumber;

    /**
     * Whether a cancel should be reacted to.
     */
    boolean reactToCancel;

    /**
     * Whether an ICC fallback is active.
     */
    boolean iccFallback;
    /**
     * Raised by increaseFallbackCounter and increaseSwipeCounter and read only by the no-argument
     * setState.
     */
    private int fallbackCounter = 0;
    private int swipeCounter = 0;
    private boolean pinEntered = false;
    private boolean smartCardWasEverInserted = false;
    private boolean askForPinWithMagstripe = false;
    private boolean magstripe = false;
    /**
     * Set by setState once the fallback counter reaches 6; only reset clears it.
     */
    private boolean falseFallback = false;
    private boolean signatureConfirmed = false;
    private boolean signatureRequestedInComplete = false;
    private boolean iccOnlineAuthentication = false;
    private boolean approved = false;
    private boolean afterRestart = false;
    private boolean magstripeContactlessForAmex = false;
    /**
     * Null until setPaymentConfiguration or setState(CardEntryState) runs, and isState throws
     * while it is null.
     */
    private CardEntryState state;
    private POSEntryMode posEntryMode;
    private TerminalConfiguration terminalConfiguration;
    private String cvm;
    private PaymentConfiguration paymentConfiguration;

    public enum CardEntryState {
        SWIPE, ICC, CONTACT_LESS, ONLY_SWIPE_OR_ICC, CL_ICC_SWIPE, ICC_SWIPE_FOR_DECLINED_CL
    }

    // Singleton
    private CardReadController() {
    }

    private CardReadController(String serialNumber, String versionNumber, SpireTerminalDevice device, boolean afterRestart) {
        this.serialNumber = serialNumber;
        this.versionNumber = versionNumber;
        this.device = device;
        this.afterRestart = afterRestart;
    }

    /**
     * Not synchronized; the first call creates an instance with every field at its default.
     */
    public static CardReadController getInstance() {
        if (instance == null) instance = new CardReadController();
        return instance;
    }

    /**
     * Copies from this object, not from the current singleton, so calling it on an old reference
     * carries that reference's device and numbers forward.
     */
    public void reset() {
        instance = new CardReadController(getSerialNumber(), getVersionNumber(), getDevice(), isAfterRestart());
    }

    /**
     * The checks run in order and later ones override earlier ones, with the swipe counter checked
     * last. Example: fallbackCounter 1 gives SWIPE, 3 gives ICC, 6 gives SWIPE and marks a false
     * fallback; with swipeCounter 1 the state ends as ICC in each case, though falseFallback stays
     * set. With both counters at 0 the state is left unchanged.
     */
    public void setState() {
        if (fallbackCounter == 1) {
            setState(CardEntryState.SWIPE);
        }
        if (fallbackCounter > 1) {
            setState(CardEntryState.ICC);
        }
        if (fallbackCounter >= 6) {
            setState(CardEntryState.SWIPE);
            falseFallback = true;
        }

        if (swipeCounter >= 1) {
            setState(CardEntryState.ICC);
        }

    }

    public void setPosEntryModeFor(StatusReportMessage_49.StatusValue value) {
        switch (value) {
            case CARD_SWIPED:
                posEntryMode = POSEntryMode.usingMode(POSEntryMode.Mode.MAGNETIC_STRIPE_PRESENT_UNALTERED_CONTENT)
                        .withPINEntryMode(POSEntryMode.PINEntry.CAPABLE);
                // A swipe counts as a chip fallback only when a smart card was inserted earlier in
                // this transaction, the state is a swipe or chip state, and the payment data
                // collector reports that the card is not pure magstripe; otherwise the plain
                // magstripe mode set above stands.
                if ((state == CardEntryState.ICC
                        || state == CardEntryState.ONLY_SWIPE_OR_ICC
                        || state == CardEntryState.SWIPE)
                        && smartCardWasEverInserted) {

                    if (SpirePaymentDataCollector.getInstance().isPureMagstripe() == Boolean.FALSE) {
                        posEntryMode = POSEntryMode.usingMode(POSEntryMode.Mode.FALLBACK_MAGNETIC_STRIPE)
                                .withPINEntryMode(POSEntryMode.PINEntry.EMV_AND_PIN_CAPABLE);
                    }
                }
                break;
            case SMART_CARD_INSERTED:
                posEntryMode = POSEntryMode.usingMode(POSEntryMode.Mode.AUTO_ENTRY_VIA_CHIP)
                        .withPINEntryMode(POSEntryMode.PINEntry.EMV_AND_PIN_CAPABLE);
                break;
            case CONTACT_LESS_CARD_TAPPED:
                posEntryMode = POSEntryMode.usingMode(POSEntryMode.Mode.AUTO_ENTRY_VIA_CONTACTLESS)
                        .withPINEntryMode(POSEntryMode.PINEntry.EMV_AND_PIN_CAPABLE);
                break;
        }
        // Any other status value leaves posEntryMode as it was, so this log needs a mode set by an
        // earlier call.
        Timber.e("POS %s", posEntryMode.getEntryMode());
    }

    public void setPosEntryModeAsMagstripeContactless() {
        posEntryMode = POSEntryMode.usingMode(POSEntryMode.Mode.CONTACTLESS_MAGNETIC_STRIP)
                .withPINEntryMode(POSEntryMode.PINEntry.EMV_AND_PIN_CAPABLE);
    }

    public boolean isMagstripeContactlessForAmex() {
        return magstripeContactlessForAmex;
    }

    public void setMagstripeContactlessForAmex(boolean magstripeContactlessForAmex) {
        this.magstripeContactlessForAmex = magstripeContactlessForAmex;
    }

    public void setReactToCancel(boolean reactToCancel) {
        this.reactToCancel = reactToCancel;
    }

    public boolean reactToCancel() {
        return reactToCancel;
    }

    public void setIccFallback(boolean iccFallback) {
        this.iccFallback = iccFallback;
    }

    public boolean isFallback() {
        return iccFallback;
    }

    public void setSmartCardWasEverInserted(boolean smartCardWasEverInserted) {
        this.smartCardWasEverInserted = smartCardWasEverInserted;
    }

    public void setPinEntered(boolean pinEntered) {
        this.pinEntered = pinEntered;
    }

    public boolean isPinEntered() {
        return pinEntered;
    }

    /**
     * For enum constants a compareTo result of 0 means the same constant.
     */
    public boolean isState(CardEntryState state) {
        return this.state.compareTo(state) == 0;
    }

    public void setState(CardEntryState state) {
        this.state = state;
    }

    public void setFallbackCounter(int fallbackCounter) {
        this.fallbackCounter = fallbackCounter;
    }

    public void increaseFallbackCounter() {
        this.fallbackCounter++;
    }

    public boolean isFalseFallback() {
        return falseFallback;
    }

    public void increaseSwipeCounter() {
        this.swipeCounter++;
    }

    public void setSwipeCounter(int swipeCounter) {
        this.swipeCounter = swipeCounter;
    }

    public SpireTerminalDevice getDevice() {
        return device;
    }

    public void setDevice(final SpireTerminalDevice device) {
        this.device = device;
    }

    /**
     * Requires a device to be set; the ID is read from the device rather than stored here.
     */
    public String getAddress() {
        return device.getDeviceId();
    }

    public TerminalConfiguration getTerminalConfiguration() {
        return this.terminalConfiguration;
    }

    public void setTerminalConfiguration(TerminalConfiguration terminalConfiguration) {
        this.terminalConfiguration = terminalConfiguration;
    }


    /**
     * Must be given a non-null configuration. It also sets the starting entry state, SWIPE for EFT
     * transactions and CONTACT_LESS for all others, so calling it after the no-argument setState
     * overwrites whatever state that chose.
     */
    public void setPaymentConfiguration(PaymentConfiguration paymentConfiguration) {
        this.paymentConfiguration = paymentConfiguration;
        if (paymentConfiguration.getTransactionType() == TransactionType.EFT) {
            setState(CardEntryState.SWIPE);
        } else {
            setState(CardEntryState.CONTACT_LESS);
        }
    }

    public PaymentConfiguration getPaymentConfiguration() {
        return paymentConfiguration;
    }

    public POSEntryMode getPosEntryMode() {
        return this.posEntryMode;
    }

    /**
     * Needs the payment configuration set first. EFT transactions never ask for a PIN here; others
     * defer to MagstripeServiceTools using the card number and service code.
     */
    public void setAskForPinWithMagstripe(final String pan, final String serviceCode) {
        if (TransactionType.EFT == getPaymentConfiguration().getTransactionType()) {
            this.askForPinWithMagstripe = false;
        } else {
            this.askForPinWithMagstripe = MagstripeServiceTools.shouldRequestPinOnlineCheck(pan, serviceCode);
        }
    }

    public boolean isAskForPinWithMagstripe() {
        return askForPinWithMagstripe;
    }

    /**
     * True only when a PIN was requested for a magstripe card and then actually entered.
     */
    public boolean wasPinWithMagstripe() {
        return isAskForPinWithMagstripe() && isPinEntered();
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public boolean isMagstripe() {
        return magstripe;
    }

    public void setMagstripe(boolean magstripe) {
        this.magstripe = magstripe;
    }

    public boolean isSignatureConfirmed() {
        return signatureConfirmed;
    }

    public void setSignatureConfirmed(boolean signatureConfirmed) {
        this.signatureConfirmed = signatureConfirmed;
    }

    public boolean isApproved() {
        return approved;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public boolean isSignatureRequestedInComplete() {
        return signatureRequestedInComplete;
    }

    public void setSignatureRequestedInComplete(boolean signatureRequestedInComplete) {
        this.signatureRequestedInComplete = signatureRequestedInComplete;
    }

    public boolean isIccOnlineAuthentication() {
        return iccOnlineAuthentication;
    }

    public void setIccOnlineAuthentication(boolean iccOnlineAuthentication) {
        this.iccOnlineAuthentication = iccOnlineAuthentication;
    }

    public String getCvm() {
        return cvm;
    }

    public void setCvm(final String cvm) {
        this.cvm = cvm;
    }

    public boolean isAfterRestart() {
        return afterRestart;
    }

    /**
     * Unlike most flags, this value survives reset.
     */
    public void setAfterRestart(boolean afterRestart) {
        this.afterRestart = afterRestart;
    }

    // TODO implement
    public boolean isDeviceApplicationUpdateNeeded() {
        return false;
    }

    // TODO implement
    public boolean isDeviceConfigUpdateNeeded() {
        return false;
    }
}
