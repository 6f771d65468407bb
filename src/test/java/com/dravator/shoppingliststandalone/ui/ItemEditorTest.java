/*
 * Opens the item editor from the main list and checks its defaults for a plain item. It then edits
 * every field, saves, and checks the result code, the main-list row and the stored rows. Saving
 * renames the item, so it shows what happens to the history item when the names no longer match.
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

@RunWith(RobolectricTestRunner.class)
public class ItemEditorTest {
    @Test
    public void editedFieldsAreSavedAndShownInTheList() {
        ModelApi.getInstance().createCategory("Dairy");
        ModelApi.getInstance().createQuantityUnit("kg");
        putInList("Milk");
        MainActivity main = TestSupport.startMain();
        ItemEditorActivity editor = editRow(main, 1).get();
        EditText name = (EditText) editor.findViewById(R.id.etName);
        Spinner unit = (Spinner) editor.findViewById(R.id.spQuantityUnit);
        Spinner category = (Spinner) editor.findViewById(R.id.spCategory);
        assertEquals("Milk", name.getText().toString());
        // An item with no unit or category shows the first spinner entries, "(none)" and
        // "Uncategorized".
        assertEquals("(none)", unit.getSelectedItem().toString());
        assertEquals("Uncategorized", category.getSelectedItem().toString());

        name.setText("Whole milk");
        ((EditText) editor.findViewById(R.id.etQuantity)).setText("2");
        ((EditText) editor.findViewById(R.id.etPrice)).setText("1.5");
        ((EditText) editor.findViewById(R.id.etNote)).setText("fresh");
        // Position 1 is kg and Dairy here, because position 0 of each spinner is the "none" entry.
        unit.setSelection(1);
        category.setSelection(1);
        shadowOf(editor).clickMenuItem(R.id.miSave);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        returnTo(main, editor);
        // The row now sits under the Dairy header, and its details show 2 × 1.50 = 3.00 beside the
        // note.
        assertEquals("Dairy; Whole milk {2 kg  =  3.00$, fresh}; ", rows((ListView) main.findViewById(R.id.listView)));
        // The history row named Milk is untouched, because the saved name "Whole milk" does not
        // match it.
        eventually(() -> assertEquals("Milk 0 null 0 null null; Whole milk(1) 2 kg 1.50 Dairy fresh; ", dbItems()));
    }
}
