/*
 * Starts a Drive sync through the ModelApi singleton for every broadcast it receives, without
 * looking at the intent.
 */
package com.dravator.shoppingliststandalone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravator.shoppingliststandalone.api.ModelApi;

/**
 * Scheduled sync action.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ModelApi.getInstance().syncWithDrive();
    }
}
