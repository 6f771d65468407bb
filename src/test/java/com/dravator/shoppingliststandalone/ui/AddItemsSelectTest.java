/*
 * Checks row selection on the add-items screen: a tap toggles a row's check, plus and minus change
 * the quantity the row shows, and the Add button is enabled only while a row is checked. The
 * checks and quantities must survive the activity being recreated. The test then opens the screen
 * again with each value of the adding-list-buttons setting to show how the row buttons change.
 */
package com.dravator.shoppingliststandalone.ui;

import static com.dravator.shoppingliststandalone.ui.ScreenSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.dravator.shoppingliststandalone.R;
import com.dravator.shoppingliststandalone.api.ModelApi;
import com.dravator.shoppingliststandalone.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AddItemsSelectTest {
    @Test
    public void rowsSelectWithQuantitiesThatSurviveRecreation() {
        ModelApi.getInstance().findItemByName("Bread");
        ModelApi.getInstance().findItemByName("Milk");
        MainActivity main = TestSupport.startMain();
        shadowOf(main).clickMenuItem(R.id.miAddItems);
        ActivityController<AddItemsActivity> controller = follow(main, AddItemsActivity.class);
        ListView list = (ListView) controller.get().findViewById(R.id.listView);
        View addButton = controller.get().findViewById(R.id.butAdd);
        // Nothing is checked yet, so Add starts disabled.
        assertFalse(addButton.isEnabled());

        shadowOf(list).performItemClick(0);
        assertEquals("Bread[x]-+; Milk[ ]-+; ", rows(list));
        assertTrue(addButton.isEnabled());
        shadowOf(list).performItemClick(0);
        assertEquals("Bread[ ]-+; Milk[ ]-+; ", rows(list));
        assertFalse(addButton.isEnabled());

        clickInRow(list, 1, R.id.btnPlus);
        clickInRow(list, 1, R.id.btnPlus);
        // Two presses of plus check Milk and show its quantity as (2) without a tap on the row.
        assertEquals("Bread[ ]-+; Milk (2)[x]-+; ", rows(list));
        clickInRow(list, 1, R.id.btnMinus);
        clickInRow(list, 1, R.id.btnMinus);
        // Two presses of minus bring Milk back unchecked and without a quantity, so Add is
        // disabled again.
        assertEquals("Bread[ ]-+; Milk[ ]-+; ", rows(list));
        assertFalse(addButton.isEnabled());

        clickInRow(list, 1, R.id.btnPlus);
        clickInRow(list, 1, R.id.btnPlus);
        shadowOf(list).performItemClick(0);
        // Bread is checked and Milk has quantity 2 before the recreate, so both states must come
        // back afterwards.
        controller.recreate();
        list = (ListView) settle(controller.get()).findViewById(R.id.listView);
        assertEquals("Bread[x]-+; Milk (2)[x]-+; ", rows(list));
        assertTrue(controller.get().findViewById(R.id.butAdd).isEnabled());
        // The recreated screen must show its list, not a loading or empty state.
        assertTrue(TestSupport.showsContent(controller.get()));

        // the adding-list-buttons setting: 1 a delete button, 2 none
        Preferences.setStringPref(R.string.prefs_adding_list_item_buttons, "1");
        // Built directly rather than through the menu, so the screen reads the changed setting
        // when it starts.
        list = (ListView) settle(Robolectric.buildActivity(AddItemsActivity.class).setup().get()).findViewById(R.id.listView);
        assertEquals("Bread[ ]D; Milk[ ]D; ", rows(list));
        Preferences.setStringPref(R.string.prefs_adding_list_item_buttons, "2");
        list = (ListView) settle(Robolectric.buildActivity(AddItemsActivity.class).setup().get()).findViewById(R.id.listView);
        // With setting "2" the rows show only the name and the check box.
        assertEquals("Bread[ ]; Milk[ ]; ", rows(list));
    }
}
