/*
 * Tests the categories editor reached from the item editor. Milk is put in the list and given the
 * Dairy category, and its history row takes the category too. The test then adds a category
 * through the prompt, checks one, recreates the screen and deletes the checked one. It checks that
 * items lose the deleted category, that the main list falls back to Uncategorized and that the
 * item editor's spinner picks up the new category on return.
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

@RunWith(RobolectricTestRunner.class)
public class CategoriesEditorTest {
    @Test
    public void categoriesAreAddedCheckedAndDeleted() {
        CategoryModel dairy = ModelApi.getInstance().createCategory("Dairy");
        ModelApi.getInstance().createCategory("Bakery");
        putInList("Milk");
        ItemModel milk = ModelApi.getInstance().getItemsByListId(1).get(0);
        milk.category = dairy;
        ModelApi.getInstance().updateItem(milk);
        // updateItem gives Dairy to both the list row and the same-named history row.
        eventually(() -> assertEquals("Milk 0 null 0 Dairy null; Milk(1) 0 null 0 Dairy null; ", dbItems()));
        MainActivity main = TestSupport.startMain();
        // Row 1 is used because row 0 of the main list is the category header.
        ItemEditorActivity editor = editRow(main, 1).get();
        editor.findViewById(R.id.btnEditCategories).performClick();
        ActivityController<CategoriesEditorActivity> controller = follow(editor, CategoriesEditorActivity.class);
        ListView list = (ListView) controller.get().findViewById(R.id.listView);
        // Categories are sorted by name and all start unchecked.
        assertEquals("Bakery[ ]; Dairy[ ]; ", rows(list));
        // The delete action stays hidden until at least one category is checked.
        assertFalse(menuShows(controller.get(), R.id.miDeleteItems));

        addByPrompt(controller.get(), "Canned");
        assertEquals("Bakery[ ]; Canned[ ]; Dairy[ ]; ", rows(list));
        // After Canned is inserted, position 2 holds Dairy.
        shadowOf(list).performItemClick(2);
        assertTrue(menuShows(controller.get(), R.id.miDeleteItems));
        controller.recreate();
        CategoriesEditorActivity categories = settle(controller.get());
        assertTrue(TestSupport.showsContent(categories));
        list = (ListView) categories.findViewById(R.id.listView);
        // Dairy's check mark survives recreation.
        assertEquals("Bakery[ ]; Canned[ ]; Dairy[x]; ", rows(list));
        deleteChecked(categories, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Bakery[ ]; Canned[ ]; ", rows(list));
        assertFalse(menuShows(categories, R.id.miDeleteItems));
        // Deleting Dairy clears the category from both Milk rows instead of deleting the rows.
        eventually(() -> assertEquals("Milk 0 null 0 null null; Milk(1) 0 null 0 null null; ", dbItems()));
        assertEquals("[Bakery, Canned]", ModelApi.getInstance().getAll(CategoryModel.class).toString());
        // With no category left, Milk is shown under the Uncategorized header.
        assertEquals("Uncategorized; Milk; ", rows((ListView) settle(main).findViewById(R.id.listView)));

        returnTo(editor, categories);
        Spinner choices = (Spinner) editor.findViewById(R.id.spCategory);
        // Position 0 is Uncategorized, so the refreshed spinner lists Bakery at 1 and Canned at 2.
        assertEquals("Canned", choices.getItemAtPosition(2).toString());
    }
}
