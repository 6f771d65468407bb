/*
 * OK-button handler for PromptDialogFragment. It delegates to submit, which reports changed text
 * to the host activity and dismisses.
 */
package com.dravator.shoppingliststandalone.dialog;

import android.content.DialogInterface;

class PromptOkListener implements DialogInterface.OnClickListener {
    final PromptDialogFragment fragment;

    PromptOkListener(PromptDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.submit();
    }
}
