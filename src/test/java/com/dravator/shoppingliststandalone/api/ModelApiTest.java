/*
 * Exercises ModelApi's item, list, category and unit calls against the Robolectric-backed
 * database, then reads each result back through ModelApi or the DAOs of App's DatabaseHelper.
 * Items with a null list form the history that getUnassignedItems and findItemByName work on,
 * while items given a list are that list's entries. Each write call is followed by idle() before
 * its effect is read back. The last test also starts MainActivity, to check that deleting a
 * category or unit clears it from stored items and redraws the main list.
 */
package com.dravator.shoppingliststandalone.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.dravator.shoppingliststandalone.ui.MainListTest.item;

import android.widget.ListView;
import android.widget.TextView;

import com.dravator.shoppingliststandalone.App;
import com.dravator.shoppingliststandalone.R;
import com.dravator.shoppingliststandalone.db.CategoryModel;
import com.dravator.shoppingliststandalone.db.DatabaseHelper;
import com.dravator.shoppingliststandalone.db.ItemModel;
import com.dravator.shoppingliststandalone.db.ListModel;
import com.dravator.shoppingliststandalone.db.QuantityUnitModel;
import com.dravator.shoppingliststandalone.ui.MainActivity;
import com.dravator.shoppingliststandalone.ui.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** ModelApi's public calls, each checked on the database. */
@RunWith(RobolectricTestRunner.class)
public class ModelApiTest {
    /**
     * One shared ModelApi instance, taken from getInstance and used by every test here.
     */
    private final ModelApi api = ModelApi.getInstance();
    /**
     * Set only by the test that needs the main screen, so it can read that screen's ListView.
     */
    private MainActivity activity;

    @After
    public void tearDown() {
        // Runs the queued tasks after every test, as the tests do after each write call, so work
        // one test started is finished before the next begins.
        idle();
    }

    private static void idle() {
        TestSupport.idleTasks();
    }

    private static DatabaseHelper db() {
        return App.getInstance().getDatabaseHelper();
    }

    /**
     * The assertions compare these strings with names, so they rely on each model's toString
     * giving its name.
     */
    private static List<String> names(List<?> models) {
        List<String> names = new ArrayList<>();
        for (Object model : models) {
            names.add(model.toString());
        }
        return names;
    }

    /**
     * Builds the row at position from the adapter with no view to recycle, then reads the text of
     * the TextView with the given id inside it.
     */
    private static String text(ListView listView, int position, int id) {
        return ((TextView) listView.getAdapter().getView(position, null, listView).findViewById(id)).getText().toString();
    }

    @Test
    public void itemCalls() throws Exception {
        ListModel list = api.createList("Week");
        // Milk is both a listed item here, priced 1.5, and a history item on the next line, which
        // lets the unassigned queries show whether they exclude names already listed.
        ItemModel milk = item(list, "Milk", null, "0", "1.5", false);
        item(null, "Milk", null, "0", "1", false);
        item(null, "Tea", null, "0", "2", false);
        item(null, "Bread", null, "0", "3", false);
        assertEquals(Arrays.asList("Milk"), names(api.getItemsByListId(list.getID())));
        assertEquals("Milk", api.getItemById(milk.getID()).name);
        // With true, history names already in the list are left out, so Milk goes and the rest
        // come back sorted by name.
        assertEquals(Arrays.asList("Bread", "Tea"), names(api.getUnassignedItems(list.getID(), true)));
        assertEquals(Arrays.asList("Bread", "Milk", "Tea"), names(api.getUnassignedItems(list.getID(), false)));
        // The default "Shopping list" holds no items, so its filtered query still returns all
        // three history names.
        long emptyList = db().getListDao().queryForEq("name", "Shopping list").get(0).getID();
        assertEquals(Arrays.asList("Bread", "Milk", "Tea"), names(api.getUnassignedItems(emptyList, true)));

        // findItemByName reuses the history item, else creates one from a listed item of that name
        ItemModel tea = api.findItemByName("Tea");
        // Tea already has a history row, so findItemByName reuses it and exactly one Tea row
        // remains.
        assertEquals(Arrays.asList("Tea"), names(db().getItemDao().queryForEq("name", "Tea")));
        CategoryModel fruit = api.createCategory("Fruit");
        QuantityUnitModel kg = api.createQuantityUnit("kg");
        ItemModel apples = item(list, "Apples", null, "0", "2.5", false);
        apples.category = fruit;
        apples.quantityUnit = kg;
        db().getItemDao().update(apples);
        // Apples is only in a list, so a new history item is built from it: no list, but the same
        // price, category and unit.
        ItemModel history = api.findItemByName("Apples");
        assertNull(history.list);
        // BigDecimal.equals also compares scale, so "2.50" checks that the price 2.5 comes back
        // stored with two decimals.
        assertEquals(new BigDecimal("2.50"), history.getPrice());
        assertEquals(fruit, history.category);
        assertEquals(kg, api.getItemById(history.getID()).quantityUnit);
        // Blank, empty and null names must each throw IllegalArgumentException; fail() catches a
        // call that returns instead.
        for (String blank : new String[] {"  ", "", null}) {
            try {
                api.findItemByName(blank);
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }

        // addItemsToList copies history items into the list and keeps them in the history
        api.addItemsToList(Arrays.asList(tea), list.getID());
        idle();
        // Tea is still offered from the history, and the four history names stay sorted.
        assertEquals(Arrays.asList("Apples", "Bread", "Milk", "Tea"), names(api.getUnassignedItems(list.getID(), false)));
        // The list now holds Milk, Apples and the new copy of Tea.
        assertEquals(3, api.getItemsByListId(list.getID()).size());

        // updateItem copies unit, price and category to the same-named history items
        milk.setPrice(new BigDecimal("4"));
        milk.category = fruit;
        milk.strikedOut = true;
        api.updateItem(milk);
        idle();
        assertTrue(api.getItemById(milk.getID()).strikedOut);
        ItemModel milkHistory = db().getItemDao().queryBuilder().where().eq("name", "Milk").and().isNull("list_id")
                .queryForFirst();
        assertEquals(new BigDecimal("4.00"), milkHistory.getPrice());
        assertEquals(fruit, milkHistory.category);
        // Price and category reach the history copy, but the struck-out flag stays on the listed
        // item only.
        assertFalse(milkHistory.strikedOut);

        List<ItemModel> listed = api.getItemsByListId(list.getID());
        for (ItemModel m : listed) {
            m.note = "n";
        }
        api.updateItems(listed);
        idle();
        // Checks the third item to show the note was saved for every item in the batch, not just
        // the first.
        assertEquals("n", api.getItemById(listed.get(2).getID()).note);

        api.deleteItem(listed.get(0));
        idle();
        assertNull(api.getItemById(listed.get(0).getID()));
        assertEquals(2, api.getItemsByListId(list.getID()).size());
        api.deleteItems(listed.subList(1, 3));
        idle();
        assertEquals(0, api.getItemsByListId(list.getID()).size());
        // Deleting every listed item leaves all four history items in place.
        assertEquals(4, api.getUnassignedItems(list.getID(), false).size());
    }

    @Test
    public void listCalls() throws Exception {
        ListModel week = api.createList("Week");
        ListModel party = api.createList("Party");
        item(week, "Milk", null, "0", "1", false);
        ItemModel cake = item(party, "Cake", null, "0", "1", false);
        // The default list comes first, then the new lists in the order they were created.
        assertEquals(Arrays.asList("Shopping list", "Week", "Party"), names(api.getAll(ListModel.class)));
        party.name = "Birthday";
        api.updateList(party);
        idle();
        assertEquals("Birthday", db().getListDao().queryForId(party.getID()).name);
        api.deleteList(week);
        idle();
        assertEquals(Arrays.asList("Shopping list", "Birthday"), names(api.getAll(ListModel.class)));
        // Deleting Week also removed its Milk, so Cake from the other list is the only item left.
        assertEquals(Arrays.asList(cake), api.getAll(ItemModel.class));
    }

    @Test
    public void deletingCategoriesAndUnitsClearsThemFromItemsAndReloadsTheList() throws Exception {
        // The first stored list, the one the main screen shows when it starts.
        ListModel list = db().getListDao().queryForAll().get(0);
        CategoryModel fruit = api.createCategory("Fruit");
        api.createCategory("Dairy");
        QuantityUnitModel kg = api.createQuantityUnit("kg");
        api.createQuantityUnit("l");
        ItemModel apples = item(list, "Apples", fruit, "2", "0", false);
        apples.quantityUnit = kg;
        db().getItemDao().update(apples);
        activity = TestSupport.startMain();
        ListView listView = (ListView) activity.findViewById(R.id.listView);
        // Two rows: the Fruit category header and the Apples item under it.
        assertEquals(2, listView.getAdapter().getCount());

        api.deleteCategories(Arrays.asList(fruit));
        api.deleteQuantityUnits(Arrays.asList(kg));
        idle();
        assertEquals(Arrays.asList("Dairy"), names(api.getAll(CategoryModel.class)));
        assertEquals(Arrays.asList("l"), names(api.getAll(QuantityUnitModel.class)));
        ItemModel stored = api.getItemById(apples.getID());
        assertNull(stored.category);
        assertNull(stored.quantityUnit);
        // the main list reloaded: the item now sits under "Uncategorized" without its unit
        assertEquals("Uncategorized", text(listView, 0, R.id.tvName));
        // Quantity 2 stays, but without the deleted kg unit.
        assertEquals("Qty: 2", text(listView, 1, R.id.tvDetails));
    }
}
