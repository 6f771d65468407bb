package com.dravator.shoppingliststandalone.api;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.dravator.shoppingliststandalone.App;
import com.dravator.shoppingliststandalone.R;
import com.dravator.shoppingliststandalone.db.ListModel;
import com.dravator.shoppingliststandalone.ui.MainActivity;
import com.dravator.shoppingliststandalone.ui.TestSupport;
import com.dravator.shoppingliststandalone.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * Tries Drive sync against a Drive server already running (not a test; surefire's default
 * patterns leave it out): starts the app, chooses an account and turns sync on in the settings
 * (which syncs at once), then chooses Sync in the menu, and prints the outcome of each sync.
 * Run: mvn -q test -Dtest=TrySync -Ddrive.rootUrl=http://127.0.0.1:8089/
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class TrySync {
    @Test
    public void trySync() {
        System.out.println("Drive root URL: " + System.getProperty("drive.rootUrl", "(Drive's own)"));
        String account = "me@example.com";
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account(account, "com.google"));
        final MainActivity activity = TestSupport.startMain();
        Preferences.setStringPref(R.string.prefs_account, account);
        report("turned sync on for " + account, () -> Preferences.setBooleanPref(R.string.prefs_sync_enabled, true));
        ModelApi.getInstance().createList("Tried " + new java.util.Date());
        TestSupport.idle();
        report("added a list and chose Sync", () -> shadowOf(activity).clickMenuItem(R.id.miSync));
    }

    private static void report(String step, Runnable action) {
        long before = Preferences.getLongPref(R.string.prefs_last_sync_time);
        action.run();
        for (int i = 0; i < 30 && Preferences.getLongPref(R.string.prefs_last_sync_time) == before
                && Preferences.getIntPref(R.string.prefs_reschedule_alarm_interval) == 0; i++) {
            TestSupport.idle();
        }
        System.out.println(step + ": " + (Preferences.getLongPref(R.string.prefs_last_sync_time) != before
                ? "synced, MD5 of prefs.json " + Preferences.getStringPref(R.string.prefs_settings_file_md5)
                : "not synced (retry in " + Preferences.getIntPref(R.string.prefs_reschedule_alarm_interval) + " ms)"));
        for (ListModel list : ModelApi.getInstance().getAll(ListModel.class)) {
            System.out.println("  list " + list.getID() + ": " + list.name);
        }
    }
}
