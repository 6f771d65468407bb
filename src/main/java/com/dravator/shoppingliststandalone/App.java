/*
 * Sets up process-wide state when the application starts, and exposes both itself and a lazily
 * built DatabaseHelper to the rest of the app. The constructor stores the instance in a static
 * field so getInstance works from anywhere. onCreate starts crash reporting, hands this context to
 * the static helpers and writes default preferences. It then initialises ModelApi and the
 * auto-dialog configuration, and ModelApi.init is called before registerPreferenceListener is used
 * on its instance.
 */
package com.dravator.shoppingliststandalone;

import android.app.Application;

import com.bugsense.trace.BugSenseHandler;
import com.dravator.commons.AutoDialogManager;
import com.dravator.shoppingliststandalone.api.ModelApi;
import com.dravator.shoppingliststandalone.util.AnalyticsTracker;
import com.dravator.shoppingliststandalone.util.CurrencyCodec;
import com.dravator.shoppingliststandalone.util.CurrencyFormat;
import com.dravator.shoppingliststandalone.util.CurrencyPosition;
import com.dravator.shoppingliststandalone.util.PriceFormatter;
import com.dravator.shoppingliststandalone.util.Preferences;
import com.dravator.shoppingliststandalone.db.DatabaseHelper;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class App extends Application {

    /**
     * Assigned in the constructor, which the platform runs before any other component of the
     * process.
     */
    private static App instance;

    /**
     * Guards the lazy creation of {@link #databaseHelper}.
     */
    private static final Object lock = new Object();

    public App() {
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initBugsense();
        Preferences.setContext(this);
        com.dravator.shoppingliststandalone.util.LicenseChecker.setContext(this);
        LicenseChecker.setContext(this);
        // Preferences.setContext has already run at this point, before initDefaultPrefs reads or
        // writes any preference through Preferences.
        initDefaultPrefs();
        AnalyticsTracker.setContext(this);
        ModelApi.init(this);
        PriceFormatter.setContext(this);
        AutoDialogManager.configure(this, new AppAutoDialogConfig());
        ModelApi.getInstance().registerPreferenceListener();
    }

    private void initBugsense() {
        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
    }

    /**
     * Writes a default only for keys with no stored value, so values already saved are left as
     * they are and this can run on every launch.
     */
    private void initDefaultPrefs() {
        if (!Preferences.hasPref(R.string.prefs_move_striked_out_items_to_bottom)) {
            Preferences.setBooleanPref(R.string.prefs_move_striked_out_items_to_bottom, true);
        }
        if (!Preferences.hasPref(R.string.prefs_list_row_size)) {
            Preferences.setStringPref(R.string.prefs_list_row_size, "1");
        }
        if (!Preferences.hasPref(R.string.prefs_main_list_item_buttons)) {
            Preferences.setStringPref(R.string.prefs_main_list_item_buttons, "2");
        }
        if (!Preferences.hasPref(R.string.prefs_adding_list_item_buttons)) {
            Preferences.setStringPref(R.string.prefs_adding_list_item_buttons, "0");
        }
        if (!Preferences.hasPref(R.string.prefs_currency)) {
            // The currency default takes the device locale's currency symbol, places it to the
            // right of amounts, and stores it in the string form CurrencyCodec produces.
            DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance(Locale.getDefault());
            String currencySymbol = dfs.getCurrencySymbol();
            Preferences.setStringPref(R.string.prefs_currency,
                                      CurrencyCodec.formatCurrency(new CurrencyFormat(currencySymbol, CurrencyPosition.CurrencyOnRight)));
        }
        if (!Preferences.hasPref(R.string.prefs_display_total_cost)) {
            Preferences.setBooleanPref(R.string.prefs_display_total_cost, true);
        }
        if (!Preferences.hasPref(R.string.prefs_tap_shopping_list_action)) {
            Preferences.setStringPref(R.string.prefs_tap_shopping_list_action, "2");
        }
        if (!Preferences.hasPref(R.string.prefs_long_press_shopping_list_action)) {
            Preferences.setStringPref(R.string.prefs_long_press_shopping_list_action, "1");
        }
    }

    /**
     * Double-checked locking: the unsynchronised null test skips the lock once the helper exists,
     * and the second test inside the lock stops two threads that both saw null from each creating
     * a helper.
     */
    public DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            synchronized (lock) {
                if (databaseHelper == null) {
                    databaseHelper = new DatabaseHelper(this);
                }
            }
        }
        return databaseHelper;
    }

    /**
     * Static, so the process holds a single helper; volatile makes the assignment done inside the
     * lock visible to threads that read it on the lock-free path.
     */
    private static volatile DatabaseHelper databaseHelper;
}
