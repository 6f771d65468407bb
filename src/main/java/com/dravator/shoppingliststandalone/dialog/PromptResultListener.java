/*
 * Callback the host activity of PromptDialogFragment must implement to receive the submitted text.
 */
package com.dravator.shoppingliststandalone.dialog;

import android.os.Bundle;

public interface PromptResultListener {
    void onPromptSubmitted(int dialogId, String value, Bundle params);
}
