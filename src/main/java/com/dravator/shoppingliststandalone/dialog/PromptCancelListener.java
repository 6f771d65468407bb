/*
 * Cancel-button handler for PromptDialogFragment. It only dismisses the dialog, so the host
 * activity gets no callback.
 */
package com.dravator.shoppingliststandalone.dialog;

import android.content.DialogInterface;

class PromptCancelListener implements DialogInterface.OnClickListener {
    final PromptDialogFragment fragment;

    PromptCancelListener(PromptDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.dismiss();
    }
}
