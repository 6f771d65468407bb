/*
 * Decides when configured dialogs appear, storing per-dialog launch counts, start times and
 * opt-out flags, plus the last shown dialog and when it was shown, in one SharedPreferences file.
 * configure must run before getInstance, and each call replaces the static instance and context.
 * Each showAutoDialogs call updates counts and start times, and only on a launch tries the dialogs
 * in insertion order, moving the last shown one to the end. A dialog shows when it is enabled, not
 * opted out, past its own thresholds and past the shared interval.
 */
package com.dravator.commons;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

import junit.framework.Assert;

/**
 * Dialog auto-showing logic. The dialog shown last is tried after all the others.
 *
 */
public class AutoDialogManager {
    private static AutoDialogManager instance;

    private final AutoDialogConfig config;
    private final Clock clock;
    private static Context appContext;

    private AutoDialogManager(AutoDialogConfig config, Clock clock) {
        this.config = config;
        this.clock = clock;
    }

    /**
     * Throws if {@link #configure(Context, AutoDialogConfig)} hasn't been called yet.
     */
    public static AutoDialogManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("class hasn't been configured");
        }
        return instance;
    }

    public static void configure(Context context, AutoDialogConfig config) {
        Assert.assertNotNull(config);
        instance = new AutoDialogManager(config, new SystemClock());
        appContext = context;
    }

    public void showAutoDialogs(FragmentActivity activity, boolean isLaunch) {
        // Counting runs before any check, so the current launch already counts: with
        // minLaunchCount 3, a dialog can first appear on the third call.
        incrementLaunchCounts();
        recordStartTimes();

        if (isLaunch) {
            showLatestDialog(activity);
        }
    }

    private void incrementLaunchCounts() {
        SharedPreferences prefs = getPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        for (AutoDialog autoDialog : config.dialogs.values()) {
            final int launchCount = prefs.getInt(autoDialog.getLaunchCountKey(), 0);
            editor.putInt(autoDialog.getLaunchCountKey(), launchCount + 1);
        }
        editor.apply();
    }

    private void recordStartTimes() {
        SharedPreferences prefs = getPreferences();
        for (AutoDialog autoDialog : config.dialogs.values()) {
            // Only the first sighting stores a time, so elapsed time runs from then or from the
            // last resetStartTime.
            if (!prefs.contains(autoDialog.getStartTimeKey())) {
                prefs.edit().putLong(autoDialog.getStartTimeKey(), clock.currentTimeMillis()).apply();
            }
        }
    }

    private void showLatestDialog(FragmentActivity activity) {
        final int lastId = getLastShownDialogId();
        for (AutoDialog autoDialog : config.dialogs.values()) {
            // The last shown dialog is held back until after the loop so the others get their turn
            // first; once any dialog shows, markDialogShown restarts the shared interval, so with
            // a positive minIntervalMillis at most one dialog appears per call.
            if (autoDialog.getId() != lastId) {
                maybeShowDialog(autoDialog, activity);
            }
        }
        if (config.dialogs.containsKey(lastId)) {
            maybeShowDialog(config.dialogs.get(lastId), activity);
        }
    }

    private void maybeShowDialog(AutoDialog autoDialog, FragmentActivity activity) {
        if (autoDialog.isEnabled() && hasIntervalElapsed() && !getPreferences().getBoolean(autoDialog.getDoNotShowAgainKey(), false) && isDialogDue(autoDialog)) {
            config.shower.showDialog(autoDialog.getId(), activity);
            markDialogShown(autoDialog.getId());
        }
    }

    private int getLastShownDialogId() {
        SharedPreferences prefs = getPreferences();
        int lastShownDialogId;

        if (prefs.contains("last_shown_dialog_id")) {
            lastShownDialogId = prefs.getInt("last_shown_dialog_id", 0);
        } else {
            // nothing shown yet: take the smallest id that no dialog uses
            lastShownDialogId = Integer.MIN_VALUE;
            // With no dialog at Integer.MIN_VALUE the loop does not run; with ids MIN_VALUE and
            // MIN_VALUE+1 it stops at MIN_VALUE+2.
            while (config.dialogs.containsKey(lastShownDialogId)) {
                lastShownDialogId++;
            }
        }
        return lastShownDialogId;
    }


    private boolean hasIntervalElapsed() {
        // A missing record defaults to 0, so elapsed is the full clock value and the interval
        // counts as passed before the first dialog.
        final long lastDialogShowTime = getPreferences().getLong("last_dialog_show_time", 0);
        final long elapsed = clock.currentTimeMillis() - lastDialogShowTime;
        return elapsed >= config.minIntervalMillis;
    }

    private void markDialogShown(int dialogId) {
        getPreferences().edit()
                .putLong("last_dialog_show_time", clock.currentTimeMillis())
                .putInt("last_shown_dialog_id", dialogId)
                .apply();
    }

    private SharedPreferences getPreferences() {
        return appContext.getSharedPreferences(config.prefsName, Context.MODE_PRIVATE);
    }

    private boolean isDialogDue(AutoDialog autoDialog) {
        final SharedPreferences prefs = getPreferences();
        final int launchCount = prefs.getInt(autoDialog.getLaunchCountKey(), 0);
        // A missing start time reads as 0; recordStartTimes normally stores one before any check.
        final long startTime = prefs.getLong(autoDialog.getStartTimeKey(), 0);
        return launchCount >= autoDialog.minLaunchCount && clock.currentTimeMillis() - startTime >= autoDialog.minElapsedMillis;
    }

    /**
     * Stores the current time as a new start, so minElapsedMillis is counted again from now; an
     * unregistered id fails the assertion in getDialog.
     */
    public void resetStartTime(int dialogId) {
        getPreferences().edit()
                .putLong(config.getDialog(dialogId).getStartTimeKey(), clock.currentTimeMillis())
                .apply();
    }

    public void setDoNotShowAgain(int dialogId) {
        getPreferences().edit()
                .putBoolean(config.getDialog(dialogId).getDoNotShowAgainKey(), true)
                .apply();
    }
}
