/*
 * Synchronizes the prefs.json file on Google Drive with local data when sync is enabled. It
 * compares the local change time, the last sync time, the remote modified date and a stored md5 to
 * choose upload or download. On success it records the sync time, resets the retry interval and
 * disables the connectivity receiver. On an IOException with the network up, it schedules a retry
 * alarm with doubling delay. With no network, it cancels the alarm and enables the connectivity
 * receiver instead.
 */
package com.dravator.shoppingliststandalone.api;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.dravator.shoppingliststandalone.ConnectivityReceiver;
import com.dravator.shoppingliststandalone.R;
import com.dravator.shoppingliststandalone.util.Logger;
import com.dravator.shoppingliststandalone.util.NetworkUtils;
import com.dravator.shoppingliststandalone.util.Preferences;

import java.io.IOException;
import java.util.List;

class PrefsSyncTask extends ApiAsyncTask<Void, Void, Void> {
    final ModelApiImpl api;


    PrefsSyncTask(ModelApiImpl api) {
        this.api = api;
    }


    @Override
    protected Void doInBackground(Void... params) {
        // Drops this task from api.runningTasks while holding that collection's lock. This happens
        // before the enabled check, so the entry is removed even when sync is off.
        synchronized (api.runningTasks) {
            api.runningTasks.remove(this);
        }

        if (Preferences.isSyncEnabled()) {
            try {
                Drive service = api.getDriveService();
                // Looks up Drive files titled prefs.json. If several match, only the first in the
                // returned list is compared.
                FileList fileList = service.files().list().setQ("title = 'prefs.json'").execute();
                List<File> lst = fileList.getItems();
                if (lst.isEmpty()) {
                    // does not exist
                    api.uploadToDrive(service, null);
                } else {
                    File remote = lst.get(0);
                    long remoteModifiedDate = remote.getModifiedDate().getValue();
                    long localChangeTimestamp = Preferences.getLongPref(R.string.prefs_data_changed_time);

                    // Local data changed after the last sync. If the remote md5 still equals the
                    // stored one, the remote is unchanged and local is uploaded; otherwise the
                    // newer timestamp wins.
                    if (localChangeTimestamp > Preferences.getLongPref(R.string.prefs_last_sync_time)) {

                        if (TextUtils.equals(remote.getMd5Checksum(), Preferences.getStringPref(R.string.prefs_settings_file_md5))) {
                            //unmodified remote file, upload local data
                            api.uploadToDrive(service, remote);
                        } else {
                            // Example: a local change at 1000 against a remote modified at 900
                            // uploads. A remote time of 1000 or later downloads, so ties go to the
                            // remote copy.
                            if (localChangeTimestamp > remoteModifiedDate) {
                                api.uploadToDrive(service, remote);
                            } else {
                                api.downloadFromDrive(service, remote);
                            }
                        }
                    } else {
                        // No local change since the last sync: download only when the remote md5
                        // differs from the stored one. An equal md5 means nothing is transferred.
                        if (!TextUtils.equals(remote.getMd5Checksum(), Preferences.getStringPref(R.string.prefs_settings_file_md5))) {
                            api.downloadFromDrive(service, remote);
                        }
                    }
                }

                // Reached only when no transfer threw. The next run compares local changes against
                // this time, and the interval reset to 0 makes the next failure start again at 5
                // s.
                Preferences.setLongPref(R.string.prefs_last_sync_time, System.currentTimeMillis());
                Preferences.setIntPref(R.string.prefs_reschedule_alarm_interval, 0);

                ComponentName receiver = new ComponentName(api.context, ConnectivityReceiver.class);
                PackageManager pm = api.context.getPackageManager();

                pm.setComponentEnabledSetting(receiver,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);

            } catch (IOException e) {
                Logger.logException(e);
                //No network connection?
                if (NetworkUtils.isNetworkAvailable(api.context)) {
                    int lastInterval = Preferences.getIntPref(R.string.prefs_reschedule_alarm_interval);
                    // Backoff: the first retry waits 5 s and each later failure doubles the stored
                    // interval, capped at 600000 ms. That gives 5, 10, 20, 40, 80, 160, 320 s,
                    // then 600 s onwards.
                    int newInterval = 5 * 1000;//5 sec
                    if (lastInterval > 0) {
                        newInterval = Math.min(lastInterval * 2, 600000);
                    }
                    Preferences.setIntPref(R.string.prefs_reschedule_alarm_interval, newInterval);
                    api.scheduleAlarm(System.currentTimeMillis() + newInterval);

                    Logger.logInfo(ModelApiImpl.TAG, "Scheduled retry " + newInterval / 1000);
                } else {
                    // Offline: instead of a timed retry, the alarm is cancelled and the
                    // connectivity receiver is enabled, the reverse of the disable done after a
                    // successful sync.
                    api.cancelAlarm();

                    ComponentName receiver = new ComponentName(api.context, ConnectivityReceiver.class);
                    PackageManager pm = api.context.getPackageManager();

                    pm.setComponentEnabledSetting(receiver,
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                            PackageManager.DONT_KILL_APP);
                    Logger.logInfo(ModelApiImpl.TAG, "eneabled connectivity receiver");

                }


            } catch (GoogleAuthException e) {
                // Auth and API failures are only logged. No retry is scheduled and the last sync
                // time stays unchanged.
                Logger.logException(e);
            } catch (ApiException e) {
                Logger.logException(e);
            }

        }

        return null;
    }
}
