/*
 * Makes a ListPreference's summary a format string filled with the selected entry, and refreshes
 * it whenever the value is set.
 */
package com.dravator.commons.widget;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * Use formatted preference summary (using "string format").
 * Example: summary="Label (%1$s)".
 */
public class AppListPreference extends ListPreference {
	public AppListPreference(Context context) {
        this(context, null);
    }

    public AppListPreference(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }

    @Override
    public CharSequence getSummary() {
        final CharSequence entry = getEntry();
        final CharSequence summary = super.getSummary();
        if (summary != null && entry != null) {
            // With summary "Label (%1$s)" and entry "Small", the result is "Label (Small)"; if the
            // summary or the selected entry is null, null is returned.
            return String.format(summary.toString(), entry);
        }
        return null;
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        // notifyChanged makes the preference query getSummary again, so the shown text follows the
        // newly selected entry.
        notifyChanged();
    }
}
