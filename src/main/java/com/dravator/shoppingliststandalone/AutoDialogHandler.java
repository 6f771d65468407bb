/*
 * Shows the auto-dialog matching an id, 0 for the rating prompt and 1 for the paid-app offer, and
 * logs an analytics event for each one shown. Both dialogs share the fragment tag "auto_dialog",
 * so checking that tag first stops a second auto-dialog from stacking on one already attached. Any
 * other id is ignored.
 */
package com.dravator.shoppingliststandalone;

import android.support.v4.app.FragmentActivity;

import com.dravator.commons.DialogShower;
import com.dravator.commons.dialog.PaidAppDialogFragment;
import com.dravator.shoppingliststandalone.util.AnalyticsTracker;
import com.dravator.shoppingliststandalone.dialog.TrackedPaidAppDialogFragment;
import com.dravator.shoppingliststandalone.dialog.TrackedAppRaterDialogFragment;

class AutoDialogHandler implements DialogShower {
    @Override
    public void showDialog(int dialogId, FragmentActivity activity) {
        if (activity.getSupportFragmentManager().findFragmentByTag("auto_dialog") == null) {
            switch (dialogId) {
                case 0:
                    TrackedAppRaterDialogFragment.create(TrackedAppRaterDialogFragment.class, dialogId).show(activity.getSupportFragmentManager(), "auto_dialog");
                    AnalyticsTracker.logAppRaterShown();
                    break;
                case 1:
                    // Built through PaidAppDialogFragment.create with the tracked subclass and
                    // pointed at the license-key package, so the buy button opens that package's
                    // store page.
                    PaidAppDialogFragment.create(TrackedPaidAppDialogFragment.class, dialogId, "com.dravator.shoppinglist.licensekey").show(
                            activity.getSupportFragmentManager(), "auto_dialog");
                    AnalyticsTracker.logPaidAppDialogShown();
                    break;
            }
        }
    }
}
