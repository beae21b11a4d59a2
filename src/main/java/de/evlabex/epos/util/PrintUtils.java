/*
 * Printing helpers that render HTML to a Bitmap lazily inside an RxJava Single and write a Bitmap
 * or an HTML string to external storage. Save results go to the optional OnSaveFile callback
 * instead of being thrown. With a null callback, they are only logged.
 */
package de.evlabex.epos.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.izettle.html2bitmap.Html2Bitmap;
import com.izettle.html2bitmap.content.WebViewContent;

import io.reactivex.Single;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import timber.log.Timber;

public class PrintUtils {

	private PrintUtils () {}

	/**
	 * Converts html to bitmap.
	 *
	 * @param context
	 *            Context used for rendering
	 * @param html
	 *            Html content to render
	 * @param bitmapWidth
	 *            A width of a bitmap.
	 * @param textZoom
	 *            Text zoom in %
	 * @return a Single emitting the rendered bitmap
	 */
	public static Single<Bitmap> convertHtmlToBitmap(final Context context, final String html,
													 final int bitmapWidth, final int textZoom) {
		// fromCallable defers rendering until subscription and turns any exception, including the
		// null-bitmap case, into onError.
		return Single.fromCallable(() -> renderHtmlToBitmap(context, html, bitmapWidth, textZoom));
	}

	private static Bitmap renderHtmlToBitmap(Context context, String html, int bitmapWidth, int textZoom) throws Exception {
		Bitmap result = new Html2Bitmap.Builder(context,
				WebViewContent.html(html))
				.setBitmapWidth(bitmapWidth)
				.setTextZoom(textZoom)
				.build().getBitmap();
		// RxJava 2 does not allow a null emission, so a null bitmap is turned into an error here.
		if (result == null) {
			throw new IllegalArgumentException();
		}
		return result;
	}

	/**
	 * Saves bitmap to File.
	 * @param fileName
	 *            File name to save to
	 * @param format
	 * 			  Android CompressFormat
	 */
	public static void saveBitmapToFile(Bitmap bitmap, String fileName, Bitmap.CompressFormat format,
									OnSaveFile onSaveFile) {
		String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
		// The extension comes from the enum name, so PNG gives fileName.PNG. The parent
		// directories are created only when the file does not exist yet.
		File file = new File(extStorageDirectory, fileName + "." + format.toString());
		if (!file.exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(file);
			// 100 requests the highest quality; lossless PNG ignores this value.
			bitmap.compress(format, 100, outStream);
			outStream.flush();
			outStream.close();
		} catch (FileNotFoundException e) {
			Timber.d(e, "FileNotFoundException");
			if (onSaveFile != null) {
				onSaveFile.onSaveFileFailed(e);
			}
			return;
		} catch (IOException e) {
			Timber.d(e, "IOException");
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException closeException) {
					Timber.e(closeException);
				}
			}
			if (onSaveFile != null) {
				onSaveFile.onSaveFileFailed(e);
			}
			return;
		}
		Timber.d("saveBitmapToFile(), test save bitmap to file succeed");
		if (onSaveFile != null) {
			onSaveFile.onSaveFileSucceed(Uri.fromFile(file));
		}
	}

	/**
	 * Follows the same flow as saveBitmapToFile, but always appends .html and writes the bytes in
	 * the platform default charset. Here a finally block closes the stream on every path.
	 */
	public static void saveHtmlToFile(String html, String fileName, OnSaveFile onSaveFile) {
		String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
		File file = new File(extStorageDirectory, fileName + ".html");
		if (!file.exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(file);
			outStream.write(html.getBytes());
			outStream.flush();
		} catch (FileNotFoundException e) {
			Timber.d(e, "FileNotFoundException");
			if (onSaveFile != null) {
				onSaveFile.onSaveFileFailed(e);
			}
			return;
		} catch (IOException e) {
			Timber.d(e, "IOException");
			if (onSaveFile != null) {
				onSaveFile.onSaveFileFailed(e);
			}
			return;
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					Timber.e(e);
				}
			}
		}

		Timber.d("saveBitmapToFile(), test save bitmap to file succeed");
		if (onSaveFile != null) {
			onSaveFile.onSaveFileSucceed(Uri.fromFile(file));
		}
	}

	/**
	 * Both save methods report a caught FileNotFoundException or IOException to onSaveFileFailed,
	 * or report success with a file URI.
	 */
	public interface OnSaveFile {
		void onSaveFileFailed(Exception e);
		void onSaveFileSucceed(Uri uri);
	}
}
