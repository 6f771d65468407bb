/*
 * Writes each edit of the symbol field into the preference's working currency and redraws the
 * preview; only afterTextChanged does anything.
 */
package com.dravator.shoppingliststandalone.widget;

import android.text.Editable;
import android.text.TextWatcher;

class SymbolTextWatcher implements TextWatcher {
    final CurrencyPreference preference;

    SymbolTextWatcher(CurrencyPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The whole current text is taken, so clearing the field stores an empty symbol.
        preference.currentCurrency.symbol = s.toString();
        preference.updatePreview();
    }
}
