package com.renbezo.easyentry.common.queries;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.login.LoginActivity;
import com.renbezo.easyentry.appmodules.main.logic.TicketValidator.ValidationType;
import com.renbezo.easyentry.appmodules.main.services.SyncService;
import com.renbezo.easyentry.appmodules.purchase.data.TutorialSettings;
import com.renbezo.easyentry.common.database.DemoMode;
import com.renbezo.easyentry.common.models.UserSettings;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class SettingsManager {
    private static final String TAG = SettingsManager.class.getSimpleName();

    /**
     * Provides a constant for the front camera
     */
    public static final int FRONT_CAMERA = 1;

    /**
     * Provides a constant for the back camera
     */
    public static final int BACK_CAMERA = 0;

    /**
     * Normal scan mode - unlimited number of scans
     */
    public static final int SCAN_MODE_DEFAULT = 1;

    /**
     * Scanned codes are checked out
     */
    public static final int SCAN_MODE_CHECK_OUT_ONLY = 2;

    /**
     * Scanned codes are already validated, just show name
     */
    public static final int SCAN_MODE_SHOW_ONLY = 3;

    private static final String DEVICE_NAME = "device_name";

    private static final String CAMERA_TYPE = "camera_type";

    private static final String UN_PAID_CHECKED = "unpaid_checked";

    private static final String APP_LOGIN = "logged_in";

    private static final String SCAN_MODE = "scan_mode";

    private static final String ZEBRA_PRINTER_MAC_ADDRESS = "zebra_printer_mac_address";

    private static final String ZEBRA_AUTO_ATTENDEE = "zebra_auto_attendee";

    private static final String ZEBRA_AUTO_SCANNING = "zebra_auto_scanning";

    private static final String ZEBRA_PRINTING  = "zebra_printing";

    private static final String ZEBRA_DPI = "zebra_dpi";

    protected Context context;

    private static SettingsManager instance;
    private static UserSettings sUserSettings;

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static SettingsManager getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsManager(context);
        }
        return instance;
    }

    public SettingsManager(Context c) {
        this.context = c;
    }

    private SharedPreferences getPreference() {
        // Uses the application context so every caller reads the same default preferences file,
        // whichever Activity it holds.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public UserSettings getUserSettings() {
        // Loaded once per process and shared by all instances. Later setter calls update
        // SharedPreferences but not this cached object.
        if (sUserSettings == null) {
            sUserSettings = loadUserSettings();
        }
        return sUserSettings;
    }

    // loads the logged in UserSettings from SharedPreferences
    private UserSettings loadUserSettings() {
        UserSettings userSettings = new UserSettings();
        userSettings.deviceName = getDeviceName();
        userSettings.cameraType = getCameraType();
        userSettings.scanMode = getScanMode();
        return userSettings;
    }

    public synchronized String getDeviceName() {
        String deviceName = getPreference().getString(DEVICE_NAME, null);
        if (deviceName == null) {
            return context.getString(R.string.default_device_name_android);
        }
        return deviceName;
    }

    public synchronized void setDeviceName(String name) {
        //prevent the device name from corrupting the delimiter string
        name = name.replace(";!;", ";;;");
        getPreference().edit().putString(DEVICE_NAME, name).apply();
    }

    /**
     * Gets the type of camera to use for scanning. For more information see
     * {@link #FRONT_CAMERA} and {@link #BACK_CAMERA}.
     * 
     * @return the camera type to use.
     */
    public int getCameraType() {
        int type = getPreference().getInt(CAMERA_TYPE, -1);
        // -1 marks "never set". An unset value falls back to the back camera.
        return (type == -1) ? BACK_CAMERA : type;
    }

    /**
     * Sets the type of camera to use for scanning. For more information see
     * {@link #FRONT_CAMERA} and {@link #BACK_CAMERA}.
     * 
     * @param camera
     *            - Camera type to use.
     */
    public void setCameraType(int camera) {
        getPreference().edit().putInt(CAMERA_TYPE, camera).apply();
    }

    public void setUnPaidChecked(boolean b) {
        getPreference().edit().putBoolean(UN_PAID_CHECKED, b).apply();
    }

    public boolean getUnPaidChecked() {
        return getPreference().getBoolean(UN_PAID_CHECKED, false);
    }

    /**
     * Sets Scan Mode. Available modes:<br />
     * {@link #SCAN_MODE_DEFAULT}, {@link #SCAN_MODE_CHECK_OUT_ONLY},
     * {@link #SCAN_MODE_SHOW_ONLY}.
     * 
     * @param mode
     *            - The Scan Mode as chosen from main menu.
     */
    public void setScanMode(int mode) {
        getPreference().edit().putInt(SCAN_MODE, mode).apply();
    }

    /**
     * Gets Scan Mode. Available modes:<br />
     * {@link #SCAN_MODE_DEFAULT}, {@link #SCAN_MODE_CHECK_OUT_ONLY},
     * {@link #SCAN_MODE_SHOW_ONLY}.
     * 
     * @return The Scan Mode as chosen from main menu. Default is 1, unlimited
     *         scans.
     */
    public int getScanMode() {
        return getPreference().getInt(SCAN_MODE, SCAN_MODE_DEFAULT);
    }

    public ValidationType getScanType() {
        int mode = getScanMode();
        switch (mode) {
            case SCAN_MODE_DEFAULT:
                return ValidationType.VALIDATE_TICKET;

            case SCAN_MODE_CHECK_OUT_ONLY:
                return ValidationType.INVALIDATE_TICKET;

            case SCAN_MODE_SHOW_ONLY:
                return ValidationType.TRACK_PARTICIPANT;

            // Any unknown stored mode is treated like the default mode and validates tickets.
            default:
                return ValidationType.VALIDATE_TICKET;
        }
    }

    public void setAutomaticZebraPrinting(boolean printing) {
        // The Zebra setters use commit(), which writes to disk synchronously on the calling
        // thread, unlike apply() used elsewhere.
        getPreference().edit().putBoolean(ZEBRA_PRINTING, printing).commit();
    }

    /**
     * Gets printing started with chosen this chosen printer.
     *
     * @return true if is started use for print - false otherwise.
     */
    public boolean getAutomaticZebraPrinting() {
        return getPreference().getBoolean(ZEBRA_PRINTING, false);
    }

    public void setZebraAutoAttendee(boolean autoAttendee) {
        getPreference().edit().putBoolean(ZEBRA_AUTO_ATTENDEE, autoAttendee).commit();
    }

    public boolean getZebraAutoAttendee() {
        return getPreference().getBoolean(ZEBRA_AUTO_ATTENDEE, false);
    }

    public void setZebraAutoScanning(boolean autoScanning) {
        getPreference().edit().putBoolean(ZEBRA_AUTO_SCANNING, autoScanning).commit();
    }

    public boolean getZebraAutoScanning() {
        return getPreference().getBoolean(ZEBRA_AUTO_SCANNING, false);
    }

    public void setZebraPrinterMacAddress(String macAddress) {
        getPreference().edit().putString(ZEBRA_PRINTER_MAC_ADDRESS, macAddress).commit();
    }

    /**
     * Returns the text after "<mac>-" in the first stored element that contains the address. For
     * example, "M-203" gives "203" for address "M". Returns null when nothing is stored or nothing
     * matches.
     */
    public String getZebraPrinterDpi(String macAddress) {
        Set<String> stringSet = getPreference().getStringSet(ZEBRA_DPI, null);

        if (stringSet != null) {
            for (String element : stringSet) {
                if (element.contains(macAddress)) {
                    return element.substring(macAddress.length() + 1, element.length());
                }
            }
        }
        return null;
    }

    /**
     * Clears the stored set first, so only the latest mac/dpi pair is ever kept. After this call a
     * lookup for any other address returns null.
     */
    public void setZebraPrinterDpi(String macAddress, String dpi) {
        getPreference().edit().putStringSet(ZEBRA_DPI, null).apply();
        // Stored as "<mac>-<dpi>". getZebraPrinterDpi relies on the single dash after the address
        // when it cuts the value back out.
        String newSetElement = macAddress + "-" + dpi;
        // The key was just removed, so this yields the fresh empty HashSet default rather than an
        // earlier stored set.
        Set<String> stringSet = getPreference().getStringSet(ZEBRA_DPI, new HashSet<String>());
        stringSet.add(newSetElement);
        getPreference().edit().putStringSet(ZEBRA_DPI, stringSet).apply();
    }

    public String getZebraPrinterMacAddress() {
        return getPreference().getString(ZEBRA_PRINTER_MAC_ADDRESS, null);
    }

    public void setLoginStatus(boolean loggedIn) {
        getPreference().edit().putBoolean(APP_LOGIN, loggedIn).apply();
    }

    public boolean getLoginStatus() {
        return getPreference().getBoolean(APP_LOGIN, false);
    }

    // returns the version name as set in android manifest
    public String getAppVersion() {
        // Returned as is if the package lookup fails.
        String version = "unknown";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Error while getting app version", e);
        }
        return version;
    }

    public String getVersionString() {
        // Fixed string, independent of the manifest version returned by getAppVersion.
        return "Android4.0.3-760";
    }

    /**
     * The current locale
     *
     * @return en, de, fr, es
     */
    public String getLocaleLanguage() {
        String locale = Locale.getDefault().getLanguage();
        // Only de, fr, es and en are supported. Any other language, or an empty one, falls back to
        // "en".
        if (TextUtils.isEmpty(locale) || !(locale.equals("de") || locale.equals("fr") || locale.equals("es") || locale.equals("en"))) {
            locale = "en";
        }
        return locale;

    }

    /**
     * The current display language
     *
     * @return e.g. English, German, French
     */
    public String getDisplayLanguage() {
        return Locale.getDefault().getDisplayLanguage();
    }


    /**
     * Show logout confirmation dialog then perform a strict "logout" for the user
     * @param callerActivity The calling activity the dialog is shown in
     */
    public void logout(Activity callerActivity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(callerActivity);
        builder.setTitle(R.string.are_you_sure);
        builder.setMessage(R.string.logout_really_sure)
                .setCancelable(true)
                .setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Runs on the UI thread before the background logout starts. Choosing "No"
                        // leaves all state untouched.
                        SyncService.cleanUpInstance(); // safety measure
                        TutorialSettings.removeTutorialSettings(context);
                        // strict logout is performed on a background thread
                        Runnable strictLogoutTask = new Runnable() {
                            @Override
                            public void run() {
                                strictLogout(false);
                            }
                        };
                        AsyncTask.THREAD_POOL_EXECUTOR.execute(strictLogoutTask);
                    }
                })
                .setNegativeButton(R.string.confirm_no, null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Perform a "strict" logout for the user.
     *  - Marks the current session as logged out in the database
     *  - Opens the login screen in a cleared task
     *
     * @param clearActivityTask When set to true the activities on top are cleared
     *                          and the login screen is kept out of the history
     */
    public void strictLogout(boolean clearActivityTask) {
        // remove the session information
        ContentValues c = new ContentValues(2);
        c.put("_id", 0L);
        c.put("loggedOut", true);
        c.put("chosenEventIds", "");
        c.put("chosenEventIdsCounts", "");
        c.put("chosenTicketCategoryIds", "");
        c.put("chosenProductDefinitionIds", "");
        // The session is updated and the login flag cleared before the login screen starts, so
        // that screen opens in a logged-out state.
        SessionManager.getInstance(context).updateCurrentSession(c);

        setLoginStatus(false);

        // Leaves demo mode so the next login starts from a normal session.
        DemoMode.demoMode = false;

        Intent i = new Intent(context, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Required when starting an activity from a non-Activity context. Together with CLEAR_TASK
        // it replaces the whole existing task with the login screen.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if(clearActivityTask)
        {
            // Only when asked: also keeps the login screen out of the back stack once the user
            // leaves it.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }

        context.startActivity(i);
    }
}
