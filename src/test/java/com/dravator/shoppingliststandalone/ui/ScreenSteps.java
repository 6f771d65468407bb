/*
 * Shared steps for the Robolectric screen tests. They seed the first list, open screens from the
 * intents other screens started, hand results back, find the top dialog, drive prompts and menus,
 * and render list rows and database items as short strings for exact assertions. Most steps end
 * with TestSupport.idle or settle, so the looper and loaders have delivered before the caller
 * asserts; settle itself polls through eventually. A screen must have started an activity before
 * follow or editRow consumes that intent, and returnTo needs the child screen to have set its
 * result.
 */
package com.dravator.shoppingliststandalone.ui;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.*;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.dravator.shoppingliststandalone.R;
import com.dravator.shoppingliststandalone.api.ModelApi;
import com.dravator.shoppingliststandalone.db.ItemModel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Steps of the add-items and editor tests. */
final class ScreenSteps {
    private ScreenSteps() {
    }

    /** Puts history items of these names into the first list. */
    static void putInList(String... names) {
        // Each name is looked up as an existing item, so it must already be in item history. All
        // of them are then added to the list with id 1 in one call.
        List<ItemModel> items = new ArrayList<>();
        for (String name : names) {
            items.add(ModelApi.getInstance().findItemByName(name));
        }
        ModelApi.getInstance().addItemsToList(items, 1);
        TestSupport.idle();
    }

    /** Runs the check until it passes, letting background work go on between tries. */
    static void eventually(Runnable check) {
        // Runs the check up to 61 times (i from 0 to 60), idling between tries. Only
        // AssertionError is retried: other exceptions propagate at once, and after the last try
        // the last assertion error is rethrown.
        for (int i = 0; ; i++) {
            try {
                check.run();
                return;
            } catch (AssertionError e) {
                if (i == 60) {
                    throw e;
                }
                TestSupport.idle();
            }
        }
    }

    /** Waits until the screen's loaders have delivered. */
    static <T extends FragmentActivity> T settle(T activity) {
        // Loaders can still be running after the lifecycle calls return. The code waits until none
        // are running, then idles once more so results posted by finished loaders are delivered.
        eventually(() -> assertFalse(activity.getSupportLoaderManager().hasRunningLoaders()));
        TestSupport.idle();
        return activity;
    }

    /** Starts the screen that `from` started for a result. */
    static <T extends FragmentActivity> ActivityController<T> follow(Activity from, Class<T> cls) {
        // Consumes the next for-result intent recorded on from's shadow. Building with it passes
        // its extras to the new screen, which is set up and settled before it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(cls,
                shadowOf(from).getNextStartedActivityForResult().intent).setup();
        settle(controller.get());
        return controller;
    }

    static void returnTo(FragmentActivity from, Activity to) {
        // Delivers to's result code and data to from through onActivityResult, matched by the
        // intent that started to. Settling from afterwards lets reloads triggered by the result
        // finish.
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        settle(from);
    }

    /** Opens the editor from the main list: long press on the row, then Edit. */
    static ActivityController<ItemEditorActivity> editRow(MainActivity main, int position) {
        ListView list = (ListView) settle(main).findViewById(R.id.listView);
        // The long-click listener is called directly with a null view; item 0 of the dialog it
        // opens is Edit.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, list.getAdapter().getItemId(position));
        shadowOf(dialog(main).getListView()).performItemClick(0);
        return follow(main, ItemEditorActivity.class);
    }

    static AlertDialog dialog(FragmentActivity activity) {
        TestSupport.idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Walks the fragments from the newest back and returns the dialog of the first added
        // DialogFragment. If there is none, the index drops below zero and get throws.
        for (int i = fragments.size() - 1; ; i--) {
            if (fragments.get(i) instanceof DialogFragment && fragments.get(i).isAdded()) {
                return (AlertDialog) ((DialogFragment) fragments.get(i)).getDialog();
            }
        }
    }

    /** Adds a row through the editor's Add prompt, whose OK stays disabled while blank. */
    static void addByPrompt(FragmentActivity editor, String name) {
        shadowOf(editor).clickMenuItem(R.id.miAddItem);
        AlertDialog prompt = dialog(editor);
        TextView input = (TextView) prompt.findViewById(R.id.promptInputText);
        // OK must stay disabled for an empty field and for one holding only spaces.
        assertFalse(prompt.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        input.setText("  ");
        assertFalse(prompt.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        input.setText(name);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(editor);
    }

    /** The menu's Delete, then the confirming dialog's button. */
    static void deleteChecked(FragmentActivity activity, int button) {
        shadowOf(activity).clickMenuItem(R.id.miDeleteItems);
        dialog(activity).getButton(button).performClick();
        TestSupport.idle();
    }

    static boolean menuShows(SherlockFragmentActivity activity, int id) {
        // A fresh menu is created and then prepared on each call, so visibility reflects the
        // screen's current state, such as whether rows are checked. An id missing from the menu
        // makes findItem return null, and isVisible then throws.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu.findItem(id).isVisible();
    }

    static void clickInRow(ListView list, int position, int id) {
        // The adapter builds a fresh row view with no recycled view, and the click reaches
        // whatever listeners the adapter set on it.
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
        TestSupport.idle();
    }

    /** Check box rows as "*bold*text[x]" and their shown buttons "-", "+", "D"; main rows as "name {details}". */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            CheckBox box = (CheckBox) row.findViewById(R.id.checkBox1);
            TextView details = (TextView) row.findViewById(R.id.tvDetails);
            // Rows without checkBox1 are main rows. Their details are appended only when
            // non-empty, e.g. "Milk {2 pack}".
            if (box == null) {
                sb.append(((TextView) row.findViewById(R.id.tvName)).getText())
                        .append(details != null && details.length() > 0 ? " {" + details.getText() + "}" : "");
            } else {
                StringBuilder text = new StringBuilder(box.getText());
                if (box.getText() instanceof Spanned) {
                    Spanned spanned = (Spanned) box.getText();
                    for (StyleSpan span : spanned.getSpans(0, spanned.length(), StyleSpan.class)) {
                        // The end marker is inserted before the start marker so the start offset
                        // stays valid: "Milk" bold over 0..4 becomes "*Milk*".
                        text.insert(spanned.getSpanEnd(span), '*').insert(spanned.getSpanStart(span), '*');
                    }
                }
                // The check state and one mark per visible button follow the text, e.g. "pack[x]"
                // or "Milk[ ]-+".
                sb.append(text).append(box.isChecked() ? "[x]" : "[ ]").append(shown(row, R.id.btnMinus) ? "-" : "")
                        .append(shown(row, R.id.btnPlus) ? "+" : "").append(shown(row, R.id.btnDelete) ? "D" : "");
            }
            sb.append("; ");
        }
        return sb.toString();
    }

    private static boolean shown(View row, int id) {
        View view = row.findViewById(id);
        // A view the row does not contain counts as not shown.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** The items as "name(list id) quantity unit price category note; ". */
    static String dbItems() {
        StringBuilder sb = new StringBuilder();
        for (ItemModel m : ModelApi.getInstance().getAll(ItemModel.class)) {
            // The list id appears only for items in a list. Quantities are stripped of trailing
            // zeros, so 2.00 prints as "2", and null fields print as "null", e.g. "Milk(1) 2 pack
            // 0 null null; ".
            sb.append(m.name).append(m.list != null ? "(" + m.list.getID() + ") " : " ")
                    .append(m.getQuantity().stripTrailingZeros().toPlainString()).append(' ').append(m.quantityUnit)
                    .append(' ').append(m.getPrice()).append(' ').append(m.category).append(' ').append(m.note).append("; ");
        }
        return sb.toString();
    }
}
