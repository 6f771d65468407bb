/*
 * Drives the main screen the way a user would: the lists spinner, the grouped item rows with their
 * totals, sharing, taps and long presses, row buttons and list-wide menu actions. Items are
 * written straight to the database through item(), and start() then builds the activity. rows()
 * renders each adapter position into a string, and rowOf, tap and longPress find a row by its
 * shown name. Menus are rebuilt on each call through menuItem, and dialog() finds the showing
 * dialog fragment. Settings changed through Preferences take effect only after resume(), and every
 * step idles so that queued tasks finish before checks.
 */
package com.dravator.shoppingliststandalone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuItem;
import com.dravator.shoppingliststandalone.App;
import com.dravator.shoppingliststandalone.R;
import com.dravator.shoppingliststandalone.api.ModelApi;
import com.dravator.shoppingliststandalone.db.CategoryModel;
import com.dravator.shoppingliststandalone.db.DatabaseHelper;
import com.dravator.shoppingliststandalone.db.ItemModel;
import com.dravator.shoppingliststandalone.db.ListModel;
import com.dravator.shoppingliststandalone.util.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The lists spinner and the main list, driven as a user does. */
@RunWith(RobolectricTestRunner.class)
public class MainListTest {
    /**
     * Set by start(); resume() uses it to pause and resume the screen.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The started screen; every view lookup and menu call goes through it.
     */
    private MainActivity activity;

    @After
    public void tearDown() {
        // Drains tasks the test left queued, so none is still running when the test ends.
        idle();
    }

    private static void idle() {
        TestSupport.idleTasks();
    }

    private static DatabaseHelper db() {
        return App.getInstance().getDatabaseHelper();
    }

    private void start() {
        // The licence service binding must exist before setup(), because the main screen binds it
        // while starting.
        TestSupport.bindLicenceService();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Idling lets the list's rows load before the test reads them.
        idle();
    }

    /** Settings take effect when the main screen comes back from the settings screen. */
    private void resume() {
        controller.pause().resume();
        idle();
    }

    /** Stores an item in the list (null: the history). */
    public static ItemModel item(ListModel list, String name, CategoryModel category, String quantity, String price,
                          boolean struck) throws Exception {
        // The list is null for a history item, as the comment above says.
        ItemModel item = new ItemModel();
        item.name = name;
        item.list = list;
        item.category = category;
        // Quantity and price are parsed from strings by BigDecimal, so "1.5" is kept exact; a
        // malformed string throws NumberFormatException.
        item.setQuantity(new BigDecimal(quantity));
        item.setPrice(new BigDecimal(price));
        item.strikedOut = struck;
        // The item is written straight through the DAO, so the screen shows it only after its next
        // load.
        db().getItemDao().create(item);
        return item;
    }

    private ListView listView() {
        return (ListView) activity.findViewById(R.id.listView);
    }

    private View rowView(int position) {
        // Passing null for the recycled view builds a fresh row each call, so reads reflect the
        // adapter's current data.
        return listView().getAdapter().getView(position, null, listView());
    }

    /** Each row as shown: a header's title, or "name|details", with "~" before a struck-out name. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < listView().getAdapter().getCount(); i++) {
            View row = rowView(i);
            TextView name = (TextView) row.findViewById(R.id.tvName);
            TextView details = (TextView) row.findViewById(R.id.tvDetails);
            String struck = (name.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0 ? "~" : "";
            // Header rows have no tvDetails and give just their title. Item rows give the name,
            // plus "|details" when the details are visible, so a struck item gives "~Apples|3 kg
            // =  $6.00".
            rows.add(details == null ? name.getText().toString() : struck + name.getText()
                    + (details.getVisibility() == View.VISIBLE ? "|" + details.getText() : ""));
        }
        return rows;
    }

    private int rowOf(String name) {
        for (int i = 0; i < listView().getAdapter().getCount(); i++) {
            // Positions whose id is 0 are skipped, so a header with matching text is never
            // returned.
            if (listView().getAdapter().getItemId(i) != 0
                    && ((TextView) rowView(i).findViewById(R.id.tvName)).getText().toString().equals(name)) {
                return i;
            }
        }
        // Fails with the missing name when no item row shows it.
        throw new AssertionError(name);
    }

    private void tap(String name) {
        int i = rowOf(name);
        // The adapter's id is passed along, so the click listener sees the item's id just as it
        // would for a real tap.
        listView().performItemClick(rowView(i), i, listView().getAdapter().getItemId(i));
        idle();
    }

    private void longPress(String name) {
        int i = rowOf(name);
        // The long-click listener is called directly with the same arguments a real long press
        // would give it.
        listView().getOnItemLongClickListener().onItemLongClick(listView(), rowView(i), i,
                listView().getAdapter().getItemId(i));
        idle();
    }

    private MenuItem menuItem(int id) {
        // A new menu is built and prepared on every call, so its visibility reflects the current
        // state of the screen.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu.findItem(id);
    }

    private void clickMenu(int id) {
        MenuItem item = menuItem(id);
        // A hidden item is never selected, so the test fails instead of firing an action the user
        // can't reach.
        assertTrue(item.isVisible());
        activity.onOptionsItemSelected(item);
        idle();
    }

    private AlertDialog dialog() {
        AlertDialog shown = null;
        // All fragments are scanned and the last showing dialog wins; the method returns null when
        // none is showing.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                shown = (AlertDialog) ((DialogFragment) f).getDialog();
            }
        }
        return shown;
    }

    private void press(int which) {
        // Throws NullPointerException if no dialog is showing.
        dialog().getButton(which).performClick();
        idle();
    }

    private List<String> spinner() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < activity.listSpinnerAdapter.getCount(); i++) {
            names.add(activity.listSpinnerAdapter.getItem(i).name);
        }
        return names;
    }

    private ItemModel stored(ItemModel item) throws Exception {
        // ORMLite's queryForId returns null once the row has been deleted, which the deletion
        // checks rely on.
        return db().getItemDao().queryForId(item.getID());
    }

    @Test
    public void listsAreCreatedSwitchedRenamedAndDeleted() throws Exception {
        start();
        // The spinner ends with the "Create list…" entry after the real lists.
        assertEquals(Arrays.asList("Shopping list", "Create list…"), spinner());
        // Delete is hidden while only one list exists.
        assertFalse(menuItem(R.id.miDeleteList).isVisible());

        // the last entry opens the prompt and the selection stays
        activity.getSupportActionBar().setSelectedNavigationItem(1);
        idle();
        // The current list stays selected while the prompt is open.
        assertEquals("Shopping list", TestSupport.currentListName(activity));
        AlertDialog prompt = dialog();
        EditText input = (EditText) prompt.findViewById(R.id.promptInputText);
        // OK is enabled only when the text is not blank; three spaces count as blank.
        assertFalse(prompt.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        input.setText("   ");
        assertFalse(prompt.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        input.setText("Groceries");
        assertTrue(prompt.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        press(AlertDialog.BUTTON_POSITIVE);
        // The new list is sorted before "Shopping list" and becomes the current list.
        assertEquals(Arrays.asList("Groceries", "Shopping list", "Create list…"), spinner());
        assertEquals("Groceries", TestSupport.currentListName(activity));
        ListModel groceries = db().getListDao().queryForEq("name", "Groceries").get(0);
        // The current list's id is kept in preferences.
        assertEquals(groceries.getID(), Preferences.getLongPref(R.string.prefs_current_list_id));

        // switching shows each list's items
        ListModel first = db().getListDao().queryForEq("name", "Shopping list").get(0);
        item(first, "Tea", null, "1", "0", false);
        item(groceries, "Rice", null, "1", "0", false);
        // After the insert, index 1 is "Shopping list".
        activity.getSupportActionBar().setSelectedNavigationItem(1);
        idle();
        assertEquals("Shopping list", TestSupport.currentListName(activity));
        assertEquals(Arrays.asList("Uncategorized", "Tea"), rows());

        // rename: the prompt holds the current name
        clickMenu(R.id.miRenameList);
        prompt = dialog();
        input = (EditText) prompt.findViewById(R.id.promptInputText);
        assertEquals("Shopping list", input.getText().toString());
        // the keyboard's done key is held back like OK while the input is empty
        input.setText("");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        // The empty name was not saved.
        assertEquals("Shopping list", db().getListDao().queryForId(first.getID()).name);
        input.setText("Weekly");
        press(AlertDialog.BUTTON_POSITIVE);
        // The renamed list is sorted after Groceries.
        assertEquals(Arrays.asList("Groceries", "Weekly", "Create list…"), spinner());
        assertEquals("Weekly", db().getListDao().queryForId(first.getID()).name);

        // delete, after confirming: the list and its items go, the neighbour is selected
        clickMenu(R.id.miDeleteList);
        press(AlertDialog.BUTTON_POSITIVE);
        assertNull(db().getListDao().queryForId(first.getID()));
        // The one row left is Rice; Tea went with its list.
        assertEquals(1, db().getItemDao().queryForAll().size());
        assertEquals(Arrays.asList("Groceries", "Create list…"), spinner());
        assertEquals("Groceries", TestSupport.currentListName(activity));
        assertEquals(Arrays.asList("Uncategorized", "Rice"), rows());
        // With a single list left, delete is hidden again.
        assertFalse(menuItem(R.id.miDeleteList).isVisible());

        // lists replaced by a sync download (DataChangedEvent) rebuild the spinner
        ListModel zoo = new ListModel();
        zoo.name = "Zoo";
        // A list created directly in the database shows only after the event below.
        db().getListDao().create(zoo);
        de.greenrobot.event.EventBus.getDefault().post(new com.dravator.shoppingliststandalone.event.DataChangedEvent());
        idle();
        assertEquals(Arrays.asList("Groceries", "Zoo", "Create list…"), spinner());
    }

    @Test
    public void rowsAreGroupedWithTotalsAndShared() throws Exception {
        // With this currency setting, amounts show as "$3.00".
        Preferences.setStringPref(R.string.prefs_currency, "0$");
        ListModel list = db().getListDao().queryForAll().get(0);
        ItemModel milk = item(list, "Milk", ModelApi.getInstance().createCategory("Dairy"), "2", "1.5", false);
        milk.note = "skim\nfresh";
        db().getItemDao().update(milk);
        item(list, "Bread", null, "1", "0", false);
        ItemModel apples = item(list, "Apples", ModelApi.getInstance().createCategory("Fruit"), "3", "2", true);
        apples.quantityUnit = ModelApi.getInstance().createQuantityUnit("kg");
        db().getItemDao().update(apples);
        start();

        // Milk shows 2 × 1.5 = $3.00, with the note's line break turned into a space. Bread, at
        // price 0 and quantity 1, shows no details. Struck Apples, at 3 × 2 = $6.00, moves under
        // "Crossed off" at the bottom.
        assertEquals(Arrays.asList("Dairy", "Milk|Qty: 2  =  $3.00, skim fresh", "Uncategorized", "Bread",
                "Crossed off", "~Apples|3 kg  =  $6.00"), rows());
        View totals = activity.findViewById(R.id.totalCostContainer);
        TextView total = (TextView) activity.findViewById(R.id.tvTotalCost);
        TextView remaining = (TextView) activity.findViewById(R.id.remainingCost);
        assertEquals(View.VISIBLE, totals.getVisibility());
        // $6.00 is the crossed-off (in cart) amount and $9.00 is the whole list, 3.00 + 6.00.
        assertEquals("Total: $6.00 / $9.00", total.getText().toString());
        // The remaining amount is 9.00 − 6.00 = 3.00.
        assertEquals("Remaining: $3.00", remaining.getText().toString());

        // share: the list name and the items not crossed out
        clickMenu(R.id.miShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text has the list name, then each category with its items indented;
        // crossed-out Apples is left out.
        assertEquals("Shopping list\n\nDairy\n    Milk (Qty: 2  =  $3.00, skim fresh)\nUncategorized\n    Bread\n",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // without moving crossed-out items down, they stay in their category
        Preferences.setBooleanPref(R.string.prefs_move_striked_out_items_to_bottom, false);
        Preferences.setStringPref(R.string.prefs_tax_percent, "10");
        resume();
        // Apples now sits under its own Fruit header, in category order.
        assertEquals(Arrays.asList("Dairy", "Milk|Qty: 2  =  $3.00, skim fresh", "Fruit", "~Apples|3 kg  =  $6.00",
                "Uncategorized", "Bread"), rows());
        // A 10% tax turns 9.00 into 9.90.
        assertEquals("Total: $9.00($9.90 with tax)", total.getText().toString());
        // With crossed-out items kept in place, the second line shows the in-cart amount, 6.00,
        // which becomes 6.60 with tax.
        assertEquals("In cart: $6.00($6.60 with tax)", remaining.getText().toString());

        Preferences.setBooleanPref(R.string.prefs_display_total_cost, false);
        resume();
        assertEquals(View.GONE, totals.getVisibility());
        Preferences.setBooleanPref(R.string.prefs_display_total_cost, true);
        resume();
        assertEquals(View.VISIBLE, totals.getVisibility());
        // a total of 0 hides the bar
        clickMenu(R.id.menu_delete_all);
        press(AlertDialog.BUTTON_POSITIVE);
        // After every item is deleted the total is 0, and the bar hides without a settings change.
        assertEquals(View.GONE, totals.getVisibility());
    }

    @Test
    public void tapAndLongPressDoWhatTheSettingsSay() throws Exception {
        ListModel list = db().getListDao().queryForAll().get(0);
        ItemModel milk = item(list, "Milk", null, "1", "0", false);
        ItemModel tea = item(list, "Tea", null, "1", "0", false);
        start();

        // defaults: tap crosses out (and back), long press shows the menu
        tap("Milk");
        // Under the default tap setting, the tap stores the crossed-out state and moves Milk under
        // "Crossed off".
        assertTrue(stored(milk).strikedOut);
        assertEquals(Arrays.asList("Uncategorized", "Tea", "Crossed off", "~Milk"), rows());
        tap("Milk");
        assertFalse(stored(milk).strikedOut);

        longPress("Milk");
        // The long-press menu's first entry is Edit.
        assertEquals("Edit", dialog().getListView().getAdapter().getItem(0));
        shadowOf(dialog()).clickOnItem(0);
        idle();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The editor is started with the item's id in EXTRA_ITEM_ID.
        assertEquals(milk.getID(), editor.getLongExtra("EXTRA_ITEM_ID", -1));

        longPress("Milk");
        // The second entry deletes the item.
        shadowOf(dialog()).clickOnItem(1);
        idle();
        assertNull(stored(milk));
        assertEquals(Arrays.asList("Uncategorized", "Tea"), rows());

        Preferences.setStringPref(R.string.prefs_tap_shopping_list_action, "3");
        tap("Tea");
        // With the tap action set to "3", a tap starts the editor for Tea.
        assertEquals(tea.getID(), shadowOf(activity).getNextStartedActivity().getLongExtra("EXTRA_ITEM_ID", -1));

        Preferences.setStringPref(R.string.prefs_tap_shopping_list_action, "0");
        Preferences.setStringPref(R.string.prefs_long_press_shopping_list_action, "0");
        tap("Tea");
        longPress("Tea");
        // With both actions set to "0", neither gesture starts a screen, shows a dialog or crosses
        // the item out.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(dialog());
        assertFalse(stored(tea).strikedOut);
    }

    @Test
    public void rowButtonsAndListActions() throws Exception {
        ListModel list = db().getListDao().queryForAll().get(0);
        ItemModel milk = item(list, "Milk", null, "1", "0", false);
        ItemModel tea = item(list, "Tea", null, "1", "0", false);
        start();
        // After start, the content view is shown rather than the loading view.
        assertTrue(TestSupport.showsContent(activity));
        // default: no buttons
        View row = rowView(rowOf("Milk"));
        assertEquals(View.GONE, row.findViewById(R.id.btnEdit).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.btnPlus).getVisibility());

        // Setting "0" shows the edit button only.
        Preferences.setStringPref(R.string.prefs_main_list_item_buttons, "0");
        resume();
        row = rowView(rowOf("Milk"));
        assertEquals(View.GONE, row.findViewById(R.id.btnPlus).getVisibility());
        row.findViewById(R.id.btnEdit).performClick();
        assertEquals(milk.getID(), shadowOf(activity).getNextStartedActivity().getLongExtra("EXTRA_ITEM_ID", -1));

        // Setting "1" shows the plus and minus buttons and hides edit.
        Preferences.setStringPref(R.string.prefs_main_list_item_buttons, "1");
        resume();
        row = rowView(rowOf("Milk"));
        assertEquals(View.GONE, row.findViewById(R.id.btnEdit).getVisibility());
        row.findViewById(R.id.btnPlus).performClick();
        idle();
        // Plus raises quantity 1 to 2, and the value is stored with three decimal places.
        assertEquals(new BigDecimal("2.000"), stored(milk).getQuantity());
        // an items change reloads the list: the loading view shows until the rows arrive
        de.greenrobot.event.EventBus.getDefault().post(new com.dravator.shoppingliststandalone.event.ItemsChangedEvent());
        // Posting the event puts the screen into its loading view at once; the content view
        // returns only after idling.
        assertTrue(TestSupport.showsLoading(activity));
        idle();
        assertTrue(TestSupport.showsContent(activity));
        row = rowView(rowOf("Milk"));
        for (int i = 0; i < 3; i++) {
            // Starting from 2, three presses end at 0, not -1.
            row.findViewById(R.id.btnMinus).performClick();
        }
        idle();
        assertEquals(0, stored(milk).getQuantity().signum());

        clickMenu(R.id.menu_cross_out_all_items);
        assertTrue(stored(milk).strikedOut && stored(tea).strikedOut);
        clickMenu(R.id.menu_uncross_all_items);
        assertFalse(stored(milk).strikedOut || stored(tea).strikedOut);

        // The tap crosses out Milk, so that delete-crossed has something to remove.
        tap("Milk");
        clickMenu(R.id.menu_delete_crossed);
        // Cancelling the confirmation keeps Milk.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(stored(milk) != null);
        clickMenu(R.id.menu_delete_crossed);
        press(AlertDialog.BUTTON_POSITIVE);
        assertNull(stored(milk));
        // Only the crossed-out Milk is deleted; Tea stays.
        assertEquals(Arrays.asList("Uncategorized", "Tea"), rows());

        clickMenu(R.id.menu_delete_all);
        press(AlertDialog.BUTTON_POSITIVE);
        assertNull(stored(tea));
        assertEquals(0, listView().getAdapter().getCount());
        // Once the last item is deleted, the adapter has no rows and the empty view is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
    }
}
