/*
 * Starts the app as a device launcher would and reports what the main screen shows. It resolves
 * the launch intent through the package manager and builds MainActivity with it. It then prints
 * the current list name, each adapter row, the empty view's text when that view is visible, the
 * totals bar and the titles of the visible menu items. Finally it draws the whole window into a
 * bitmap and writes it as a PNG under target, which relies on the native graphics mode set on the
 * class.
 */
package com.dravator.shoppingliststandalone.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuItem;
import com.dravator.shoppingliststandalone.App;
import com.dravator.shoppingliststandalone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (not a test; surefire's default patterns leave it out): starts the app under
 * Robolectric as a device does, from the launcher intent, prints what the main screen shows and
 * saves a picture of it to target/main-screen.png.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The licence service is bound before the activity is built, the same order the settings
        // test uses.
        TestSupport.bindLicenceService();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent carries the launcher action and category, so the screen starts as it
        // would from a home screen.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        TestSupport.idle();

        System.out.println("== " + activity.getString(R.string.app_name) + ": main screen ==");
        System.out.println("current list: " + TestSupport.currentListName(activity));
        ListView listView = (ListView) activity.findViewById(R.id.listView);
        System.out.println("rows: " + listView.getAdapter().getCount());
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            System.out.println("  " + listView.getAdapter().getItem(i));
        }
        View empty = activity.findViewById(R.id.emptyView);
        if (empty instanceof TextView && empty.getVisibility() == View.VISIBLE) {
            System.out.println("  (" + ((TextView) empty).getText() + ")");
        }
        View totals = activity.findViewById(R.id.totalCostContainer);
        // The two cost texts are read only when the totals container is visible; otherwise
        // "hidden" is printed.
        System.out.println("totals bar: " + (totals.getVisibility() == View.VISIBLE
                ? ((TextView) activity.findViewById(R.id.tvTotalCost)).getText() + "  "
                + ((TextView) activity.findViewById(R.id.remainingCost)).getText() : "hidden"));
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        // The menu is created and then prepared, so only items the activity leaves visible for its
        // current state are listed, joined by commas.
        activity.onPrepareOptionsMenu(menu);
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                items.append(items.length() > 0 ? ", " : "").append(item.getTitle());
            }
        }
        System.out.println("menu: " + items);

        View root = activity.getWindow().getDecorView();
        // Each side is at least 1 pixel because Bitmap.createBitmap throws
        // IllegalArgumentException for a zero width or height, as with a window that has not been
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream throws FileNotFoundException when the target directory does not exist.
        // The try block closes the stream, and PNG is lossless, so the quality value of 100 has no
        // effect.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/main-screen.png");
    }
}
