/*
 * Shows the settings screen defined in the preferences XML and keeps several entries in step with
 * what is stored. The account entry is enabled only while sync is on; a shared-preference listener
 * recomputes this after every change. Picking an account starts the Google account chooser, and
 * the result comes back in onActivityResult, where it is stored and a Drive sync starts. A
 * DataChangedEvent from EventBus copies the stored values back into the widgets. The About dialog
 * is built through showDialog(0), with buttons for the store page, rating and feedback.
 * Registrations made in onCreate are undone in onDestroy.
 */
package com.dravator.shoppingliststandalone.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.dravator.commons.utils.MarketIntents;
import com.dravator.shoppingliststandalone.LicenseChecker;
import com.dravator.shoppingliststandalone.R;
import com.dravator.shoppingliststandalone.api.ModelApi;
import com.dravator.shoppingliststandalone.event.DataChangedEvent;
import com.dravator.shoppingliststandalone.util.AnalyticsTracker;
import com.dravator.shoppingliststandalone.util.Preferences;
import com.dravator.shoppingliststandalone.util.VersionHelper;
import com.dravator.shoppingliststandalone.widget.CurrencyPreference;

import java.text.DateFormat;
import java.util.Collections;

public class PrefsActivity extends SherlockPreferenceActivity
{
   /**
    * Kept in a field so updateAccountPreference and onActivityResult can change its enabled state
    * and summary after onCreate has returned.
    */
   private Preference accountPreference;

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      addPreferencesFromResource(R.xml.preferences);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);

      // prefsChangeListener is a field initializer, so it already exists here. The same instance
      // must be passed to the unregister call in onDestroy.
      PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(prefsChangeListener);

      accountPreference = findPreference(Preferences.getPrefKey(R.string.prefs_account));
      final String account = Preferences.getStringPref(R.string.prefs_account);
      accountPreference.setSummary(account);
      // The picker is started with request code 1, which is the code onActivityResult handles.
      accountPreference.setOnPreferenceClickListener(new AccountPickerClickListener(this));

      findPreference(Preferences.getPrefKey(R.string.prefs_about)).setOnPreferenceClickListener(new AboutClickListener(this));

      EditTextPreference taxPercentEditTextPref = (EditTextPreference)findPreference(Preferences.getPrefKey(R.string.prefs_tax_percent));
      // Number input with the decimal flag accepts values such as "7.5" but no letters. The signed
      // flag is not set, so this keyboard cannot enter a minus sign.
      taxPercentEditTextPref.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

      // Sets the enabled state once before first display, because the listener only reacts to
      // changes made later.
      updateAccountPreference();
      updateLastSyncSummary();

      // greenrobot EventBus finds onEventMainThread by its name and calls it on the UI thread, so
      // the handler can touch preference widgets directly.
      EventBus.getDefault().register(this);
   }

   @Override
   protected void onStart()
   {
      super.onStart();
      EasyTracker.getInstance(this).activityStart(this);
   }

   @Override
   protected void onStop()
   {
      super.onStop();
      EasyTracker.getInstance(this).activityStop(this);
   }

   /**
    * Copies the stored value of each mirrored setting back into its widget, so the screen shows
    * values that were changed outside this screen. Each cast assumes the XML declares that key
    * with that preference type. A wrong type throws ClassCastException, and a missing key makes
    * findPreference return null, so the next call throws NullPointerException.
    */
   public void onEventMainThread(DataChangedEvent event)
   {
      CheckBoxPreference moveStrikedOutItemsToBottom =
            (CheckBoxPreference)findPreference(Preferences.getPrefKey(R.string.prefs_move_striked_out_items_to_bottom));
      moveStrikedOutItemsToBottom.setChecked(Preferences.getBooleanPref(R.string.prefs_move_striked_out_items_to_bottom));

      ListPreference listRowSizePreference = (ListPreference)findPreference(Preferences.getPrefKey(R.string.prefs_list_row_size));
      listRowSizePreference.setValue(Preferences.getStringPref(R.string.prefs_list_row_size));

      ListPreference listItemActionsPreference = (ListPreference)findPreference(Preferences.getPrefKey(R.string.prefs_main_list_item_buttons));
      listItemActionsPreference.setValue(Preferences.getStringPref(R.string.prefs_main_list_item_buttons));

      ListPreference addItemActionsListPreference = (ListPreference)findPreference(Preferences.getPrefKey(R.string.prefs_adding_list_item_buttons));
      addItemActionsListPreference.setValue(Preferences.getStringPref(R.string.prefs_adding_list_item_buttons));

      CurrencyPreference currencyPref = (CurrencyPreference)findPreference(Preferences.getPrefKey(R.string.prefs_currency));
      // CurrencyPreference takes its value through setCurrency rather than a setValue call.
      currencyPref.setCurrency(Preferences.getStringPref(R.string.prefs_currency));

      CheckBoxPreference displayModePreference = (CheckBoxPreference)findPreference(Preferences.getPrefKey(R.string.prefs_display_total_cost));
      displayModePreference.setChecked(Preferences.getBooleanPref(R.string.prefs_display_total_cost));

      ListPreference tapShoppingListActionPreference = (ListPreference)findPreference(Preferences.getPrefKey(R.string.prefs_tap_shopping_list_action));
      tapShoppingListActionPreference.setValue(Preferences.getStringPref(R.string.prefs_tap_shopping_list_action));

      ListPreference longPressShoppingListActionPreference = (ListPreference)findPreference(Preferences.getPrefKey(R.string.prefs_long_press_shopping_list_action));
      longPressShoppingListActionPreference.setValue(Preferences.getStringPref(R.string.prefs_long_press_shopping_list_action));

      EditTextPreference taxPercentEditTextPref = (EditTextPreference)findPreference(Preferences.getPrefKey(R.string.prefs_tax_percent));
      taxPercentEditTextPref.setText(Preferences.getStringPref(R.string.prefs_tax_percent));

      // Rerun here so that a newer stored sync time replaces the summary shown earlier.
      updateLastSyncSummary();
   }

   /**
    * Writes the "last sync" summary using short date and time styles in the default locale. A
    * stored time of zero or less leaves the summary untouched, so the summary from the XML stays
    * until the first sync. DateFormat.format accepts the long because format(Object) treats a
    * Number as milliseconds since the epoch.
    */
   private void updateLastSyncSummary()
   {
      Preference syncEnabledPreference = findPreference(Preferences.getPrefKey(R.string.prefs_sync_enabled));
      long lastSyncTime = Preferences.getLongPref(R.string.prefs_last_sync_time);
      if (lastSyncTime > 0)
         syncEnabledPreference.setSummary(getString(R.string.last_sync, DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(lastSyncTime)));
   }

   @Override
   protected void onDestroy()
   {
      // Undoes both registrations from onCreate. Otherwise the bus and the preferences would keep
      // references to the destroyed activity and keep calling into it.
      EventBus.getDefault().unregister(this);
      PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(prefsChangeListener);
      super.onDestroy();
   }

   private SharedPreferences.OnSharedPreferenceChangeListener prefsChangeListener = new AccountPreferenceUpdater(this);

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      switch (item.getItemId())
      {
         // Up simply finishes this activity, which returns to whichever activity opened settings.
         case android.R.id.home:
            finish();
            return true;
      }
      return super.onOptionsItemSelected(item);
   }

   /**
    * The account entry is enabled exactly when sync is enabled. This is called from onCreate and
    * after every shared-preference change, whatever the key.
    */
   final void updateAccountPreference()
   {
      accountPreference.setEnabled(Preferences.isSyncEnabled());
   }

   @Override
   protected void onActivityResult(int requestCode, final int resultCode, Intent data)
   {
      switch (requestCode)
      {
         // Request code 1 is the account picker started by AccountPickerClickListener. Nothing happens on
         // cancel, on missing data or extras, or when "authAccount" is absent.
         case 1:
            if (resultCode == RESULT_OK)
            {
               if (data != null)
               {
                  final Bundle extra = data.getExtras();
                  if (extra != null)
                  {
                     final String account = data.getStringExtra("authAccount");
                     if (account != null)
                     {
                        // Stores the account first, then updates the summary, then starts a Drive
                        // sync so the new account is used right away.
                        Preferences.setStringPref(R.string.prefs_account, account);
                        accountPreference.setSummary(account);
                        ModelApi.getInstance().syncWithDrive();
                     }
                  }
               }
            }
            break;
      }
   }

   /**
    * The id is ignored, and the About dialog is always built. Because showDialog manages dialogs,
    * this runs only the first time id 0 is shown in this activity, so the message is computed
    * once. With ads on, the message gets the plain version name plus the purchase text. Without
    * ads, it gets the version name followed by " Pro", and the buy button is hidden.
    */
   @Override
   protected Dialog onCreateDialog(int id)
   {
      final String version = VersionHelper.getVersionName(this);

      String message = getString(R.string.about_dialog_message, LicenseChecker.shouldShowAds() ? version : (version + " Pro"));
      if (LicenseChecker.shouldShowAds())
         message = message + "\n\n" + getString(R.string.buy_key_message);

      // Inflated with a null parent because the AlertDialog supplies the container through
      // setView.
      View dialogView = getLayoutInflater().inflate(R.layout.about_activity, null);
      ((TextView)dialogView.findViewById(R.id.message)).setText(message);
      AboutButtonsClickListener listener = new AboutButtonsClickListener(this, dialogView);
      dialogView.findViewById(R.id.buyKey).setOnClickListener(listener);
      dialogView.findViewById(R.id.rate).setOnClickListener(listener);
      dialogView.findViewById(R.id.leaveFeedback).setOnClickListener(listener);
      if (!LicenseChecker.shouldShowAds())
         dialogView.findViewById(R.id.buyKey).setVisibility(View.GONE);

      AlertDialog dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.app_name)
            .setIcon(R.drawable.ic_launcher)
            .setView(dialogView)
            .create();
      // The dialog is stored in the view's tag so that AboutButtonsClickListener can dismiss it.
      // This can only happen after create(), because the dialog does not exist earlier.
      dialogView.setTag(dialog);
      return dialog;
   }

   /**
    * Sends a mailto SENDTO intent with a preset subject through a chooser, so the user picks the
    * mail app.
    */
   final void sendFeedbackEmail()
   {
      Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
      emailIntent.setType("text/plain");
      emailIntent.setData(Uri.parse("mailto:" + "feedback@mail.example"));
      emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
      startActivity(Intent.createChooser(emailIntent, getString(R.string.feedback_title)));
   }

   static class AccountPickerClickListener
         implements Preference.OnPreferenceClickListener
   {
      final PrefsActivity activity;

      @Override
      public boolean onPreferenceClick(Preference preference)
      {
         // The credential is used only to build the chooser intent. It requests the Google Drive
         // app-data OAuth2 scope.
         GoogleAccountCredential credential = GoogleAccountCredential
               .usingOAuth2(activity, Collections.singleton("https://www.googleapis.com/auth/drive.appdata"));
         activity.startActivityForResult(credential.newChooseAccountIntent(), 1);
         return true;
      }

      AccountPickerClickListener(PrefsActivity activity)
      {
         this.activity = activity;
      }
   }

   static class AboutClickListener
         implements Preference.OnPreferenceClickListener
   {
      final PrefsActivity activity;

      @Override
      public boolean onPreferenceClick(Preference preference)
      {
         // Goes through onCreateDialog with id 0.
         activity.showDialog(0);
         return true;
      }

      AboutClickListener(PrefsActivity activity)
      {
         this.activity = activity;
      }
   }

   /**
    * Reacts to a change of any key, not only the sync flag; updateAccountPreference re-reads the
    * flag each time.
    */
   static class AccountPreferenceUpdater
         implements SharedPreferences.OnSharedPreferenceChangeListener
   {
      final PrefsActivity activity;

      @Override
      public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
      {
         activity.updateAccountPreference();
      }

      AccountPreferenceUpdater(PrefsActivity activity)
      {
         this.activity = activity;
      }
   }

   /**
    * One instance serves all three dialog buttons and picks the action by the clicked view's id.
    */
   static class AboutButtonsClickListener
         implements View.OnClickListener
   {
      final PrefsActivity activity;
      final View dialogView;

      /**
       * The dialog from the view's tag is dismissed before any action runs, so it closes whichever
       * button was pressed.
       */
      @Override
      public void onClick(View view)
      {
         ((AlertDialog)dialogView.getTag()).dismiss();
         switch (view.getId())
         {
            case R.id.buyKey:
               // Opens the store page of the separate license-key package.
               activity.startActivity(MarketIntents.marketIntent("com.dravator.shoppinglist.licensekey"));
               break;
            case R.id.rate:
               activity.startActivity(MarketIntents.marketIntent(activity.getPackageName()));
               AnalyticsTracker.logAboutDialogRated();
               break;
            case R.id.leaveFeedback:
               AnalyticsTracker.logAboutDialogFeedback();
               activity.sendFeedbackEmail();
               break;
         }
      }

      AboutButtonsClickListener(PrefsActivity activity, View dialogView)
      {
         this.activity = activity;
         this.dialogView = dialogView;
      }
   }
}
