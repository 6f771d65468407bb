/*
 * Turns shared-preference changes into ModelApiImpl actions. The constructor builds two key sets
 * once by resolving string resources through Preferences.getPrefKey. A change to a display-related
 * key calls notifyDataChanged, unless the owner's restoring flag is set. A change to the account
 * or sync-enabled key calls syncWithDrive.
 */
package com.dravator.shoppingliststandalone.api;

import android.content.SharedPreferences;

import com.dravator.shoppingliststandalone.R;
import com.dravator.shoppingliststandalone.util.Logger;
import com.dravator.shoppingliststandalone.util.Preferences;

import java.util.HashSet;
import java.util.Set;

class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final ModelApiImpl owner;
	private final Set<String> itemPrefKeys;
	private final Set<String> syncPrefKeys;

	PrefsChangeListener(ModelApiImpl owner) {
		this.owner = owner;
		// Keys whose change affects how lists and items are shown.
		itemPrefKeys = new HashSet<String>();
		itemPrefKeys.add(Preferences.getPrefKey(R.string.prefs_move_striked_out_items_to_bottom));
		itemPrefKeys.add(Preferences.getPrefKey(R.string.prefs_list_row_size));
		itemPrefKeys.add(Preferences.getPrefKey(R.string.prefs_main_list_item_buttons));
		itemPrefKeys.add(Preferences.getPrefKey(R.string.prefs_adding_list_item_buttons));
		itemPrefKeys.add(Preferences.getPrefKey(R.string.prefs_currency));
		itemPrefKeys.add(Preferences.getPrefKey(R.string.prefs_display_total_cost));
		itemPrefKeys.add(Preferences.getPrefKey(R.string.prefs_tap_shopping_list_action));
		itemPrefKeys.add(Preferences.getPrefKey(R.string.prefs_long_press_shopping_list_action));
		itemPrefKeys.add(Preferences.getPrefKey(R.string.prefs_tax_percent));

		// Keys whose change affects syncing.
		syncPrefKeys = new HashSet<String>();
		syncPrefKeys.add(Preferences.getPrefKey(R.string.prefs_account));
		syncPrefKeys.add(Preferences.getPrefKey(R.string.prefs_sync_enabled));
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// While owner.restoring is true, changes to display keys are ignored; the sync check below
		// does not look at this flag.
		if (!owner.restoring && itemPrefKeys.contains(key)) {
			Logger.logDebug(ModelApiImpl.TAG, "Prefs changed " + key);
			owner.notifyDataChanged();
		}
		// This is a separate if, not an else, so both checks run for every changed key.
		if (syncPrefKeys.contains(key)) {
			Logger.logDebug(ModelApiImpl.TAG, "Sync prefs changed " + key);
			owner.syncWithDrive();
		}
	}
}
