package com.dravator.shoppingliststandalone.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dravator.shoppingliststandalone.R;

import com.dravator.shoppinglist.key.LicenseCheckService;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Shared steps of the tests: start the main screen as the launcher does, and wait for the
 * support loaders and ApiAsyncTasks, which run on their own threads.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Answers the licence service bind, as on a device with the key app, through its stand-in
     * (which always refuses).
     */
    public static void bindLicenceService() {
        Intent intent = new Intent(LicenseCheckService.ACTION).setPackage("com.dravator.shoppinglist.licensekey");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.dravator.shoppinglist.licensekey", LicenseCheckService.class.getName()),
                Robolectric.setupService(LicenseCheckService.class).onBind(intent));
    }

    public static MainActivity startMain() {
        bindLicenceService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Lets background work finish and runs what it posts to the main thread. */
    public static void idle() {
        for (int i = 0; i < 30; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the loading view's fade end: true when the screen shows its content, not the loading view. */
    public static boolean showsContent(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity.findViewById(R.id.loadingContainer).getVisibility() == View.GONE
                && activity.findViewById(R.id.mainContentContainer).getVisibility() == View.VISIBLE;
    }

    /** True while the screen shows its loading view in place of its content. */
    public static boolean showsLoading(Activity activity) {
        View loading = activity.findViewById(R.id.loadingContainer);
        return loading.getVisibility() == View.VISIBLE && loading.getAlpha() == 1f
                && activity.findViewById(R.id.mainContentContainer).getVisibility() == View.GONE;
    }

    public static String currentListName(MainActivity activity) {
        int index = activity.getSupportActionBar().getSelectedNavigationIndex();
        return activity.listSpinnerAdapter.getItem(index).name;
    }

    /**
     * Waits until every ApiAsyncTask started so far has finished (they run one at a time, so a
     * no-op task queued last ends after them), then idles as idle() does.
     */
    public static void idleTasks() {
        final boolean[] done = {false};
        new com.dravator.shoppingliststandalone.api.ApiAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                done[0] = true;
            }
        }.execute();
        for (int i = 0; i < 1000 && !done[0]; i++) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        idle();
    }
}
