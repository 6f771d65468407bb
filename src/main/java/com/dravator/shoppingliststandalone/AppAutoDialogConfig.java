/*
 * Registers auto-dialogs 0 and 1 with identical thresholds (7 and three days in milliseconds),
 * with AutoDialogHandler to display them; id 1 uses PaidAppAutoDialog so it can be switched off.
 */
package com.dravator.shoppingliststandalone;

import android.text.format.DateUtils;

import com.dravator.commons.AutoDialog;
import com.dravator.commons.AutoDialogConfig;

class AppAutoDialogConfig extends AutoDialogConfig {
    AppAutoDialogConfig() {
        super(new AutoDialogHandler());
        setPrefsName("app_rater");
        // dialog ids 0 and 1 are the ones handled by AutoDialogHandler
        addDialog(new AutoDialog(0, 7, 3 * DateUtils.DAY_IN_MILLIS));
        addDialog(new PaidAppAutoDialog(1, 7, 3 * DateUtils.DAY_IN_MILLIS));
    }
}
