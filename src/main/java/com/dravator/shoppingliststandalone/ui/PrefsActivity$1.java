package com.dravator.shoppingliststandalone.ui;

import android.preference.Preference;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

import java.util.Collections;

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
      GoogleAccountCredential accountpickerintent = GoogleAccountCredential
            .usingOAuth2(activity, Collections.singleton("https://www.googleapis.com/auth/drive.appdata"));
      activity.startActivityForResult(accountpickerintent.newChooseAccountIntent(), 1);
      return true;
   }

   PrefsActivity$1(PrefsActivity activity)
   {
      this.activity = activity;
   }
}
