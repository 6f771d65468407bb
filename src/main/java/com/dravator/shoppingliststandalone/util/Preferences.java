/*
 * Reads and writes values in the default SharedPreferences, keyed by the string resource whose id
 * each method takes. setContext must run first. It stores the context used to resolve keys, the
 * preference store, and one editor that every setter reuses and commits at once. The
 * setting-specific getters turn stored strings into resource ids, list actions or a tax rate, and
 * replace any missing, unparsable or out-of-range value with a default.
 */
package com.dravator.shoppingliststandalone.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dravator.shoppingliststandalone.R;

import java.math.BigDecimal;

/**
 * Reading/writing to/from preferences.
 */
public class Preferences {
	private static SharedPreferences prefs = null;
	private static SharedPreferences.Editor prefsEditor = null;
	private static Context appContext;

	public static void setContext(Context context) {
		Preferences.appContext = context;
		Preferences.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		Preferences.prefsEditor = prefs.edit();
	}

	public static void setStringPref(int keyId, String value) {
		prefsEditor.putString(getPrefKey(keyId), value).commit();
	}

	public static String getStringPref(int keyId) {
		// Returns null when the key has no value.
		return prefs.getString(getPrefKey(keyId), null);
	}

	public static void setIntPref(int keyId, Integer value) {
		prefsEditor.putInt(getPrefKey(keyId), value).commit();
	}

	public static int getIntPref(int keyId) {
		// A missing key reads as 0; hasPref tells a missing key apart from a stored 0.
		return prefs.getInt(getPrefKey(keyId), 0);
	}

	public static void setBooleanPref(int keyId, Boolean value) {
		prefsEditor.putBoolean(getPrefKey(keyId), value).commit();
	}

	public static boolean getBooleanPref(int keyId) {
		return prefs.getBoolean(getPrefKey(keyId), false);
	}

	public static void setLongPref(int keyId, Long value) {
		prefsEditor.putLong(getPrefKey(keyId), value).commit();
	}

	public static long getLongPref(int keyId) {
		return prefs.getLong(getPrefKey(keyId), 0L);
	}

	public static boolean hasPref(int keyId) {
		return prefs.contains(getPrefKey(keyId));
	}

	public static String getPrefKey(int keyId) {
		return appContext.getString(keyId);
	}

	/**
	 * Reads an index stored as a string and keeps it within 0 to maxIndex; for example, with
	 * maxIndex 2, "2" gives 2, while "5", "-1" or "abc" give 0.
	 */
	private static int getClampedIndex(int prefKey, int maxIndex) {
		int value;
		try {
			// A missing preference passes null to parseInt, which throws NumberFormatException, so
			// it also reads as 0.
			value = Integer.parseInt(Preferences.getStringPref(prefKey));
		} catch (NumberFormatException e) {
			value = 0;
		}
		if (value < 0 || value > maxIndex) {
		    value = 0;
		}
		return value;
	}

	public static int getListRowTextSize() {
		// Returns a dimension resource id rather than a size: index 0 is small, 1 normal and 2
		// large.
		switch (getClampedIndex(R.string.prefs_list_row_size, 2)) {
			case 0:
				return R.dimen.list_item_text_size_small;
			case 1:
				return R.dimen.list_item_text_size_normal;
			case 2:
				return R.dimen.list_item_text_size_large;
            default:
                throw new RuntimeException();
		}
	}

	public static int getListRowHeight() {
		// Uses the same row-size preference as getListRowTextSize, so row height and text size
		// change together.
		switch (getClampedIndex(R.string.prefs_list_row_size, 2)) {
			case 0:
				return R.dimen.list_item_height_small;
			case 1:
				return R.dimen.list_item_height_normal;
			case 2:
				return R.dimen.list_item_height_large;
            default:
                throw new RuntimeException();

        }
	}

	public static boolean isSyncEnabled() {
		return getBooleanPref(R.string.prefs_sync_enabled);
	}

    private static ListItemAction getActionForKey(int key) {
        // Indexes 0 to 3 map to DoNothing, ShowMenu, CrossOut and Edit; anything else falls back
        // to index 0, DoNothing.
        switch (getClampedIndex(key, 3)) {
            case 0:
                return ListItemAction.DoNothing;
            case 1:
                return ListItemAction.ShowMenu;
            case 2:
                return ListItemAction.CrossOut;
            case 3:
                return ListItemAction.Edit;
            default:
                throw new RuntimeException();
        }
    }

    public static ListItemAction getTapAction() {
        return getActionForKey(R.string.prefs_tap_shopping_list_action);
    }
    public static ListItemAction getLongPressAction() {
        return getActionForKey(R.string.prefs_long_press_shopping_list_action);
    }

    public static BigDecimal getTaxPercent() {
        BigDecimal result;
        String value = getStringPref(R.string.prefs_tax_percent);
        // An empty, unparsable or negative value gives zero; for example, "8.5" gives 8.5 and "-3"
        // gives 0.
        if (TextUtils.isEmpty(value)) {
            result = BigDecimal.ZERO;
        } else {
            try {
                result = new BigDecimal(value);
                if (PriceFormatter.isLessThan(result, 0)) {
                    result = BigDecimal.ZERO;
                }
            } catch (NumberFormatException e) {
                result = BigDecimal.ZERO;
            }
        }
        return result;
    }
}
