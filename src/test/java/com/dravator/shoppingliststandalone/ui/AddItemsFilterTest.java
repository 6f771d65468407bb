/*
 * Types into the add-items field and reads the rows back to check how the history list is
 * filtered. A match must start a word, regardless of case, and the rows helper shows the matched
 * part between asterisks. The clear button appears only while the field holds text, and pressing
 * it brings back the full sorted list.
 */
package com.dravator.shoppingliststandalone.ui;

import static com.dravator.shoppingliststandalone.ui.ScreenSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.*;

import com.dravator.shoppingliststandalone.R;
import com.dravator.shoppingliststandalone.api.ModelApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddItemsFilterTest {
    @Test
    public void typingFiltersByWordStartAndClears() {
        for (String name : new String[] {"Milk", "Red apples", "Green apple", "Pineapple"}) {
            ModelApi.getInstance().findItemByName(name);
        }
        MainActivity main = TestSupport.startMain();
        shadowOf(main).clickMenuItem(R.id.miAddItems);
        AddItemsActivity add = follow(main, AddItemsActivity.class).get();
        EditText input = (EditText) add.findViewById(R.id.etNewItem);
        ListView list = (ListView) add.findViewById(R.id.listView);
        View clear = add.findViewById(R.id.btnClearInput);
        TextView empty = (TextView) add.findViewById(R.id.emptyView);
        // The clear button stays hidden while the field is empty.
        assertEquals(View.GONE, clear.getVisibility());

        input.setText("App");
        // "App" starts a word in "Red apples" and "Green apple", but in "Pineapple" it sits inside
        // the word, so that item is left out.
        assertEquals("Green *app*le[ ]-+; Red *app*les[ ]-+; ", rows(list));
        assertEquals(View.VISIBLE, clear.getVisibility());

        input.setText("les");
        // "les" only occurs at the end of words, so nothing matches and the empty view says "No
        // matches" instead of "No items".
        assertEquals("", rows(list));
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No matches", empty.getText().toString());

        clear.performClick();
        assertEquals("", input.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        assertEquals("Green apple[ ]-+; Milk[ ]-+; Pineapple[ ]-+; Red apples[ ]-+; ", rows(list));
    }
}
