/*
 * Re-evaluates the prompt's OK button after every edit. The button is enabled only when the
 * trimmed input is not empty, which also covers the state set when the dialog is shown.
 */
package com.dravator.shoppingliststandalone.dialog;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class PromptTextWatcher implements TextWatcher {
    final PromptDialogFragment fragment;
    final AlertDialog dialog;

    PromptTextWatcher(PromptDialogFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    /**
     * Only afterTextChanged is needed; this callback and beforeTextChanged stay empty.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: "  " trims to an empty string and disables OK, while " a " enables it.
        String input = s.toString().trim();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!TextUtils.isEmpty(input));
    }
}
