package de.evlabex.epos.extension.spire.protocol;

import de.evlabex.epos.extension.spire.CardReadController;
import de.evlabex.epos.extension.spire.R;
import de.evlabex.epos.extension.spire.comm.SpireService;
import de.evlabex.epos.extension.spire.comm.TransmissionToken;
import de.evlabex.epos.extension.spire.exceptions.AbortedByUserException;
import de.evlabex.epos.extension.spire.exceptions.SpireMessageProcessException;
import de.evlabex.epos.extension.spire.exceptions.TimeoutWithValueException;
import de.evlabex.epos.extension.spire.protocol.builder.PosmateProtocolMessageBuilder;
import de.evlabex.epos.extension.spire.protocol.model.POSEntryMode;
import de.evlabex.epos.extension.spire.protocol.model.SpireProtocol_Message;

import java.util.concurrent.TimeoutException;

/**
 * Parses a status report whose data is a status code, turns it into a string resource for the
 * listener, and updates the card read controller as a side effect.
 */
public class StatusReportMessage_49 extends SpireProtocol_Message {
	private StatusValue status;
	
	public StatusReportMessage_49(TransmissionToken token) throws SpireMessageProcessException {
		super(token, true, false);
		// Matching ignores case, so "a0" gives CARD_ENTRY_PROMPTED. An unknown or empty code
		// throws PARSE_DATA_ERROR, so status is never null after construction.
		status = StatusValue.from(new String(data));
		if (status==null) {
			throw new SpireMessageProcessException("StatusReportMessage: Unknown status :"+new String(data), SpireMessageProcessException.MessageProcessCode.PARSE_DATA_ERROR);
		}
	}


	/**
	 * @param msg status
	 */
	public static byte[] buildStatusReport(StatusReportMessage_49 msg) {
		// The reply echoes the received sequence. It is ABORT only when the controller reacts to
		// cancel and the status is a prompt status; otherwise it is SUCCESS.
		return new PosmateProtocolMessageBuilder(Identifiers.STATUS_MESSAGE_49.getValue(), msg.getSequence(),
				getCRC().reactToCancel()&&isPromptStatus(msg.getStatus()) ? Response.ABORT : Response.SUCCESS)
				.create();
	}


	/**
	 * Statuses where a pending cancel is answered with ABORT. Timeouts, aborts, completions such
	 * as PIN_ENTRY_COMPLETED, and SMART_CARD_REMOVED are left out, so they are always acknowledged
	 * with SUCCESS.
	 */
	private static boolean isPromptStatus(StatusValue status) {
		return status==StatusValue.CARD_ENTRY_PROMPTED ||
				status==StatusValue.INSERT_OR_SWIPE_FOR_CONTACT_LESS ||
				status==StatusValue.PLEASE_FOLLOW_SCREEN_INSTRUCTIONS ||
				status==StatusValue.SMART_CARD_INSERTED ||
				status==StatusValue.SMART_CARD_REMOVE_PROMPTED||
				status==StatusValue.CARD_SWIPED||
				status==StatusValue.CARD_SWIPE_ERROR||
				status==StatusValue.APPLICATION_SELECTION_STARTED||
				status==StatusValue.APPLICATION_SELECTION_COMPLETED||
				status==StatusValue.PIN_ENTRY_STARTED||
				status==StatusValue.AMOUNT_CONFIRMATION_STARTED||
				status==StatusValue.DCC_SELECTION_STARTED||
				status==StatusValue.GRATUITY_ENTRY_STARTED;

	}

	@Override
	public void updateToUI(SpireService.TerminalExtensionListener listener) throws TimeoutException, AbortedByUserException {
		// A result of 0 means no screen for this status, and the listener is not called. Timeout
		// and abort exceptions propagate to the caller.
		final int resId = resolveUiResource(status);
		if(resId!=0) listener.onUpdate(resId);
	}

	public StatusValue getStatus() {
		return status;
	}

	/**
	 * Returns 0 for statuses that show nothing. Each call also changes controller state, such as
	 * flags, counters, entry state and entry mode, so it should run once per received message.
	 * Throws TimeoutWithValueException for the four timeout statuses and AbortedByUserException
	 * for the three abort statuses.
	 */
	private int resolveUiResource(StatusValue status) throws AbortedByUserException, TimeoutException {
		CardReadController crc = getCRC();
		crc.setState();
		int ui;
		switch (status) {
			case CARD_ENTRY_PROMPTED:
				// The restart flag is used up by the first prompt after a restart. That prompt
				// shows insert-or-swipe whatever the entry state is, and later prompts follow the
				// state.
				if(crc.isAfterRestart()){
					crc.setAfterRestart(false);
					ui=R.string.waiting_for_insert_or_swipe; break;
				}
				if(crc.isState(CardReadController.CardEntryState.ICC)){
					ui=R.string.waiting_for_insert; break;
				}
				if(crc.isState(CardReadController.CardEntryState.SWIPE)){
					ui=R.string.waiting_for_swipe; break;
				}
				if(crc.isState(CardReadController.CardEntryState.CONTACT_LESS)) {
					// The tap hint is dropped when the entry mode is AUTO_ENTRY_VIA_CONTACTLESS. A
					// null entry mode falls to the insert, swipe or tap text.
					if(crc.getPosEntryMode()!=null && crc.getPosEntryMode().getMode().equals(POSEntryMode.Mode.AUTO_ENTRY_VIA_CONTACTLESS))
						ui=R.string.waiting_for_insert_or_swipe;
					else
						ui=R.string.waiting_for_insert_swipe_or_tap;
					break;
				}
				if(crc.isState(CardReadController.CardEntryState.ICC_SWIPE_FOR_DECLINED_CL)){
					ui=R.string.waiting_for_insert_or_swipe;
					break;
				}
				// Any other entry state gets the generic insert-or-swipe text.
				ui=R.string.waiting_for_insert_or_swipe; break;

			case CARD_ENTRY_TIMED_OUT:
			case PIN_ENTRY_TIMED_OUT:
			case AMOUNT_CONFIRMATION_TIMED_OUT:
			case GRATUITY_ENTRY_TIMED_OUT:
				// The exception carries the status, so the caller can tell which step timed out.
				throw new TimeoutWithValueException(status.name(), status);

			case INSERT_OR_SWIPE_FOR_CONTACT_LESS:
				// After this, later CARD_ENTRY_PROMPTED messages take the
				// ICC_SWIPE_FOR_DECLINED_CL branch and show insert-or-swipe without the tap hint.
				crc.setState(CardReadController.CardEntryState.ICC_SWIPE_FOR_DECLINED_CL);
				ui=R.string.waiting_for_insert_or_swipe; break;

			case PIN_ENTRY_STARTED:
				// The PIN flag is cleared here, on card insert and on card removal. It is set only
				// by PIN_ENTRY_COMPLETED.
				crc.setPinEntered(false);
				ui=R.string.waiting_for_pin_entry; break;

			case PIN_ENTRY_COMPLETED:
				crc.setPinEntered(true);
				ui=R.string.Please_Wait_data_processing; break;

			case APPLICATION_SELECTION_STARTED:
			case APPLICATION_SELECTION_COMPLETED:
				ui=0;
				// No screen is shown, but the card is marked as ever inserted.
				crc.setSmartCardWasEverInserted(true);
				break;

			case PLEASE_FOLLOW_SCREEN_INSTRUCTIONS:
				ui=R.string.loading; break;

			case CONTACT_LESS_CARD_ERROR:
				ui=R.string.waiting_for_insert_or_swipe; break;

			case CONTACT_LESS_CARD_TAPPED:
				// The entry mode is set before the state moves to CONTACT_LESS.
				crc.setPosEntryModeFor(status);
				crc.setState(CardReadController.CardEntryState.CONTACT_LESS);
				ui=R.string.Please_Wait_data_processing; break;

			case SMART_CARD_REMOVE_PROMPTED:
				// Each remove prompt and each insert raises the fallback counter. A swipe resets
				// it to 0.
				crc.increaseFallbackCounter();
				ui=R.string.waiting_for_removing_card; break;

			case SMART_CARD_REMOVED: crc.setPinEntered(false);
				ui=0; break;
			// An insert switches the state to ICC, raises the fallback counter and resets the
			// swipe counter to 0.
			case SMART_CARD_INSERTED:
				crc.setSmartCardWasEverInserted(true);
				crc.increaseFallbackCounter();
				crc.setState(CardReadController.CardEntryState.ICC);
				crc.setSwipeCounter(0);
				crc.setPosEntryModeFor(status);
				crc.setPinEntered(false);
				ui=R.string.Please_Wait_data_processing; break;

			case CARD_SWIPED:
				// A swipe resets the fallback counter and raises the swipe counter, the reverse of
				// an insert.
				crc.setFallbackCounter(0);
				crc.increaseSwipeCounter();
				crc.setPosEntryModeFor(status);
				crc.setState(CardReadController.CardEntryState.SWIPE);
				ui=R.string.Please_Wait_data_processing; break;

			case CARD_ENTRY_BYPASSED:
			case PIN_ENTRY_BYPASSED:
			case GRATUITY_ENTRY_STARTED:
			case GRATUITY_ENTERED:
				ui=0; break;

			case PIN_ENTRY_ABORTED:
			case AMOUNT_CONFIRMATION_ABORTED:
			case CARD_ENTRY_ABORTED:
				// This throws before any resource is returned. The reply from buildStatusReport is
				// built separately.
				throw new AbortedByUserException(status.name());

			case AMOUNT_CONFIRMATION_STARTED:
				ui=R.string.waiting_for_amount_confirmation; break;
			case AMOUNT_CONFIRMATION_COMPLETED:
				ui=R.string.Please_Wait_data_processing; break;

			case DCC_CARDHOLDER_CURRENCY_NOT_SELECTED:
			case DCC_CARDHOLDER_CURRENCY_SELECTED:
			case DCC_SELECTION_TIMED_OUT:
			case DCC_SELECTION_STARTED:
			case GRATUITY_NOT_ENTERED:
			case AMOUNT_CONFIRMATION_BYPASSED:
			case LAST_PIN_ENTRY:
			// These known statuses show nothing. CARD_SWIPE_ERROR and DCC_SELECTION_STARTED can
			// still trigger an ABORT reply because they are prompt statuses.
			case CARD_SWIPE_ERROR:
				ui=0; break;

			// Every current enum value has a case, so this is reached only by a value added
			// without one.
			default: ui=R.string.unknown; break;
		}
		return ui;
	}

	@Override
	public String toStringData() {
		// For example "A0 - CARD_ENTRY_PROMPTED".
		return status.code + " - " + status.name();
	}

	/** CARD STATUS MESSAGE CODES */
	public enum StatusValue{
		/**
		 * Card Entry Prompted
		 * Card Data Entry Has Been Prompted, But NO Card Has Been Inserted Or Swiped.
		 */
		CARD_ENTRY_PROMPTED("A0"),
		/**
		 * Smart Card Inserted
		 * A Smart Card Has Been Inserted, Powered. (Depending On Type).
		 */
		SMART_CARD_INSERTED("A1"),
		/**
		 * Smart Card Remove Prompted
		 * The Transaction Is Finished And The Merchant Is Asked To Remove The Smart Card From The Slot.
		 * Note That This Status Message Generally Will Not Be Observed If Payment Service Handles Automatic Card Eject Or Card Swallow
		 * .
		 */
		SMART_CARD_REMOVE_PROMPTED("A2"),
		/**
		 * Smart Card Removed
		 * A Smart Card Has Been Removed From The Slot
		 */
		SMART_CARD_REMOVED("A3"),
		/**
		 * Card Entry Bypassed
		 * The Cardholder Has Bypassed The Data Entry By Pressing The Skip Button ( If Allowed Per Parameter_29).
		 * If Attempted Fallback Reversal Was Not Allowed Per Parameter_28, This Message Is Displayed
		 * On The Screen For 30 Seconds Before Returning To The Application.
		 * It Can Also Be Displayed When The Terminal Is Resuming For A Transaction That Was Bypassed At A
		 * Earlier Time.
		 */
		CARD_ENTRY_BYPASSED("A4"),
		/**
		 * Card Entry Timed Out
		 * The Card Data Entry Process Sequence Has Timed Out. This Message Is Provided For Only 5 Seconds
		 * During The Card Entry Sequence. If The Transaction Fails, The Display Returns To The Calling
		 * Application When The Timeout Value Is Reached. If The Transaction Posts, It Will Be Posted By The
		 * Host And The Remote Display Will Show The Approved Message For 5 Seconds Before Returning To
		 * The Calling Application.
		 */
		CARD_ENTRY_TIMED_OUT("A5"),
		/**
		 * Card Entry Aborted
		 * The Data Entry Has Been Aborted By Powering Off The Panel, Terminal, Scanner And Then
		 * Powering Back On, Or Aborted At The Control Panel By Pressing Enter When The System Is
		 * Waiting For Card Entry. This Is Provided For An Extended Period For The Calling Application To
		 * Recover From This State: In This Case, A CANCEL Command From POS In Response To This
		 * Message Returns The System To The Remote Display Idle Page And Its Idle Text As Configured
		 * By The Payment Service.
		 */
		CARD_ENTRY_ABORTED("A6"),
		/**
		 * Card Swiped
		 * A Valid Magnetic Card Has Been Swiped.
		 */
		CARD_SWIPED("A7"),
		/**
		 * Card Swipe Error
		 * A Magnetic Card Swipe Failure Has Been Indicated.
		 */
		CARD_SWIPE_ERROR("A8"),
		/**
		 * Contact-Less Card Tapped
		 * A Contact-Less Card Has Been Successfully Tapped In Front Of The Contact-Less Reader.
		 */
		CONTACT_LESS_CARD_TAPPED("A9"),
		/**
		 * Contact-Less Card Error
		 * An Error Occurred Reading The Contact-Less Card. This Can Occur If There Is An Error Reading
		 * Contact-Less Card Data, Or If No Card Was Presented Within A Predefined Time After The System
		 * Prompted For A Card
		 */
		CONTACT_LESS_CARD_ERROR("AA"),
		/**
		 * Please Follow Screen Instructions
		 * The Remote Display Has Successfully Started Some Process And The Remote Screen Is Running
		 * Without COM2 Connectivity. It Goes Before The Texts “Chip Now”, “Mag Swipe”, “Please Wait”,
		 * Or “Transaction In Progress”. It Goes, Overwriting The Top Line, Before The Text Messages
		 * Which Are Being Displayed On The Screen.
		 */
		PLEASE_FOLLOW_SCREEN_INSTRUCTIONS("AB"),
		/**
		 * Insert Or Swipe For Contact-Less
		 * The Contact-Less Functionality Has Been Bypassed Through The Remote Display Service
		 * Configuration And The User Is Prompted To Re-Swipe Or Insert His Contact-Less Card.
		 */
		INSERT_OR_SWIPE_FOR_CONTACT_LESS("AC"),
		/**
		 * Application Selection Started
		 * The Application Selection Process Sequence Has Started. Generally, Control Is Not Returned To
		 * The Calling Application During This Period Of Host Interaction. If The Timeout Associated Was
		 * Reached And The Associated Action Code Was Set To “Needs Review”, The Application Selection
		 * Was Set For Review. Additionally, Other Issues, Including Smart Card Removal, Could Also Cause
		 * A Review Requirement.
		 */
		APPLICATION_SELECTION_STARTED("B0"),
		/**
		 * Application Selection Completed
		 * The Application Selection Process Sequence Has Completed. This Includes The Option Where The
		 * Application Selection Failed; In This Case An Hardware Card Capture May Or May Not Have Been
		 * Requested.
		 */
		APPLICATION_SELECTION_COMPLETED("B1"),
		/**
		 * PIN Entry Started
		 * The PIN Entry Process Has Started, Or The Terminal Has Timed Out Waiting For A PIN Entry.
		 */
		PIN_ENTRY_STARTED("C0"),
		/**
		 * PIN Entry Completed
		 * The PIN Entry Process Has Completed: If Not On Line, The System May Immediately Return To The
		 * Initiating Application If There Is Nothing More To Do, Or The Card Taken Message Will Be Shown.
		 * If On Line, The System Will Display The Processing Message.
		 */
		PIN_ENTRY_COMPLETED("C1"),
		/**
		 * PIN Entry Aborted
		 * The PIN Entry Process Has Been Aborted By Powering Off The Panel, Terminal, Scanner And Then
		 * Powering Back On, Or Aborted At The Control Panel By Pressing Enter When The System Is
		 * Waiting For PIN Entry. This Is Provided For An Extended Period For The Calling Application To
		 * Recover From This State: In This Case, A CANCEL Command From POS In Response To This
		 * Message Returns The System To The Remote Display Idle Page And Its Idle Text As Configured
		 * By The Payment Service.
		 */
		PIN_ENTRY_ABORTED("C2"),
		/**
		 * PIN Entry Bypassed
		 * The PIN Entry Has Been Bypassed. This Gives The Issuer The Opportunity To Decline The
		 * Transaction Using The PIN Bypass Bit Or Proceed If Allowed To.
		 */
		PIN_ENTRY_BYPASSED("C3"),
		/**
		 * PIN Entry Timed Out
		 * The PIN Entry Process Sequence Has Timed Out. This Message Is Provided For Only 5 Seconds During The PIN Entry Sequence. Please If The Transaction Fails, The Display Returns To The Calling Application As Defined By The External Payment Service. If The Transaction Posts, It Will Be Posted By The Host And The Remote Display Will Show The Approved Message For 5 Seconds Before Returning To The Calling Application As Defined By The External Payment Service.
		 */
		PIN_ENTRY_TIMED_OUT("C4"),
		/**
		 * Last PIN Entry
		 * Display Will Go To This Screen When Last Offline PIN Try Has Been Initiated.
		 */
		LAST_PIN_ENTRY("C5"),
		/**
		 * Amount Confirmation Started
		 * Amount Confirmation Process Has Started. Currently, This Only Happens After An Offline SDA/DDA/CDA Declined Or An Online Transaction Not Approved. It Will Not Occur For Approved Transactions.
		 */
		AMOUNT_CONFIRMATION_STARTED("D0"),
		/**
		 * Amount Confirmation Completed
		 * Amount Confirmation Has Completed
		 */
		AMOUNT_CONFIRMATION_COMPLETED("D1"),
		/**
		 * Amount Confirmation Aborted
		 * Amount Confirmation Was Aborted
		 */
		AMOUNT_CONFIRMATION_ABORTED("D2"),
		/**
		 * Amount Confirmation Bypassed
		 * Amount Confirmation Was Bypassed. For Declined Transactions, The Local Declined Message Will Remain On The Screen For 30 Seconds Before Returning Control To The POS.
		 */
		AMOUNT_CONFIRMATION_BYPASSED("D3"),
		/**
		 * Amount Confirmation Timed Out
		 * Amount Confirmation Timed Out
		 */
		AMOUNT_CONFIRMATION_TIMED_OUT("D4"),
		/**
		 * DCC Selection Started
		 * DCC Selection Sequence Has Started
		 */
		DCC_SELECTION_STARTED("E0"),
		/**
		 * DCC Cardholder Currency Selected
		 * The Cardholder Has Selected His Local Currency Instead Of One Of The DCC Options.
		 */
		DCC_CARDHOLDER_CURRENCY_SELECTED("E1"),
		/**
		 * DCC Cardholder Currency Not Selected
		 * The Cardholder Has Selected One Of The DCC Currencies Offered.
		 */
		DCC_CARDHOLDER_CURRENCY_NOT_SELECTED("E2"),
		/**
		 * DCC Timed Out
		 * The DCC Timed Out Prior To Cardholder Currency Selection.
		 */
		DCC_SELECTION_TIMED_OUT("E3"),
		/**
		 * Gratuity Started
		 * Gratuity Entry Has Been Initiated
		 */
		GRATUITY_ENTRY_STARTED("F0"),
		/**
		 * Gratuity Entered
		 * A Gratuity Was Entered
		 */
		GRATUITY_ENTERED("F1"),
		/**
		 * Gratuity Not Entered
		 * A Gratuity Was Not Entered
		 */
		GRATUITY_NOT_ENTERED("F2"),
		/**
		 * Gratuity Timed Out
		 * Gratuity Entry Has Timed Out
		 */
		GRATUITY_ENTRY_TIMED_OUT("F3");
		/**
		 * A two-character code, compared without regard to case in from().
		 */
		String code;

		StatusValue(String code) {
			this.code = code;
		}

		/** finds the status value by stated code, null if there is none */
		public static StatusValue from(String code) {
			// A null or empty code gives null, which the constructor turns into a parse exception.
			if (code!=null && !code.isEmpty()){
				for (StatusValue status : values()) {
					// A linear scan in declaration order; the first match wins.
					if (status.code.equalsIgnoreCase(code)) {
						return status;
					}
				}
			}
			return null;
		}
	}


}
