/*
 * When the prompt dialog appears, disables its OK button if the default text is null or empty.
 * This means a blank prompt cannot be confirmed before the user types.
 */
package com.dravator.shoppingliststandalone.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

class PromptShowListener implements DialogInterface.OnShowListener {
    final PromptDialogFragment fragment;

    PromptShowListener(PromptDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (TextUtils.isEmpty(fragment.originalText)) {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        }
    }
}
