package com.dravator.shoppingliststandalone.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Reads the app's version from its package info.
 */
public class VersionHelper {

    /**
     * The manifest's versionName, such as "2.1"; an empty string when it can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName != null ? versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(e);
            return "";
        }
    }
}
