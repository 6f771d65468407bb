/*
 * Tests AutoDialogManager's launch counting, its day gating from the start time, its limit of one
 * dialog a day and its rotation between dialogs. The configuration has dialog 5, which needs 3
 * launches and 2 days, and dialog 6, which has no thresholds. The DialogShower only records the
 * ids it is asked to show, and the tests assert on that list. Calls with false as the second
 * argument count a launch, and no id is recorded for them.
 */
package com.dravator.commons;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules AutoDialogManager rests on. The package is instrumented so that its SystemClock reads
 * Robolectric's clock, which the tests advance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dravator.commons")
public class AutoDialogManagerTest {
    private final List<Integer> shown = new ArrayList<Integer>();
    private AutoDialogManager manager;

    @Before
    public void configure() {
        AutoDialogConfig config = new AutoDialogConfig(new DialogShower() {
            @Override
            public void showDialog(int dialogId, FragmentActivity activity) {
                shown.add(dialogId);
            }
        });
        config.setPrefsName("test_dialogs");
        config.addDialog(new AutoDialog(5, 3, 2 * DAY));
        config.addDialog(new AutoDialog(6, 0, 0));
        AutoDialogManager.configure(RuntimeEnvironment.getApplication(), config);
        manager = AutoDialogManager.getInstance();
    }

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private void launchAfterDays(int days) {
        ShadowSystemClock.advanceBy(Duration.ofDays(days));
        // The clock moves before the launch, so the launch sees the added days since the recorded
        // start time.
        manager.showAutoDialogs(null, true);
    }

    @Test
    public void launchCountAndDaysFromTheFirstLaunchGateADialog() {
        manager.showAutoDialogs(null, false);
        // Dialog 6 is turned off, so these launches show whether 5 alone keeps its three-launch
        // threshold.
        manager.setDoNotShowAgain(6);
        launchAfterDays(2);
        assertEquals("two launches are too few", 0, shown.size());
        manager.showAutoDialogs(null, true);
        assertEquals(5, (int) shown.get(0));

        // resetStartTime moves 5's start to now, so one more day is too few and two days are
        // enough again.
        manager.resetStartTime(5);
        launchAfterDays(1);
        assertEquals("Later restarts the days", 1, shown.size());
        launchAfterDays(1);
        assertEquals(2, shown.size());
    }

    @Test
    public void oneDialogADayTheLastShownTriedLastAndDoNotShowAgainHolds() {
        // These are two counted launches that show nothing. The third launch, two days later,
        // meets 5's thresholds.
        manager.showAutoDialogs(null, false);
        manager.showAutoDialogs(null, false);
        launchAfterDays(2);
        manager.showAutoDialogs(null, true);
        launchAfterDays(0);
        assertEquals("one a day", 1, shown.size());
        launchAfterDays(1);
        launchAfterDays(1);
        assertEquals("5, 6, then 5 again, the last shown tried last", "[5, 6, 5]", shown.toString());

        // With 5 turned off, dialog 6 is the only candidate and is shown on each new day.
        manager.setDoNotShowAgain(5);
        launchAfterDays(1);
        launchAfterDays(1);
        assertEquals("[5, 6, 5, 6, 6]", shown.toString());
    }
}
