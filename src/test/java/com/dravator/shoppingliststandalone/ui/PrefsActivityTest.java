/*
 * Drives the settings screen under Robolectric and checks what its rows show, what they store, and
 * how the changes reach the main screen, the currency format, the sync stub and analytics hits.
 * The static helpers do three things: they find a preference from its string-resource key, they
 * tap its row through the list adapter as a click would, and they open the settings screen from
 * the intent another activity started. Most steps that change state call TestSupport.idle
 * afterwards, so posted work has run before the next assertion. The tests share app-wide state
 * through Preferences, the database, EasyTracker's sent list and a system property. For that
 * reason the sync test clears its property and stops its stub in a finally block, and the About
 * test clears earlier hits first.
 */
package com.dravator.shoppingliststandalone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravator.drivestub.DriveStubServer;
import com.dravator.shoppingliststandalone.App;
import com.dravator.shoppingliststandalone.R;
import com.dravator.shoppingliststandalone.api.ModelApi;
import com.dravator.shoppingliststandalone.db.ItemModel;
import com.dravator.shoppingliststandalone.db.ListModel;
import com.dravator.shoppingliststandalone.event.DataChangedEvent;
import com.dravator.shoppingliststandalone.util.Preferences;
import com.dravator.shoppingliststandalone.util.PriceFormatter;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.common.AccountPicker;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Map;

/** The Settings screen, its currency dialog and the About dialog. */
@RunWith(RobolectricTestRunner.class)
public class PrefsActivityTest {
    /**
     * The key resource is resolved to its string first, so the result is null when the screen
     * holds no preference with that key.
     */
    static Preference pref(PrefsActivity a, int key) {
        return a.findPreference(a.getString(key));
    }

    /** Taps a row of the settings list as the user does. */
    static void tap(PrefsActivity a, int key) {
        // Walks the adapter rows and compares each item by identity with the looked-up preference.
        // The matching position and id are passed to performItemClick with a null view. An
        // AssertionError naming the key is thrown when no row holds that preference.
        ListView list = a.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == pref(a, key)) {
                list.performItemClick(null, i, adapter.getItemId(i));
                // Idling here lets dialogs or activities opened by the click exist before the
                // caller looks for them.
                TestSupport.idle();
                return;
            }
        }
        throw new AssertionError("no row " + a.getString(key));
    }

    static ActivityController<PrefsActivity> openSettings(Activity from) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call sees the
        // next start; the assertion fails at once when the last start went to a different screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PrefsActivity.class.getName(), intent.getComponent().getClassName());
        // Building with the same intent hands its extras to the settings screen, and setup runs it
        // through create, start and resume.
        ActivityController<PrefsActivity> c = Robolectric.buildActivity(PrefsActivity.class, intent).setup();
        TestSupport.idle();
        return c;
    }

    static String lastEvent() {
        // Reads the most recent hit, so at least one hit must have been sent, or get(size - 1)
        // throws. It joins that hit's action and label parameters, e.g. "about app dialog
        // closed/rate".
        Map<String, String> e = EasyTracker.getSent().get(EasyTracker.getSent().size() - 1);
        return e.get("&ea") + "/" + e.get("&el");
    }

    private static void addPricedItem() throws Exception {
        ItemModel item = new ItemModel();
        item.name = "Milk";
        // Needs at least one list in the database, otherwise get(0) throws.
        item.list = ModelApi.getInstance().getAll(ListModel.class).get(0);
        // A price of 2.50 at a quantity of 2 gives the 5.00 total that the first test expects.
        item.setPrice(new BigDecimal("2.50"));
        item.setQuantity(new BigDecimal("2"));
        App.getInstance().getDatabaseHelper().getItemDao().create(item);
    }

    @Test
    public void rowsShowStoredValuesAndChangesReachTheMainScreen() throws Exception {
        // The item is stored before the main screen is built, so its first load already includes
        // it.
        addPricedItem();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
        // The licence service is bound before setup, the same order StartApp uses before building
        // the main screen.
        TestSupport.bindLicenceService();
        main.setup();
        TestSupport.idle();
        // The settings menu item makes the main screen start PrefsActivity; openSettings then
        // picks that intent up.
        shadowOf(main.get()).clickMenuItem(R.id.miSettings);
        PrefsActivity a = openSettings(main.get()).get();

        // With nothing changed yet, each summary reflects the stored default for its row.
        assertEquals("Normal", pref(a, R.string.prefs_list_row_size).getSummary());
        assertEquals("No buttons", pref(a, R.string.prefs_main_list_item_buttons).getSummary());
        assertEquals("Plus and minus buttons", pref(a, R.string.prefs_adding_list_item_buttons).getSummary());
        assertEquals("Cross out", pref(a, R.string.prefs_tap_shopping_list_action).getSummary());
        assertEquals("Show menu", pref(a, R.string.prefs_long_press_shopping_list_action).getSummary());
        assertEquals("Example: 1.20$", pref(a, R.string.prefs_currency).getSummary());
        assertTrue(((CheckBoxPreference) pref(a, R.string.prefs_move_striked_out_items_to_bottom)).isChecked());
        assertTrue(((CheckBoxPreference) pref(a, R.string.prefs_display_total_cost)).isChecked());
        EditTextPreference tax = (EditTextPreference) pref(a, R.string.prefs_tax_percent);
        // The tax field is checked to take decimal numbers, since the tax below is entered as
        // text.
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, tax.getEditText().getInputType());

        ((ListPreference) pref(a, R.string.prefs_list_row_size)).setValue("2");
        ((ListPreference) pref(a, R.string.prefs_main_list_item_buttons)).setValue("1");
        // The summary follows setValue at once, without an idle.
        assertEquals("Large", pref(a, R.string.prefs_list_row_size).getSummary());
        tax.setText("10");
        // The checks below on row height, the plus button and the total are made after this pause
        // and resume of the main screen.
        main.pause().resume();
        TestSupport.idle();

        ListView list = (ListView) main.get().findViewById(R.id.listView);
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals(a.getResources().getDimensionPixelSize(R.dimen.list_item_height_large), row.getLayoutParams().height);
        assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.btnPlus).getVisibility());
        // Worked numbers: 2.50 × 2 = 5.00, and adding 10% tax gives 5.50, both written with the
        // default trailing "$".
        assertEquals("Total: 5.00$(5.50$ with tax)",
                ((TextView) main.get().findViewById(R.id.tvTotalCost)).getText().toString());
    }

    @Test
    public void currencyDialogPreviewsSavesCancelsAndSurvivesRecreation() {
        ActivityController<PrefsActivity> c = Robolectric.buildActivity(PrefsActivity.class).setup();
        TestSupport.idle();
        tap(c.get(), R.string.prefs_currency);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etSymbol)).setText("kr");
        TextView preview = (TextView) d.findViewById(R.id.tvPreview);
        // The preview formats the sample amount 1.20 with the symbol as it is typed.
        assertEquals("1.20kr", preview.getText().toString());
        ((Spinner) d.findViewById(R.id.spinnerPosition)).setSelection(0);
        TestSupport.idle();
        // Spinner position 0 moves the symbol in front of the amount.
        assertEquals("kr1.20", preview.getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // The stored value puts the chosen position index before the symbol (0 and "kr" give
        // "0kr"). PriceFormatter then formats 5 as "kr5.00".
        assertEquals("0kr", Preferences.getStringPref(R.string.prefs_currency));
        assertEquals("Example: kr1.20", pref(c.get(), R.string.prefs_currency).getSummary());
        assertEquals("the totals' format", "kr5.00", PriceFormatter.formatWithCurrency(new BigDecimal("5")));

        tap(c.get(), R.string.prefs_currency);
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etSymbol)).setText("$");
        // Cancel leaves the stored value as it was, even though the field was edited to "$".
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertEquals("0kr", Preferences.getStringPref(R.string.prefs_currency));

        tap(c.get(), R.string.prefs_currency);
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Reopening the dialog loads the saved symbol, not the cancelled edit.
        assertEquals("kr", ((EditText) d.findViewById(R.id.etSymbol)).getText().toString());
        ((EditText) d.findViewById(R.id.etSymbol)).setText("zl");
        // The screen is recreated with the dialog open. The restored dialog keeps the unsaved "zl"
        // in its preview, while the row summary still shows the saved "kr".
        c.recreate();
        TestSupport.idle();
        d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("zl1.20", ((TextView) d.findViewById(R.id.tvPreview)).getText().toString());
        assertEquals("Example: kr1.20", pref(c.get(), R.string.prefs_currency).getSummary());
    }

    @Test
    public void accountRowPicksAnAccountAndSyncs() throws Exception {
        DriveStubServer drive = new DriveStubServer().start();
        // The stub's root URL goes into this system property. The finally block clears the
        // property before stopping the stub, so later tests don't inherit either.
        System.setProperty("drive.rootUrl", drive.getRootUrl());
        try {
            // The account is registered with the shadow AccountManager before the screen opens.
            shadowOf(AccountManager.get(App.getInstance())).addAccount(new Account("me@example.com", "com.google"));
            ActivityController<PrefsActivity> c = Robolectric.buildActivity(PrefsActivity.class).setup();
            PrefsActivity a = c.get();
            TestSupport.idle();
            Preference account = pref(a, R.string.prefs_account);
            // The account row stays disabled until sync is switched on by tapping its row.
            assertFalse(account.isEnabled());
            tap(a, R.string.prefs_sync_enabled);
            assertTrue(account.isEnabled());
            assertEquals("Keep your lists in your Google Drive", pref(a, R.string.prefs_sync_enabled).getSummary());

            tap(a, R.string.prefs_account);
            // Tapping the account row starts the account picker for a result; receiveResult plays
            // the chosen account back as if the user had picked it.
            Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(AccountPicker.ACTION_CHOOSE_ACCOUNT, picker.getAction());
            shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                    new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@example.com"));
            assertEquals("me@example.com", Preferences.getStringPref(R.string.prefs_account));
            assertEquals("me@example.com", account.getSummary());
            // Sync runs in the background, so this polls for up to 50 idles until a last sync time
            // is stored. If none is stored, the file-count check below fails instead.
            for (int i = 0; i < 50 && Preferences.getLongPref(R.string.prefs_last_sync_time) == 0; i++) {
                TestSupport.idle();
            }
            assertTrue(drive.getFileCount() > 0);

            // The preference is changed behind the screen's back. Posting DataChangedEvent makes
            // the open screen refresh its summaries, so "0" shows as "Small".
            Preferences.setStringPref(R.string.prefs_list_row_size, "0");
            EventBus.getDefault().post(new DataChangedEvent());
            TestSupport.idle();
            assertEquals("Small", pref(a, R.string.prefs_list_row_size).getSummary());
            assertTrue(pref(a, R.string.prefs_sync_enabled).getSummary().toString().startsWith("Last sync: "));
        } finally {
            System.clearProperty("drive.rootUrl");
            drive.stop();
        }
    }

    @Test
    public void aboutDialogShowsVersionAndItsButtonsAct() {
        // Clearing the sent hits lets lastEvent see only hits sent during this test.
        EasyTracker.clearSent();
        ActivityController<PrefsActivity> c = Robolectric.buildActivity(PrefsActivity.class).setup();
        PrefsActivity a = c.get();
        TestSupport.idle();
        // The tracker lists the activity once it has started and drops it after stop, as the last
        // check shows.
        assertTrue(EasyTracker.getStarted().contains(a));
        tap(a, R.string.prefs_about);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Shopping List, version 1.0\n\nBuy the key app to remove the ads and support the development.",
                ((TextView) d.findViewById(R.id.message)).getText().toString());
        // "Buy key" closes the dialog and opens the store page of the key app.
        d.findViewById(R.id.buyKey).performClick();
        assertFalse(d.isShowing());
        assertEquals("market://details?id=com.dravator.shoppinglist.licensekey",
                shadowOf(a).getNextStartedActivity().getDataString());

        tap(a, R.string.prefs_about);
        d.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=" + a.getPackageName(), shadowOf(a).getNextStartedActivity().getDataString());
        // Rate also sends an analytics event whose action and label are read back here.
        assertEquals("about app dialog closed/rate", lastEvent());

        tap(a, R.string.prefs_about);
        d.findViewById(R.id.leaveFeedback).performClick();
        // The started intent wraps the mail intent in EXTRA_INTENT, as a chooser does, so the
        // SENDTO intent is unwrapped before checking its action and mailto scheme.
        Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("about app dialog closed/leave feedback", lastEvent());

        c.pause().stop();
        assertFalse(EasyTracker.getStarted().contains(a));
    }
}
