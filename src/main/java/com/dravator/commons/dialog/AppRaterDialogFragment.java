/*
 * Shows a non-cancelable three-button prompt asking the user to rate this app, and records the
 * answer with AutoDialogManager under the auto-dialog id given to create. create stores that id in
 * the fragment arguments, and onClick reads it back when a button is pressed. Rating opens the
 * store page for this app's own package and suppresses the dialog for good. Declining only
 * suppresses it, and "later" restarts its timer. Each branch then calls an empty protected hook
 * that subclasses can override to react.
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

public class AppRaterDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    private static final String PARAM_AUTO_DIALOG_ID = "PARAM_AUTO_DIALOG_ID";

    /**
     * Instantiates clazz reflectively, so every subclass passed here needs an accessible
     * no-argument constructor; instantiation exceptions are printed, not rethrown.
     */
    public static <T extends AppRaterDialogFragment> T create(Class<T> clazz, int autoDialogId) {
        Bundle args = new Bundle();
        args.putInt(PARAM_AUTO_DIALOG_ID, autoDialogId);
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
        // Back presses and outside taps cannot dismiss it, so the dialog closes through its
        // buttons.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity()).setTitle(CommonsStringIds.commons_apprater_dialog_title).setMessage(
                CommonsStringIds.commons_apprater_dialog_message).setPositiveButton(CommonsStringIds.commons_apprater_rate_now, this)
                .setNegativeButton(CommonsStringIds.commons_no_thanks, this).setNeutralButton(CommonsStringIds.commons_later, this).create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final int autoDialogId = getArguments().getInt(PARAM_AUTO_DIALOG_ID);
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                startActivity(MarketIntents.marketIntent(getActivity().getPackageName()));
                AutoDialogManager.getInstance().setDoNotShowAgain(autoDialogId);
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
