package com.dravator.commons;

import junit.framework.Assert;

/**
 * AutoDialog options.
 *
 */
public class AutoDialog {
    /**
     * Dialog type ID
     */
    private final int dialogId;

    /**
     * Number of counted launches before the dialog is allowed to appear
     */
    final int minLaunchCount;

    /**
     * Duration since the recorded start time before the dialog is allowed to appear
     */
    final long minElapsedMillis;

    public AutoDialog(int dialogId,
                      int minLaunchCount,
                      long minElapsedMillis) {
        // Negative thresholds are rejected. Zero means no waiting on that condition.
        Assert.assertTrue(minLaunchCount >= 0);
        Assert.assertTrue(minElapsedMillis >= 0);
        this.dialogId = dialogId;
        this.minLaunchCount = minLaunchCount;
        this.minElapsedMillis = minElapsedMillis;
    }

    /**
     * Always true here. The class is not final, so a subclass may override this to turn a dialog
     * off.
     */
    public boolean isEnabled() {
        return true;
    }

    int getId() {
        return dialogId;
    }

    /**
     * Keys embed the id, so each dialog keeps separate counters in the shared preferences file.
     */
    public String getLaunchCountKey() {
        return "dialog_launch_count" + getId();
    }

    public String getStartTimeKey() {
        return "dialog_start_time" + getId();
    }

    public String getDoNotShowAgainKey() {
        return "dialog_do_not_show_again" + getId();
    }
}
