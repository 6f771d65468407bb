/*
 * Checks the add-items screen's name field. A typed name that matches an existing item selects
 * that item; a new name creates a stored item and selects it. The button and the keyboard's done
 * key both take this path, and afterwards the field is cleared. Blank input is left in the field
 * and creates nothing.
 */
package com.dravator.shoppingliststandalone.ui;

import static com.dravator.shoppingliststandalone.ui.ScreenSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.dravator.shoppingliststandalone.R;
import com.dravator.shoppingliststandalone.api.ModelApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddItemsTypeTest {
    @Test
    public void typedNameIsReusedOrCreatedAndSelected() {
        ModelApi.getInstance().findItemByName("Milk");
        MainActivity main = TestSupport.startMain();
        shadowOf(main).clickMenuItem(R.id.miAddItems);
        AddItemsActivity add = follow(main, AddItemsActivity.class).get();
        EditText input = (EditText) add.findViewById(R.id.etNewItem);
        ListView list = (ListView) add.findViewById(R.id.listView);

        // "Milk" already exists, so the button selects it instead of adding a second Milk row, as
        // the unchanged stored rows below show.
        input.setText("Milk");
        add.findViewById(R.id.butAddItem).performClick();
        settle(add);
        input.setText("Eggs");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle(add);
        // Both names are shown selected and sorted by name, even though Eggs was added last.
        assertEquals("Eggs[x]-+; Milk[x]-+; ", rows(list));
        assertEquals("", input.getText().toString());
        // One entry per selected item, each with quantity 1.
        assertEquals("{1=1, 2=1}", add.adapter.getQuantities().toString());
        assertEquals("Milk 0 null 0 null null; Eggs 0 null 0 null null; ", dbItems());

        // a blank name adds nothing and stays in the field
        input.setText("   ");
        add.findViewById(R.id.butAddItem).performClick();
        settle(add);
        // Three spaces count as blank, so the text stays in the field and no row is stored.
        assertEquals("   ", input.getText().toString());
        assertEquals("Milk 0 null 0 null null; Eggs 0 null 0 null null; ", dbItems());
    }
}
