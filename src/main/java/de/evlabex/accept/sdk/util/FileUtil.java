/*
 * Reads and writes byte content through plain files, app-private storage, assets and external
 * storage. The read helpers copy a stream in 1024-byte chunks into an in-memory buffer and return
 * its bytes. writeFile creates parent directories and the file, then writes in 1024-byte slices,
 * and writeToSD and appendToSDFile build paths under external storage. Newly created files and
 * directories are passed to the media scanner only when the SDK context is set. Most errors are
 * logged and turned into null, false or partial data, while the internal-storage pair throws
 * IOException to the caller.
 */
package de.evlabex.accept.sdk.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaScannerConnection;
import android.os.Environment;

import de.evlabex.accept.sdk.AcceptSDK;
import de.evlabex.accept.sdk.L;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * Returns null only when the file cannot be opened; a read error stops the loop and returns
     * what was read, so an empty array can mean an empty file or an early failure.
     */
    public static byte[] readFile(File file) {
        // Open file
        FileInputStream fis;
        try {
            fis = new FileInputStream(file);
        } catch (Exception e) {
            L.e("FileUtil", "Unable to open file " + file, e);
            return null;
        }
        // Read file and return data
        ByteArrayOutputStream bais = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        try {
            // The loop ends on a read result of 0 or -1, the latter marking end of stream.
            while ((length = fis.read(buffer, 0, 1024)) > 0) {
                bais.write(buffer, 0, length);
            }
        } catch (Exception e) {
            // a read error keeps the data read so far
        } finally {
            try {
                fis.close();
            } catch (Exception e) {}
        }
        return bais.toByteArray();
    }

    /**
     * MODE_PRIVATE creates or replaces the file in this app's private storage; the stream is
     * closed even when write throws, and the exception still propagates.
     */
    public static void writeFileToInternal(Context context, String filename, byte[] data)
            throws IOException {
        FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
        try {
            fos.write(data);
        } finally {
            fos.close();
        }
    }

    /**
     * An open failure or read error propagates to the caller after the stream is closed; nothing
     * partial is returned.
     */
    public static byte[] readFileFromInternal(Context context, String filename) 
            throws IOException {
        FileInputStream fos = context.openFileInput(filename);
        ByteArrayOutputStream bais = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length = 0;
        try {
            while ((length = fos.read(buffer, 0, buffer.length)) > 0) {
                bais.write(buffer, 0, length);
            }
        } finally {
            fos.close();
        }
        return bais.toByteArray();
    }
    
    /**
     * Reads the file from the assets.
     * 
     * @param context
     *            the context
     * @param filename
     *            the filename
     * @return the byte[]
     */
    public static byte[] readFileFromAssets(Context context, String filename) {
        InputStream is;
        AssetManager manager = context.getAssets();
        try {
            is = manager.open(filename);
        } catch (IOException e) {
            L.e("FileUtil", "Unable to open file " + filename, e);
            return null;
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] bytes = new byte[1024];
        int length;
        // As in readFile, only an open failure gives null; a read error is logged and the bytes
        // read so far are returned.
        try {
            while ((length = is.read(bytes, 0, bytes.length)) > 0) {
                output.write(bytes, 0, length);
            }
        } catch (Exception e) {
            L.e("FileUtil", "Unable to write to file " + filename, e);
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
        return output.toByteArray();
    }

    /**
     * A path without a parent makes getParentFile return null, and the resulting exception is
     * swallowed like any other.
     */
    public static void createDirs(File mFile) {
        try {
            mFile.getParentFile().mkdirs();
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when every byte was written. Opening the stream truncates an existing
     * file, so a later failure can leave it empty or partial; null data fails inside the try and
     * yields false.
     */
    public static boolean writeFile(File mFile, byte[] data) {
        try {
            mFile.getParentFile().mkdirs();
        } catch (Exception e) {
            L.e("fileutil", "failed to make dir", e);
        }

        // Only a newly created file is handed to the media scanner.
        if(!mFile.exists()) {
            try {
                mFile.createNewFile();
                if (AcceptSDK.getContext() != null) {
                    MediaScannerConnection.scanFile(AcceptSDK.getContext(),
                            new String[] {mFile.getAbsolutePath()}, null, null);
                }

            } catch (Exception e ) {
                L.i("fileutil", "failed creating file: "+mFile, e);
                return false;
            }
        }
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(mFile);
        } catch (FileNotFoundException e) {
            L.i("fileutil", "failed opening file: "+mFile, e);

        }
        if(output == null)
            return false;
        boolean res = false;
        try {
            int next = 0;
            // Example: 2500 bytes are written as slices of 1024, 1024 and 452.
            while(next < data.length) {
                int toSend = 1024;
                if( next + 1024 > data.length)
                    toSend = data.length - next;
                output.write(data, next, toSend);
                next = next + toSend;
            }
            res = true;
        } catch (Exception e) {
            L.e("FileUtil", "Unable to write to file file " + mFile, e);
        } finally {
            try {
                output.close();
            } catch (Exception e) {
            }
        }
        if(res) {
            L.i("fileutil", "Successfully written file "+mFile);
        } else {
            L.i("fileutil", "Failed to write file "+mFile);
        }
        return res;
    }

    /**
     * Appends text, creating the file if missing but not its directory, so a missing directory
     * makes the FileWriter throw, and that is logged; media scan errors are ignored.
     */
    public static void appendToSDFile(String dirName, String fileName, String value) {
        final File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard, dirName);
        File file = new File(dir, fileName);
        try {
            FileWriter out = new FileWriter(file, true);
            BufferedWriter buf = new BufferedWriter(out);
            try {
                buf.write(value);
            } finally {
                buf.close();
            }
            if (AcceptSDK.getContext() != null) {
                try {
                    MediaScannerConnection.scanFile(AcceptSDK.getContext(),
                            new String[] {file.getAbsolutePath()}, null, null);
                } catch (Exception e) {
                }
            }
        } catch (IOException e) {
            L.i("fileutil", "Failed to append to file: " + fileName, e);
        }
    }

    /**
     * The result of writeFile is discarded, so callers cannot tell whether the write succeeded.
     */
    public static void writeToSD(String dirName, String fileName, byte[] data) {
        final File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File (sdCard, dirName);
        if(!dir.exists()) {
            try {
                dir.mkdirs();
                if (AcceptSDK.getContext() != null) {
                    MediaScannerConnection.scanFile(AcceptSDK.getContext(),
                            new String[] {dir.getAbsolutePath()}, null, null);
                }
            } catch (Exception e) {
                L.e("fileutil", "failed to create dirs", e);
            }
        }
        L.i("fileutil", "Directory "+dir+" exists: "+dir.exists());
        File file = new File(dir, fileName);
        writeFile(file, data);
    }
}
