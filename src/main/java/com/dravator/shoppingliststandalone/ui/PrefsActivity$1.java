package com.dravator.shoppingliststandalone.ui;

import android.preference.Preference;

import com.google.b.a.b.a.a.b.a.a_2;

/**
 * Opens the account picker with the Drive app-data scope. The result comes back in
 * onActivityResult under request code 1.
 */
class PrefsActivity$1
      implements Preference.OnPreferenceClickListener
{
   final PrefsActivity activity;

   @Override
   public boolean onPreferenceClick(Preference preference)
   {
      a_2 accountpickerintent = a_2
            .a(activity, "https://www.googleapis.com/auth/drive.appdata");
      activity.startActivityForResult(accountpickerintent.b(), 1);
      return true;
   }

   PrefsActivity$1(PrefsActivity activity)
   {
      this.activity = activity;
   }
}
