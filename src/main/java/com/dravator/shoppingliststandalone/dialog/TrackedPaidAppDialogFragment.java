/*
 * Logs each of the three button choices of the inherited paid-app dialog to AnalyticsTracker. The
 * rate callback is recorded as a buy, and the decline and later callbacks get their own tracker
 * methods.
 */
package com.dravator.shoppingliststandalone.dialog;

import com.dravator.commons.dialog.PaidAppDialogFragment;
import com.dravator.shoppingliststandalone.util.AnalyticsTracker;

public class TrackedPaidAppDialogFragment extends PaidAppDialogFragment {

    @Override
    protected void onRateClicked() {
        AnalyticsTracker.logPaidAppDialogBuy();
    }

    @Override
    protected void onNoThanksClicked() {
        AnalyticsTracker.logPaidAppDialogDeclined();
    }

    @Override
    protected void onLaterClicked() {
        AnalyticsTracker.logPaidAppDialogLater();
    }
}
