/*
 * Runs the app under Robolectric as one JUnit test. AppDriver launches the app and prints the
 * first screen. Each command line then comes from the file named in start.commands, or from
 * standard input, and goes either to AppDriver or to the helpers below. The screen is printed
 * again after every command. fieldAndText and emptyField work out which field a type command
 * means, while pair and sign act on Robolectric shadows. An IllegalArgumentException from a
 * command prints its message and the session goes on; quit or the end of input ends it.
 */
package com.renbezo.easyentry.start;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import de.evlabex.accept.sdk.ShadowDeviceRootBeer;
import stubs.spire.SpireTerminalStandIn;
import stubs.thyron.TerminalStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's run under Robolectric, driven by the commands that Start reads (see Start).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.scottyab.rootbeer",
        shadows = {ShadowDeviceRootBeer.class, SpireTerminalStandIn.InsecureSocketShadow.class,
                ShadowPrintService.class, ShadowPrintingWebView.class})
public class StartSession {
    private SpireTerminalStandIn spire;

    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver();
        driver.launch();
        System.out.print(driver.screen());
        String file = System.getProperty("start.commands");
        // Start sets start.commands only when a first argument other than "-" is given, so null
        // here means reading from standard input.
        BufferedReader in = file != null ? new BufferedReader(new FileReader(file))
                : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        commands:
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            // Blank lines and # comments are not echoed and are not followed by a screen print.
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // Only wait reads words[1]. The other commands cut their argument with substring past
            // the command name and its space, so inner spaces survive: "click Buy now" clicks "Buy
            // now".
            String[] words = line.split("\\s+", 3);
            try {
                switch (words[0]) {
                    case "click": driver.click(line.substring(6).trim()); break;
                    case "type": {
                        String[] field = fieldAndText(driver, line.substring(5).trim());
                        // A type command first fills the topmost shown empty field with that hint,
                        // so repeated ticket fields fill in order. setText bypasses the driver, so
                        // settle runs the looper afterwards. Only when no such field is empty does
                        // driver.type choose the field.
                        EditText empty = emptyField(driver.current().getWindow().getDecorView(), field[0]);
                        if (empty != null) { empty.setText(field[1]); driver.settle(); } else driver.type(field[0], field[1]);
                        break;
                    }
                    case "done": driver.done(line.substring(5).trim()); break;
                    case "menu": driver.menu(line.substring(5).trim()); break;
                    // The name is everything between "pair " and the last space, and the MAC is
                    // what follows it, so names may hold spaces: "pair Star Printer
                    // 00:11:22:33:44:55" gives the name "Star Printer".
                    case "pair": pair(line.substring(5, line.lastIndexOf(' ')).trim(), line.substring(line.lastIndexOf(' ') + 1)); break;
                    case "scan": driver.scan(line.substring(5).trim()); break;
                    case "terminal": spire = SpireTerminalStandIn.start(RuntimeEnvironment.getApplication()); break;
                    case "thyron": TerminalStandIn.start(RuntimeEnvironment.getApplication()); break;
                    case "sign": sign(driver); break;
                    case "back": driver.back(); break;
                    case "wait": {
                        // the main thread's clock moves on with the wall clock, so delayed posts run in the wait too
                        for (long end = System.currentTimeMillis() + Long.parseLong(words[1]); System.currentTimeMillis() < end; ) {
                            Thread.sleep(100);
                            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                        }
                        driver.settle();
                        break;
                    }
                    case "show": driver.settle(); break;
                    case "quit": break commands;
                    // An unknown first word prints the usage line, and the screen is still printed
                    // afterwards.
                    default: System.out.println("commands: click LABEL | type FIELD TEXT | done FIELD | menu ITEM | pair NAME MAC | scan CODE | terminal | thyron | sign | back | wait MS | show | quit");
                }
            } catch (IllegalArgumentException e) {
                // NumberFormatException is an IllegalArgumentException, so a non-numeric wait
                // argument is reported here as well.
                System.out.println(e.getMessage());
            }
            // Printed after every command, failed or unknown ones included, but not after quit,
            // because break skips it.
            System.out.print(driver.screen());
        }
        if (spire != null) System.out.println("spire stand-in: version " + spire.version + ", files " + new TreeSet<>(spire.files.keySet()));
    }

    /** The user pairs a Bluetooth device (a printer) in Android's Bluetooth settings; the app may connect to it. */
    private static void pair(String name, String mac) {
        // From Android 12 on, reading bonded devices and their names requires BLUETOOTH_CONNECT,
        // so it is granted before the device is added.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(mac);
        shadowOf(device).setName(name);
        // Copies the current bonded set, so devices paired by earlier pair commands stay paired
        // alongside the new one.
        Set<BluetoothDevice> bonded = new HashSet<>(BluetoothAdapter.getDefaultAdapter().getBondedDevices());
        bonded.add(device);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(bonded);
    }

    /** The buyer signs on the signature pad with one short stroke. */
    private static void sign(AppDriver driver) throws Exception {
        View pad = driver.find("signature_view_big");
        // driver.find returns null when no visible view has that name, and that case is reported
        // as an ordinary command error.
        if (pad == null) throw new IllegalArgumentException("nothing visible called signature_view_big");
        // All three events share down time t and are stamped 0, 50 and 100 ms after it: a stroke
        // from (20,20) through (120,60) to (200,40).
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 40, 0));
        driver.settle();
    }

    /** Splits "FIELD TEXT", where a field's hint may hold spaces: the most leading words that name a field on the screen. */
    private static String[] fieldAndText(AppDriver driver, String rest) {
        // Tries the longest prefix first and cuts back one space at a time until the prefix names
        // an EditText. For "First name Anna Maria" it tries the whole line, then "First name
        // Anna", then "First name", and so on. lastIndexOf returns -1 when no space is left, which
        // ends the loop.
        for (int cut = rest.length(); cut > 0; cut = rest.lastIndexOf(' ', cut - 1)) {
            if (driver.find(rest.substring(0, cut)) instanceof EditText) return new String[]{rest.substring(0, cut), rest.substring(cut).trim()};
        }
        // When no prefix names a field, the first word is taken as the field and the rest as the
        // text, or "" if there is no rest.
        String[] words = rest.split("\\s+", 2);
        return new String[]{words[0], words.length > 1 ? words[1] : ""};
    }

    /** Of the shown fields with this hint, the first still empty, as a person fills a form from the top (several tickets ask the same); else null. */
    private static EditText emptyField(View view, String hint) {
        // Matches only an EditText that is shown, holds no text and has a hint equal to the given
        // one. A null hint compares as "null".
        if (view instanceof EditText && view.isShown() && ((EditText) view).length() == 0 && hint.contentEquals(String.valueOf(((EditText) view).getHint()))) return (EditText) view;
        // Searches depth first in child order, so the first match in layout order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = emptyField(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) return found;
        }
        return null;
    }
}
