/*
 * Keeps one app-wide license flag, which starts as licensed, and refreshes it by messaging a
 * service in the licence key package. The first checkLicense binds that service;
 * LicenseServiceConnection then stores its Messenger and sends the license and API-version
 * requests, while later calls send a request directly. Replies reach LicenseResultHandler through
 * the callback Messenger, which updates licensed and checkPending and then calls notifyListeners.
 * setContext must be called before checkLicense, because binding uses the stored context.
 */
package com.dravator.shoppingliststandalone.util;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The class responsible for checking license.
 * Can notify the client after checking.
 */
public class LicenseChecker {
	final static String tag = Logger.makeTag(LicenseChecker.class);
	private static Context context;
	private static LicenseChecker instance;

	/**
	 * Weak references let registered listeners be collected while still registered; cleared
	 * entries are removed in notifyListeners.
	 */
	private final List<WeakReference<LicenseListener>> listeners = new ArrayList<WeakReference<LicenseListener>>();

	public static void setContext(Context context) {
		LicenseChecker.context = context;
	}

	public static LicenseChecker getInstance() {
		if (instance == null) {
			instance = new LicenseChecker();
		}
		return instance;
	}

	private LicenseChecker() {
	}

	Messenger service;
	/**
	 * checkPending blocks a second license request until a what-0 reply clears it; licensed keeps
	 * its last value, true at first, until a reply arrives.
	 */
	boolean checkPending, licensed = true;

	public boolean isLicensed() {
		return licensed;
	}

	public void checkLicense() {
		if (service == null) {
			final Intent serviceIntent = new Intent("com.dravator.shoppinglist.key.licensecheck");
			// The service lives in the licence key app; a service intent must name its package.
			serviceIntent.setPackage("com.dravator.shoppinglist.licensekey");
			try {
				context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
			} catch (SecurityException e) {
				// binding was refused; the current license state is kept
			}
		} else {
			sendLicenseRequest();
		}
	}

	private ServiceConnection connection = new LicenseServiceConnection(this);

	final void sendLicenseRequest() {
		if (!checkPending) {
			checkPending = true;
			// what 0 asks for the license status; replies come back to callback.
			Message msg = Message.obtain(null, 0);
			msg.replyTo = callback;
			try {
				service.send(msg);
			} catch (RemoteException e) {
				// The stale Messenger is dropped so checkLicense binds again; checkPending stays
				// true until onServiceConnected resets it.
				service = null;
				checkLicense();
			}
		}
	}

	final void requestApiVersion() {
		// what 1 asks for the service API version; the reply is only logged.
		Message msg = Message.obtain(null, 1);
		msg.replyTo = callback;
		try {
			service.send(msg);
		} catch (RemoteException e) {
		}
	}

	private final Messenger callback = new Messenger(new LicenseResultHandler(this));

	public void addListener(LicenseListener listener) {
		listeners.add(new WeakReference<LicenseListener>(listener));
	}

	void notifyListeners(boolean licensed) {
		Iterator<WeakReference<LicenseListener>> it = listeners.iterator();
		while (it.hasNext()) {
			LicenseListener listener = it.next().get();
			if (listener != null) {
				listener.onLicenseStatusChanged(licensed);
			} else {
				// Removed through the iterator, so the list can shrink during the loop without a
				// ConcurrentModificationException.
				it.remove();
			}
		}
	}
}
