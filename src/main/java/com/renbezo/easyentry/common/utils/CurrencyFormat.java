package com.renbezo.easyentry.common.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;

public class CurrencyFormat {
  /**
   * @return Returns a textwatcher. Watcher formats text to current currency. Formatting listener informs other
   * listeners about changed text obtaining spared format.
   */
  public static TextWatcher getCurrencyInputTextWatcher(final EditText etNumOfTables, final TextChangedListener textChangedListener) {
    return new TextWatcher() {
      // This is the last text the watcher wrote, so a change equal to it is the echo of its own
      // setText and is ignored.
      private String current = "";

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!s.toString().equals(current)) {
          // The watcher is detached while rewriting, so setText does not re-enter it.
          etNumOfTables.removeTextChangedListener(this);

          // This strips the default currency's symbol, commas, dots and whitespace, leaving the
          // digits.
          String REGEX = String.format("[%s,.\\s]", NumberFormat.getCurrencyInstance().getCurrency().getSymbol());
          String cleanString = s.toString().replaceAll(REGEX, "");
          // Empty input, such as after deleting everything, formats as zero.
          if (TextUtils.isEmpty(cleanString)) cleanString = "0";

          double parsed = Double.parseDouble(cleanString);
          DecimalFormat df = (DecimalFormat) NumberFormat.getCurrencyInstance();
          DecimalFormatSymbols decimalFormatSymbols = df.getDecimalFormatSymbols();
          decimalFormatSymbols.setCurrencySymbol("");
          df.setDecimalFormatSymbols(decimalFormatSymbols);
          // Digits are read as cents, so "1234" becomes 12.34; whitespace from grouping is then
          // removed.
          String formatted = df.format((parsed / 100)).replaceAll("\\s+", "");
          current = formatted;
          etNumOfTables.setText(formatted);
          etNumOfTables.setSelection(formatted.length());

          etNumOfTables.addTextChangedListener(this);
          // The listener is told only after the watcher is attached again.
          textChangedListener.onTextChanged(formatted);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    };
  }

	
	
	/**
	 * takes a currency code and a price and returns a nicely formatted String like  $11.20
	 */
	public static String formatPriceWithCurrency(String currency, BigDecimal price) {

		return formatPrice(price, currency);
	}

	/**
	 * takes a currency code and a price in cents, converts it to a proper price
	 * and returns a nicely formatted String like $11.20
	 */
	public static String formatMoneyWithCurrency(String currency, int priceInMinorUnits) {

		// The price is in minor units, so 1120 is formatted as 11.20 of the given currency.
		return formatPrice(convertToPrice(priceInMinorUnits),currency	);
	}
	
	public static String formatMoney(int priceInMinorUnits){
		
		return formatPrice(convertToPrice(priceInMinorUnits));
	}

	/**
	 * uses moneyFormatter to format a simple price value according to default locale settings
	 */
	public static String formatPrice(BigDecimal price) {
		return moneyFormatter().format(price).replaceAll("\\s+", "");
	}

	/**
	 * takes a currency code like EUR and obtains the currency symbol from android
	 */
	public static String getCurrencySymbol(String currency) {

		// Currency.getInstance throws IllegalArgumentException for a code that is not ISO 4217.
		Currency curr = Currency.getInstance(currency);
		return curr.getSymbol();
	}

	/**
	 * Fraction digits are capped at the currency's default, such as 2 for EUR or 0 for JPY.
	 */
	private static String formatPrice(BigDecimal number, String currency) {
		NumberFormat requestedFormat = NumberFormat.getCurrencyInstance();
        final Currency requestedCurrency = Currency.getInstance(currency);

		requestedFormat.setCurrency(requestedCurrency);
		requestedFormat.setMaximumFractionDigits(requestedCurrency.getDefaultFractionDigits());

		return requestedFormat.format(number);
	}
	
    /**
     * Divides by 100 to two decimals, rounding half up: 1999.5 gives 20.00.
     */
    public static BigDecimal convertToPrice(double minorUnitPriceUSDCents) {
        return new BigDecimal(minorUnitPriceUSDCents).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
    }
    
    public static BigDecimal convertToPrice(int minorUnitPriceUSDCents) {
        return new BigDecimal(minorUnitPriceUSDCents).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
    }

	public static DecimalFormat moneyFormatter() {
		NumberFormat format = NumberFormat.getCurrencyInstance();
		DecimalFormat formatter = (DecimalFormat) format;
		String pattern = formatter.toPattern().replace("\u00a4", "");
		format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(2);
		return new DecimalFormat(pattern);
	}

	public interface TextChangedListener {
		void onTextChanged(String text);
	}
}
