package com.dravator.shoppingliststandalone;

import com.dravator.commons.Dialog2;

class FreeVersionTrigger extends Dialog2 {
    FreeVersionTrigger(int dialogId, int minLaunchCount, long minElapsedMillis) {
        super(dialogId, minLaunchCount, minElapsedMillis);
    }

    /**
     * Tied to ads, so this dialog is disabled once both license checks pass.
     */
    @Override
    public boolean isEnabled() {
        return LicenseChecker.shouldShowAds();
    }
}
