/*
 * Starts a Drive sync through ModelApi for each broadcast that arrives while NetworkUtils reports
 * the device as connected; while offline, a broadcast only writes the debug log line.
 */
package com.dravator.shoppingliststandalone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravator.shoppingliststandalone.api.ModelApi;
import com.dravator.shoppingliststandalone.util.Logger;
import com.dravator.shoppingliststandalone.util.NetworkUtils;

public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logDebug("-TAG-", "ConnectivityReceiver");

        if (NetworkUtils.isConnected(context)) {
            ModelApi.getInstance().syncWithDrive();
        }
    }
}
