/*
 * Implements the data facade on ORMLite DAOs from the app's database helper, and keeps a JSON
 * snapshot of settings and data in the Drive app data folder. Reads, the create methods and item
 * lookup by name run on the caller's thread. Updates, deletes and adds are handed to ApiAsyncTask
 * subclasses that receive this object as owner. Local writes call notifyDataChanged, which posts a
 * SyncOnWriteRunnable to the main handler. syncWithDrive cancels tracked tasks and the pending
 * alarm, then runs a PrefsSyncTask on a single-thread executor.
 */
package com.dravator.shoppingliststandalone.api;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.ParentReference;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import de.greenrobot.event.EventBus;
import com.dravator.shoppingliststandalone.AlarmReceiver;
import com.dravator.shoppingliststandalone.App;
import com.dravator.shoppingliststandalone.LicenseChecker;
import com.dravator.shoppingliststandalone.R;
import com.dravator.shoppingliststandalone.event.DataChangedEvent;
import com.dravator.shoppingliststandalone.util.Logger;
import com.dravator.shoppingliststandalone.util.Preferences;
import com.dravator.shoppingliststandalone.db.CategoryModel;
import com.dravator.shoppingliststandalone.db.ItemModel;
import com.dravator.shoppingliststandalone.db.ListModel;
import com.dravator.shoppingliststandalone.db.QuantityUnitModel;
import com.dravator.shoppingliststandalone.ui.AuthActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ModelApiImpl extends ModelApi {

    /**
     * The tag is taken from the abstract class, so log entries read ModelApi.
     */
    static final String TAG = ModelApi.class.getSimpleName();

    /**
     * The no-argument Handler binds to the looper of the thread that initialises this class, and
     * it throws if that thread has none; notifyDataChanged runs its posted work on that thread.
     */
    private static final Handler mainHandler = new Handler();

    /**
     * A single thread, so sync tasks started by syncWithDrive run one after another, never in
     * parallel.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    Context context;
    // true while data downloaded from Drive is being applied locally
    volatile boolean restoring = false;

    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly; a local
     * listener could be garbage-collected and stop getting changes.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            new PrefsChangeListener(this);

    /**
     * Tasks that syncWithDrive may cancel. The set is synchronized per call, but iterating it
     * still needs its lock held, as syncWithDrive does.
     */
    final Set<ApiAsyncTask<?, ?, ?>> runningTasks = Collections
            .synchronizedSet(new HashSet<ApiAsyncTask<?, ?, ?>>());

    ModelApiImpl(Context context) {
        this.context = context;
    }

    /**
     * Returns every item whose list_id equals listId. On a SQL error it logs and returns an empty
     * list, so callers cannot tell a failure from an empty list.
     */
    @Override
    public List<ItemModel> getItemsByListId(long listId) {
        try {
            Dao<ItemModel, Long> dao = App.getInstance().getDatabaseHelper().getItemDao();
            QueryBuilder<ItemModel, Long> qb = dao.queryBuilder();
            qb.where().eq("list_id", listId);
            return dao.query(qb.prepare());
        } catch (SQLException e) {
            Logger.logException(e);
            return new ArrayList<ItemModel>();
        }
    }

    /**
     * Names of the items now on list listId, used as the exclusion set in getUnassignedItems; SQL
     * errors reach that caller's catch.
     */
    private List<String> getItemNames(long listId) throws SQLException {
        Dao<ItemModel, Long> dao = App.getInstance().getDatabaseHelper().getItemDao();
        QueryBuilder<ItemModel, Long> qb = dao.queryBuilder();
        qb.where().eq("list_id", listId);
        List<ItemModel> models = dao.query(qb.prepare());
        List<String> names = new ArrayList<String>(models.size());
        for (ItemModel model : models) {
            names.add(model.name);
        }
        return names;
    }

    /**
     * Returns items on no list (list_id NULL), sorted by name ascending. With excludeListItems,
     * names already on list listId are dropped; for example, a free "Milk" is hidden while list 5
     * holds a "Milk".
     */
    @Override
    public List<ItemModel> getUnassignedItems(long listId, boolean excludeListItems) {
        try {
            Dao<ItemModel, Long> dao = App.getInstance().getDatabaseHelper().getItemDao();
            QueryBuilder<ItemModel, Long> qb = dao.queryBuilder();
            Where<ItemModel, Long> where = qb.where().isNull("list_id");
            if (excludeListItems) {
                where.and().notIn("name", getItemNames(listId));
            }
            qb.orderBy("name", true);
            return dao.query(qb.prepare());
        } catch (SQLException e) {
            Logger.logException(e);
            return new ArrayList<ItemModel>();
        }
    }

    /**
     * Loads every row of any model class through the helper's class-to-DAO lookup; a SQL error
     * gives an empty list.
     */
    @Override
    public <T> List<T> getAll(Class<T> clazz) {
        try {
            Dao<T, Long> dao = App.getInstance().getDatabaseHelper().getDaoByClass(clazz);
            return dao.queryForAll();
        } catch (SQLException e) {
            Logger.logException(e);
            return new ArrayList<T>();
        }
    }

    /**
     * Hands the items to a DeleteItemsTask and returns without waiting for the delete.
     */
    @Override
    public void deleteItems(List<ItemModel> items) {
        new DeleteItemsTask(this, items).execute();
    }

    @Override
    public void addItemsToList(List<ItemModel> items, long listId) {
        new AddItemsTask(this, listId, items).execute();
    }

    /**
     * Returns the unassigned item with exactly this name, or creates one. A new item is seeded
     * through ItemModel.copyFields from an item of the same name that sits on a list, so adding
     * "Milk" again picks up that listed Milk's details. SQL errors log and return null.
     */
    @Override
    public ItemModel findItemByName(String name) {
        // trim is used only for this check. The untrimmed name is what gets queried and stored, so
        // " Milk" and "Milk" stay distinct items.
        if (name == null || TextUtils.isEmpty(name.trim())) {
            throw new IllegalArgumentException("name is empty");
        }
        try {
            Dao<ItemModel, Long> dao = App.getInstance().getDatabaseHelper().getItemDao();
            ItemModel item = dao.queryForFirst(dao.queryBuilder().where().eq("name", name).and()
                    .isNull("list_id").prepare());
            // Only a newly created item triggers notifyDataChanged; finding an existing one writes
            // nothing.
            if (item == null) {
                item = new ItemModel();
                item.name = name;
                ItemModel model = dao.queryForFirst(dao.queryBuilder().where().eq("name", name).and()
                        .isNotNull("list_id").prepare());
                if (model != null) {
                    ItemModel.copyFields(model, item);
                }
                // The insert comes after copyFields, so the copied values are stored with the new
                // row.
                dao.create(item);
                notifyDataChanged();
            }
            return item;
        } catch (SQLException e) {
            Logger.logException(e);
            return null;
        }
    }

    /**
     * Starts an UpdateItemsTask and returns at once; updateItem below does the same for one item.
     */
    @Override
    public void updateItems(List<ItemModel> items) {
        new UpdateItemsTask(this, items).execute();
    }

    @Override
    public void updateItem(ItemModel item) {
        new UpdateItemTask(this, item).execute();
    }

    /**
     * Wraps the single item in a one-element list and reuses the batch delete path.
     */
    @Override
    public void deleteItem(ItemModel item) {
        deleteItems(Arrays.asList(item));
    }

    /**
     * Inserts a list with only the name set and returns the model after create has filled it; null
     * means the insert failed. createQuantityUnit and createCategory follow the same pattern.
     */
    @Override
    public ListModel createList(String name) {
        ListModel model = new ListModel();
        model.name = name;
        try {
            App.getInstance().getDatabaseHelper().getListDao().create(model);
            notifyDataChanged();
            return model;
        } catch (SQLException e) {
            Logger.logException(e);
            return null;
        }
    }

    @Override
    public QuantityUnitModel createQuantityUnit(String name) {
        QuantityUnitModel model = new QuantityUnitModel();
        model.name = name;
        try {
            App.getInstance().getDatabaseHelper().getQuantityUnitDao().create(model);
            notifyDataChanged();
            return model;
        } catch (SQLException e) {
            Logger.logException(e);
            return null;
        }
    }

    @Override
    public CategoryModel createCategory(String name) {
        CategoryModel model = new CategoryModel();
        model.name = name;
        try {
            App.getInstance().getDatabaseHelper().getCategoryDao().create(model);
            notifyDataChanged();
            return model;
        } catch (SQLException e) {
            Logger.logException(e);
            return null;
        }
    }

    /**
     * List updates and the deletes below all start their task with execute and return without
     * waiting.
     */
    @Override
    public void updateList(ListModel listModel) {
        new ListUpdateTask(this, listModel).execute();
    }

    @Override
    public void deleteQuantityUnits(List<QuantityUnitModel> quantityUnits) {
        new QuantityUnitsDeleteTask(this, quantityUnits).execute();
    }

    @Override
    public void deleteCategories(List<CategoryModel> categories) {
        new CategoriesDeleteTask(this, categories).execute();
    }

    @Override
    public void deleteList(ListModel listModel) {
        new ListDeleteTask(this, listModel).execute();
    }

    /**
     * Looks up by primary key; both a missing row and a SQL error yield null.
     */
    @Override
    public ItemModel getItemById(long itemId) {
        try {
            return App.getInstance().getDatabaseHelper().getItemDao().queryForId(itemId);
        } catch (SQLException e) {
            Logger.logException(e);
            return null;
        }
    }

    @Override
    public void registerPreferenceListener() {
        SharedPreferences defaultSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        defaultSharedPreferences.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    /**
     * Replaces any pending AlarmReceiver broadcast with a device-waking alarm at the wall-clock
     * time triggerAtMillis. On API 19 and later, set is inexact, so setExact is used there; the
     * lint warning is suppressed because of this runtime check.
     */
    @SuppressLint("NewApi")
    void scheduleAlarm(long triggerAtMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Same intent and request code as in cancelAlarm, so both build the same PendingIntent and
        // cancel matches the scheduled alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        if (LicenseChecker.isSdkAtLeast19()) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        }
    }

    final void cancelAlarm() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Does nothing unless sync is enabled. Otherwise it cancels tracked tasks, clears the pending
     * alarm and starts a fresh PrefsSyncTask on the serial executor. The new task is recorded in
     * runningTasks so the next call can cancel it.
     */
    @Override
    public void syncWithDrive() {
        if (Preferences.isSyncEnabled()) {
            int count = 0;
            // The set's lock must be held while iterating, or a concurrent add or remove could
            // break the iterator.
            synchronized (runningTasks) {
                Iterator<ApiAsyncTask<?, ?, ?>> iterator = runningTasks.iterator();
                while (iterator.hasNext()) {
                    // cancel(false) does not interrupt a running task. Only tasks whose cancel
                    // returned true are counted and removed.
                    if (iterator.next().cancel(false)) {
                        count++;
                        iterator.remove();
                    }
                }
            }
            Logger.logInfo(TAG, "canceled " + count + " tasks");
            cancelAlarm();
            ApiAsyncTask<Void, Void, Void> task = new PrefsSyncTask(this);
            // Recorded before it starts, so a concurrent syncWithDrive can already cancel it.
            this.runningTasks.add(task);
            task.executeOnExecutor(executor);
        }
    }

    /**
     * Builds a SyncResponse from the profile preferences and fills its data through
     * LoadDataCallable inside a transaction. It then serialises the object with Gson and writes it
     * to Drive, and stores the MD5 checksum Drive reports under prefs_settings_file_md5. SQL
     * failures are logged and nothing is uploaded; IOException from Drive propagates.
     */
    void uploadToDrive(Drive service, File driveFile) throws IOException {
        SyncResponse model = new SyncResponse();

        model.profile = new Profile();
        model.profile.moveStrikedOutToBottom = Preferences.getBooleanPref(R.string.prefs_move_striked_out_items_to_bottom);
        model.profile.listRowSize = Preferences.getStringPref(R.string.prefs_list_row_size);
        model.profile.mainListButtons = Preferences.getStringPref(R.string.prefs_main_list_item_buttons);
        model.profile.addingListButtons = Preferences.getStringPref(R.string.prefs_adding_list_item_buttons);
        model.profile.currency = Preferences.getStringPref(R.string.prefs_currency);
        model.profile.displayTotalCost = Preferences.getBooleanPref(R.string.prefs_display_total_cost);
        model.profile.tapAction = Preferences.getStringPref(R.string.prefs_tap_shopping_list_action);
        model.profile.longPressAction = Preferences.getStringPref(R.string.prefs_long_press_shopping_list_action);
        model.profile.taxPercent = Preferences.getStringPref(R.string.prefs_tax_percent);

        try {
            TransactionManager.callInTransaction(App.getInstance().getDatabaseHelper().getConnectionSource(),
                    new LoadDataCallable(this, model));
            String modelJson = new Gson().toJson(model);
            ByteArrayContent content = ByteArrayContent.fromString("application/json", modelJson);
            File result;
            // With no existing file, a new prefs.json is inserted into "appdata", the Drive alias
            // for the app's hidden folder that matches the scope requested in getDriveService;
            // otherwise the given file's content is replaced.
            if (driveFile == null) {
                File file = new File();
                file.setTitle("prefs.json");
                file.setMimeType("text/plain");
                ParentReference parent = new ParentReference().setId("appdata");
                file.setParents(Arrays.asList(parent));
                result = service.files().insert(file, content).execute();
            } else {
                result = service.files().update(driveFile.getId(), driveFile, content).execute();
            }
            Preferences.setStringPref(R.string.prefs_settings_file_md5, result.getMd5Checksum());
            Logger.logDebug(TAG, "data saved " + modelJson);
        } catch (SQLException e1) {
            Logger.logException(e1);
        }
    }

    /**
     * Reads the Drive file, writes each non-null profile field to preferences, then saves the
     * model's data through SaveDataCallable in one transaction. Missing fields keep the local
     * setting, and a file without a download URL changes nothing. IOException from reading
     * propagates.
     */
    final void downloadFromDrive(Drive service, File driveFile) throws IOException {
        String modelJson = readDriveFile(service, driveFile);
        if (modelJson != null) {
            SyncResponse model = new Gson().fromJson(modelJson, SyncResponse.class);
            // Set before the preference writes so the flag covers them as well as the database
            // save; both outcomes of the transaction clear it again.
            restoring = true;
            if (model.profile != null) {
                if (model.profile.moveStrikedOutToBottom != null) {
                    Preferences.setBooleanPref(R.string.prefs_move_striked_out_items_to_bottom, model.profile.moveStrikedOutToBottom);
                }
                if (model.profile.listRowSize != null) {
                    Preferences.setStringPref(R.string.prefs_list_row_size, model.profile.listRowSize);
                }
                if (model.profile.mainListButtons != null) {
                    Preferences.setStringPref(R.string.prefs_main_list_item_buttons, model.profile.mainListButtons);
                }
                if (model.profile.addingListButtons != null) {
                    Preferences.setStringPref(R.string.prefs_adding_list_item_buttons, model.profile.addingListButtons);
                }
                if (model.profile.currency != null) {
                    Preferences.setStringPref(R.string.prefs_currency, model.profile.currency);
                }
                if (model.profile.displayTotalCost != null) {
                    Preferences.setBooleanPref(R.string.prefs_display_total_cost, model.profile.displayTotalCost);
                }
                if (model.profile.tapAction != null) {
                    Preferences.setStringPref(R.string.prefs_tap_shopping_list_action, model.profile.tapAction);
                }
                if (model.profile.longPressAction != null) {
                    Preferences.setStringPref(R.string.prefs_long_press_shopping_list_action, model.profile.longPressAction);
                }
                if (model.profile.taxPercent != null) {
                    Preferences.setStringPref(R.string.prefs_tax_percent, model.profile.taxPercent);
                }
            }
            try {
                TransactionManager.callInTransaction(App.getInstance().getDatabaseHelper().getConnectionSource(),
                        new SaveDataCallable(this, model));
                Logger.logDebug(TAG, "data have been updated from Drive. Model = " + modelJson);
                // The checksum is stored only after a successful save, so a failed save keeps the
                // previous one.
                Preferences.setStringPref(R.string.prefs_settings_file_md5, driveFile.getMd5Checksum());
                restoring = false;
                // One DataChangedEvent is posted for the whole restore, after restoring has been
                // cleared.
                EventBus.getDefault().post(new DataChangedEvent());
            } catch (SQLException e) {
                restoring = false;
                Logger.logException(e);
            }
        }
    }

    /**
     * Fetches the file body with a GET through the Drive request factory, which carries the
     * credential, and returns it as text decoded with the platform default charset. It returns
     * null when the file has no download URL.
     */
    private static String readDriveFile(Drive service, File driveFile) throws IOException {
        String downloadUrl = driveFile.getDownloadUrl();
        if (downloadUrl != null && downloadUrl.length() > 0) {
            HttpResponse resp = service.getRequestFactory().buildGetRequest(new GenericUrl(driveFile.getDownloadUrl())).execute();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(resp.getContent(), Charset
                        .defaultCharset()));
                StringBuilder sb = new StringBuilder();
                char[] chars = new char[8192];
                int read;
                // Reads in 8192-char chunks until end of stream, appending only the filled part of
                // each chunk.
                while ((read = reader.read(chars)) != -1) {
                    sb.append(chars, 0, read);
                }
                return sb.toString();
            } finally {
                // Closes the content stream and releases the connection.
                resp.disconnect();
            }
        }
        return null;
    }

    /**
     * Builds a Drive client for the account saved in preferences, limited to the app data scope,
     * and throws ApiException when no account is saved. getToken runs first so that auth failures
     * surface here rather than on the first request; it blocks, so this must run off the main
     * thread.
     */
    final Drive getDriveService() throws GoogleAuthException, ApiException,
            IOException {
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(App.getInstance(),
                Arrays.asList("https://www.googleapis.com/auth/drive.appdata"));
        final String accountName = Preferences.getStringPref(R.string.prefs_account);
        if (TextUtils.isEmpty(accountName)) {
            throw new ApiException();
        }
        credential.setSelectedAccountName(accountName);
        try {
            credential.getToken();
            // The drive.rootUrl system property points the client at another server (a stand-in).
            return new Drive.Builder(
                    AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential)
                    .setRootUrl(System.getProperty("drive.rootUrl", Drive.DEFAULT_ROOT_URL)).build();
        } catch (UserRecoverableAuthException e) {
            // When the user must grant access, it posts a notification whose tap opens
            // AuthActivity with the intent from the exception, then rethrows so the caller still
            // sees the failure.
            final NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Intent firstIntent = e.getIntent();
            Intent intent = new Intent(context, AuthActivity.class);
            intent.putExtras(AuthActivity.createArguments(firstIntent));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_FROM_BACKGROUND);
            final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            // Notification id 0 is fixed, so a repeated prompt replaces the earlier one instead of
            // stacking.
            notificationManager.notify(0, new NotificationCompat.Builder(context).setSmallIcon
                    (android.R.drawable.ic_dialog_alert).setTicker(context.getString(R.string
                    .notification_drive_permission_title)).setContentTitle(context.getString(R
                    .string.notification_drive_permission_title)).setContentText(context.getString
                    (R.string.notification_drive_permission_title, credential.getSelectedAccountName()))
                    .setContentIntent(pendingIntent).setAutoCancel(true).build());
            throw e;
        }
    }

    /**
     * Posts rather than runs, so callers on worker threads or inside a transaction return before
     * SyncOnWriteRunnable executes on the handler's thread.
     */
    final void notifyDataChanged() {
        mainHandler.post(new SyncOnWriteRunnable(this));
    }

}
