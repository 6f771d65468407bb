/*
 * Shows a non-cancelable prompt offering a separate paid app, and records the user's answer with
 * AutoDialogManager under the auto-dialog id given to create. create puts both that id and the
 * paid app's package name into the fragment arguments, and onClick reads them back when a button
 * is pressed. Buy opens the store page of that package rather than this app's and suppresses the
 * dialog for good. "No thanks" also suppresses it, while "later" only restarts its timer. Each
 * branch ends by calling an empty protected hook for subclasses.
 */
package com.dravator.commons.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.dravator.commons.AutoDialogManager;
import com.dravator.commons.CommonsStringIds;
import com.dravator.commons.utils.MarketIntents;

public class PaidAppDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    private static final String PARAM_AUTO_DIALOG_ID = "PARAM_AUTO_DIALOG_ID";
    private static final String PARAM_PAID_APP_PACKAGE_NAME = "PARAM_PAID_APP_PACKAGE_NAME";

    /**
     * Same contract as AppRaterDialogFragment.create: clazz needs a no-argument constructor, and
     * paidAppPackageName is the store listing the buy button will open.
     */
    public static <T extends PaidAppDialogFragment> T create(Class<T> clazz, int autoDialogId, String paidAppPackageName) {
        Bundle args = new Bundle();
        args.putInt(PARAM_AUTO_DIALOG_ID, autoDialogId);
        args.putString(PARAM_PAID_APP_PACKAGE_NAME, paidAppPackageName);
        T fragment = null;
        try {
            fragment = clazz.newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        return new AlertDialog.Builder(getActivity()).setTitle(CommonsStringIds.commons_paid_app_dialog_title)
                .setMessage(CommonsStringIds.commons_paid_app_dialog_message).setPositiveButton(CommonsStringIds.commons_paid_app_buy, this)
                .setNegativeButton(CommonsStringIds.commons_no_thanks, this).setNeutralButton(CommonsStringIds.commons_later, this).create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final int autoDialogId = getArguments().getInt(PARAM_AUTO_DIALOG_ID);
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                startActivity(MarketIntents.marketIntent(getArguments().getString(PARAM_PAID_APP_PACKAGE_NAME)));
                AutoDialogManager.getInstance().setDoNotShowAgain(autoDialogId);
                // The buy button reuses the onRateClicked hook, so subclasses override
                // onRateClicked to react to a purchase tap.
                onRateClicked();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                AutoDialogManager.getInstance().setDoNotShowAgain(autoDialogId);
                onNoThanksClicked();
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                AutoDialogManager.getInstance().resetStartTime(autoDialogId);
                onLaterClicked();
                break;
        }
    }

    protected void onRateClicked() {
    }

    protected void onLaterClicked() {

    }

    protected void onNoThanksClicked() {

    }
}
