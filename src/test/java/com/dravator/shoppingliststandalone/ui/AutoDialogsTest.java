/*
 * Exercises the dialogs the main screen raises by itself. The test moves Robolectric's clock
 * forward and builds a fresh MainActivity for each launch. launchAfterDays destroys the previous
 * screen, binds the licence service and sets up a new screen. dialog() idles and looks up the
 * fragment tagged "auto_dialog", and click and texts press and read its AlertDialog. The single
 * test walks a timeline of launches and checks each dialog's texts, the analytics event it sends
 * and any market intent it starts.
 */
package com.dravator.shoppingliststandalone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

import com.google.analytics.tracking.android.EasyTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * App's auto dialogs on main-screen starts, with the rater and paid-app analytics.
 * The commons package is instrumented so that its SystemClock reads Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dravator.commons")
public class AutoDialogsTest {
    /**
     * The screen from the latest launch. It is null before the first launch, and it is kept so the
     * next launch can take it down first.
     */
    private ActivityController<MainActivity> main;

    /** Starts the main screen after the given days; returns its auto dialog, or null. */
    private AlertDialog launchAfterDays(int days) {
        // The clock moves before the new screen starts, so the screen's start-up sees the elapsed
        // days.
        ShadowSystemClock.advanceBy(Duration.ofDays(days));
        if (main != null) {
            // Taking the old screen through pause, stop and destroy makes each launch a full new
            // lifecycle rather than a second live instance.
            main.pause().stop().destroy();
        }
        // The binding is set up before setup(), because the main screen binds the licence service
        // as it starts.
        TestSupport.bindLicenceService();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return dialog();
    }

    private AlertDialog dialog() {
        // Idling first lets queued work add the dialog fragment before it is looked up.
        TestSupport.idle();
        DialogFragment f = (DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("auto_dialog");
        // Returns null when no fragment with that tag was added.
        return f == null ? null : (AlertDialog) f.getDialog();
    }

    private static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        TestSupport.idle();
    }

    private static String texts(AlertDialog d) {
        // The result has the form "title|message|positive|negative|neutral", so one string pins
        // every visible text.
        return shadowOf(d).getTitle() + "|" + shadowOf(d).getMessage() + "|" + d.getButton(DialogInterface.BUTTON_POSITIVE).getText()
                + "|" + d.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "|" + d.getButton(DialogInterface.BUTTON_NEUTRAL).getText();
    }

    @Test
    public void rateAndPaidAppDialogsComeAfterSevenLaunchesAndThreeDays() {
        EasyTracker.clearSent();
        // Launches one to six all happen on day 0 and show no dialog.
        for (int i = 0; i < 6; i++) {
            assertNull(launchAfterDays(0));
        }
        // The seventh launch, on day 3, is the first to show the rate dialog.
        AlertDialog rate = launchAfterDays(3);
        assertEquals("Rate Shopping List|If you enjoy using Shopping List, please take a moment to rate it. Thanks for your support!"
                + "|Rate now|No thanks|Later", texts(rate));
        assertEquals("app_rater_shown/null", PrefsActivityTest.lastEvent());
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        // One day later (day 4), recreation brings back the same dialog.
        main.recreate();
        rate = dialog();
        // Only one fragment is attached, so the screen adds no second dialog while one is showing.
        assertEquals("not while another is attached", 1, main.get().getSupportFragmentManager().getFragments().size());
        click(rate, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("app rater closed/later", PrefsActivityTest.lastEvent());

        // The day-5 launch shows the paid-app dialog instead.
        AlertDialog paid = launchAfterDays(1);
        assertEquals("Remove ads|Buy the Shopping List key app to remove the ads and support the development."
                + "|Buy|No thanks|Later", texts(paid));
        assertEquals("paid_app_auto_dialog_shown/null", PrefsActivityTest.lastEvent());
        click(paid, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.dravator.shoppinglist.licensekey",
                shadowOf(main.get()).getNextStartedActivity().getDataString());
        assertEquals("paid app dialog closed/buy", PrefsActivityTest.lastEvent());

        // The day-6 launch shows nothing. Later was pressed on day 4, so the rate dialog is held
        // back until day 7.
        assertNull("Later restarted the rate dialog's 3 days", launchAfterDays(1));
        // On day 7 the rate dialog returns, and its positive button opens the app's own market
        // page.
        click(launchAfterDays(1), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + main.get().getPackageName(),
                shadowOf(main.get()).getNextStartedActivity().getDataString());
        assertEquals("about app dialog closed/rate", PrefsActivityTest.lastEvent());
        // After Rate is chosen, even a launch 30 days later shows no dialog.
        assertNull(launchAfterDays(30));
    }
}
