/*
 * Marks local data as changed now and schedules a sync alarm one minute ahead. The stored change
 * time is what PrefsSyncTask weighs against its last sync time when deciding to upload.
 */
package com.dravator.shoppingliststandalone.api;

import android.text.format.DateUtils;

import com.dravator.shoppingliststandalone.R;
import com.dravator.shoppingliststandalone.util.Logger;
import com.dravator.shoppingliststandalone.util.Preferences;

class SyncOnWriteRunnable implements Runnable {
    final ModelApiImpl api;

    SyncOnWriteRunnable(ModelApiImpl api) {
        this.api = api;
    }

    @Override
    public void run() {
        Logger.logDebug(ModelApiImpl.TAG, "syncOnWrite, sync has been scheduled");
        Preferences.setLongPref(R.string.prefs_data_changed_time, System.currentTimeMillis());
        api.scheduleAlarm(System.currentTimeMillis() + DateUtils.MINUTE_IN_MILLIS);
    }
}
