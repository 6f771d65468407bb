/*
 * An AutoDialog that is enabled only while LicenseChecker.shouldShowAds returns true, so the offer
 * stops once the app is licensed.
 */
package com.dravator.shoppingliststandalone;

import com.dravator.commons.AutoDialog;

class PaidAppAutoDialog extends AutoDialog {
    PaidAppAutoDialog(int dialogId, int minLaunchCount, long minElapsedMillis) {
        super(dialogId, minLaunchCount, minElapsedMillis);
    }

    @Override
    public boolean isEnabled() {
        return LicenseChecker.shouldShowAds();
    }
}
