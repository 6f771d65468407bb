/*
 * Checks the three ways the add-items screen removes history items: the row's delete button, a
 * long press that opens a dialog, and the menu entry that deletes the checked rows. Each row is
 * read through the rows helper as its name, its check box and its buttons, with D for the delete
 * button, and the stored items are read through dbItems. Database checks go through eventually,
 * which retries until the stored items match.
 */
package com.dravator.shoppingliststandalone.ui;

import static com.dravator.shoppingliststandalone.ui.ScreenSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.*;

import com.dravator.shoppingliststandalone.R;
import com.dravator.shoppingliststandalone.api.ModelApi;
import com.dravator.shoppingliststandalone.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddItemsDeleteTest {
    @Test
    public void itemsLeaveTheHistoryByButtonLongPressAndMenu() {
        for (String name : new String[] {"Bread", "Eggs", "Milk", "Tea"}) {
            ModelApi.getInstance().findItemByName(name);
        }
        // Setting "1" gives each row a delete button in place of the minus and plus buttons.
        Preferences.setStringPref(R.string.prefs_adding_list_item_buttons, "1");
        MainActivity main = TestSupport.startMain();
        shadowOf(main).clickMenuItem(R.id.miAddItems);
        AddItemsActivity add = follow(main, AddItemsActivity.class).get();
        ListView list = (ListView) add.findViewById(R.id.listView);

        // Removes Bread, the first row by name.
        clickInRow(list, 0, R.id.btnDelete);
        assertEquals("Eggs[ ]D; Milk[ ]D; Tea[ ]D; ", rows(list));
        eventually(() -> assertEquals("Eggs 0 null 0 null null; Milk 0 null 0 null null; Tea 0 null 0 null null; ", dbItems()));

        // Long-presses Eggs, now the first row, and picks the first entry of the dialog that
        // opens, which removes it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, list.getAdapter().getItemId(0));
        shadowOf(dialog(add).getListView()).performItemClick(0);
        TestSupport.idle();
        assertEquals("Milk[ ]D; Tea[ ]D; ", rows(list));

        // The delete menu entry is shown only while at least one row is checked.
        assertFalse(menuShows(add, R.id.miDeleteItems));
        shadowOf(list).performItemClick(0);
        assertTrue(menuShows(add, R.id.miDeleteItems));
        // Cancelling the confirmation leaves Milk listed and still checked.
        deleteChecked(add, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Milk[x]D; Tea[ ]D; ", rows(list));
        deleteChecked(add, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Tea[ ]D; ", rows(list));
        eventually(() -> assertEquals("Tea 0 null 0 null null; ", dbItems()));

        // Deleting the last row switches the screen to its empty view.
        clickInRow(list, 0, R.id.btnDelete);
        TextView empty = (TextView) add.findViewById(R.id.emptyView);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No items", empty.getText().toString());
        eventually(() -> assertEquals("", dbItems()));
    }
}
