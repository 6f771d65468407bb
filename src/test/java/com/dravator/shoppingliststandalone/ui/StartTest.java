/*
 * Checks a fresh start: the application object exists, and the main-list item buttons setting
 * already has its default before any screen opens. Starting the main screen then opens the list
 * named "Shopping list", stores its id as the current list and gives the list view an adapter.
 */
package com.dravator.shoppingliststandalone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dravator.shoppingliststandalone.App;
import com.dravator.shoppingliststandalone.R;
import com.dravator.shoppingliststandalone.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void appStartsOnTheCurrentList() {
        assertTrue(App.getInstance() != null);
        // This runs before startMain, so the default must already be stored by the time the
        // application is up, not by MainActivity.
        assertEquals("2", Preferences.getStringPref(R.string.prefs_main_list_item_buttons));
        MainActivity activity = TestSupport.startMain();
        assertEquals("Shopping list", TestSupport.currentListName(activity));
        assertTrue(Preferences.hasPref(R.string.prefs_current_list_id));
        assertTrue(((ListView) activity.findViewById(R.id.listView)).getAdapter() != null);
    }
}
