// Plain stand-in for the licence key app's check service (that app can't be had here).
// Bound by the action "com.dravator.shoppinglist.key.licensecheck". It always answers unlicensed:
// what 0 (licence request) -> reply what 0, arg1 0; what 1 (API version) -> reply what 1, arg1 = 1.
package com.dravator.shoppinglist.key;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class LicenseCheckService extends Service {
    public static final String ACTION = "com.dravator.shoppinglist.key.licensecheck";
    static final int MSG_LICENSE = 0;
    static final int MSG_API_VERSION = 1;
    static final int API_VERSION = 1;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LICENSE:
                    reply(msg, Message.obtain(null, MSG_LICENSE, 0, 0));
                    break;
                case MSG_API_VERSION:
                    reply(msg, Message.obtain(null, MSG_API_VERSION, API_VERSION, 0));
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    });

    private static void reply(Message request, Message answer) {
        if (request.replyTo == null) {
            return;
        }
        try {
            request.replyTo.send(answer);
        } catch (RemoteException e) {
            // the asker is gone
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
