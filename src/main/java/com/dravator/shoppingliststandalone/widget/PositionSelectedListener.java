/*
 * Copies the spinner choice straight into the preference's working currency and refreshes the
 * preview.
 */
package com.dravator.shoppingliststandalone.widget;

import android.view.View;
import android.widget.AdapterView;

import com.dravator.shoppingliststandalone.util.CurrencyPosition;

class PositionSelectedListener implements AdapterView.OnItemSelectedListener {
    final CurrencyPreference preference;

    PositionSelectedListener(CurrencyPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Index 0 maps to left and any other index maps to right, matching the 0/1 selection set
        // in onBindDialogView.
        if (position == 0) {
            preference.currentCurrency.position = CurrencyPosition.CurrencyOnLeft;
        } else {
            preference.currentCurrency.position = CurrencyPosition.CurrencyOnRight;
        }
        preference.updatePreview();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
