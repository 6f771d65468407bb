package com.dravator.shoppingliststandalone.ui;

import android.content.SharedPreferences;

class PrefsActivity$3
      implements android.content.SharedPreferences.OnSharedPreferenceChangeListener
{
   final PrefsActivity activity;

   @Override
   public void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String s)
   {
      // Runs on every key change, not only sync. Refreshing the account row is idempotent, so that
      // is harmless.
      activity.updateAccountPreference();
   }

   PrefsActivity$3(PrefsActivity activity)
   {
      this.activity = activity;
   }
}
