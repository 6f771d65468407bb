/*
 * Logs each of the three button choices of the inherited app-rater dialog to AnalyticsTracker, one
 * logging call per choice. Rate, No thanks and Later each map to their own tracker method.
 */
package com.dravator.shoppingliststandalone.dialog;

import com.dravator.commons.dialog.AppRaterDialogFragment;
import com.dravator.shoppingliststandalone.util.AnalyticsTracker;

public class TrackedAppRaterDialogFragment extends AppRaterDialogFragment {

    @Override
    protected void onRateClicked() {
        AnalyticsTracker.logAboutDialogRated();
    }

    @Override
    protected void onNoThanksClicked() {
        AnalyticsTracker.logAppRaterDismissed();
    }

    @Override
    protected void onLaterClicked() {
        AnalyticsTracker.logAppRaterLater();
    }
}
