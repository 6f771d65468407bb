package com.dravator.commons.utils;

import android.content.Intent;
import android.net.Uri;

public class MarketIntents {

    public static Intent marketIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl(packageName)));
    }

    public static String marketUrl(String packageName) {
        return "market://details?id=" + packageName;
    }
}
