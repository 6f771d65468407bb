// Plain stand-in for the BugSense crash reporter (the service can't be had here). Does nothing.
package com.bugsense.trace;

import android.content.Context;

public final class BugSenseHandler {
    private BugSenseHandler() {
    }

    public static void initAndStartSession(Context context, String apiKey) {
    }
}
