/*
 * Drives the add-items screen from the main screen and checks what the confirmed selection
 * becomes. Three items are first looked up by name so that they appear in the stored rows as
 * Bread, Milk and Tea. Row 0 is selected by a tap and Milk's quantity is raised with its plus
 * button. Confirming finishes the screen with RESULT_OK, and the test then checks the stored rows,
 * the main list and the items the screen still offers.
 */
package com.dravator.shoppingliststandalone.ui;

import static com.dravator.shoppingliststandalone.ui.ScreenSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.dravator.shoppingliststandalone.R;
import com.dravator.shoppingliststandalone.api.ModelApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddItemsToListTest {
    @Test
    public void selectionIsCopiedIntoTheCurrentList() {
        for (String name : new String[] {"Bread", "Milk", "Tea"}) {
            ModelApi.getInstance().findItemByName(name);
        }
        MainActivity main = TestSupport.startMain();
        shadowOf(main).clickMenuItem(R.id.miAddItems);
        AddItemsActivity add = follow(main, AddItemsActivity.class).get();
        ListView list = (ListView) add.findViewById(R.id.listView);
        shadowOf(list).performItemClick(0);
        // Three presses of row 1's plus button give Milk the quantity 3 seen in its stored copy;
        // Tea is never touched and so is not copied.
        for (int i = 0; i < 3; i++) {
            clickInRow(list, 1, R.id.btnPlus);
        }
        add.findViewById(R.id.butAdd).performClick();
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The three looked-up rows stay unchanged; only Bread and Milk gain new rows, with
        // quantities 1 and 3.
        eventually(() -> assertEquals("Bread 0 null 0 null null; Milk 0 null 0 null null; Tea 0 null 0 null null; "
                + "Bread(1) 1 null 0 null null; Milk(1) 3 null 0 null null; ", dbItems()));
        returnTo(main, add);
        // Bread's quantity of 1 shows no detail, while Milk's 3 shows as "Qty: 3".
        assertEquals("Uncategorized; Bread; Milk {Qty: 3}; ", rows((ListView) main.findViewById(R.id.listView)));

        // the list's items are no longer offered
        shadowOf(main).clickMenuItem(R.id.miAddItems);
        // Bread and Milk are already in the current list, so only Tea is offered, unselected.
        assertEquals("Tea[ ]-+; ", rows((ListView) follow(main, AddItemsActivity.class).get().findViewById(R.id.listView)));
    }
}
