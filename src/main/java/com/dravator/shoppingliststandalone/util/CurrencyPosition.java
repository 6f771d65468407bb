/*
 * Tells on which side of a formatted price the currency symbol goes.
 */
package com.dravator.shoppingliststandalone.util;

public enum CurrencyPosition {
    CurrencyOnLeft, CurrencyOnRight
}
