/*
 * Handles the license service's replies. A what-0 reply clears the owner's pending flag, stores
 * the license state and notifies listeners. A what-1 reply only logs the API version. Other codes
 * go to the base Handler.
 */
package com.dravator.shoppingliststandalone.util;

import android.os.Handler;
import android.os.Message;

class LicenseResultHandler extends Handler {
    final LicenseChecker owner;

    LicenseResultHandler(LicenseChecker owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                owner.checkPending = false;
                // arg1 0 gives false; any other value, such as 1, gives true.
                owner.licensed = msg.arg1 != 0;
                Logger.logInfo(LicenseChecker.tag, "license check result, licensed = " + owner.licensed);
                owner.notifyListeners(owner.licensed);
                break;
            case 1:
                Logger.logInfo(LicenseChecker.tag, "license service api version = " + msg.arg1);
                break;
            default:
                super.handleMessage(msg);
        }
    }
}
