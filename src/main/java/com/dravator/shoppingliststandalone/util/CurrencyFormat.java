/*
 * Pairs a currency symbol with the side of the price it goes on; copy returns a new instance
 * holding the same two values.
 */
package com.dravator.shoppingliststandalone.util;

public class CurrencyFormat {
    public String symbol;
    public CurrencyPosition position;

    public CurrencyFormat(String symbol, CurrencyPosition position) {
        this.symbol = symbol;
        this.position = position;
    }

    public CurrencyFormat copy() {
        return new CurrencyFormat(symbol, position);
    }
}
