/*
 * Lets the user pick items for the current shopping list. A loader fills AddItemsAdapter for the
 * list id stored in Preferences; typing filters the rows and tapping toggles selection. The
 * add-to-list button passes the selected items to ModelApi and finishes with RESULT_OK. Typed or
 * spoken names are resolved to an ItemModel by a second loader and appended to the adapter.
 * Selection and quantities survive recreation through the saved state, and a DataSetObserver on
 * the adapter keeps the button, menu and empty text in step.
 */
package com.dravator.shoppingliststandalone.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dravator.commons.dialog.DialogButton;
import com.dravator.commons.dialog.DialogResultListener;
import com.dravator.commons.dialog.SimpleDialogBuilder;
import com.dravator.shoppingliststandalone.R;
import com.dravator.shoppingliststandalone.api.ItemByNameLoader;
import com.dravator.shoppingliststandalone.api.ListItemsFilterLoader;
import com.dravator.shoppingliststandalone.api.ModelApi;
import com.dravator.shoppingliststandalone.db.ItemModel;
import com.dravator.shoppingliststandalone.dialog.ChoiceDialogFragment;
import com.dravator.shoppingliststandalone.dialog.ChoiceListener;
import com.dravator.shoppingliststandalone.ui.adapters.AddItemsAdapter;
import com.dravator.shoppingliststandalone.util.LoadingViewHelper;
import com.dravator.shoppingliststandalone.util.Preferences;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class AddItemsActivity extends BaseActivity
        implements LoaderCallbacks<List<ItemModel>>, DialogResultListener, ChoiceListener {

    /**
     * Request codes, choice codes and loader ids live in separate spaces, so equal values do not
     * clash; only the two loader ids must differ, because both go to the same LoaderManager.
     */
    private static final int REQ_SPEECH = 0;
    private static final int CHOICE_DELETE = 0;
    private static final int LOADER_ITEMS = 0;
    private static final int LOADER_SEARCH_ITEM = 1;

    /**
     * Bundle keys for the adapter's selected ids and per-id quantities, written in
     * onSaveInstanceState and read back in onCreate.
     */
    private static final String STATE_SELECTED_ITEMS = "STATE_SELECTED_ITEMS";
    private static final String STATE_QUANTITIES = "STATE_QUANTITIES";

    // Признак того, что первая загрузка списка ещё не завершилась;
    // статический, поэтому сохраняется при пересоздании окна.
    private static boolean firstLoad = true;

    /**
     * Package-visible so the view injector can assign them; they stay null until
     * ButterKnife.inject runs.
     */
    ListView listView;
    EditText newItemInput;
    ImageButton addButton;
    Button addToListButton;
    View speechButton;
    View dummyFocus;
    TextView emptyView;
    View clearInputButton;

    AddItemsAdapter adapter;
    /**
     * Set in onCreateOptionsMenu and read in onPrepareOptionsMenu, which relies on the menu being
     * created before it is prepared.
     */
    private MenuItem deleteItemsMenuItem;
    /**
     * Blocks a second name lookup while one is running; cleared only in that lookup's
     * onLoadFinished.
     */
    boolean addInProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_items);

        // Must come after setContentView, since the injector searches the inflated layout and
        // throws if any view is missing.
        ButterKnife.inject(this);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayUseLogoEnabled(true);

        HashSet<Long> selectedIds;
        HashMap<Long, Integer> quantities;
        if (savedInstanceState == null) {
            selectedIds = new HashSet<>();
            quantities = new HashMap<>();
        } else {
            // These unchecked casts hold because onSaveInstanceState stores the adapter's HashSet
            // and HashMap under these keys.
            selectedIds = (HashSet<Long>) savedInstanceState.getSerializable(STATE_SELECTED_ITEMS);
            quantities = (HashMap<Long, Integer>) savedInstanceState.getSerializable(STATE_QUANTITIES);
        }

        if (savedInstanceState == null) {
            // Первое открываение окна
            // Если окно было пересоздано из-за поворота или срабатывания onSaveInstanceState
            // при сворачивании, firstLoad оставляем без изменений
            firstLoad = true;
        }

        // Until a load has finished once, the screen uses showLoading; after that, for example on
        // a rotation, it uses setLoading(this, true).
        if (firstLoad) {
            LoadingViewHelper.showLoading(this);
        } else {
            LoadingViewHelper.setLoading(this, true);
        }

        // The adapter starts with no items but with the restored selection, so rows show their
        // earlier state once onLoadFinished supplies the items.
        adapter = new AddItemsAdapter(this, new ArrayList<ItemModel>(), selectedIds, quantities);

        initListView();
        initInputField();

        // Stays disabled until refreshViews sees a selection; the first refresh comes from
        // notifyDataSetChanged in onLoadFinished.
        addToListButton.setEnabled(false);

        // The speech button is hidden when no activity can handle the recognizer intent.
        speechButton.setVisibility(isSpeechAvailable() ? View.VISIBLE : View.GONE);
    }

    private void initListView() {
        listView.setAdapter(adapter);

        // After a recreation, initLoader reuses the existing loader and delivers its last result
        // again instead of starting a new load.
        getSupportLoaderManager().initLoader(LOADER_ITEMS, null, this);

        // Each data-set change the adapter reports refreshes the add button, the menu and the
        // empty text.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                refreshViews();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.toggleSelection(position);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens a choice dialog keyed by the row id; the picked option returns to onChoice
                // with that id as contextId.
                ChoiceDialogFragment.newInstance(id, R.array.history_item_context_menu_options)
                        .show(getSupportFragmentManager(), null);
                return true;
            }
        });
    }

    public void refreshViews() {
        // Invalidating the menu leads to onPrepareOptionsMenu, which shows delete only while
        // something is selected.
        invalidateOptionsMenu();

        addToListButton.setEnabled(adapter.hasSelection());

        // With zero items the empty view shows no_items. When items exist but the filter hides
        // them all (for example 5 items and no match), it shows no_matches.
        emptyView.setText(adapter.getItemCount() == 0 ? R.string.no_items : R.string.no_matches);
    }

    private void initInputField() {
        addButton.setEnabled(false);
        clearInputButton.setVisibility(View.GONE);
        newItemInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables add, even spaces only. addTypedItem trims the text
                // and ignores a blank name, so "  " enables the button but adds nothing.
                addButton.setEnabled(s.length() > 0);
                clearInputButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // Each edit refilters the adapter with the raw, untrimmed text.
                adapter.setFilter(s.toString());
            }
        });

        newItemInput.setImeActionLabel(null, EditorInfo.IME_ACTION_DONE);
        newItemInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action leads here regardless of actionId. Returning true consumes
                // it, so the keyboard's default action does not run.
                addTypedItem();
                return true;
            }
        });
    }

    public void clearInput() {
        // Clearing the text fires the watcher, which disables add, hides this button and resets
        // the filter to empty.
        newItemInput.setText("");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_SELECTED_ITEMS, adapter.getSelectedIds());
        outState.putSerializable(STATE_QUANTITIES, adapter.getQuantities());
    }

    @Override
    public Loader<List<ItemModel>> onCreateLoader(int loaderId, Bundle args) {
        // Serves only LOADER_ITEMS, so the id and args are ignored; the current list id is read
        // each time the loader is created.
        return new ListItemsFilterLoader(this,
                Preferences.getLongPref(R.string.prefs_current_list_id), true);
    }

    @Override
    public void onLoadFinished(Loader<List<ItemModel>> loader, List<ItemModel> items) {
        adapter.replaceItems(items);
        // Refreshes the rows and, through the observer, the add button after a recreation.
        adapter.notifyDataSetChanged();
        // The empty view is attached only after a result arrives, so its text does not show while
        // loading.
        listView.setEmptyView(emptyView);
        LoadingViewHelper.setLoading(this, false);
        firstLoad = false;
    }

    @Override
    public void onLoaderReset(Loader<List<ItemModel>> loader) {
    }

    /**
     * Trims the typed name and returns early if it is blank or a lookup is running. restartLoader
     * then replaces any earlier lookup with one for this name, using callbacks that capture it.
     */
    final void addTypedItem() {
        if (addInProgress) return;
        final String name = newItemInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) return;
        addInProgress = true;
        getSupportLoaderManager().restartLoader(LOADER_SEARCH_ITEM, null, new LoaderCallbacks<ItemModel>() {
            @Override
            public Loader<ItemModel> onCreateLoader(int id, Bundle args) {
                return new ItemByNameLoader(AddItemsActivity.this, name);
            }

            @Override
            public void onLoadFinished(Loader<ItemModel> loader, ItemModel data) {
                // The flag is reset before the result is checked, so a failed lookup still allows
                // another try.
                addInProgress = false;
                if (data != null) {
                    // On success the item is appended to the adapter, and the input is cleared,
                    // unfocused and the keyboard hidden.
                    adapter.addItem(data);

                    // Убираем текст в поле ввода
                    newItemInput.setText("");
                    // Убираем фокус
                    newItemInput.clearFocus();

                    // Скрываем клавиатуру
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(newItemInput.getWindowToken(), 0);
                } else {
                    // A null result is reported with a generic error toast; the typed text stays
                    // in place for a retry.
                    Toast.makeText(AddItemsActivity.this, R.string.undefined_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onLoaderReset(Loader<ItemModel> loader) {
            }
        });
    }

    private boolean isSpeechAvailable() {
        PackageManager pm = getPackageManager();
        // Speech counts as available when some activity resolves the recognizer intent with
        // MATCH_DEFAULT_ONLY, the flag startActivity itself uses.
        return pm == null || !pm.queryIntentActivities(createSpeechIntent(), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    private Intent createSpeechIntent() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_input_prompt));
        // Only one result is requested; onActivityResult uses just the first.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        return intent;
    }

    public void startSpeechRecognition() {
        try {
            startActivityForResult(createSpeechIntent(), REQ_SPEECH);
        } catch (ActivityNotFoundException e) {
            // We checked for voice recognition before
        }
    }

    public void onAddItemClick() {
        addTypedItem();
    }

    public void addSelectedToList() {
        // Selected items go to the list whose id is stored in preferences; RESULT_OK then tells
        // the caller that items were added.
        ModelApi.getInstance().addItemsToList(adapter.getSelectedItems(),
                Preferences.getLongPref(R.string.prefs_current_list_id));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.add_items_menu, menu);
        deleteItemsMenuItem = menu.findItem(R.id.miDeleteItems);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        deleteItemsMenuItem.setVisible(adapter.hasSelection());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.miDeleteItems: {
                // Confirmation dialog with positive and negative buttons; the answer returns to
                // onDialogResult, which ignores the request id.
                new SimpleDialogBuilder(this, 0, EnumSet.of(DialogButton.Positive, DialogButton.Negative))
                        .setMessage(R.string.confirmation_delete_selected_items)
                        .setPositiveButtonText(R.string.delete)
                        .build()
                        .show(getSupportFragmentManager(), null);
                return true;
            }
            case R.id.miSettings: {
                startActivity(new Intent(this, PrefsActivity.class));
                return true;
            }
            case android.R.id.home: {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDialogResult(int requestId, DialogButton button, Bundle args) {
        if (button == DialogButton.Positive) {
            // Only the positive button deletes; any other answer leaves the selection unchanged.
            adapter.removeSelectedItems();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_SPEECH: {
                if (resultCode == RESULT_OK && data != null) {
                    // Takes the first recognized string and capitalizes its first character, so
                    // "milk" becomes "Milk". It fills the input, which refilters the list, and
                    // selects the text so typing replaces it. Focus then moves to dummyFocus. The
                    // item is not added until the user confirms.
                    ArrayList<String> texts = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (texts != null && !texts.isEmpty()) {
                        String newItemName = texts.get(0);
                        if (!TextUtils.isEmpty(newItemName)) {
                            // Uppercase first letter
                            newItemName = String.format("%s%s",
                                    ("" + newItemName.charAt(0)).toUpperCase(),
                                    newItemName.substring(1));

                            newItemInput.setText(newItemName);
                            // Select text
                            newItemInput.setSelection(0, newItemName.length());
                            // Remove focus
                            dummyFocus.requestFocus();
                        }
                    }
                }
                break;
            }
            default: {
                // Any request code other than REQ_SPEECH throws; this activity starts no other
                // activity for a result.
                throw new RuntimeException();
            }
        }
    }

    @Override
    public void onChoice(long contextId, int code) {
        switch (code) {
            case CHOICE_DELETE: {
                // Removes the row whose id was given to the dialog in the long-click handler; any
                // other choice code throws.
                adapter.removeItemById(contextId);
                break;
            }
            default: {
                throw new RuntimeException();
            }
        }
    }
}
