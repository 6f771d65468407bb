/*
 * Encodes a currency symbol and its side of the price as one string, with a position digit first
 * and the symbol after it.
 */
package com.dravator.shoppingliststandalone.util;

import android.text.TextUtils;

/**
 * Converts currency from/to string.
 */
public class CurrencyCodec {
    public static CurrencyFormat parseCurrency(String currencyString) {
        if (TextUtils.isEmpty(currencyString)) {
            // Null or empty input gives an empty symbol placed on the right.
            return new CurrencyFormat("", CurrencyPosition.CurrencyOnRight);
        }
        // Only a leading '0' means left; for example "0$" gives "$" on the left, and "1 kr" gives
        // " kr" on the right.
        CurrencyPosition pos = currencyString.charAt(0) == '0' ? CurrencyPosition.CurrencyOnLeft : CurrencyPosition.CurrencyOnRight;
        return new CurrencyFormat(currencyString.substring(1), pos);
    }

    public static String formatCurrency(CurrencyFormat currency) {
        return (currency.position == CurrencyPosition.CurrencyOnLeft ? "0" : "1") + currency.symbol;
    }
}
