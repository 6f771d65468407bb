package com.dravator.commons;

import android.support.v4.app.FragmentActivity;

/**
 * Shows the auto dialog with the given id.
 *
 */
public interface DialogShower {
    /**
     * Called only after every check passes, and the show is recorded right after.
     */
    void showDialog(int dialogId, FragmentActivity activity);
}
