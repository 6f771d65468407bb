/*
 * Decides whether the app counts as licensed by comparing this app's signing certificate with that
 * of the installed license-key package, and derives whether ads should be shown. setContext must
 * be called before isLicensed is first used. A successful match is cached in a static flag, so
 * later calls skip the PackageManager query.
 */
package com.dravator.shoppingliststandalone;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gms.ads.AdRequest;
import com.dravator.shoppingliststandalone.util.Logger;

public class LicenseChecker {
    private static final String TAG = Logger.makeTag(LicenseChecker.class);
    private static boolean licenseChecked;
    private static Context appContext;

    public static void setContext(Context context) {
        appContext = context;
    }

    public static void configureAdRequest(AdRequest.Builder builder) {
        // no extra options are set on the ad request
    }

    public static boolean shouldShowAds() {
        // Ads are shown unless both this signature check and the util-package LicenseChecker
        // report a license.
        return !isLicensed() || !com.dravator.shoppingliststandalone.util.LicenseChecker.getInstance().isLicensed();
    }

    public static boolean isLicensed() {
        boolean licensed = true;
        if (!licenseChecked) {
            PackageManager pm = appContext.getPackageManager();
            if (pm != null) {
                int signatureKey = pm.checkSignatures(appContext.getPackageName(), "com.dravator.shoppinglist.licensekey");
                // A mismatch, including an uninstalled license package, leaves the flag false, so
                // the next call queries again.
                licenseChecked = (signatureKey == PackageManager.SIGNATURE_MATCH);
                Logger.logInfo(TAG, "signatures match = " + licenseChecked);
                licensed = licenseChecked;
            }
        }
        return licensed;
    }

    public static boolean isSdkAtLeast19() {
        return Build.VERSION.SDK_INT >= 19;
    }
}
