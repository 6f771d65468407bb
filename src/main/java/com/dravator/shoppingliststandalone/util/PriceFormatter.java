package com.dravator.shoppingliststandalone.util;

import android.content.Context;

import com.dravator.shoppingliststandalone.R;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Performs all price/quantity math and conversions.
 */
public class PriceFormatter {
	private final static RoundingMode roundingMode = RoundingMode.HALF_EVEN;
	/**
	 * MathContext precision counts significant digits, not decimal places; 123.456 under
	 * priceContext becomes 1.2E+2. The round methods use setScale instead.
	 */
	public final static MathContext quantityContext = new MathContext(3, roundingMode);
	public final static MathContext priceContext = new MathContext(2, roundingMode);
	private static Context appContext;

	public static void setContext(Context context) {
		appContext = context;
	}

	/**
	 * Rounds to 3 places unless the number already has that scale.
	 * 
	 * @param number
	 *            the value to round
	 * @return a number (it is the same object, if it was already rounded)
	 */
	public static BigDecimal roundTo3Places(BigDecimal number) {
		// Keeps the value and changes only the scale where possible: 1.5 becomes 1.500. Half-even
		// gives 1.2345 to 1.234 and 1.2355 to 1.236.
		if (number.scale() != 3) {
			return number.setScale(3, roundingMode);
		}
		return number;
	}

	/**
	 * Rounds to 2 places unless the number already has that scale.
	 * 
	 * @param number
	 *            the value to round
	 * @return a number (it is the same object, if it was already rounded)
	 */
	public static BigDecimal roundTo2Places(BigDecimal number) {
		if (number.scale() != 2) {
			// Half-even: 2.345 becomes 2.34, 2.355 becomes 2.36.
			return number.setScale(2, roundingMode);
		}
		return number;
	}

	public static BigDecimal parseQuantity(String number) {
		// Accepts a comma as the decimal separator, so "1,5" gives 1.500. Unparseable text gives
		// zero, and null throws NullPointerException.
		String value = number.replace(',', '.');
		BigDecimal result;
		try {
			result = roundTo3Places(new BigDecimal(value));
		} catch (NumberFormatException e) {
			result = BigDecimal.ZERO;
		}
		return result;
	}

	public static BigDecimal parsePrice(String number) {
		String value = number.replace(',', '.');
		BigDecimal result;
		try {
			result = roundTo2Places(new BigDecimal(value));
		} catch (NumberFormatException e) {
			result = BigDecimal.ZERO;
		}
		return result;
	}

	public static String formatPrice(BigDecimal number) {
		// Uses the default locale, so the separator may be a comma, such as "1,50". The Formatter
		// rounds BigDecimal half-up.
		return String.format(Locale.getDefault(), "%.2f", number);
	}

	public static String formatQuantity(BigDecimal quantity) {
		// Shows at most three decimals and drops trailing zeros: 1.500 gives "1.5", 2.000 gives
		// "2".
		return new DecimalFormat("#.###").format(quantity);
	}

	public static boolean isGreaterThan(BigDecimal toTest, int right) {
		// compareTo ignores scale, so 2.00 counts as equal to 2.
		return toTest.compareTo(new BigDecimal(right)) > 0;
	}
	public static boolean isLessThan(BigDecimal toTest, int right) {
		return toTest.compareTo(new BigDecimal(right)) < 0;
	}
	public static boolean isAtMost(BigDecimal toTest, int right) {
		return toTest.compareTo(new BigDecimal(right)) <= 0;
	}
	public static boolean isEqualTo(BigDecimal toTest, int right) { return toTest.compareTo(new BigDecimal(right)) == 0;}

	public static String formatWithCurrency(BigDecimal price) {
		// If the currency preference is unset, parseCurrency gives an empty symbol on the right.
		return applyCurrencyFormat(price, CurrencyCodec.parseCurrency(Preferences
				.getStringPref(R.string.prefs_currency)));
	}

	public static String formatWithTax(BigDecimal price) {
        // The tax-inclusive amount follows in parentheses, with the same currency format.
        return formatWithCurrency(price) + "(" + formatWithCurrency(addTax(price)) + " " + appContext.getString(R.string.with_tax) + ")";
	}

	public static String applyCurrencyFormat(BigDecimal price, CurrencyFormat currencyFormat) {
		String formattedPrice = formatPrice(price);
		// parseCurrency never yields a null symbol, but other callers may pass one.
		if (currencyFormat.symbol != null) {
			if (currencyFormat.position == CurrencyPosition.CurrencyOnLeft) {
				formattedPrice = currencyFormat.symbol + formattedPrice;
			} else {
				formattedPrice += currencyFormat.symbol;
			}
		}
		return formattedPrice;
	}

	/**
	 * Computes the sum of the passed price and tax for the whole price.
	 * @param price - the given price.
	 * @return sum of the passed price and tax for the whole price.
	 */
	public static BigDecimal addTax(BigDecimal price) {
		// For a price of 10.00 at 7.5%: 7.5/100 = 0.075, and 10.00 × 0.075 = 0.75000. The sum
		// 10.75000 rounds to 10.75. Division by 100 always terminates, so divide needs no
		// MathContext.
		return roundTo2Places(price.add(price.multiply(Preferences.getTaxPercent().divide(BigDecimal.valueOf(100)))));
	}
}
