/*
 * Covers the item editor's rules. Up closes the editor without saving. A blank name is refused
 * with a field error. Field values and spinner choices survive recreation. Saving copies unit,
 * price and category to the history item with the same name. Each part opens the editor on row 1
 * of the main list, row 0 being the category header.
 */
package com.dravator.shoppingliststandalone.ui;

import static com.dravator.shoppingliststandalone.ui.ScreenSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.*;

import com.dravator.shoppingliststandalone.R;
import com.dravator.shoppingliststandalone.api.ModelApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ItemEditorRulesTest {
    @Test
    public void blankNameUpRecreationAndTheHistoryCopy() {
        ModelApi.getInstance().createCategory("Dairy");
        ModelApi.getInstance().createQuantityUnit("kg");
        putInList("Milk");
        MainActivity main = TestSupport.startMain();

        // Up closes without saving
        ActivityController<ItemEditorActivity> controller = editRow(main, 1);
        ((EditText) controller.get().findViewById(R.id.etName)).setText("Tea");
        // android.R.id.home is the Up button.
        shadowOf(controller.get()).clickMenuItem(android.R.id.home);
        assertTrue(controller.get().isFinishing());
        // The result is canceled, and the typed "Tea" is never stored, as the final stored rows
        // still say Milk.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());

        // a blank name is refused; the fields and choices survive recreation
        controller = editRow(main, 1);
        ((Spinner) controller.get().findViewById(R.id.spCategory)).setSelection(1);
        ((EditText) controller.get().findViewById(R.id.etQuantity)).setText("3");
        ((EditText) controller.get().findViewById(R.id.etPrice)).setText("2");
        // Recreation happens after the spinner and fields are set, so the checks below show those
        // values are restored.
        controller.recreate();
        ItemEditorActivity editor = settle(controller.get());
        EditText name = (EditText) editor.findViewById(R.id.etName);
        name.setText(" ");
        shadowOf(editor).clickMenuItem(R.id.miSave);
        // A name of one space fails validation: the editor stays open and shows the error on the
        // field.
        assertFalse(editor.isFinishing());
        assertEquals("Enter a name", name.getError().toString());
        assertEquals("Dairy", ((Spinner) editor.findViewById(R.id.spCategory)).getSelectedItem().toString());

        // saving copies unit, price and category (not quantity) to the same-named history item
        ((Spinner) editor.findViewById(R.id.spQuantityUnit)).setSelection(1);
        name.setText("Milk");
        shadowOf(editor).clickMenuItem(R.id.miSave);
        assertTrue(editor.isFinishing());
        // The history row takes kg, 2.00 and Dairy but keeps quantity 0; only the list row gets
        // quantity 3.
        eventually(() -> assertEquals("Milk 0 kg 2.00 Dairy null; Milk(1) 3 kg 2.00 Dairy ; ", dbItems()));
    }
}
