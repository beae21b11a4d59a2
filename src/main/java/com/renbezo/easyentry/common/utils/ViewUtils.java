package com.renbezo.easyentry.common.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renbezo.easyentry.R;

/**
 * General view utilities
 *
 */
public class ViewUtils {

	// ////////////////////////////////////////////////////////////////////////////
	// ///////////// ATTRIBUTES SETTERS //////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////

	/**
	 * Sets the clickable option for all given views
	 * 
	 * @param activity
	 * @param clickable
	 * @param resIds
	 */
	public static void setViewsClickable(Activity activity, boolean clickable, int... resIds) {
		// Ids not found in the activity's current layout are skipped without error.
		for (int resId : resIds) {
			View view = activity.findViewById(resId);
			if (view != null) {
				view.setClickable(clickable);
			}
		}
	}

	/**
	 * Sets the enabled option for all given views
	 * 
	 * @param activity
	 * @param enabled
	 * @param resIds
	 */
	public static void setViewsEnabled(Activity activity, boolean enabled, int... resIds) {
		// Ids not found in the activity's current layout are skipped without error.
		for (int resId : resIds) {
			View view = activity.findViewById(resId);
			if (view != null) {
				view.setEnabled(enabled);
			}
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	// ///////////// MEASURE CONVERSIONS /////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////

	/**
	 * Provides the result of converting an int to pixels according to a display metrics. E.g.: 16dp to pixels
	 *
	 * @param context the context
	 * @param integer which will be converted to pixels
	 * @return the real pixels corresponding to the integer which will be converted
	 */
	public static int intToPx(Context context, int integer) {
		// Treats the input as dp and rounds to the nearest pixel, e.g. 16 at density 2.0 gives 32
		// and 15 at 1.5 gives 23 (22.5 rounded up).
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, integer, metrics));
	}

	/**
	 * Null or empty text hides the view with GONE, so it takes no layout space. The text is still
	 * set either way.
	 */
	public static void setTextOrHide(TextView view, String text) {
		view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		view.setText(text);
	}

	/**
	 * Same rule as the TextView overload. A view that is not a TextView fails with a
	 * ClassCastException that names the view.
	 */
	public static void setTextOrHide(View view, String text) {
		view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		try {
			((TextView)view).setText(text);
		} catch (ClassCastException cce) {
			//Indicate via exception what has gone wrong
			throw new ClassCastException(view.toString() + " must extends the " + TextView.class.getSimpleName());
		}
	}

	/**
	 * The view is hidden only when first, last and title are all empty; a salutation alone never
	 * shows it. The order is salutation, title, first, last, each followed by a space except the
	 * last name.
	 */
	public static void setNameToTextView(Context context, TextView textView, String first, String last, Integer salutation, String title) {

		if (TextUtils.isEmpty(first) && TextUtils.isEmpty(last) && TextUtils.isEmpty(title)) {
			textView.setVisibility(View.GONE);
		} else {
			String completeName = "";
			String[] possibleSalutations = context.getResources().getStringArray(R.array.salutation_array);
			int pos = 0;
			// Negative values map to entry 0, in-range values to their own index, and values past
			// the end to entry 1. That last case needs an array of at least two entries.
			if (salutation != null) {
				if(salutation.intValue() < 0) {
					pos = 0;
					completeName += possibleSalutations[pos] + " ";
				} else if (possibleSalutations.length > salutation.intValue()) {
					pos = salutation;
					completeName += possibleSalutations[pos] + " ";
				} else if (possibleSalutations.length == 2 && salutation == 2) {
					pos = 1;
					completeName += possibleSalutations[pos] + " ";
				} else if (salutation.intValue() >= possibleSalutations.length) {
					pos = 1;
					completeName += possibleSalutations[pos] + " ";
				}
			}
			if (!TextUtils.isEmpty(title)) {
				completeName += title + " ";
			}

			if (!TextUtils.isEmpty(first)) {
				completeName += first + " ";
			}

			if (!TextUtils.isEmpty(last)) {
				completeName += last;
			}

			textView.setText(completeName);
			textView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The text goes through the same HTML decoding as setTextWithNullCheck, and non-TextViews fail
	 * with a named ClassCastException.
	 */
	public static void setText(View view, String text) {
		try {
			((TextView)view).setText(htmlToText(text));
		} catch (ClassCastException cce) {
			//Indicate via exception what has gone wrong
			throw new ClassCastException(view.toString() + " must extends the " + TextView.class.getSimpleName());
		}
	}

	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		// The keyboard is hidden through the input method only when an EditText holds focus and is
		// attached to a window.
		if (view != null && view.getWindowToken() != null && EditText.class.isAssignableFrom(view.getClass())) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		} else {
			// In every other case the whole window's soft input mode is set to always hidden.
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}

	public static void setTextWithNullCheck(TextView view, String text) {
		try {
			// The literal strings "null" and "Null" are shown as empty text, as is a null value.
			if (text != null && !text.equals("null") && !text.equals("Null")) {
				view.setText(htmlToText(text));
				return;
			}
		} catch (Exception e) {
			Log.e(XingValueConverter.class.getSimpleName(), "valueToString ", e);
		}
		view.setText(""); //Default case if the text could not be set or was a null value
	}

	private static String htmlToText(String text) {
		// Decodes twice, so entity-escaped markup such as "&lt;b&gt;x&lt;/b&gt;" first becomes
		// "<b>x</b>" and then plain "x". Null or empty input is returned unchanged.
		return (!TextUtils.isEmpty(text)) ? Html.fromHtml(Html.fromHtml(text).toString()).toString() : text;
	}
}
