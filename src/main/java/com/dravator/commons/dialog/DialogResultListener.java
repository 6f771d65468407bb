package com.dravator.commons.dialog;

import android.os.Bundle;

/**
 * Activity should implement this interface if it's going to be notified about dialog button clicks.
 */
public interface DialogResultListener {
    /**
     * button is always Positive or Negative; params may be null.
     */
    void onDialogResult(int dialogId, DialogButton button, Bundle params);
}
