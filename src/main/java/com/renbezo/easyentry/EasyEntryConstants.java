/*
 * Shared constants: a permission request code, preference keys for login and crash state, a
 * participant id key, date picker mode codes, a password-change address, printer command strings
 * and a minimum picker date.
 */
package com.renbezo.easyentry;

public class EasyEntryConstants {
	public static final int REQUEST_PERMISSION_CODE = 2;
	public static final String USERNAME = "user";
	public static final String PASSWORD = "password";
	public static final String IS_CHECKED = "is_checked";
	public static final String APP_LOGIN = "logged_in";
	public static final String APP_CRASH = "crash";

	public static final String PARTICIPANT_ID = "id";

	/**
	 * These are mode codes that select either a date-only picker or a date-and-time picker.
	 */
	public static final int DATE_PICKER = 0;
	public static final int DATE_TIME_PICKER = 1;

	public static final String CHANGE_PASSWORD_URL = "https://de.tickets.example/password/changePassword.html";
	public static final String ZEBRA_TEST_LABEL	= "^XA^CF0,60^FO50,50AON^FDTest Label^FS^XZ";
	public static final String ZEBRA_CALIBRATION_CMD = "~JC^XA^JUS^XZ";

	public static final long DATE_PICKER_MIN_DATE =  946681200000L;
}
