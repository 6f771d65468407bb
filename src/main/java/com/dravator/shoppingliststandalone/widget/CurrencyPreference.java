/*
 * Dialog preference for choosing a currency symbol and whether it sits left or right of the
 * amount. It keeps two CurrencyFormat values: the persisted one, and a working copy that the
 * dialog's listeners edit directly and that drives a live preview. Closing with the positive
 * button copies the working value into the persisted one and stores it as a CurrencyCodec string.
 * Any other close resets the working copy, and the summary shows only the persisted value.
 */
package com.dravator.shoppingliststandalone.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dravator.shoppingliststandalone.R;
import com.dravator.shoppingliststandalone.util.CurrencyCodec;
import com.dravator.shoppingliststandalone.util.CurrencyFormat;
import com.dravator.shoppingliststandalone.util.CurrencyPosition;
import com.dravator.shoppingliststandalone.util.Logger;
import com.dravator.shoppingliststandalone.util.PriceFormatter;

import java.math.BigDecimal;
import java.util.Locale;

public class CurrencyPreference extends DialogPreference {
    /**
     * Sample amount shown in both the dialog preview and the summary.
     */
    private static final BigDecimal PREVIEW_AMOUNT = new BigDecimal("1.20");
    /**
     * Dialog views, bound in onBindDialogView; they stay null until the dialog has been shown.
     */
    EditText symbolInput;
    Spinner positionSpinner;
    TextView previewView;
    /**
     * Resource format string that getSummary fills with the sample price formatted by the
     * persisted currency.
     */
    private String summaryFormat;

    /**
     * Saved value of this control.
     * Updated when user clicks positive button in the dialog
     */
    private CurrencyFormat persistedCurrency;
    /**
     * Current value of this control. May differ from persisted value, when user changes it in the dialog
     */
    CurrencyFormat currentCurrency;

    public CurrencyPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CurrencyPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setDialogLayoutResource(R.layout.currency_preference);
        // Gives both fields a value from the start, so getSummary and the dialog work even if no
        // initial value is set later; current is a copy so dialog edits never touch the persisted
        // object.
        persistedCurrency = CurrencyCodec.parseCurrency(null);
        currentCurrency = persistedCurrency.copy();
        summaryFormat = context.getString(R.string.currency_summary);

        setPositiveButtonText(R.string.save);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        symbolInput = ButterKnife.findById(view, R.id.etSymbol);
        positionSpinner = ButterKnife.findById(view, R.id.spinnerPosition);
        previewView = ButterKnife.findById(view, R.id.tvPreview);
        symbolInput.setText(currentCurrency.symbol);
        // Spinner index 0 means symbol on the left and index 1 on the right, the same mapping
        // PositionSelectedListener uses.
        positionSpinner.setSelection(currentCurrency.position == CurrencyPosition.CurrencyOnLeft ? 0 : 1);
        updatePreview();

        // Listeners are attached only after the fields are filled, so setting the initial text
        // does not call back into the watcher.
        symbolInput.addTextChangedListener(new SymbolTextWatcher(this));
        positionSpinner.setOnItemSelectedListener(new PositionSelectedListener(this));
    }

    final void updatePreview() {
        // Uses the working copy, so the preview follows unsaved edits.
        previewView.setText(PriceFormatter.applyCurrencyFormat(PREVIEW_AMOUNT, currentCurrency));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        Logger.logDebug("-TAG-", "onDialogClosed " + positiveResult);
        if (positiveResult) {
            // Copied rather than shared so that later dialog edits to currentCurrency cannot
            // change the saved value.
            persistedCurrency = currentCurrency.copy();
            persistString(CurrencyCodec.formatCurrency(persistedCurrency));
            // Lets the preference view refresh, so getSummary shows the newly saved format.
            notifyChanged();
        } else {
            // Cancelled or dismissed: unsaved edits are dropped so the next dialog opens with the
            // stored value.
            currentCurrency = persistedCurrency.copy();
        }
        super.onDialogClosed(positiveResult);
    }

    @Override
    public CharSequence getSummary() {
        return String.format(Locale.getDefault(), summaryFormat, PriceFormatter.applyCurrencyFormat(PREVIEW_AMOUNT, persistedCurrency));
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        Logger.logDebug("-TAG-", "onSetInitialValue");
        // Reads the stored string when restoring, otherwise the declared default; either may be
        // null, the same input init passes.
        persistedCurrency = CurrencyCodec.parseCurrency(restoreValue ? getPersistedString(null) : (String) defaultValue);
        currentCurrency = persistedCurrency.copy();
    }

    /**
     * Sets new value for preference
     *
     * @param value value to set
     */
    public void setCurrency(String value) {
        // Replaces both values without writing to storage; in this class persistString is called
        // only from onDialogClosed.
        persistedCurrency = CurrencyCodec.parseCurrency(value);
        currentCurrency = persistedCurrency.copy();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }
        // A non-persistent preference must keep both values here, or the value and any unsaved
        // dialog edits would be lost on recreation.
        final SavedState myState = new SavedState(superState);
        myState.savedCurrency = persistedCurrency;
        myState.currentCurrency = currentCurrency;
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The exact-class check sends a state from a subclass or another preference to the default
        // handling.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        persistedCurrency = myState.savedCurrency;
        currentCurrency = myState.currentCurrency;
        Logger.logDebug("-TAG-", "state restored " + CurrencyCodec.formatCurrency(persistedCurrency));
    }

    /**
     * Both formats travel through the Parcel as CurrencyCodec strings, read back in the order they
     * are written: saved first, then current.
     */
    static class SavedState extends BaseSavedState {
        CurrencyFormat savedCurrency;
        CurrencyFormat currentCurrency;

        public SavedState(Parcel source) {
            super(source);
            savedCurrency = CurrencyCodec.parseCurrency(source.readString());
            currentCurrency = CurrencyCodec.parseCurrency(source.readString());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(CurrencyCodec.formatCurrency(savedCurrency));
            dest.writeString(CurrencyCodec.formatCurrency(currentCurrency));
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Android looks up this static CREATOR field to rebuild the state from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new SavedStateCreator();
    }
}
