package com.renbezo.easyentry.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.purchase.data.UserDataFieldOption;
import com.renbezo.easyentry.common.models.UserData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * This class provides method to convert specific userDate.value to another value(type) or format
 *
 */
public class XingValueConverter {

	/**
	 * Null, "null" and "Null" give "". A non-String value fails the cast, is logged, and also
	 * gives "".
	 */
	public static String valueToString(Object value) {
		try {
			if (value != null && !((String)value).equals("null") && !((String)value).equals("Null")) {
				return (String) value;
			}
		} catch (Exception e) {
			Log.e(XingValueConverter.class.getSimpleName(), "valueToString ", e);
		}

		return "";
	}


	/**
	 * Converts the CheckBox selection to String
	 *
	 * @param isChecked
	 * @return a String representing true or false
	 */
	public static String checkBoxSelectionToValue(boolean isChecked) {
		if (isChecked) {
			return "true";
		} else {
			return "false";
		}
	}

	/**
	 * Returns true for any String containing "true". Null and non-String values give false.
	 */
	public static boolean valueToCheckBoxSelection(Object value) {
		try {
			if (value != null) {
				if (((String)value).contains("true")) {
					return true;
				}
			}
		} catch (Exception e) {
			Log.e(XingValueConverter.class.getSimpleName(), "valueToCheckBoxSelection ", e);
		}
		return false;
	}


	/**
	 * Null, non-String or unparseable values are logged where they fail and give 0.
	 */
	public static long valueToLong(Object value) {
		try {
			if (value != null) {
				return Long.parseLong((String)value);
			}
		} catch (Exception e) {
			Log.e(XingValueConverter.class.getSimpleName(), "valueToLong ", e);
		}
		return 0;
	}

	/**
	 * Parses with the same pattern that formatDateTimeForRest writes, so the two round-trip. Empty
	 * or unparseable input gives 0.
	 */
	public static long valueToMilis(Context context, String datetime) {

		if (TextUtils.isEmpty(datetime)) {
			return 0;
		}

		long utcTime = 0;
		try {
			SimpleDateFormat formater = new SimpleDateFormat(context.getString(R.string.user_date_time_format_long));
			Date date = formater.parse(datetime);
			utcTime = date.getTime();// To get the TS in UTC
		} catch (Exception e) {
			Log.e(XingValueConverter.class.getSimpleName(), "getFormattedDate ", e);
		}
		return utcTime;
	}

	/**
	 * Shifts the 1-based API value to a 0-based index, e.g. "1" gives 0. Null becomes "null",
	 * which counts as empty and gives null, as does non-numeric input.
	 */
	public static Integer valueToGender(Object value) {
		try {
			String v = String.valueOf(value);
			if (!XingValidator.isEmpty(v)) {
				return Integer.parseInt(v) - 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Translates the potential API value of gender to a visually interpretable translatable String
	 * @param context
	 * @param value
	 * @return
	 */
	public static String getGender(Context context, Object value) {
		Integer gender;
		try {
			// Same 1-based shift as valueToGender, e.g. "2" picks gender_array[1]. Values below 1
			// or past the array end give "".
			if (!XingValidator.isEmpty(String.valueOf(value))) {
				gender = Integer.parseInt(String.valueOf(value)) - 1;
				String[] salutations = context.getResources().getStringArray(R.array.gender_array);
				if (gender != null && salutations.length > gender) {
					return salutations[gender];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Converts a boolean value from 'checkbox' inputs to a translated yes/no text
	 * @param context
	 * @param value
	 * @return
	 */
	public static String getBooleanText(Context context, Object value) {
		// Only a case-insensitive "true" gives yes. Null and any other text give no.
		boolean selected = Boolean.parseBoolean(String.valueOf(value));
		if (selected) {
			return context.getResources().getString(R.string.confirm_yes);
		} else {
			return context.getResources().getString(R.string.confirm_no);
		}
	}

	/**
	 * Formats a DateTime displayed for user to specific string required by the REST API
	 *
	 * @param context
	 * @param milliseconds
	 * @return
	 */
	public static String formatDateTimeForRest(Context context, long milliseconds) {
		String date = "";
		// Zero is treated as "not set" and gives an empty string.
		if (milliseconds != 0) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.user_date_time_format_long));
				date = sdf.format(new Date(milliseconds));
			} catch (Exception e) {
				Log.e(XingValueConverter.class.getSimpleName(), "getFormattedDateTime ", e);
			}
		}
		return date;
	}

	public static String formatSalutationForRest(Integer salutation) {
		if (salutation != null) {
			return salutation.toString();
		} else {
			return "";
		}
	}

	/**
	 * Formats the date (given in milliseconds) extracted from specific userData to a date string for the user
	 *
	 * @param context
	 * @param value
	 * @return
	 */
	public static String getFormattedDate(Context context, Object value) {

		String date = "";

		// Accepts a Long or a numeric String of epoch milliseconds. Unparseable values are logged
		// and give "".
		if (value != null) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.detail_date_format_long));
				date = sdf.format(new Date(Long.parseLong(String.valueOf(value))));
			} catch (Exception e) {
				Log.e(XingValueConverter.class.getSimpleName(), "getFormattedDate ", e);
			}
		}

		return date;
	}

	/**
	 * Formats the DateTime (given in milliseconds) extracted from specific userData to a date and time string
	 * for the user
	 *
	 * @param context
	 * @param value
	 * @return
	 */
	public static String getFormattedDateTime(Context context, Object value) {
		String date = "";
		// Accepts a Long or a numeric String of epoch milliseconds. Unparseable values are logged
		// and give "".
		if (value != null) {

			try {
				SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.detail_date_time_format_long));
				date = sdf.format(new Date(Long.parseLong(String.valueOf(value))));
			} catch (Exception e) {
				Log.e(XingValueConverter.class.getSimpleName(), "getFormattedDateTime ", e);
			}
		}
		return date;
	}

	/**
	 * This method will take a list of UserData and split it into two buckets: Ticket data and Payment Data.
	 * This split is made by using the level tag attached to each field.
	 *
	 * @param mUserData complete list of user data
	 * @return a pair containing a list with the Ticket and a list with the Payment data
	 */
	public static Pair<List<UserData>, List<UserData>> getSeparatedUserData(List<UserData> mUserData) {
		List<UserData> tickets = new ArrayList<>();
		List<UserData> payment = new ArrayList<>();
		// Entries that are null, have no level, or have any other level are dropped. The order
		// within each bucket is kept.
		for (UserData userData : mUserData) {
			if (userData != null && !TextUtils.isEmpty(userData.level)) {
				if (userData.level.equals("TICKET")) {
					tickets.add(userData);
				} else if (userData.level.equals("PAYMENT")) {
					payment.add(userData);
				}
			}
		}
		return new Pair<List<UserData>, List<UserData>>(tickets, payment);
	}

	public static String keyToValue(List<UserDataFieldOption> fieldOptions, String key) {
		// The first option with a matching key wins. No match gives "".
		for (UserDataFieldOption fieldOption : fieldOptions) {
			if (fieldOption.key.equals(key)) {
				return fieldOption.value;
			}
		}

		return "";
	}

	/**
	 * Casts a value used during the REST API calls to String
	 * @param value
	 * @return
	 */
	public static String restValueValidator(Object value) {
		// A non-String value throws ClassCastException here.
		return (String) value;
	}

	public static String getSalutation(Context context, Integer salutation) {
		String[] possibleSalutations = context.getResources().getStringArray(R.array.salutation_array);
		// Null and -1 give "". An index past the end gives "", except a two-entry array where 2
		// maps to entry 1.
		if (salutation != null && salutation != -1) {
			if (possibleSalutations.length > salutation) {
				return possibleSalutations[salutation];
			} else if (possibleSalutations.length == 2 && salutation == 2) {
				return possibleSalutations[1];
			}
		}
		return "";
	}

	public static ArrayList<String> getListOfCountries() {

		Locale[] locales = Locale.getAvailableLocales();
		ArrayList<String> countries = new ArrayList<String>();
		for (Locale locale : locales) {
			// Names are in the default locale's language. Locales without a country give an empty
			// name and are skipped.
			String country = locale.getDisplayCountry();
			// Many locales share a country, so names are kept unique.
			if (country.trim().length() > 0 && !countries.contains(country)) {
				countries.add(country);
			}
		}
		Collections.sort(countries);

		return countries;
	}

	public static String getCountry(String countryCode) {
		if (TextUtils.isEmpty(countryCode)) {
			return "";
		} else {
			// "NN" in either case is treated as no country.
			if (countryCode.equals("NN") || countryCode.equals("nn")) {
				return "";
			} else {
				// The name is rendered in the default locale's language.
				return new Locale(Locale.getDefault().getLanguage(), countryCode).getDisplayCountry();
			}
		}
	}

	public static String getCountryCode(String country) {
		if (TextUtils.isEmpty(country)) {
			return "";
		} else {
			for (Locale loc : Locale.getAvailableLocales()) {
				// Matches the display names from getListOfCountries, so the two round-trip under
				// the same default locale. The first matching locale's code wins.
				if (loc.getDisplayCountry().equals(country)) {
					return loc.getCountry();
				}
			}
			return "";
		}
	}
}
