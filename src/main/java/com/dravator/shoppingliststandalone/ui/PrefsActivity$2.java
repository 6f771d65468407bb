package com.dravator.shoppingliststandalone.ui;

import android.preference.Preference;

class PrefsActivity$2
      implements Preference.OnPreferenceClickListener
{
   final PrefsActivity activity;

   @Override
   public boolean onPreferenceClick(Preference preference)
   {
      // Id 0 is the About dialog. showDialog builds it once through onCreateDialog and reuses it
      // afterwards.
      activity.showDialog(0);
      return true;
   }

   PrefsActivity$2(PrefsActivity activity)
   {
      this.activity = activity;
   }
}
