/*
 * Bridges the bound license service to LicenseChecker by setting or clearing the owner's
 * Messenger.
 */
package com.dravator.shoppingliststandalone.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

class LicenseServiceConnection implements ServiceConnection {
    final LicenseChecker owner;

    LicenseServiceConnection(LicenseChecker owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder serviceBindee) {
        Logger.logInfo(LicenseChecker.tag, "connected to license service");
        owner.service = new Messenger(serviceBindee);
        // Clears a flag left set by a failed send, so the request below is not skipped.
        owner.checkPending = false;
        owner.sendLicenseRequest();
        owner.requestApiVersion();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // With no Messenger, the next checkLicense binds again instead of sending.
        owner.service = null;
    }
}
