/*
 * Groups static helpers: refreshing the EEStaticCache maps from the database, SHA-256 and MD5
 * hashing, bulk and per-event deletes, date parsing and formatting for the server, and a few UI
 * helpers. Every synchronized static method here locks EEUtils.class, so a cache refresh, date
 * parsing and date formatting never overlap. formatDateForServer reads event time zones from
 * EEStaticCache, so it formats in UTC until updateStaticMapsBlocking has filled the timezone map.
 */
package com.renbezo.easyentry.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewConfiguration;
import android.widget.Toast;

import com.renbezo.easyentry.common.database.CupboardSQLiteHelper;
import com.renbezo.easyentry.common.models.CurrentSession;
import com.renbezo.easyentry.common.models.Event;
import com.renbezo.easyentry.common.models.Participant;
import com.renbezo.easyentry.common.models.UserData;
import com.renbezo.easyentry.common.models.UserDataOption;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import nl.qbusict.cupboard.CupboardFactory;

public class EEUtils {
	
	private static volatile SimpleDateFormat sdf;

	/**
	 * A null context returns at once, and nothing is queued.
	 */
	public static void updateStaticMapsAsync(final Context context, final boolean forceUpdate) {
		if (context == null) return;
		// Runs the blocking refresh off the calling thread through AsyncTask's default executor.
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				updateStaticMapsBlocking(context, forceUpdate);
			}
		});
	}

	public synchronized static void updateStaticMapsBlocking(final Context context, final boolean forceUpdate) {
		// Uses the application context, so the helper holds no reference to an activity.
		CupboardSQLiteHelper helper = CupboardSQLiteHelper.getInstance(context.getApplicationContext());
		final SQLiteDatabase database = helper.getReadableDatabase();
		Log.d("EEUtils", "---updateStaticMapsAsync was called with forceUpdate=" + forceUpdate);
		// The category refresh runs only when both the category map and the product definition map
		// are empty. If just one of them is empty and forceUpdate is false, neither is rebuilt.
		// The other checks refresh when any of their maps is empty.
		if (forceUpdate || (EEStaticCache.getTicketCategoryId2NameMap().isEmpty()
				&& EEStaticCache.getProductDefinitionId2NameMap().isEmpty())) {
			EEStaticCache.updateCategoryId2NameMap(database);
		}
		if (forceUpdate || EEStaticCache.getEventId2ApiKeyMap().isEmpty()) {
			EEStaticCache.updateEventId2ApiKeyMap(database);
		}
		if (forceUpdate || EEStaticCache.getEventId2NameMap().isEmpty() || EEStaticCache.getEventId2TimezoneMap().isEmpty()) {
			EEStaticCache.updateEventId2NameAndTimezoneMaps(database);
		}
		if (forceUpdate || EEStaticCache.getOptionsId2ProductDefitionIdMap().isEmpty() || EEStaticCache.getProductDefinitionId2OptionsIdMap().isEmpty()
				|| EEStaticCache.getProductDefinitionOptionId2NameMap().isEmpty()) {
			EEStaticCache.updateProductDefinitionIdMaps(database);
		}
		Log.d("EEUtils", "---done");
	}

	/**
	 * Returns the raw SHA-256 digest bytes decoded as a String with the platform default charset.
	 * If the algorithm is unavailable, it returns the decimal String.hashCode of the input
	 * instead. Compare the result only with other values produced by this method, as
	 * isUserSameLikeLastTime does.
	 */
	public static String hash(final String stringToHash) {
		try {
			MessageDigest digester;
			digester = MessageDigest.getInstance("SHA-256");

			digester.update(stringToHash.getBytes());
			return new String(digester.digest());

		} catch (final NoSuchAlgorithmException e) {
			e.printStackTrace();
			return String.valueOf(stringToHash.hashCode());
		}

	}

	/**
	 * Deletes the rows of each table named after the given class's simple name, one table per
	 * class, in argument order.
	 */
	public static void deleteAllOfEntityFromDb(final SQLiteDatabase db, final Class<?>... daos) {
		for (final Class<?> dao : daos) {
			Log.v("EasyEntry", "Deleting all Entities of Class " + dao.getSimpleName());
			db.delete(dao.getSimpleName(), "", null);
		}
	}

	/**
	 * For each event, it first deletes the UserDataOption rows matching each of that event's
	 * UserData fieldIds, then deletes the UserData rows themselves. The options are found through
	 * the UserData rows, so they have to go first. The option delete matches on fieldId only.
	 */
	public static void deleteUserDataByEvent(final SQLiteDatabase db, final List<Event> events) {
		// Delete answer options
		for (final Event event : events){
			final List<UserData> userDataList = CupboardFactory.cupboard().withDatabase(db).query(UserData.class)
					.withSelection("eventId = ?", String.valueOf(event._id)).list();
			for (final UserData userData : userDataList) {
				CupboardFactory.cupboard().withDatabase(db).delete(UserDataOption.class, "fieldId = ?", String.valueOf(userData.fieldId));
			}
			// Delete user data by event id
			CupboardFactory.cupboard().withDatabase(db).delete(UserData.class, "eventId = ?", String.valueOf(event._id));
		}
	}

	public static void startSystemChangeLanguage(final Activity activity){
		if (activity == null){
			return;
		}
		try {
			// Opens the system locale settings screen. When no activity handles that intent, a
			// long toast is shown instead.
			activity.startActivity(new Intent(android.provider.Settings.ACTION_LOCALE_SETTINGS));
		} catch (final ActivityNotFoundException e) {
			if (activity != null) {
				Toast.makeText(activity, "Could not open your device settings", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Returns true only when the session has a userId, a user and a password hash, the user name
	 * matches, and hash(password) equals the stored hash. The userId must be non-null, but it is
	 * not compared.
	 */
	public static boolean isUserSameLikeLastTime(final CurrentSession currentSession, final String userName, final String password) {
		// Check previous user data
		return currentSession != null && currentSession.userId != null && currentSession.user != null
				&& currentSession.passwordHash != null
				&& currentSession.user.equals(userName) && currentSession.passwordHash.equals(hash(password));
	}
	
	
	/**
	 * Parses a date string as received from the server; if it cannot be parsed the
	 * current date is returned instead.
	 */
	public synchronized static Date updateDateForServer(final Object value, Long eventId)  {
		Date date = null;
		try {
			// Parses in the device's default time zone. The value is cast to String, and when
			// parsing fails, date stays null and the delegate returns the current time.
			date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse((String) value);
		} catch (final ParseException e) {
			e.printStackTrace();
		}
		
		Log.d("DateFormatter", "Sam's Method: " + date);

		return updateDateForServer(date, eventId);
	}
	
	
	/**
	 * Returns the date unchanged, or the current date if it is null.
	 */
	public synchronized static Date updateDateForServer(final Date date, Long eventId) {
		// Delegates to the three-argument overload with shiftTimes set to true.
		return updateDateForServer(date, eventId, true);
	}

	public synchronized static Date createNewDateForServer(Long eventId) {
		// Yields the current time through the same update chain.
		return updateDateForServer(new Date(), eventId);
	}


	/**
	 * Formats the date for the server in the time zone of the given event (UTC if unknown).
	 * Returns an empty string if the date is null.
	 */
	public synchronized static String formatDateForServer(final Date date, Long eventId) {
		// Setting the shared formatter's time zone and formatting with it happen under the same
		// class lock, so another thread cannot change the zone in between. A null date makes
		// format throw NullPointerException, which is caught and turned into "". For example,
		// 12:00 UTC for an event whose cached zone is Europe/Berlin in winter formats as
		// ...T13:00:00.
		try{
			setTimezoneToSdf(eventId);

			return sdf.format(date);
		} catch (NullPointerException e) {
			return "";
		}
	}

	private synchronized static void setTimezoneToSdf(Long eventId) {
		// Creates the shared formatter lazily on first use; the field is volatile and only written
		// under the class lock.
		if (sdf == null) {
			sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		}

		String timezone = EEStaticCache.getEventId2TimezoneMap().get(eventId);
		// A missing or empty timezone for the event falls back to UTC and logs the whole map,
		// which helps show whether the cache was loaded yet.
		if (TextUtils.isEmpty(timezone)) {
			timezone = "UTC";
			Log.w("formatDateForServer", "Could not find eventId " + eventId + " in EventId2TimezoneMap: " 
					+ EEStaticCache.getEventId2TimezoneMap());
		}

		sdf.setTimeZone(TimeZone.getTimeZone(timezone));
	}

	public static void enableOverflowMenuButton(final Context mContext) {
		try {
			final ViewConfiguration config = ViewConfiguration.get(mContext);
			// Uses reflection to clear the private permanent-menu-key flag on this
			// ViewConfiguration, so the overflow button is shown. Any failure, such as the field
			// not existing, is only printed.
			final Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (final Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Checks different things of the participant to verify if we should show the "Paid" tag or not.
	 * @return True if the participant has paid, false otherwise
	 */
	public static boolean hasParticipantPaid(final Participant participant) {

		// Paid when a paid date is set, or no payment id exists, or the payment is direct debit
		// and authorized, with both compared case-insensitively. For example, paymentId set,
		// paidDate null, type "DirectDebit" and status "AUTHORIZED" gives true; with status
		// "pending" it gives false.
		final boolean isDirectDebit = participant.paymentType != null
				&& participant.paymentType.toLowerCase().equals("directdebit");
		final boolean authorizedStatus = participant.paymentStatus != null
				&& participant.paymentStatus.toLowerCase().equals("authorized");
		return participant.paidDate != null
				|| participant.paymentId == null
				|| (isDirectDebit && authorizedStatus);
	}

	public static synchronized Date updateDateForServer(final Date date, Long eventId, final boolean shiftTimes) {
		// Null becomes the current time; any other date is returned as the same instance.
		if(date == null) {
			return new Date();
		}
		
		
		return date;
	}


	public final static String md5(final String s) {
		try {
			final MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes("UTF-8"));
			final byte[] messageDigest = digest.digest();

			// Builds lowercase hex, two characters per byte, for 32 characters in total. A byte
			// 0x0A gives "a", which is padded to "0a".
			final StringBuilder hexString = new StringBuilder();
			for (final byte aMessageDigest : messageDigest) {
				String h = Integer.toHexString(0xFF & aMessageDigest);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (final NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (final UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		// Reached only when MD5 or UTF-8 is unavailable, in which case it returns an empty string.
		return "";
	}
}
