package com.dravator.shoppingliststandalone.dialog;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

class PromptEditorActionListener implements TextView.OnEditorActionListener {
    final PromptDialogFragment fragment;

    PromptEditorActionListener(PromptDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Runs for any action id; returning true consumes the event. Empty input is held back, as
        // the disabled OK button holds it back.
        if (!TextUtils.isEmpty(v.getText().toString().trim())) {
            fragment.submit();
        }
        return true;
    }
}
