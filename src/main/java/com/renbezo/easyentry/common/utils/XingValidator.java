package com.renbezo.easyentry.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.common.models.Participant;
import com.renbezo.easyentry.common.models.UserData;

import java.util.List;

import org.apache.commons.validator.routines.UrlValidator;

/**
 * Will check if some given userData is valid based on some rules
 *
 */
public class XingValidator {

	/**
	 * Checks the participant data. Currently every participant data is accepted.
	 * @return always true
	 */
	public static boolean isParticipantDataValid(List<UserData> ticketData, Participant participant) {
		// The arguments are ignored.
		return true;
	}

	/**
	 * Will check if the given email is correct
	 *
	 * @param userEmail
	 * @return
	 */
	public static boolean isEmailValid(String userEmail) {
		// Null or empty input counts as valid.
		if (TextUtils.isEmpty(userEmail)) {
			return true;
		}
		return android.util.Patterns.EMAIL_ADDRESS.matcher(userEmail).matches();
	}

	/**
	 * Will check if the url is correct
	 *
	 * @param URLtoValidate
	 * @return
	 */
	public static boolean isURLValid(String URLtoValidate) {
		if (TextUtils.isEmpty(URLtoValidate)) {
			return true;
		}
		// Only http and https are accepted. Empty input counts as valid.
		String[] schemes = {"http", "https"}; // DEFAULT schemes = "http", "https", "ftp"
		UrlValidator urlValidator = new UrlValidator(schemes);
		return urlValidator.isValid(URLtoValidate);

	}

	/**
	 * Unlike email and URL, empty input is invalid here. Text containing the date_not_set
	 * placeholder is also rejected.
	 */
	public static boolean isDateValid(Context context, String value) {
		if (!TextUtils.isEmpty(value)) {
			if (value.contains(context.getString(R.string.date_not_set))) {
				return false;
			} else {
				return true;
			}
		}

		return false;
	}


	/**
	 * Will check if the given text it this text is empty or not present on server side
	 * @param value to check
	 * @return true of false statment
	 */
	public static boolean isEmpty(String value) {
		// The check is case-insensitive and ignores surrounding whitespace, so " NULL " counts as
		// empty, but a string of only spaces does not.
		return (TextUtils.isEmpty(value) || value.toLowerCase().trim().equals("null"));
	}
}
