/*
 * Handles taps on ChoiceDialogFragment's options. It reports the dialog id and the tapped position
 * to the host activity, then dismisses the fragment.
 */
package com.dravator.shoppingliststandalone.dialog;

import android.content.DialogInterface;

class ChoiceClickListener implements DialogInterface.OnClickListener {
    final ChoiceDialogFragment fragment;
    final long dialogId;

    ChoiceClickListener(ChoiceDialogFragment fragment, long dialogId) {
        this.fragment = fragment;
        this.dialogId = dialogId;
    }

    /**
     * The host activity must implement ChoiceListener, or the cast throws ClassCastException.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((ChoiceListener) fragment.getActivity()).onChoice(dialogId, which);
        fragment.dismiss();
    }
}
