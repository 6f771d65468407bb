/*
 * Edits one stored item using three loaders: one loads the item by the id from the intent, and two
 * load the categories and units for the spinners. The loads can finish in any order, so categoryId
 * and unitId carry the wanted selections between them. fillFields sets them from the item,
 * rememberSelection updates them from the spinners, and showChoices applies them whenever a choice
 * list arrives. The filled flag keeps a later item reload, or a recreated activity, from
 * overwriting what the user typed. The category and unit editors are started for a result, and an
 * OK result restarts the matching loader.
 */
package com.dravator.shoppingliststandalone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dravator.shoppingliststandalone.R;
import com.dravator.shoppingliststandalone.api.ClassListLoader;
import com.dravator.shoppingliststandalone.api.ItemLoader;
import com.dravator.shoppingliststandalone.api.ModelApi;
import com.dravator.shoppingliststandalone.db.CategoryModel;
import com.dravator.shoppingliststandalone.db.ItemModel;
import com.dravator.shoppingliststandalone.db.NamedModel;
import com.dravator.shoppingliststandalone.db.QuantityUnitModel;
import com.dravator.shoppingliststandalone.util.PriceFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Edits one item: name, quantity with its unit, price, category and note. The item is loaded by
 * the id that createExtras puts in the intent; Save stores it and returns it under EXTRA_ITEM.
 */
public class ItemEditorActivity extends BaseActivity implements LoaderCallbacks<Object> {
    /**
     * Callers read the saved item under this key in onActivityResult; the value is the serialized
     * ItemModel with its category and unit.
     */
    public static final String EXTRA_ITEM = "EXTRA_ITEM";
    /**
     * Only createExtras writes this key, so it stays private.
     */
    private static final String EXTRA_ITEM_ID = "EXTRA_ITEM_ID";
    private static final String STATE_FILLED = "filled";
    private static final String STATE_CATEGORY_ID = "categoryId";
    private static final String STATE_UNIT_ID = "unitId";
    /** The id of the first ("none") spinner entry. */
    private static final long NONE = -1;

    /**
     * onCreateLoader serves LOADER_QUANTITY_UNITS from its default branch, so a new loader id
     * needs its own case there.
     */
    private static final int LOADER_ITEM = 0;
    private static final int LOADER_CATEGORIES = 1;
    private static final int LOADER_QUANTITY_UNITS = 2;
    /**
     * These request codes tell the two editor results apart in onActivityResult.
     */
    private static final int EDIT_CATEGORIES_REQUEST_CODE = 0;
    private static final int EDIT_QUANTITY_UNITS_REQUEST_CODE = 1;

    EditText nameEdit;
    EditText quantityEdit;
    EditText priceEdit;
    EditText noteEdit;
    Spinner quantityUnitSpinner;
    Spinner categorySpinner;

    /**
     * Null until LOADER_ITEM delivers a row; save does nothing while it is null.
     */
    private ItemModel item;
    /** True once the fields show the item (or were restored after recreation). */
    private boolean filled;
    /** The ids each spinner selects when its choices (re)load. */
    private long categoryId = NONE;
    private long unitId = NONE;

    /**
     * Only the id travels in the intent; ItemLoader reads the item fresh from the database.
     */
    public static Bundle createExtras(ItemModel item) {
        Bundle extras = new Bundle();
        extras.putLong(EXTRA_ITEM_ID, item.getID());
        return extras;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_editor_activity);
        nameEdit = (EditText) findViewById(R.id.etName);
        quantityEdit = (EditText) findViewById(R.id.etQuantity);
        priceEdit = (EditText) findViewById(R.id.etPrice);
        noteEdit = (EditText) findViewById(R.id.etNote);
        quantityUnitSpinner = (Spinner) findViewById(R.id.spQuantityUnit);
        categorySpinner = (Spinner) findViewById(R.id.spCategory);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The EditTexts restore their own text; the spinners are rebuilt, so their ids are kept here.
        if (savedInstanceState != null && savedInstanceState.getBoolean(STATE_FILLED)) {
            // Marking the fields filled stops the item loader's result from replacing text the
            // user had typed before the recreation.
            filled = true;
            categoryId = savedInstanceState.getLong(STATE_CATEGORY_ID, NONE);
            unitId = savedInstanceState.getLong(STATE_UNIT_ID, NONE);
        }

        findViewById(R.id.btnEditCategories).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ItemEditorActivity.this, CategoriesEditorActivity.class),
                        EDIT_CATEGORIES_REQUEST_CODE);
            }
        });
        findViewById(R.id.btnEditQuantityUnits).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ItemEditorActivity.this, QuantityUnitsEditorActivity.class),
                        EDIT_QUANTITY_UNITS_REQUEST_CODE);
            }
        });

        // initLoader reconnects a recreated activity to loaders that survived, and their last data
        // arrives again through onLoadFinished.
        getSupportLoaderManager().initLoader(LOADER_ITEM, null, this);
        getSupportLoaderManager().initLoader(LOADER_CATEGORIES, null, this);
        getSupportLoaderManager().initLoader(LOADER_QUANTITY_UNITS, null, this);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case LOADER_ITEM:
                // An intent not built by createExtras passes NONE (-1) as the id.
                return (Loader) new ItemLoader(this, getIntent().getLongExtra(EXTRA_ITEM_ID, NONE));
            case LOADER_CATEGORIES:
                return (Loader) new ClassListLoader<CategoryModel>(this, CategoryModel.class);
            default:
                return (Loader) new ClassListLoader<QuantityUnitModel>(this, QuantityUnitModel.class);
        }
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        if (loader.getId() == LOADER_ITEM) {
            // A null result leaves item null, so Save stays a no-op.
            item = (ItemModel) data;
            if (item != null && !filled) {
                // The fields are filled only once, so a later reload of the same item keeps the
                // user's edits.
                fillFields();
            }
            return;
        }
        // A reloaded choice list keeps whatever the spinners show now.
        rememberSelection();
        switch (loader.getId()) {
            case LOADER_CATEGORIES:
                showChoices(categorySpinner, getString(R.string.uncategorized), (List<?>) data, categoryId);
                break;
            case LOADER_QUANTITY_UNITS:
                showChoices(quantityUnitSpinner, getString(R.string.item_editor_no_unit), (List<?>) data, unitId);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    private void fillFields() {
        filled = true;
        nameEdit.setText(item.name);
        // The quantity is always formatted, even when it is zero.
        quantityEdit.setText(PriceFormatter.formatQuantity(item.getQuantity()));
        // Only a price above zero is shown; a zero or unset price leaves the field empty.
        priceEdit.setText(PriceFormatter.isGreaterThan(item.getPrice(), 0) ? PriceFormatter.formatPrice(item.getPrice()) : "");
        noteEdit.setText(item.getNote());
        // The ids are stored as well as selected, so a choice list that loads after the item still
        // selects them.
        categoryId = item.category != null ? item.category.getID() : NONE;
        unitId = item.quantityUnit != null ? item.quantityUnit.getID() : NONE;
        // If a choice list has not loaded yet, select finds no adapter and picks position 0.
        // showChoices later selects by the stored id.
        select(categorySpinner, categoryId);
        select(quantityUnitSpinner, unitId);
    }

    /**
     * Fills a spinner with a first "none" entry and the models sorted by name (toString), then
     * selects the one with the given id, or "none" when it is gone.
     */
    private void showChoices(Spinner spinner, String none, List<?> models, long selectedId) {
        List<Object> choices = new ArrayList<Object>();
        if (models != null) {
            choices.addAll(models);
        }
        Collections.sort(choices, new Comparator<Object>() {
            @Override
            public int compare(Object l, Object r) {
                // The sort ignores case and compares by toString. For example, "Veg" (id 3) and
                // "fruit" (id 7) sort as [fruit, Veg]. With none added first, selectedId 7 gives
                // position 1.
                return String.valueOf(l).compareToIgnoreCase(String.valueOf(r));
            }
        });
        // The none entry is added after sorting so it stays at position 0. It is a String, not a
        // NamedModel, so idOf maps it to NONE.
        choices.add(0, none);
        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(this, android.R.layout.simple_spinner_item, choices);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        select(spinner, selectedId);
    }

    private static void select(Spinner spinner, long id) {
        int position = 0;
        // The loop starts at 1 to skip the none entry. When nothing matches, position stays 0, so
        // a deleted category or unit falls back to none.
        for (int i = 1; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (idOf(spinner.getAdapter().getItem(i)) == id) {
                position = i;
            }
        }
        spinner.setSelection(position);
    }

    private static long idOf(Object choice) {
        // Both the none String and a null selection give NONE.
        return choice instanceof NamedModel ? ((NamedModel) choice).getID() : NONE;
    }

    /** Takes the spinners' current choices into categoryId and unitId, once they show the item. */
    private void rememberSelection() {
        // Before the fields are filled, a spinner's selection doesn't reflect the item, and
        // reading it would overwrite the ids fillFields is about to set.
        if (filled && categorySpinner.getAdapter() != null) {
            categoryId = idOf(categorySpinner.getSelectedItem());
        }
        if (filled && quantityUnitSpinner.getAdapter() != null) {
            unitId = idOf(quantityUnitSpinner.getSelectedItem());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The spinners get new adapters after recreation, so their current choices must be taken
        // into the ids before the ids are saved.
        rememberSelection();
        outState.putBoolean(STATE_FILLED, filled);
        outState.putLong(STATE_CATEGORY_ID, categoryId);
        outState.putLong(STATE_UNIT_ID, unitId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An editor closed without OK leaves the choice lists as they are.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == EDIT_CATEGORIES_REQUEST_CODE) {
            // The restart reloads data the loader already holds. onLoadFinished then keeps the
            // current choice, or falls back to none if that entry was deleted.
            getSupportLoaderManager().restartLoader(LOADER_CATEGORIES, null, this);
        } else if (requestCode == EDIT_QUANTITY_UNITS_REQUEST_CODE) {
            getSupportLoaderManager().restartLoader(LOADER_QUANTITY_UNITS, null, this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.item_editor_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // Up leaves without saving, so the caller gets the default RESULT_CANCELED.
                finish();
                return true;
            case R.id.miSave:
                save();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Applies the fields to the loaded item, stores it and returns it. Does nothing before the item
     * has loaded; a blank name is refused.
     */
    private void save() {
        if (item == null) {
            return;
        }
        // The name is trimmed, so a name made only of spaces counts as blank.
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            nameEdit.setError(getString(R.string.item_editor_name_required));
            return;
        }
        item.name = name;
        // The parsed values go through the setters, which round the quantity to 3 places and the
        // price to 2.
        item.setQuantity(PriceFormatter.parseQuantity(quantityEdit.getText().toString().trim()));
        item.setPrice(PriceFormatter.parsePrice(priceEdit.getText().toString().trim()));
        // The note is stored as typed, without trimming.
        item.setNote(noteEdit.getText().toString());
        Object category = categorySpinner.getSelectedItem();
        Object unit = quantityUnitSpinner.getSelectedItem();
        // Before a choice list has loaded, the item keeps what it had.
        if (categorySpinner.getAdapter() != null) {
            // Selecting the none entry, a String, clears the category; the same holds for the unit
            // below.
            item.category = category instanceof CategoryModel ? (CategoryModel) category : null;
        }
        if (quantityUnitSpinner.getAdapter() != null) {
            item.quantityUnit = unit instanceof QuantityUnitModel ? (QuantityUnitModel) unit : null;
        }
        // The item is stored before the result is set, so the caller receives it as saved.
        ModelApi.getInstance().updateItem(item);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ITEM, item));
        finish();
    }
}
