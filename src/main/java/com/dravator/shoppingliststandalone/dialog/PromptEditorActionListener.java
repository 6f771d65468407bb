package com.dravator.shoppingliststandalone.dialog;

import android.view.KeyEvent;
import android.widget.TextView;

class PromptEditorActionListener implements TextView.OnEditorActionListener {
    final PromptDialogFragment fragment;

    PromptEditorActionListener(PromptDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Runs for any action id; returning true consumes the event.
        fragment.submit();
        return true;
    }
}
