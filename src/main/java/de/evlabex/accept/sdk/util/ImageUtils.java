/*
 * Converts bitmaps to a cache file or to Base64 text and decodes files back to bitmaps. Saving and
 * encoding both compress at quality 100; encoding always uses PNG and Base64 without line breaks,
 * and drawableToBase64 requires a BitmapDrawable.
 */
package de.evlabex.accept.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import de.evlabex.accept.sdk.L;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    private static final String TAG = ImageUtils.class.getSimpleName();

    /**
     * Writes a uniquely named temp file in the cache directory, ".png" for PNG and ".jpg" for any
     * other format, and returns its absolute path, or "" when creating or writing throws. The
     * result of compress is only logged, so the path is returned even when compress reports false.
     */
    public static String saveBitmapToFile(Context context, Bitmap signatureBitmap, Bitmap.CompressFormat compressFormat) {
        final File cacheDir = context.getCacheDir();
        try {
            File temp = File.createTempFile("mobile-android-photo", (compressFormat.equals(Bitmap.CompressFormat.PNG) ? ".png" : ".jpg"), cacheDir);

            FileOutputStream fileOutputStream = new FileOutputStream(temp);
            boolean saved = false;
            try {
                boolean compress = signatureBitmap.compress(compressFormat, 100, fileOutputStream);
                L.d(TAG, "Picture saved ? :" + compress + " filename:" + temp.getAbsolutePath());

                fileOutputStream.flush();
                fileOutputStream.close();
                saved = true;
            } finally {
                // saved stays false only when an exception left the try, so the stream is closed
                // and the partial file deleted before that exception reaches the catch blocks
                // below.
                if (!saved) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException ignored) {
                    }
                    temp.delete();
                }
            }

            return temp.getAbsolutePath();
        } catch (FileNotFoundException e) {
            L.e(TAG, "Error while saving bitmap to cache, file not found", e);
        } catch (IOException e) {
            L.e(TAG, "Error while saving bitmap to cache", e);
        }
        return "";
    }

    public static Bitmap getBitmapFromFile(String absolutePath) {
        // BitmapFactory returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(absolutePath);
    }

    /**
     * Encode a bitmap image to a base64-encoded string
     *
     * @param signatureBitmap the signature bitmap
     */
    public static String bitmapToBase64(Bitmap signatureBitmap) {


        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        signatureBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }

    public static String drawableToBase64(Drawable signature) {
        // Any drawable that is not a BitmapDrawable makes this cast throw ClassCastException.
        return bitmapToBase64(((BitmapDrawable)signature).getBitmap());
    }
}
