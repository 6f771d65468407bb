/*
 * Checks that the ad banner is hidden only when two checks pass: the key app's signatures must
 * match the app's, and the licence service must send an approving reply. bindRelayedStandIn puts a
 * relay in front of the bound LicenseCheckService. The relay records the app's reply Messenger, so
 * the test can later answer the app directly. The test moves from refusal, to matching signatures,
 * to a direct reply, then resumes the screen so the service is asked again.
 */
package com.dravator.shoppingliststandalone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.TextView;

import com.dravator.shoppinglist.key.LicenseCheckService;
import com.dravator.shoppingliststandalone.App;
import com.dravator.shoppingliststandalone.LicenseChecker;
import com.dravator.shoppingliststandalone.R;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The licence check decides the ad banner. Runs in a sandbox of its own
 * (the config names a package no other test instruments), since LicenseChecker remembers a
 * signature match for the life of the process, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dravator.shoppinglist.key")
public class LicenceAndAdsTest {
    /**
     * The key app's package name. It is used both for the service intent and for the installed
     * package whose signatures are compared.
     */
    private static final String KEY_APP = "com.dravator.shoppinglist.licensekey";
    /**
     * The app's reply address. The relay fills it in when the app sends its request; it stays null
     * until then.
     */
    private Messenger replyTo;

    /** Binds the stand-in (which refuses) behind a relay that keeps the app's reply address. */
    private void bindRelayedStandIn() {
        Intent intent = new Intent(LicenseCheckService.ACTION).setPackage(KEY_APP);
        // The service is set up in process, and its binder receives the messages the relay
        // forwards.
        final Messenger standIn = new Messenger(Robolectric.setupService(LicenseCheckService.class).onBind(intent));
        // The relay runs on the main looper, so the test's idle calls deliver both the request and
        // the forwarded copy.
        Messenger relay = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replyTo = msg.replyTo;
                try {
                    // A copy is sent because the Looper recycles the original message once
                    // handleMessage returns.
                    standIn.send(Message.obtain(msg));
                } catch (RemoteException e) {
                    // A failed forward fails the test instead of being swallowed.
                    throw new AssertionError(e);
                }
            }
        });
        // Any bindService call with this intent gets the relay's binder, reported under the key
        // app's service component.
        shadowOf(App.getInstance()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(KEY_APP, LicenseCheckService.class.getName()), relay.getBinder());
    }

    private static View banner(MainActivity main) {
        View ad = main.findViewById(R.id.adView);
        // Asserts that an ad was requested, so a hidden banner means its container was hidden
        // rather than never filled.
        assertNotNull(((AdView) ad).getLastAdRequest());
        // The parent container is returned because that is the view whose visibility the checks
        // read.
        return (View) ad.getParent();
    }

    @Test
    public void bannerShowsUntilSignatureAndLicenceReplyBothPass() throws Exception {
        assertTrue(LicenseChecker.shouldShowAds());
        bindRelayedStandIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        // replyTo is set only once the app's request reaches the relay.
        assertNotNull("resume binds the licence service and asks it", replyTo);
        assertFalse(com.dravator.shoppingliststandalone.util.LicenseChecker.getInstance().isLicensed());
        assertEquals(View.VISIBLE, banner(main.get()).getVisibility());

        Signature[] signatures = {new Signature("0a0b0c")};
        PackageManager pm = App.getInstance().getPackageManager();
        // The app and the key app are given the same signature, which satisfies the signature
        // check.
        shadowOf(pm).getInternalMutablePackageInfo(App.getInstance().getPackageName()).signatures = signatures;
        PackageInfo keyApp = new PackageInfo();
        keyApp.packageName = KEY_APP;
        keyApp.signatures = signatures;
        shadowOf(pm).installPackage(keyApp);
        // Matching signatures alone leave the ads showing while the service has only refused.
        assertTrue("the service still refuses", LicenseChecker.shouldShowAds());

        // The test answers the app directly with arg1 set to 1, bypassing the service. After this
        // reply, with the signatures matching, ads are no longer shown.
        replyTo.send(Message.obtain(null, 0, 1, 0));
        TestSupport.idle();
        assertFalse(LicenseChecker.shouldShowAds());
        assertEquals(View.GONE, banner(main.get()).getVisibility());

        shadowOf(main.get()).clickMenuItem(R.id.miSettings);
        PrefsActivityTest.tap(PrefsActivityTest.openSettings(main.get()).get(), R.string.prefs_about);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Shopping List, version 1.0 Pro", ((TextView) about.findViewById(R.id.message)).getText().toString());
        // Once the licence passes, the about dialog reads "Pro" and hides its buy button.
        assertEquals(View.GONE, about.findViewById(R.id.buyKey).getVisibility());

        // Resuming asks the service again, and its refusal undoes the earlier pass for the banner.
        main.pause().resume();
        TestSupport.idle();
        assertEquals("the stand-in's refusal shows the banner again", View.VISIBLE, banner(main.get()).getVisibility());
    }
}
