/*
 * Runs the app's Drive sync end to end against a local server that is started for each test and
 * reached through the drive.rootUrl system property. A device account is registered in the shadow
 * AccountManager. Each test starts MainActivity and usually turns sync on with enableSync, which
 * waits for the first upload of prefs.json. The tests then cover manual sync, download, conflicts
 * between local and remote changes, alarm scheduling, retry backoff, and the no-account and
 * consent paths. waitFor moves pending work along by calling TestSupport.idle until its condition
 * holds, and fails with "timed out" otherwise.
 */
package com.dravator.shoppingliststandalone.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.dravator.drivestub.DriveStubServer;
import com.dravator.shoppingliststandalone.App;
import com.dravator.shoppingliststandalone.ConnectivityReceiver;
import com.dravator.shoppingliststandalone.R;
import com.dravator.shoppingliststandalone.db.ItemModel;
import com.dravator.shoppingliststandalone.db.ListModel;
import com.dravator.shoppingliststandalone.ui.AuthActivity;
import com.dravator.shoppingliststandalone.ui.MainActivity;
import com.dravator.shoppingliststandalone.ui.TestSupport;
import com.dravator.shoppingliststandalone.util.Preferences;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.function.BooleanSupplier;

/**
 * Drive sync through the app's own code (Preferences, ModelApi, PrefsSyncTask, the real Drive
 * client) against the stand-in Drive server on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveSyncTest {
    /**
     * The account that both the device and the account pref name, so sync can find it by name.
     */
    static final String ACCOUNT = "me@example.com";
    /** Another device's upload: one list with an item in a category and unit, and settings. */
    static final String REMOTE = "{\"p\":{\"cur\":\"R$:left\",\"dtc\":false,\"tp\":\"7\"},"
            + "\"cat\":[{\"i\":7,\"n\":\"Fruit\"}],\"qu\":[{\"i\":8,\"n\":\"kg\"}],"
            + "\"lists\":[{\"i\":5,\"n\":\"Market\"}],"
            + "\"items\":[{\"i\":9,\"n\":\"Apples\",\"p\":2.5,\"qu\":8,\"c\":7,\"so\":false,\"q\":3,\"l\":5}]}";

    DriveStubServer server;
    Context ctx;

    @Before
    public void setUp() throws Exception {
        server = new DriveStubServer().start();
        // The app's Drive client uses this root URL. tearDown clears it along with stopping the
        // server.
        System.setProperty("drive.rootUrl", server.getRootUrl());
        // No consent is needed unless a test turns it on, as the consent test does.
        GoogleAuthUtil.setConsentRequired(false);
        ctx = RuntimeEnvironment.getApplication();
        // Registered with the "com.google" account type, so the app can look the account up for
        // authorization.
        shadowOf(AccountManager.get(ctx)).addAccount(new Account(ACCOUNT, "com.google"));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("drive.rootUrl");
    }

    static void waitFor(BooleanSupplier condition) {
        // At most 100 rounds, so a sync that never finishes fails the test instead of hanging it.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            TestSupport.idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Turns sync on for the account; that syncs at once and puts prefs.json on the server. */
    void enableSync() {
        Preferences.setStringPref(R.string.prefs_account, ACCOUNT);
        Preferences.setBooleanPref(R.string.prefs_sync_enabled, true);
        // This waits for both the file on the server and a stored last sync time, since the upload
        // can land before the time is written.
        waitFor(() -> server.getFileCount() == 1 && Preferences.getLongPref(R.string.prefs_last_sync_time) > 0);
    }

    String remoteId() {
        return server.findByTitle("prefs.json");
    }

    SyncResponse remoteData() {
        // The server's content is parsed back into the app's SyncResponse, so the assertions use
        // its fields such as profile, lists and items.
        return new Gson().fromJson(server.getContent(remoteId()), SyncResponse.class);
    }

    ShadowAlarmManager alarms() {
        return shadowOf((android.app.AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
    }

    int receiverState() {
        // The receiver is enabled only while sync waits for connectivity, as the network test
        // checks.
        return ctx.getPackageManager().getComponentEnabledSetting(new ComponentName(ctx, ConnectivityReceiver.class));
    }

    @Test
    public void syncMenuUploadsSettingsAndAllDataWhenDriveHasNoFile() throws Exception {
        MainActivity activity = TestSupport.startMain();
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        // The Sync menu item stays hidden until sync is enabled.
        assertFalse(menu.findItem(R.id.miSync).isVisible());
        enableSync();
        activity.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.miSync).isVisible());

        ModelApi api = ModelApi.getInstance();
        ItemModel item = new ItemModel();
        item.name = "Milk";
        item.list = api.createList("Market");
        item.category = api.createCategory("Dairy");
        item.quantityUnit = api.createQuantityUnit("l");
        App.getInstance().getDatabaseHelper().getItemDao().create(item);
        // Clearing the server makes the menu sync find no file, so it must upload settings and all
        // data.
        server.clear();
        long lastSync = Preferences.getLongPref(R.string.prefs_last_sync_time);
        shadowOf(activity).clickMenuItem(R.id.miSync);
        waitFor(() -> server.getFileCount() == 1);

        SyncResponse sent = remoteData();
        assertEquals(Preferences.getStringPref(R.string.prefs_currency), sent.profile.currency);
        // There are two lists: the default list from DatabaseHelper.onCreate and Market.
        assertEquals(2, sent.lists.size());
        ItemEntry e = sent.items.get(0);
        assertEquals("Milk", e.name);
        assertEquals(item.list.getID(), (long) e.listId);
        assertEquals("Dairy", sent.categories.get(0).name);
        assertEquals(item.category.getID(), (long) e.categoryId);
        assertEquals("l", sent.quantityUnits.get(0).name);
        assertEquals(item.quantityUnit.getID(), (long) e.quantityUnitId);
        // The app stores the uploaded file's MD5 in prefs_settings_file_md5. Waiting for it to
        // match ensures the sync finished before the last sync time is checked.
        waitFor(() -> server.getMd5(remoteId()).equals(Preferences.getStringPref(R.string.prefs_settings_file_md5)));
        assertTrue(Preferences.getLongPref(R.string.prefs_last_sync_time) > lastSync);
    }

    @Test
    public void downloadReplacesLocalDataAndSettingsAndReloadsTheScreen() {
        MainActivity activity = TestSupport.startMain();
        enableSync();
        // Another device's data is written over prefs.json, so the next sync finds a remote
        // change.
        server.putFile("prefs.json", REMOTE);
        ModelApi.getInstance().syncWithDrive();
        waitFor(() -> server.getMd5(remoteId()).equals(Preferences.getStringPref(R.string.prefs_settings_file_md5)));

        // The cur, dtc and tp values in REMOTE's p object become the currency, display-total-cost
        // and tax-percent prefs.
        assertEquals("R$:left", Preferences.getStringPref(R.string.prefs_currency));
        assertFalse(Preferences.getBooleanPref(R.string.prefs_display_total_cost));
        assertEquals("7", Preferences.getStringPref(R.string.prefs_tax_percent));
        // The remote ids (item 9, list 5, category 7, unit 8) are kept on insert, which
        // NamedModel's allowGeneratedIdInsert allows.
        ItemModel item = ModelApi.getInstance().getItemById(9);
        assertEquals("Apples", item.name);
        assertEquals(5, item.list.getID());
        assertEquals("kg", item.quantityUnit.name);
        assertEquals(7, item.category.getID());
        // Only Market remains, so the download replaced the local lists rather than merging them.
        assertEquals(1, ModelApi.getInstance().getAll(ListModel.class).size());
        waitFor(() -> "Market".equals(TestSupport.currentListName(activity)));
        // Two rows appear for one item, as the list shows the item under its category's name.
        waitFor(() -> ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount() == 2);
    }

    @Test
    public void changedLocallyUploadsOverTheFileAndWhenBothChangedTheLaterWinsATieDownloads() {
        TestSupport.startMain();
        enableSync();
        String id = remoteId();
        // local only: upload over the same file
        ModelApi.getInstance().createList("Local");
        // The local change must be recorded as newer than the last sync before the sync can see
        // it.
        waitFor(() -> Preferences.getLongPref(R.string.prefs_data_changed_time) > Preferences.getLongPref(R.string.prefs_last_sync_time));
        ModelApi.getInstance().syncWithDrive();
        waitFor(() -> server.getContent(id).contains("Local"));
        // The upload rewrote the existing file rather than adding a second one.
        assertEquals(1, server.getFileCount());
        // both changed, local later: upload
        long t = System.currentTimeMillis() + 10000;
        server.putFile("prefs.json", REMOTE);
        // The remote file is modified at t-1 and the local change is at t. Local is later by 1 ms,
        // so the upload overwrites REMOTE and "Local" is back.
        server.setModifiedTime(id, t - 1);
        Preferences.setLongPref(R.string.prefs_data_changed_time, t);
        ModelApi.getInstance().syncWithDrive();
        waitFor(() -> server.getContent(id).contains("Local"));
        // both changed at the same time: download
        server.putFile("prefs.json", REMOTE);
        server.setModifiedTime(id, t + 1);
        // Both sides are stamped t+1, and a tie goes to download.
        Preferences.setLongPref(R.string.prefs_data_changed_time, t + 1);
        ModelApi.getInstance().syncWithDrive();
        waitFor(() -> "R$:left".equals(Preferences.getStringPref(R.string.prefs_currency)));
        // The download leaves the remote file untouched.
        assertEquals(REMOTE, server.getContent(id));
        assertEquals("Market", ModelApi.getInstance().getAll(ListModel.class).get(0).name);
    }

    @Test
    public void aChangeSetsAnAlarmAMinuteAheadThatSyncsAndTurningSyncOnSyncsAtOnce() {
        TestSupport.startMain();
        // An account is set, but sync stays off.
        Preferences.setStringPref(R.string.prefs_account, ACCOUNT);
        ModelApi.getInstance().createList("Local");
        TestSupport.idle();
        long now = System.currentTimeMillis();
        // The change time is recorded even though sync is off.
        assertTrue(Math.abs(Preferences.getLongPref(R.string.prefs_data_changed_time) - now) < 2000);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // The alarm is set 60000 ms ahead, within 2 s of tolerance.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 60000) < 2000);
        alarms().fireAlarm(alarm);
        TestSupport.idle();
        TestSupport.idle();
        // Firing the alarm uploads nothing while sync is off.
        assertEquals(0, server.getFileCount());

        // Turning sync on uploads at once, without waiting for the alarm.
        enableSync();
        assertTrue(server.getContent(remoteId()).contains("Local"));
        // A settings change schedules the same one-minute alarm as a data change.
        Preferences.setStringPref(R.string.prefs_currency, "E:left");
        TestSupport.idle();
        alarm = alarms().peekNextScheduledAlarm();
        assertTrue(Math.abs(alarm.getTriggerAtMs() - System.currentTimeMillis() - 60000) < 2000);
        alarms().fireAlarm(alarm);
        waitFor(() -> server.getContent(remoteId()).contains("E:left"));
    }

    @Test
    public void networkErrorRetriesIn5sWithoutNetworkWaitsForConnectivity() {
        TestSupport.startMain();
        enableSync();
        // With a 503 status the server fails every request while the network is up.
        server.setFailureCode(503);
        ModelApi.getInstance().syncWithDrive();
        // The first retry interval is 5000 ms, stored in prefs_reschedule_alarm_interval, and the
        // alarm is set that far ahead.
        waitFor(() -> Preferences.getIntPref(R.string.prefs_reschedule_alarm_interval) == 5000);
        assertTrue(Math.abs(alarms().peekNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis() - 5000) < 2000);

        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // With no active network, sync sets no alarm and enables ConnectivityReceiver instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        ModelApi.getInstance().syncWithDrive();
        waitFor(() -> receiverState() == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        assertNull(alarms().peekNextScheduledAlarm());

        server.setFailureCode(0);
        shadowOf(cm).setActiveNetworkInfo(connected);
        // Once the network is back, the connectivity broadcast leads to the receiver being
        // disabled again.
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> receiverState() == PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    @Test
    public void retryIntervalDoublesUpTo600sAndResetsOnSuccess() {
        TestSupport.startMain();
        enableSync();
        server.setFailureCode(500);
        // The interval doubles from 5000 to 10000. From 320000 it would double to 640000 but is
        // capped at 600000, and a success resets it to 0.
        Preferences.setIntPref(R.string.prefs_reschedule_alarm_interval, 5000);
        ModelApi.getInstance().syncWithDrive();
        waitFor(() -> Preferences.getIntPref(R.string.prefs_reschedule_alarm_interval) == 10000);
        Preferences.setIntPref(R.string.prefs_reschedule_alarm_interval, 320000);
        ModelApi.getInstance().syncWithDrive();
        waitFor(() -> Preferences.getIntPref(R.string.prefs_reschedule_alarm_interval) == 600000);
        server.setFailureCode(0);
        ModelApi.getInstance().syncWithDrive();
        waitFor(() -> Preferences.getIntPref(R.string.prefs_reschedule_alarm_interval) == 0);
    }

    @Test
    public void noAccountEndsQuietlyAndConsentNeededPostsANotificationOpeningAuthActivity() {
        TestSupport.startMain();
        // With sync on but no account, nothing is uploaded, posted or scheduled.
        Preferences.setBooleanPref(R.string.prefs_sync_enabled, true);
        TestSupport.idle();
        TestSupport.idle();
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, server.getFileCount());
        assertEquals(0, shadowOf(nm).size());
        assertNull(alarms().peekNextScheduledAlarm());

        // With consent required, setting the account starts a sync that ends in a notification.
        GoogleAuthUtil.setConsentRequired(true);
        Preferences.setStringPref(R.string.prefs_account, ACCOUNT);
        waitFor(() -> shadowOf(nm).size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AuthActivity.class.getName(), open.getComponent().getClassName());
        // setup runs the activity through create, start and resume, and that starts the consent
        // screen for a result.
        ActivityController<AuthActivity> auth = Robolectric.buildActivity(AuthActivity.class, open).setup();
        Intent consent = shadowOf(auth.get()).getNextStartedActivityForResult().intent;
        assertEquals(GoogleAuthUtil.ACTION_CONSENT, consent.getAction());
        assertEquals(ACCOUNT, consent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
        // recreated (rotation), it waits for the consent screen it started and starts no second one
        auth.recreate();
        assertNull(shadowOf(auth.get()).getNextStartedActivityForResult());
        // An OK result from the consent screen makes AuthActivity finish.
        shadowOf(auth.get()).receiveResult(consent, Activity.RESULT_OK, null);
        assertTrue(auth.get().isFinishing());
    }
}
