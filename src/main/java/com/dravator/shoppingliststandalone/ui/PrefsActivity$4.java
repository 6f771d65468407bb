package com.dravator.shoppingliststandalone.ui;

import android.app.AlertDialog;
import android.view.View;

import com.dravator.commons.utils.MarketIntents;
import com.dravator.shoppingliststandalone.R;
import com.dravator.shoppingliststandalone.util.AnalyticsTracker;

/**
 * One listener serves all three About dialog buttons. The dialog itself is read from the view's
 * tag.
 */
class PrefsActivity$4
      implements android.view.View.OnClickListener
{
   final PrefsActivity activity;
   final View dialogView;

   @Override
   public void onClick(View view)
   {
      ((AlertDialog)dialogView.getTag()).dismiss();
      // The dialog is dismissed first, so it is gone before the market page or mail chooser opens.
      switch (view.getId())
      {
         case R.id.buyKey:
            // Opens the market page of the separate licence key app.
            activity.startActivity(MarketIntents.marketIntent("com.dravator.shoppinglist.licensekey"));
            break;
         case R.id.rate:
            activity.startActivity(MarketIntents.marketIntent(activity.getPackageName()));
            AnalyticsTracker.logAboutDialogRated();
            break;
         case R.id.leaveFeedback:
            AnalyticsTracker.logAboutDialogFeedback();
            activity.sendFeedbackEmail();
            break;
      }
   }

   PrefsActivity$4(PrefsActivity activity, View dialogView)
   {
      this.activity = activity;
      this.dialogView = dialogView;
   }
}
