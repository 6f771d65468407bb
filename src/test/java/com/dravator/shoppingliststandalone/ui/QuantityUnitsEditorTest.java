/*
 * Covers the screen that edits quantity units, reached from the item editor. Units are created
 * through the model API and one is attached to the list copy of Milk. The test then adds a unit
 * through the Add prompt, checks and deletes one, and follows the effects to the database, the
 * main list and the editor's unit spinner. It relies on ScreenSteps for navigation, row text and
 * polling, and on the first list having id 1.
 */
package com.dravator.shoppingliststandalone.ui;

import static com.dravator.shoppingliststandalone.ui.ScreenSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.*;

import com.dravator.shoppingliststandalone.R;
import com.dravator.shoppingliststandalone.api.ModelApi;
import com.dravator.shoppingliststandalone.db.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class QuantityUnitsEditorTest {
    @Test
    public void unitsAreAddedCheckedAndDeleted() {
        QuantityUnitModel pack = ModelApi.getInstance().createQuantityUnit("pack");
        ModelApi.getInstance().createQuantityUnit("kg");
        putInList("Milk");
        ItemModel milk = ModelApi.getInstance().getItemsByListId(1).get(0);
        milk.quantityUnit = pack;
        milk.setQuantity(new BigDecimal(2));
        ModelApi.getInstance().updateItem(milk);
        // The unit ends up on both the history entry and the list entry in list 1 only after
        // background work has run, which is why the check is polled.
        eventually(() -> assertEquals("Milk 0 pack 0 null null; Milk(1) 2 pack 0 null null; ", dbItems()));
        MainActivity main = TestSupport.startMain();
        ItemEditorActivity editor = editRow(main, 1).get();
        assertEquals("Uncategorized; Milk {2 pack}; ", rows((ListView) main.findViewById(R.id.listView)));
        editor.findViewById(R.id.btnEditQuantityUnits).performClick();
        ActivityController<QuantityUnitsEditorActivity> controller = follow(editor, QuantityUnitsEditorActivity.class);
        ListView list = (ListView) controller.get().findViewById(R.id.listView);
        assertEquals("kg[ ]; pack[ ]; ", rows(list));
        // Delete stays hidden until a row is checked.
        assertFalse(menuShows(controller.get(), R.id.miDeleteItems));

        addByPrompt(controller.get(), "l");
        assertEquals("kg[ ]; l[ ]; pack[ ]; ", rows(list));
        shadowOf(list).performItemClick(2);
        assertTrue(menuShows(controller.get(), R.id.miDeleteItems));
        // Recreating the screen keeps both the added "l" and the check on "pack".
        controller.recreate();
        QuantityUnitsEditorActivity units = settle(controller.get());
        assertTrue(TestSupport.showsContent(units));
        list = (ListView) units.findViewById(R.id.listView);
        assertEquals("kg[ ]; l[ ]; pack[x]; ", rows(list));
        deleteChecked(units, AlertDialog.BUTTON_POSITIVE);
        assertEquals("kg[ ]; l[ ]; ", rows(list));
        // Deleting "pack" clears the unit from both items rather than deleting them, and the main
        // row falls back to a plain quantity.
        eventually(() -> assertEquals("Milk 0 null 0 null null; Milk(1) 2 null 0 null null; ", dbItems()));
        assertEquals("[kg, l]", ModelApi.getInstance().getAll(QuantityUnitModel.class).toString());
        assertEquals("Uncategorized; Milk {Qty: 2}; ", rows((ListView) settle(main).findViewById(R.id.listView)));

        returnTo(editor, units);
        Spinner choices = (Spinner) editor.findViewById(R.id.spQuantityUnit);
        // After the result comes back, the editor's spinner has reloaded and includes the new
        // unit.
        assertEquals("l", choices.getItemAtPosition(2).toString());
    }
}
