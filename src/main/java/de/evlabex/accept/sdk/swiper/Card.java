/*
 * Card models a payment card read by a swiper. It holds magnetic track data, card holder name
 * parts, key serial numbers, PIN data and EMV chip tags. The static cardForData entry points turn
 * raw swiper bytes, or their hex form, into an EncryptedCard or DecryptedCard depending on a flag
 * bit. They then apply the subclass's own error, then validateCard, then a terminal support check
 * through CardsUtils, and wrap the outcome in a CardResult. EMV tags collected with addTLV are
 * encoded by buildEmvIccData, while setApplicationCryptogramToTheCard keeps a fixed tag subset
 * from chip data. Static helpers cover hex conversion, title casing and the Luhn check.
 */
package de.evlabex.accept.sdk.swiper;

import android.text.TextUtils;

import de.evlabex.accept.sdk.L;
import de.evlabex.accept.sdk.model.POSEntryMode;
import de.evlabex.accept.sdk.util.CardsUtils;
import de.evlabex.accept.sdk.util.emv.BERTLV;
import de.evlabex.accept.sdk.util.emv.EMVHelper;
import de.evlabex.accept.sdk.util.emv.EMVICCDataEncoder;
import de.evlabex.accept.sdk.util.emv.EmvUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses supply isEft, isEncrypted, isOnlineTransaction and getExtraString, and report parse
 * problems through setError; cardForData reads that error before running any of its own
 * validation.
 */
public abstract class Card {
	private static String TAG = Card.class.getSimpleName();

	/**
	 * Immutable triple returned by getData; when no instance has been set, getData builds a fresh
	 * one on every call.
	 */
	public static class Data {
		public final String dataEncoding;
		public final String dataFormat;
		public final String dataValue;

		public Data(final String dataEncoding, final String dataFormat, final String dataValue) {
			this.dataEncoding = dataEncoding;
			this.dataFormat = dataFormat;
			this.dataValue = dataValue;
		}
	}

	private interface Defaults {
		/**
		 * The default data encoding id for the data object.
		 */
		String DATA_ENCODING = "hex";
		/**
		 * The default data format id for the data object for CC and non EMV EFT card data.
		 */
		String DATA_FORMAT_FOR_NON_EMV = "thor-posmate-magstripe";
		/**
		 * The default data format id for the data object for EMV EFT card data.
		 */
		String DATA_FORMAT_FOR_EMV_ICC = "thor-posmate-chip";
		/**
		 * The default algorithm to be used by the terminal to encrypt card data.
		 */
		String ENCRYPTION_CONTEXT_ALGORITHM = "dukpt";
		/**
		 * The default value to be used for encryption.
		 */
		String ENCRYPTION_CONTEXT_VALUE = "paymentengine.thor-2";
		/**
		 * The default version number for encryption.
		 */
		String ENCRYPTION_CONTEXT_VERSION = "0";
		/**
		 * The data encoding ID for pin.
		 */
		String PIN_DATA_ENCODING = "hex";
		/**
		 * The default data format ID for pin.
		 */
		String PIN_DATA_FORMAT = "ISO-0";
	}

	/**
	 * The data format id for the clear data object for sepa data.
	 */
	public static final String DATA_FORMAT_FOR_SEPA = "thor-unimag123";

	/**
	 * Bit tested in the flags byte of cardForData; for example flags 0x05 gives 0x05 & 0x04 = 4,
	 * which is above zero, so an EncryptedCard is built.
	 */
	private static final byte encryptedFlag = (byte) 0x4;
	/**
	 * Needs a first character of the input that is not '%', then any nine characters, then another
	 * non-'%' character; data that starts with '%' or is shorter than eleven characters does not
	 * match.
	 */
	private static final String defaultEftRegex = "(^[^%]).{9}([^%])";
	/**
	 * Captures the digits and asterisks between ';' and '='; for example ";4111********1111="
	 * captures "4111********1111".
	 */
	protected static final String decCardNumberRegexString = ";([0-9\\**]*)=";
	/**
	 * Captures the track 1 body between '%' and '?', allowing letters, digits, '/', '-', space,
	 * '.', '\', '=' and '^'.
	 */
	protected static final String t1DecRegex = "%([0-9A-Za-z\\/\\- \\.\\\\\\=\\^]*)\\?";
    /**
     * Captures the track 2 body between ';' and '?', allowing only digits and '='.
     */
    protected static final String t2DecRegex = ";([0-9\\=]*)\\?";

	/**
	 * Written only through setError, which ignores null, so once set it stays set; a non-null
	 * value makes cardForData skip validateCard.
	 */
	private String error = null;
	private byte[] rawData = null;
	private String cardHolderName = "";
	private String cardHolderFirstName = "";
	private String cardHolderLastName = "";
	private String cardNumber = "";
	private String eftCardNumber = "";
	private String track1 = "";
	private String track2 = "";
	private String track3 = "";
	private String maskedString = "";

	/**
	 * Kept in step with the track strings by setTrack1/2/3: true only for a non-null, non-empty
	 * track.
	 */
	private boolean hasTrack1 = false;
	private boolean hasTrack2 = false;
	private boolean hasTrack3 = false;
	private CardsUtils cardsUtils;
	private String accountNumber;
	/**
	 * Never null, because setPOSEntryMode ignores a null argument.
	 */
	private POSEntryMode entryMode = new POSEntryMode();

	/**
	 * One entry per tag, kept by addTLV; getTLVList hands out this same list, so caller changes
	 * show up in later buildEmvIccData output.
	 */
	private ArrayList<BERTLV> tlvList = new ArrayList<BERTLV>();

	/**
	 * The used key serial number.
	 */
	private String KSN = "";

	/**
	 * The encrypted pin, empty by default.
	 */
	private String encryptedPIN = "";

	/**
	 * The KSN used for the encrypted pin, empty by default.
	 */
	private String pinKSN = "";

	/**
	 * The emv icc data, empty by default.
	 */
	private String emvICCData = "";


	private String transactionType;

	/**
	 * Filled by buildEmvIccData with the same encoded string stored as the ICC data.
	 */
	private String transactionCertificate;

	private String authorozationNumber;

	// EMV tags kept when updating the transaction certificate
	public static final Set<Integer> TAGS_FOR_TRANSACTION_UPDATE_USED_FOR_TC;
	static {
		// Membership is tested with ints built from tag bytes, so 0x009B here is the same value as
		// 0x9B.
		TAGS_FOR_TRANSACTION_UPDATE_USED_FOR_TC = new HashSet<Integer>();
		TAGS_FOR_TRANSACTION_UPDATE_USED_FOR_TC.add(0x9F26);
		TAGS_FOR_TRANSACTION_UPDATE_USED_FOR_TC.add(0x9F27);
		TAGS_FOR_TRANSACTION_UPDATE_USED_FOR_TC.add(0x9F36);
		TAGS_FOR_TRANSACTION_UPDATE_USED_FOR_TC.add(0x95);
		TAGS_FOR_TRANSACTION_UPDATE_USED_FOR_TC.add(0x9F34);
		TAGS_FOR_TRANSACTION_UPDATE_USED_FOR_TC.add(0x009B);
		TAGS_FOR_TRANSACTION_UPDATE_USED_FOR_TC.add(0x9F5D);
	}

	/**
	 * Only flag that decides between NONE and the other PIN states in getPINStatus.
	 */
	private boolean pinEntered = false;
	/**
	 * Set only through the private setter called by setApplicationCryptogramToTheCard.
	 */
	private String lastApplicationCryptogram;
	private String pinInputCapability = "";
	private String terminalVerificationResult;
	private String issuerResponseCode;
	private String transactionStatusInfo;
	private String terminalID;
	private String merchantID;
	private String applicationLabel;
	private String applicationID;

	/**
	 * Defaults apply until the public setters replace them; setEncryptionContextVersion also logs
	 * the new value.
	 */
	private String encryptionContextAlgorithm = Defaults.ENCRYPTION_CONTEXT_ALGORITHM;
	private String encryptionContextValue = Defaults.ENCRYPTION_CONTEXT_VALUE;
	private String encryptionContextVersion = Defaults.ENCRYPTION_CONTEXT_VERSION;
	private String pinDataFormat = Defaults.PIN_DATA_FORMAT;
	private String pinDataEncoding = Defaults.PIN_DATA_ENCODING;
	/**
	 * When null, getData derives a value from ICC data or the tracks instead.
	 */
	private Data data;

	// flags for card
	private boolean isMaestro = false;
	private boolean isMastercard = false;
	private boolean isAmex = false;


	public String getAccountNumber() {
		return accountNumber;
	}

	protected void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getPOSEntryMode() {
		return entryMode.getEntryMode();
	}

	/**
	 * A null argument leaves the current entry mode in place.
	 */
	public void setPOSEntryMode(POSEntryMode posEntryMode) {
		if (posEntryMode == null) {
			return;
		}
		entryMode = posEntryMode;
	}

	public void setPINEntered(boolean pinEntered) {
		this.pinEntered = pinEntered;
	}

	public enum PINStatus { NONE, OFFLINE, ONLINE }

	/**
	 * A PIN counts as ONLINE only when an encrypted PIN is stored; pinEntered true with an empty
	 * encryptedPIN gives OFFLINE.
	 */
	public PINStatus getPINStatus() {
		if (!pinEntered) {
			return PINStatus.NONE;
		} else if (TextUtils.isEmpty(encryptedPIN)) {
			return PINStatus.OFFLINE;
		} else {
			return PINStatus.ONLINE;
		}
	}

	protected void setIsMaestroCard(boolean isMaestro) {
		this.isMaestro = isMaestro;
	}

	public boolean isMaestroCard() {
		return isMaestro;
	}

	protected void setIsMastercard(boolean isMastercard) {
		this.isMastercard = isMastercard;
	}

	public boolean isMastercard() {
		return isMastercard;
	}

	public boolean isAmex() {
		return isAmex;
	}

	public void setIsAmex(boolean isAmex) {
		this.isAmex = isAmex;
	}

	/**
	 * Entries whose getTag() matches the new one (compared by tag bytes) are removed first, keeping one
	 * entry per tag. The new entry is appended, so a replaced tag moves to the end of the list.
	 */
	public void addTLV(BERTLV tlv) {
		// Matches are collected first and removed after the loop, because removing while iterating
		// the list with for-each would throw ConcurrentModificationException.
		ArrayList<BERTLV> toRemove = new ArrayList<BERTLV>();
		for (BERTLV bertlv : tlvList) {
			if (Arrays.equals(bertlv.getTag().getTagBytes(), tlv.getTag().getTagBytes()))
				toRemove.add(bertlv);
		}
		if (toRemove.size() > 0)
			tlvList.removeAll(toRemove);
		
		tlvList.add(tlv);
	}

	/**
	 * Encoding follows tlvList order. If the encoder throws IOException, neither field is changed,
	 * since both setters run after it returns.
	 */
	public void buildEmvIccData() throws IOException {
		L.v(TAG + "-buildEmvIccData", "Got " + tlvList.size() + " tags");
		String emvData = EMVICCDataEncoder.buildEmvIccData(tlvList);
		setEMVICCData(emvData);

		setTransactionCertificate(emvData);
	}

	/**
	 * Parse failures are rethrown as IOException. Matching tags keep their chip order in the
	 * encoded result, and neither tlvList nor the ICC data is touched.
	 */
	public void setApplicationCryptogramToTheCard(String emvDataFromChip) throws IOException {
		// filter the necessary tlv from the application cryptogram
		ArrayList<BERTLV> tagsUsedForUpdatedTC = new ArrayList<>();
		List<BERTLV> emvDataFromChipTags;
		try {
			emvDataFromChipTags = EMVHelper.parseString(emvDataFromChip);
		} catch (EMVHelper.EMVHelperException e) {
			throw new IOException(e);
		}
		for (BERTLV lv : emvDataFromChipTags) {
			// Tag bytes are turned into an int so they can be looked up in the tag set.
			if (TAGS_FOR_TRANSACTION_UPDATE_USED_FOR_TC.contains(EmvUtils.byteArrayToInt(lv.getTag().getTagBytes()))) {
				tagsUsedForUpdatedTC.add(lv);
			}
		}

		String tagsString = EMVICCDataEncoder.buildEmvIccData(tagsUsedForUpdatedTC);
		setLastApplicationCryptogram(tagsString);
	}

	public boolean hasEMVIccData() {
		return !TextUtils.isEmpty(emvICCData);
	}

	public boolean hasPIN() {
		return !TextUtils.isEmpty(encryptedPIN);
	}

	/**
	 * The constructor is private, so only Card builds results. A result is valid only when error
	 * is null, yet it can still carry a card, for example with NOT_SUPPORTED_CARD_CODE.
	 */
	public static class CardResult {
		public static String NOT_SUPPORTED_CARD_CODE = "NOT_SUPPORTED_CARD_CODE";

		private Card card;
		private String error;

		private CardResult(Card card, String error) {
			this.card = card;
			this.error = error;
		}

		public Card getCard() {
			return card;
		}

		public String getError() {
			return error;
		}

		public boolean isValid() {
			return error == null;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			// The card text comes from Card.toString, which prints track lengths but never track
			// contents.
			builder.append("..........................\n").append("Card data:\n")
					.append((card == null ? "N/A" : card.toString())).append("\n");

			builder.append("Error:\n");
			builder.append((error == null ? "N/A" : error)).append("\n..........................");

			return builder.toString();
		}
	}

	/**
	 * Hex overload: decodes, then delegates. Odd-length or null hex also ends as an invalid
	 * result, because decoding failures are caught here and the other overload catches every exception.
	 */
	public static Card.CardResult cardForData(
			String dataBufInput,
			byte flags,
			String customRegex,
			CardsUtils cardsUtils,
			boolean strictModeForSwiperData
	) {
		CardResult result;
		try {
			result = cardForData(Card.hexToByte(dataBufInput), flags, customRegex, cardsUtils, strictModeForSwiperData);
		} catch (Exception e) {
			result = new CardResult(null, "Unexpected error: " + e.getMessage());
		}
		return result;

	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<BERTLV> getTLVList() {
		return tlvList;
	}

	/**
	 * Checks run in a fixed order: empty input, then fewer than six bytes, then the support regex,
	 * then subclass construction, the subclass error, validateCard, and the terminal support
	 * check. Any exception becomes an invalid result with no card.
	 */
	public static Card.CardResult cardForData(
			byte[] dataBufInput,
			byte flags,
			String customRegex,
			CardsUtils cardsUtils,
			boolean strictModeForSwiperData
	) {
		Card card;
		CardResult result;
		try {
			if (dataBufInput == null || dataBufInput.length <= 0) {
				return new CardResult(null, "Card data is empty");
			}
			// Logs only the byte count, never the card data itself.
			L.e("CARDDATA", "" + dataBufInput.length);

			// Check the length of the data
			if (dataBufInput.length < 6) {
				return new CardResult(null, "Card data is corrupted");
			}

			// Bytes are decoded with the platform default charset so that the support regex can
			// run on text.
			String tempStringFromCard = new String(dataBufInput);
			// A non-empty custom regex fully replaces the default; null or "" falls back to
			// defaultEftRegex.
			String finalRegex = (customRegex == null || customRegex.length() <= 0) ? defaultEftRegex : customRegex;

			Pattern pat = Pattern.compile(finalRegex);
			Matcher matcher = pat.matcher(tempStringFromCard);
			// find() searches the whole string, but the default pattern is anchored to the start
			// of the input by its '^'.
			boolean isSupportedCard = matcher.find();

			if ((flags & encryptedFlag) > 0) {
				card = new EncryptedCard(dataBufInput, isSupportedCard);
			} else {
				card = new DecryptedCard(dataBufInput, isSupportedCard);
			}

			// An error already recorded by the subclass constructor takes precedence over
			// validateCard.
			String validationError = card.getError();
			if (validationError == null) {
				validationError = validateCard(card);
			}

			// Without strict mode the regex result is ignored and only terminal support counts.
			// With strict mode, data starting with '%' fails the default regex and gets
			// NOT_SUPPORTED_CARD_CODE even when the terminal supports the number.
			if (validationError == null && !strictModeForSwiperData) {
				if (!cardsUtils.isSupportedCardForTerminal(card.getCardNumber())) {
					validationError = CardResult.NOT_SUPPORTED_CARD_CODE;
				}
			} else if (validationError == null) {
				if (!isSupportedCard || !cardsUtils.isSupportedCardForTerminal(card.getCardNumber())) {
					validationError = CardResult.NOT_SUPPORTED_CARD_CODE;
				}
			}

			result = new CardResult(card, validationError);

		} catch (Exception e) {
			result = new CardResult(null, "Unexpected error: " + e.getMessage());
		}
		return result;

	}

	/**
	 * Stores the card holder name in title case and splits it into first and last name.
	 *
	 * @param rawCardHolderName The card holder name as read from the card.
	 */
	protected void setCardHolderName(String rawCardHolderName) {
		// A null name makes capitalizeWords throw, so the raw value is kept; contains() then
		// throws as well, and the catch block below sets the last name to that null.
		try {
			cardHolderName = capitalizeWords(rawCardHolderName);
		} catch (Exception e) {
			cardHolderName = rawCardHolderName;
		}

		try {
			// With a slash the first part becomes the first name and the second the last name; for
			// example "DOE/JOHN A" gives first "Doe" and last "John A".
			if (rawCardHolderName.contains("/")) {
				// split the name parts at "/"
				String[] names = rawCardHolderName.split("/");

				cardHolderFirstName = capitalizeWords(names[0]);
				if (names.length > 1) {
					cardHolderLastName = capitalizeWords(names[1]);
				}
			} else {
				// no / contained, just do basic lastname firstname
				String[] names = cardHolderName.split(" ");

				cardHolderLastName = names[0];
				String sep = "";
				for (int i = 1; i < names.length; i++) {
					cardHolderFirstName += sep + names[i];
					if (sep.length() < 1) {
						sep = " ";
					}
				}
			}

		} catch (Exception e) {
			// Any failure while splitting falls back to the whole raw name as the last name and an
			// empty first name.
			cardHolderLastName = rawCardHolderName;
			cardHolderFirstName = "";
		}
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public void setRawData(byte[] rawData) {
		this.rawData = rawData;
	}

	protected void setMaskedString(String maskedString) {
		this.maskedString = maskedString;
	}

	protected void setKSN(String dataKSN) {
		this.KSN = dataKSN;
	}

	/**
	 * Keeps hasTrack1 consistent with the stored value; setTrack2 and setTrack3 follow the same
	 * rule.
	 */
	protected void setTrack1(String track1) {
		this.track1 = track1;
		if (track1 == null || track1.length() <= 0) {
			hasTrack1 = false;
		} else {
			hasTrack1 = true;
		}
	}

	protected void setTrack2(String track2) {
		this.track2 = track2;
		if (track2 == null || track2.length() <= 0) {
			hasTrack2 = false;
		} else {
			hasTrack2 = true;
		}
	}

	protected void setTrack3(String track3) {
		this.track3 = track3;
		if (track3 == null || track3.length() <= 0) {
			hasTrack3 = false;
		} else {
			hasTrack3 = true;
		}
	}

	protected void setEftCardNumber(String eftCardNumber) {
		this.eftCardNumber = eftCardNumber;
	}

	public String getMaskedString() {
		return maskedString;
	}

	public String getKSN() {
		return KSN;
	}

	protected byte[] getRawData() {
		return rawData;
	}

	protected String getError() {
		return error;
	}

	public String getCardHolderName() {
		return cardHolderName;
	}

	public String getCardHolderFirstName() {
		return cardHolderFirstName;
	}

	public String getCardHolderLastName() {
		return cardHolderLastName;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public String getEftCardNumber() {
		return eftCardNumber;
	}

	public boolean hasTrack1() {
		return hasTrack1;
	}

	public boolean hasTrack2() {
		return hasTrack2;
	}

	public boolean hasTrack3() {
		return hasTrack3;
	}

	public String getTrack1() {
		return track1;
	}

	public String getTrack2() {
		return track2;
	}

	public String getTrack3() {
		return track3;
	}

	public String getEncryptedPIN() {
		return encryptedPIN;
	}

	public String getEMVIccData() {
		return emvICCData;
	}

	public String getPINKSN() {
		return pinKSN;
	}

	public void setEncryptedPIN(String encryptedPIN) {
		this.encryptedPIN = encryptedPIN;
	}

	public void setPINKSN(String pinKSN) {
		this.pinKSN = pinKSN;
	}

	public void setEMVICCData(String emvICCData) {
		this.emvICCData = emvICCData;
	}

	public String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	/**
	 * Null and "" both count as no transaction type.
	 */
	public boolean hasTransactionType() {
		return !TextUtils.isEmpty(transactionType);
	}

	/**
	 * isEft and isEncrypted decide which tracks validateCard requires and which number
	 * getCardLast4 reads.
	 */
	abstract public boolean isEft();

	abstract public boolean isEncrypted();

	abstract public boolean isOnlineTransaction();

	/**
	 * An unencrypted EFT card takes the last four from eftCardNumber; every other card takes them
	 * from cardNumber. For example "4111111111111111" gives "1111", and a null or shorter number
	 * gives "".
	 */
	public String getCardLast4() {
		if (isEft() && !isEncrypted()) {
			if (eftCardNumber != null && eftCardNumber.length() >= 4) {
				return eftCardNumber.substring(eftCardNumber.length() - 4, eftCardNumber.length());
			}
		} else {
			if (cardNumber != null && cardNumber.length() >= 4) {
				return cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
			}
		}

		return "";
	}

	/**
	 * Serialize the card string to title case.
	 *
	 * @return The string that has been parsed.
	 */
	public static String capitalizeWords(String str) {
		// Splits on whitespace, '\', '.' and '/', skips empty pieces and rejoins with single
		// spaces; for example "DOE/JOHN.A" gives "Doe John A". A null argument throws
		// NullPointerException.
		String regex = "[\\s\\\\\\./]";
		String[] words = str.split(regex);
		String answer = "";
		for (int i = 0; i < words.length; i++) {
			if (!TextUtils.isEmpty(words[i])) {
				answer += " " + (Character.toUpperCase(words[i].charAt(0))
						+ words[i].substring(1,
						words[i].length()).toLowerCase());
			}
		}
		return answer.trim();
	}

	/**
	 * Returns string from hex.
	 *
	 * @param hex The hex string.
	 * @return The string.
	 */
	public static String hexToAscii(String hex) {
		// Each pair of hex characters becomes one char; for example "4142" gives "AB".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < hex.length(); i += 2) {
			String str = hex.substring(i, i + 2);
			sb.append((char) Integer.parseInt(str, 16));
		}
		return sb.toString();
	}

	/**
	 * Checks if the string passes luhn test
	 *
	 * @param ccNumber the full number of Credit Card. No masks, no spaces - just numbers.
	 * @return true or false
	 */
	public static boolean luhnTest(String ccNumber) {
		// Works on the reversed number: even positions are added as they are, odd positions are
		// doubled, and 9 is subtracted when the digit is 5 or more (a doubled value of 10 or
		// more). For example "18" reverses to "81", giving 8 + 2 = 10, which passes.
		int sum = 0;

		String reversedCCNumber = new StringBuffer(ccNumber).reverse().toString();

		int mul = 0;
		for (int i = 0; i < reversedCCNumber.length(); i++) {
			int digits = Character.digit(reversedCCNumber.charAt(i), 10);
			if (i % 2 == 0) {
				sum += digits;
			} else {
				mul = digits * 2;
				if (digits >= 5) {
					mul -= 9;
				}
				sum += mul;
			}
		}

		return (sum % 10 == 0);
	}


	/**
	 * Serializes the byte array to the hex string of that array.
	 *
	 * @param buf The byte array.
	 * @return The hex string for the byte array.
	 */
	public static String getHexStringFromBytes(byte[] buf) {
		// Null gives null and an empty array gives "".
		if (buf == null)
			return null;

		if (buf.length <= 0)
			return "";

		StringBuffer str = new StringBuffer();
		for (int i = 0; i < buf.length; i++) {
			// Masking with 0xff stops negative bytes from sign-extending, so (byte) 0xFF gives
			// "ff" and not "ffffffff"; single digits are zero-padded, so {0x0A, 0xFF} gives
			// "0aff".
			String num = Integer.toHexString((int) (buf[i] & 0xff));
			if (num.length() == 1)
				num = "0" + num;
			str.append(num);
		}
		return str.toString();
	}

	/**
	 * Make the byte array of the hex string.
	 *
	 * @param s The hex string.
	 * @return The byte array of that string.
	 */
	public static byte[] hexToByte(String s) {
		// Null gives null. Two characters make one byte, and both upper- and lower-case digits are
		// accepted, so "0aFF" gives {0x0A, 0xFF}; odd-length input throws
		// StringIndexOutOfBoundsException at the last charAt(i + 1).
		if (s == null)
			return null;

		int len = s.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
		}
		return data;
	}

	/**
	 * Ignoring null means a recorded error cannot be cleared through this method.
	 */
	protected void setError(String errorMsg) {
		if (errorMsg == null)
			return;

		error = errorMsg;
	}

	/**
	 * Track rules come first: encrypted EFT needs track 3, unencrypted EFT needs track 2, and
	 * non-EFT needs track 2. After that the last four must be non-empty and numeric and the KSN
	 * non-empty. A null KSN throws NullPointerException, which cardForData turns into an
	 * unexpected error.
	 */
	private static String validateCard(Card card) {
		if (card.isEft()) {
			if (card.isEncrypted() && !card.hasTrack3()) {
				return "Encrypted eft card should have track 3";
			} else if (!card.isEncrypted() && !card.hasTrack2()) {
				return "Decrypted eft card should have at least track 2";
			}
		} else {
			// cc card works by track2
			if (!card.hasTrack2()) {
				return "CC card should always have track 2";
			}
		}

		try {
			// Integer.valueOf throws NumberFormatException for a masked value such as "12*4", so
			// such cards fall through to the corrupted-data message.
			if (card.getCardLast4() != null &&
					card.getCardLast4().length() != 0 &&
					Integer.valueOf(card.getCardLast4()) != null &&
					card.getKSN().length() != 0) {
				return null;
			}
		} catch (NumberFormatException e) {
			// non-numeric last 4 digits are reported as corrupted data below
		}
		return "Card data is corrupted";
	}

	private String formatStringValue(String value) {
		return (TextUtils.isEmpty(value) ? "N/A" : value);
	}

	@Override
	public String toString() {
		// Builds a debug summary. The masked string and KSN appear only for encrypted cards, and
		// tracks are reported by length only.
		StringBuilder sb = new StringBuilder();

		sb.append("Encrypted: " + isEncrypted() + "\n");

		if (isEncrypted()) {
			sb.append(" > masked string: " + getMaskedString() + "\n");
			sb.append("KSN: " + formatStringValue(getKSN()) + "\n");
		}
		sb.append("EncryptionContextValue: " + encryptionContextVersion + "\n");
		sb.append("Is eft: " + isEft() + "\n");
		sb.append("Last 4: " + formatStringValue(getCardLast4()) + "\n");
		sb.append("Card holder: " + formatStringValue(getCardHolderName()) + "\n");
		sb.append(" > last name: " + formatStringValue(getCardHolderLastName()) + "\n");
		sb.append(" > first name: " + formatStringValue(getCardHolderFirstName()) + "\n");
		sb.append("Byte data length: " + (getRawData() == null ? "null" : getRawData().length) + "\n");
		sb.append("Tracks:\n");
		sb.append(" > track1 length: " + (getTrack1() == null || !hasTrack1() ? "N/A" : getTrack1().length()) + "\n");
		sb.append(" > track2 length: " + (getTrack2() == null || !hasTrack2() ? "N/A" : getTrack2().length()) + "\n");
		sb.append(" > track3 length: " + (getTrack3() == null || !hasTrack3() ? "N/A" : getTrack3().length()) + "\n");
		sb.append("Is online (preauthorized): " + isOnlineTransaction() + "\n");
		sb.append(getExtraString());

		return sb.toString();
	}

	/**
	 * Appended as is at the end of toString; a null return would print the text "null".
	 */
	abstract protected String getExtraString();

	public String getTerminalID() {
		return terminalID;
	}
	protected void setTerminalID(String terminalID) {
		this.terminalID = terminalID;
	}

	public String getMerchantID() {
		return merchantID;
	}
	protected void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}

	public String getApplicationLabel() {
		return applicationLabel;
	}
	protected void setApplicationLabel(String applicationLabel) {
		this.applicationLabel = applicationLabel;
	}

	public String getApplicationID() {
		return applicationID;
	}
	protected void setApplicationID(String applicationID) {
		this.applicationID = applicationID;
	}

	public String getTransactionCertificate() {
		return transactionCertificate;
	}
	protected void setTransactionCertificate(String transactionCertificate) {
		this.transactionCertificate = transactionCertificate;
	}

	public String getLastApplicationCryptogram() {
		return lastApplicationCryptogram;
	}
	private void setLastApplicationCryptogram(String lastApplicationCryptogram) {
		this.lastApplicationCryptogram = lastApplicationCryptogram;
	}

	public String getAuthorozationNumber() {
		return authorozationNumber;
	}
	public void setAuthorozationNumber(String authorozationNumber) {
		this.authorozationNumber = authorozationNumber;
	}


	public String getTerminalVerificationResult() {
		return terminalVerificationResult;
	}
	protected void setTerminalVerificationResult(String terminalVerificationResult) {
		this.terminalVerificationResult = terminalVerificationResult;
	}

	protected void setTransactionStatusInfo(String transactionStatusInfo) {
		this.transactionStatusInfo = transactionStatusInfo;
	}
	public String getTransactionStatusInfo() {
		return transactionStatusInfo;
	}


	public String getPinInputCapability() {
		return pinInputCapability;
	}
	protected void setPinInputCapability(String pinInputCapability) {
		this.pinInputCapability = pinInputCapability;
	}

	public String getIssuerResponseCode() {
		return issuerResponseCode;
	}
	protected void setIssuerResponseCode(String issuerResponseCode) {
		this.issuerResponseCode = issuerResponseCode;
	}

	public String getEncryptionContextAlgorithm() {
		return encryptionContextAlgorithm;
	}
	public void setEncryptionContextAlgorithm(String algorithm) {
		encryptionContextAlgorithm = algorithm;
	}

	public String getEncryptionContextValue() {
		return encryptionContextValue;
	}
	public void setEncryptionContextValue(String value) {
		encryptionContextValue = value;
	}

	public String getEncryptionContextVersion() {
		return encryptionContextVersion;
	}
	public void setEncryptionContextVersion(String version) {
		// Any version other than "0", including null, is logged as test.
		L.e(TAG, "ENCRYPTION_CONTEXT_VERSION: " + (ENCRYPTION_CONTEXT_VERSION_ZERO.equals(version) ? "0-production " : "1-test"));
		encryptionContextVersion = version;
	}

	/**
	 * getEncryptionContextVersionForBBPOS maps device status to one of these two values.
	 */
	public static final String ENCRYPTION_CONTEXT_VERSION_ZERO = "0"; // production
	public static final String ENCRYPTION_CONTEXT_VERSION_ONE = "1"; // test

	public void setData(Data data) {
		this.data = data;
	}


	/**
	 * An explicitly set Data wins. Otherwise, when ICC data is present, the chip format carries
	 * track 2; else the three tracks are joined with '+', so track1 "A", track2 "B" and an empty
	 * track3 give "A+B+".
	 */
	public Data getData() {
		if (this.data != null) {
			return this.data;
		} else if (hasEMVIccData()) {
			return new Data("hex", Defaults.DATA_FORMAT_FOR_EMV_ICC, getTrack2());
		}

		// building the string like trackOne+trackTwo+trackThree
		String finalTracks = getTrack1() + '+' + getTrack2() + "+" + getTrack3();
		return new Data("hex", Defaults.DATA_FORMAT_FOR_NON_EMV, finalTracks);
	}

	public String getPinDataEncoding() {
		return pinDataEncoding;
	}

	public String getPinDataFormat() {
		return pinDataFormat;
	}

	public void setPinDataFormat(String format) {
		pinDataFormat = format;
	}

	public void setPinDataEncoding(String encoding) {
		pinDataEncoding = encoding;
	}

	/**
	 * Status starting with "0000", "FFFF" or "8888" maps to "1", and anything else maps to "0".
	 * The prefix check is case-sensitive, so "ffff" gives "0", and a null status throws. The
	 * result is only returned; callers must pass it to setEncryptionContextVersion to store it.
	 */
	public String getEncryptionContextVersionForBBPOS(String bbposDeviceStatus) {
		String encryptionContextVersion;
		if (bbposDeviceStatus.startsWith("0000")) {
			encryptionContextVersion = ENCRYPTION_CONTEXT_VERSION_ONE; // test mode
		} else if (bbposDeviceStatus.startsWith("FFFF")) {
			encryptionContextVersion = ENCRYPTION_CONTEXT_VERSION_ONE; // test mode
		} else if (bbposDeviceStatus.startsWith("8888")) {
			encryptionContextVersion = ENCRYPTION_CONTEXT_VERSION_ONE; // test mode
		} else {
			encryptionContextVersion = "0"; // production mode
		}
		return encryptionContextVersion;
	}
}
