// Stand-in for the Zebra Link-OS SDK's Bluetooth connection and the Zebra printer behind it: each write is kept as a print job.
package com.zebra.sdk.comm;

import com.zebra.sdk.printer.ZebraPrinterLinkOs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The printer keeps every job (the ZPL or command bytes of one write) in memory, see
 * {@link #getPrintedJobs()}, and appends it to {@code <dir>/<mac>.zpl}, where dir is the system
 * property {@code zebra.printer.dir} or {@code <java.io.tmpdir>/zebra-printer}. It answers
 * {@code ! U1 getvar "head.resolution.in_dpi"} with the system property {@code zebra.printer.dpi}
 * (203 when unset). With {@code zebra.printer.offline=true} the printer cannot be reached.
 */
public class BluetoothConnection implements Connection {
    private static final List<String> JOBS = new ArrayList<>();
    private static final Pattern GETVAR = Pattern.compile("getvar\\s+\"([^\"]+)\"");

    private final String macAddress;
    private boolean open;

    public BluetoothConnection(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getMACAddress() {
        return macAddress;
    }

    @Override
    public void open() throws ConnectionException {
        if (Boolean.getBoolean("zebra.printer.offline")) {
            throw new ConnectionException("Could not connect to device: printer " + macAddress + " is not reachable");
        }
        open = true;
    }

    @Override
    public void close() {
        open = false;
    }

    public boolean isConnected() {
        return open;
    }

    @Override
    public void write(byte[] data) throws ConnectionException {
        checkOpen();
        String job = new String(data, StandardCharsets.UTF_8);
        synchronized (JOBS) {
            JOBS.add(job);
        }
        File dir = new File(System.getProperty("zebra.printer.dir", new File(System.getProperty("java.io.tmpdir"), "zebra-printer").getPath()));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, macAddress.replace(':', '-') + ".zpl"), true)) {
            out.write(data);
            out.write('\n');
        } catch (IOException e) {
            throw new ConnectionException("Printer " + macAddress + " could not take the job: " + e.getMessage());
        }
    }

    @Override
    public byte[] sendAndWaitForResponse(byte[] data, int initialResponseTimeout, int responseCompletionTimeout, String terminator) throws ConnectionException {
        checkOpen();
        Matcher getvar = GETVAR.matcher(new String(data, StandardCharsets.UTF_8));
        if (!getvar.find()) {
            return new byte[0];
        }
        String value = "head.resolution.in_dpi".equals(getvar.group(1)) ? System.getProperty("zebra.printer.dpi", "203") : "?";
        return ("\"" + value + "\"").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Reopens a connection to the same printer and hands it over once the printer answers.
     */
    public ConnectionReestablisher getConnectionReestablisher(long timeout) {
        return handler -> {
            final BluetoothConnection connection = new BluetoothConnection(macAddress);
            connection.open();
            handler.printerOnline(new ZebraPrinterLinkOs() {
                @Override
                public Connection getConnection() {
                    return connection;
                }

                @Override
                public void setSetting(String setting, String value) throws ConnectionException {
                    connection.write(("! U1 setvar \"" + setting + "\" \"" + value + "\"\r\n").getBytes(StandardCharsets.UTF_8));
                }
            }, macAddress);
        };
    }

    /** The jobs this process's printers received, oldest first. */
    public static List<String> getPrintedJobs() {
        synchronized (JOBS) {
            return new ArrayList<>(JOBS);
        }
    }

    public static void clearPrintedJobs() {
        synchronized (JOBS) {
            JOBS.clear();
        }
    }

    private void checkOpen() throws ConnectionException {
        if (!open) {
            throw new ConnectionException("Connection to " + macAddress + " is not open");
        }
    }
}
