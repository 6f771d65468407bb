/*
 * Shows the items of the stored current shopping list and lets the user switch, create, rename and
 * delete lists from an action bar spinner. One loader reads all lists, which are sorted and put in
 * the spinner with a trailing create-list entry. Picking an entry stores its id as the current
 * list and restarts a second loader, whose items fill the ShoppingListAdapter. Menu actions open
 * dialogs whose answers come back through the dialog, choice and prompt listener methods. The
 * adapter reports back through ShoppingListDelegateImpl, and EventBus events rerun the loaders.
 */
package com.dravator.shoppingliststandalone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import de.greenrobot.event.EventBus;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dravator.commons.AutoDialogManager;
import com.dravator.commons.dialog.DialogButton;
import com.dravator.commons.dialog.DialogResultListener;
import com.dravator.commons.dialog.SimpleDialogBuilder;
import com.dravator.shoppingliststandalone.R;
import com.dravator.shoppingliststandalone.api.ClassListLoader;
import com.dravator.shoppingliststandalone.api.ListItemsLoader;
import com.dravator.shoppingliststandalone.api.ListLoader;
import com.dravator.shoppingliststandalone.api.ModelApi;
import com.dravator.shoppingliststandalone.event.ItemsChangedEvent;
import com.dravator.shoppingliststandalone.event.ListsChangedEvent;
import com.dravator.shoppingliststandalone.util.AdBannerHolder;
import com.dravator.shoppingliststandalone.util.LicenseChecker;
import com.dravator.shoppingliststandalone.util.ListItemAction;
import com.dravator.shoppingliststandalone.util.LoadingViewHelper;
import com.dravator.shoppingliststandalone.util.Logger;
import com.dravator.shoppingliststandalone.util.PriceFormatter;
import com.dravator.shoppingliststandalone.util.Preferences;
import com.dravator.shoppingliststandalone.db.ItemModel;
import com.dravator.shoppingliststandalone.db.ListModel;
import com.dravator.shoppingliststandalone.dialog.ChoiceDialogFragment;
import com.dravator.shoppingliststandalone.dialog.ChoiceListener;
import com.dravator.shoppingliststandalone.dialog.PromptDialogFragment;
import com.dravator.shoppingliststandalone.dialog.PromptResultListener;
import com.dravator.shoppingliststandalone.ui.adapters.ShoppingListAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

public class MainActivity extends BaseActivity implements LoaderCallbacks<List<ItemModel>>, DialogResultListener,
        ChoiceListener, PromptResultListener {
    /**
     * Request codes for startActivityForResult, read back in onActivityResult.
     */
    private static final int ADD_ITEM_REQUEST_CODE = 0;
    private static final int EDIT_ITEM_REQUEST_CODE = 1;
    /**
     * Dialog ids: the delete ids come back in onDialogResult and the rename id in
     * onPromptSubmitted, where -1 marks the create-list prompt.
     */
    private static final int DIALOG_DELETE_CROSSED_ITEMS = 1;
    private static final int DIALOG_DELETE_SHOPPING_LIST = 2;
    private static final int DIALOG_RENAME_SHOPPING_LIST = 3;
    private static final int DIALOG_DELETE_ALL_ITEMS = 4;
    /**
     * Loader ids in the support LoaderManager; they must differ so each init or restart reaches
     * the right loader.
     */
    private static final int LOADER_LIST_ITEMS = 0;
    private static final int LOADER_SHOPPING_LIST = 1;
    private static final int LOADER_SINGLE_SHOPPING_LIST = 2;

    /**
     * Filled by the view injector in onCreate; these five fields stay null until then.
     */
    ListView listView;

    TextView remainingCostView;

    TextView totalCostView;

    View totalCostContainer;

    ViewStub adViewStub;

    /**
     * Filled in onCreateOptionsMenu and shown or hidden in onPrepareOptionsMenu.
     */
    private MenuItem addItemsMenuItem;
    private MenuItem deleteListMenuItem;
    private MenuItem syncMenuItem;
    private MenuItem renameListMenuItem;
    private ShoppingListAdapter shoppingListAdapter;
    /**
     * Holds the sorted lists plus a trailing create-list entry. It is null until the first lists
     * load finishes, and the menu and the delegate check for that.
     */
    ArrayAdapter<ListModel> listSpinnerAdapter;
    private AdBannerHolder adManager;

    /**
     * Whether the next items load should show the full loading view.
     */
    private static boolean initialLoad = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.inject, and injection must come before
        // setupListView and the ad holder, because both use the injected views.
        setContentView(R.layout.main_activity);
        ButterKnife.inject(this);
        // initialLoad is static, so it outlives this activity; a fresh start resets it, while a
        // restore from saved state keeps the old value.
        if (savedInstanceState == null) {
            initialLoad = true;
        }
        setupListView();
        // initLoader reuses a lists loader that already exists, for example after a rotation,
        // instead of loading again.
        initListLoader(false);
        AutoDialogManager.getInstance().showAutoDialogs(this, true);

        adManager = AdBannerHolder.create(adViewStub);
        adManager.updateAd();

        // Paired with unregister in onDestroy; events reach the onEventMainThread methods below.
        EventBus.getDefault().register(this);
    }


    private void setupListView() {
        // The adapter starts empty and is filled by the items loader.
        shoppingListAdapter = new ShoppingListAdapter(this, new ArrayList<ItemModel>(), new ShoppingListDelegateImpl(this));
        listView.setAdapter(shoppingListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tap action is read from preferences on each click, so a changed setting
                // applies without rebuilding the listener.
                handleItemAction(Preferences.getTapAction(), view, i, l);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                handleItemAction(Preferences.getLongPressAction(), view, i, l);
                // Returning true consumes the long press, so onItemClick does not fire as well.
                return true;
            }
        });
    }

    /**
     * Handles action when user tapped or long tapped on an item.
     */
    final void handleItemAction(ListItemAction action, View view, int i, long l) {
        // Edit and cross-out use the row position i, while the context menu passes the row id l.
        // An action without a case throws.
        switch (action) {
            case DoNothing:
                // do nothing
                break;
            case Edit:
                shoppingListAdapter.onEditClick(i);
                break;
            case CrossOut:
                shoppingListAdapter.toggleStrikeOut(i, view);
                break;
            case ShowMenu:
                // The row id goes into the dialog and comes back to onChoice as itemId.
                ChoiceDialogFragment.newInstance(l, R.array.item_context_menu_options).show(getSupportFragmentManager(), null);
                break;
            default:
                throw new RuntimeException();
        }
    }

    /**
     * Handles choice in the item context menu-dialog.
     */
    @Override
    public void onChoice(long itemId, int option) {
        // option is the picked row of the context menu: 0 edits and 1 removes the item with that
        // id; any other value throws.
        switch (option) {
            case 0:
                shoppingListAdapter.editItemById(itemId);
                break;
            case 1:
                shoppingListAdapter.removeItemById(itemId);
                break;
            default:
                throw new RuntimeException();
        }
    }

    /**
     * Loads items in the currently selected list.
     *
     * @param restart if restart loader, or init if not already created
     */
    private void loadItems(boolean restart) {
        // initialLoad picks the full loading view for the first load of a list and the lighter
        // loading state for reloads.
        if (initialLoad) {
            LoadingViewHelper.showLoading(this);
        } else {
            LoadingViewHelper.setLoading(this, true);
        }
        // The loader only starts once a current list id is stored.
        if (Preferences.hasPref(R.string.prefs_current_list_id)) {
            if (restart) {
                // restartLoader drops the old result and builds a new ListItemsLoader, which
                // rereads the current list id in onCreateLoader. initLoader reuses an existing
                // loader.
                getSupportLoaderManager().restartLoader(LOADER_LIST_ITEMS, null, this);
            } else {
                getSupportLoaderManager().initLoader(LOADER_LIST_ITEMS, null, this);
            }
        }
    }


    /**
     * Sets list as currently selected and loads it's items.
     */
    private void selectList(long listId) {
        // Stored first because onCreateLoader reads this preference when the loader restarts
        // below.
        Preferences.setLongPref(R.string.prefs_current_list_id, listId);
        // Switching lists counts as a first load, so the full loading view is shown.
        initialLoad = true;
        loadItems(true);
    }

    /**
     * Initializes shopping lists loader.
     *
     * @param restart if should restart loader or create it.
     */
    private void initListLoader(boolean restart) {
        // The callbacks are built anew on each call; onLoadFinished hands the lists to
        // setupListSpinner.
        LoaderCallbacks<List<ListModel>> loaderCallbacks = new LoaderCallbacks<List<ListModel>>() {
            @Override
            public void onLoadFinished(Loader<List<ListModel>> listLoader, List<ListModel> listModels) {
                setupListSpinner(listModels);
            }

            @Override
            public Loader<List<ListModel>> onCreateLoader(int i, Bundle bundle) {
                return new ClassListLoader<>(MainActivity.this, ListModel.class);
            }

            @Override
            public void onLoaderReset(Loader<List<ListModel>> listLoader) {

            }
        };
        if (restart) {
            // Restart is needed when lists change, so the spinner is built from fresh data rather
            // than the old result.
            getSupportLoaderManager().restartLoader(LOADER_SHOPPING_LIST, null, loaderCallbacks);
        } else {
            getSupportLoaderManager().initLoader(LOADER_SHOPPING_LIST, null, loaderCallbacks);
        }
    }

    /**
     * Setups spinner for lists.
     */
    private void setupListSpinner(List<ListModel> lists) {
        // Sorts the loader's list in place by name, ignoring case, before it is copied.
        Collections.sort(lists, new Comparator<ListModel>() {
            @Override
            public int compare(ListModel lListModel, ListModel rListModel) {
                return lListModel.name.compareToIgnoreCase(rListModel.name);
            }
        });
        // create one more item and add, it will show option for creating lists
        List<ListModel> list = new ArrayList<>(lists);
        // This entry is never saved. It always sits last, so index count - 1 is treated as the
        // create-list option throughout.
        ListModel createListItem = new ListModel();
        createListItem.name = getString(R.string.create_list);
        list.add(createListItem);

        ActionBar actionBar = getSupportActionBar();
        listSpinnerAdapter = new ArrayAdapter<>(actionBar.getThemedContext(), R.layout.sherlock_spinner_item, list);
        listSpinnerAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        // select the stored current list
        long currentList = Preferences.getLongPref(R.string.prefs_current_list_id);
        int i = 0;
        // Linear search for the stored id; i ends at list.size() when nothing matches.
        while (i < list.size() && currentList != list.get(i).getID()) {
            i++;
        }
        // Example: lists A and B plus the create entry give size 3. A missing id leaves i at 3 and
        // a match on the create entry leaves 2; both fall back to 0, the first list by name.
        if (i >= list.size() - 1) {
            // not found or create option
            i = 0;
        }
        // Stores the chosen id and restarts the items loader before the spinner callback is
        // attached.
        selectList(list.get(i).getID());
        final int initialIndex = i;
        actionBar.setListNavigationCallbacks(listSpinnerAdapter, new ActionBar.OnNavigationListener() {
            // Tracks the selected real list, so a pick of the create entry can be undone.
            private int selectedIndex = initialIndex;

            @Override
            public boolean onNavigationItemSelected(int itemPosition, long itemId) {
                // After lists are inserted or removed, the stored index may point at the create
                // entry; it is moved back to the last real list.
                if (selectedIndex == listSpinnerAdapter.getCount() - 1) {
                    // selected create list option, need to go back to something
                    selectedIndex = listSpinnerAdapter.getCount() - 2;
                }
                Logger.logDebug("-TAG-", "onNavigationItemSelected " + itemPosition);
                // The setSelectedNavigationItem call at the end of setup arrives here with the
                // initial index and returns false, so the list that selectList already loaded is
                // not loaded twice.
                if (selectedIndex == itemPosition) {
                    return false;
                } else {
                    // Picking the create entry does not switch lists. The spinner jumps back to
                    // the previous list, and a prompt with request code -1 asks for the new name,
                    // handled in onPromptSubmitted.
                    if (itemPosition == listSpinnerAdapter.getCount() - 1) {
                        // create list option picked, restore prev selection
                        getSupportActionBar().setSelectedNavigationItem(selectedIndex);
                        // create list
                        PromptDialogFragment.newInstance(-1, R.string.create_list_dialog_title, R.string.create_list_dialog_hint, null, null)
                                .show(getSupportFragmentManager(), "dialog");
                    } else {
                        selectedIndex = itemPosition;
                        selectList(listSpinnerAdapter.getItem(selectedIndex).getID());
                    }
                    return true;
                }
            }
        });
        actionBar.setSelectedNavigationItem(i);
    }

    @Override
    public Loader<List<ItemModel>> onCreateLoader(int i, Bundle bundle) {
        // The current list id is read when the loader is created, so restarting the loader is how
        // a list change reaches it.
        return new ListItemsLoader(this, Preferences.getLongPref(R.string.prefs_current_list_id));
    }

    @Override
    public void onLoadFinished(Loader<List<ItemModel>> listLoader, List<ItemModel> listItemModels) {
        // Invalidating the menu lets onPrepareOptionsMenu update item visibility for the new data.
        shoppingListAdapter.setItems(listItemModels);
        invalidateOptionsMenu();
        // The empty view is attached only here, so no empty view is set before the first result
        // arrives.
        listView.setEmptyView(findViewById(R.id.emptyView));
        // Every load, the initial one and each reload, clears the loading indicator.
        LoadingViewHelper.setLoading(this, false);
        // Later loads of this list use the lighter loading state until selectList or a fresh start
        // sets this again.
        initialLoad = false;
    }

    @Override
    public void onLoaderReset(Loader<List<ItemModel>> listLoader) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On each return to the activity, the menu, adapter settings and ad are refreshed, then
        // the license check runs.
        invalidateOptionsMenu();
        shoppingListAdapter.reloadSettings();
        adManager.updateAd();
        LicenseChecker.getInstance().checkLicense();
    }

    @Override
    protected void onDestroy() {
        // Stops event delivery to this instance, which registered in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.main_menu, menu);
        // Kept for onPrepareOptionsMenu, which sets their visibility from the current state.
        addItemsMenuItem = menu.findItem(R.id.miAddItems);
        renameListMenuItem = menu.findItem(R.id.miRenameList);
        deleteListMenuItem = menu.findItem(R.id.miDeleteList);
        syncMenuItem = menu.findItem(R.id.miSync);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // hide when no current list is set
        addItemsMenuItem.setVisible(Preferences.hasPref(R.string.prefs_current_list_id));
        renameListMenuItem.setVisible(listSpinnerAdapter != null);
        // count > 2 means at least two real lists plus the create entry. Example: one list gives a
        // count of 2, so delete is hidden and the last list cannot be removed.
        deleteListMenuItem.setVisible(listSpinnerAdapter != null && listSpinnerAdapter.getCount() > 2);
        syncMenuItem.setVisible(Preferences.isSyncEnabled());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;
        switch (item.getItemId()) {
            case R.id.miAddItems:
                // A RESULT_OK from this request restarts the items loader in onActivityResult.
                startActivityForResult(new Intent(MainActivity.this, AddItemsActivity.class), ADD_ITEM_REQUEST_CODE);
                retVal = true;
                break;
            case R.id.menu_delete_crossed:
                // Only asks for confirmation; the deletion runs in onDialogResult when Positive is
                // pressed.
                new SimpleDialogBuilder(this, DIALOG_DELETE_CROSSED_ITEMS, EnumSet.of(DialogButton.Positive, DialogButton.Negative))
                        .setMessage(R.string.confirmation_delete_crossed_off_items)
                        .setPositiveButtonText(R.string.delete)
                        .build()
                        .show(getSupportFragmentManager(), null);
                retVal = true;
                break;
            case R.id.menu_delete_all:
                new SimpleDialogBuilder(this, DIALOG_DELETE_ALL_ITEMS, EnumSet.of(DialogButton.Positive, DialogButton.Negative))
                        .setMessage(R.string.confirmation_delete_all_items)
                        .setPositiveButtonText(R.string.delete)
                        .build()
                        .show(getSupportFragmentManager(), null);
                retVal = true;
                break;
            case R.id.menu_cross_out_all_items:
                shoppingListAdapter.strikeOutAll();
                retVal = true;
                break;
            case R.id.menu_uncross_all_items:
                shoppingListAdapter.restoreAll();
                retVal = true;
                break;
            case R.id.miSync:
                ModelApi.getInstance().syncWithDrive();
                retVal = true;
                break;
            case R.id.miShare:
                shareList();
                retVal = true;
                break;
            case R.id.miRenameList: {
                // The spinner's selected index matches positions in listSpinnerAdapter; the
                // current name is filled into the prompt.
                int selectedIndex = getSupportActionBar().getSelectedNavigationIndex();
                PromptDialogFragment.newInstance(DIALOG_RENAME_SHOPPING_LIST,
                        R.string.rename_list_dialog_title, R.string.rename_list_dialog_hint,
                        listSpinnerAdapter.getItem(selectedIndex).name, null)
                        .show(getSupportFragmentManager(), null);
                retVal = true;
                break;
            }
            case R.id.miDeleteList:
                new SimpleDialogBuilder(this, DIALOG_DELETE_SHOPPING_LIST, EnumSet.of(DialogButton.Positive, DialogButton.Negative))
                        .setMessage(R.string.delete_list_dialog_title)
                        .setPositiveButtonText(R.string.delete)
                        .build()
                        .show(getSupportFragmentManager(), null);
                retVal = true;
                break;
            case R.id.miSettings:
                Intent intent = new Intent(MainActivity.this, PrefsActivity.class);
                startActivity(intent);
                retVal = true;
                break;
            default:
                // Items without a case go to the base class.
                retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    /**
     * Share current items list using other apps.
     */
    private void shareList() {
        // The text is built from the items the adapter holds right now.
        String shareBody = shoppingListAdapter.buildShareText();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // createChooser shows an app picker every time instead of using a default app.
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.menu_share)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ADD_ITEM_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // On success the items are reloaded through the loader; nothing is read from
                    // the returned Intent.
                    getSupportLoaderManager().restartLoader(LOADER_LIST_ITEMS, null, MainActivity.this);
                }
                break;
            case EDIT_ITEM_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The editor returns the changed item under EXTRA_ITEM, and only the adapter
                    // is updated, with no reload.
                    ItemModel item = (ItemModel) data.getSerializableExtra("EXTRA_ITEM");
                    shoppingListAdapter.updateItem(item);
                }
                break;
        }
    }

    @Override
    public void onDialogResult(int requestCode, DialogButton result, Bundle dialogArguments) {
        // Negative and other results do nothing.
        if (result == DialogButton.Positive) {
            switch (requestCode) {
                case DIALOG_DELETE_CROSSED_ITEMS:
                    shoppingListAdapter.removeStrikedOutItems();
                    break;
                case DIALOG_DELETE_SHOPPING_LIST:
                    int selectedIndex = getSupportActionBar().getSelectedNavigationIndex();
                    ListModel deletedList = listSpinnerAdapter.getItem(selectedIndex);
                    // Removed from the spinner before the index is checked, so every later entry
                    // shifts down by one.
                    listSpinnerAdapter.remove(deletedList);
                    // delete current list
                    ModelApi.getInstance().deleteList(deletedList);
                    // Example: lists A, B, C plus the create entry (count 4); deleting C at 2
                    // leaves count 3, where 2 is now the create entry, so B at 1 is selected.
                    if (selectedIndex == listSpinnerAdapter.getCount() - 1) {
                        // now pointing at the create list item, select the one before
                        selectedIndex--;
                    }
                    getSupportActionBar().setSelectedNavigationItem(selectedIndex);
                    // Makes the remaining list current and loads its items.
                    selectList(listSpinnerAdapter.getItem(selectedIndex).getID());
                    break;
                case DIALOG_DELETE_ALL_ITEMS:
                    shoppingListAdapter.removeAllItems();
                    break;
            }
        }
    }

    @Override
    public void onPromptSubmitted(int requestCode, final String name, final Bundle originalArguments) {
        // -1 is the request code used when the create entry is picked in the spinner.
        if (requestCode == -1) {
            // ListLoader gets the typed name in onCreateLoader; restart makes each prompt build a
            // new loader with the new name.
            getSupportLoaderManager().restartLoader(LOADER_SINGLE_SHOPPING_LIST, null, new LoaderCallbacks<ListModel>() {
                @Override
                public void onLoadFinished(Loader<ListModel> listLoader, ListModel list) {
                    // A null result adds nothing to the spinner.
                    if (list != null) {
                        // new list
                        int count = listSpinnerAdapter.getCount();
                        // find alphabetical position, before the create list item
                        int locationToInsert = 0;
                        // count includes the create entry, so the search stops before it. Example:
                        // Apple, Milk and the create entry (count 3) with a new list Bread: Bread
                        // sorts after Apple, giving 1, then before Milk, which stops the loop, so
                        // Bread is inserted at 1.
                        while (locationToInsert < count - 1
                                && list.name.compareToIgnoreCase(listSpinnerAdapter.getItem(locationToInsert).name) > 0) {
                            locationToInsert++;
                        }
                        listSpinnerAdapter.insert(list, locationToInsert);
                        getSupportActionBar().setSelectedNavigationItem(locationToInsert);
                        selectList(list.getID());
                    }
                }

                @Override
                public void onLoaderReset(Loader<ListModel> listLoader) {

                }

                @Override
                public Loader<ListModel> onCreateLoader(int i, Bundle bundle) {
                    return new ListLoader(MainActivity.this, name);
                }
            });
        } else if (requestCode == DIALOG_RENAME_SHOPPING_LIST) {
            int selectedIndex = getSupportActionBar().getSelectedNavigationIndex();
            ListModel list = listSpinnerAdapter.getItem(selectedIndex);
            // rename current list
            list.name = name;
            ModelApi.getInstance().updateList(list);
            listSpinnerAdapter.notifyDataSetChanged();
        }
    }


    public void onEventMainThread(ListsChangedEvent event) {
        // Adapter settings are reloaded and the lists loader restarts; its result rebuilds the
        // spinner and reselects the stored list.
        shoppingListAdapter.reloadSettings();
        initListLoader(true);
    }


    public void onEventMainThread(ItemsChangedEvent event) {
        // This reloads through setLoading, not showLoading, unless a first load for the list is still
        // pending.
        loadItems(true);
    }

    /**
     * Sets text of total and remaining cost.
     */
    final void updateTotalCost() {
        // The footer is hidden when the setting is off or when the total is zero or less.
        if (!Preferences.getBooleanPref(R.string.prefs_display_total_cost)) {
            totalCostContainer.setVisibility(View.GONE);
        } else {
            BigDecimal totalCost = shoppingListAdapter.getTotalPrice();
            if (PriceFormatter.isAtMost(totalCost, 0)) {
                totalCostContainer.setVisibility(View.GONE);
            } else {
                totalCostContainer.setVisibility(View.VISIBLE);
                // Example: a total of 10 with 4 crossed out shows "4 / 10" and a remaining cost of 6.
                BigDecimal crossedOutCost = shoppingListAdapter.getStrikedOutTotal();
                BigDecimal remainingCost = totalCost.subtract(crossedOutCost);
                // With no tax, the footer shows the crossed-out and total amounts plus the
                // remaining cost. With tax, it shows the total and the crossed-out amount as
                // in-cart cost, both formatted through formatWithTax.
                if (PriceFormatter.isEqualTo(Preferences.getTaxPercent(), 0)) {
                    String costText = PriceFormatter.formatWithCurrency(crossedOutCost) + " / " + PriceFormatter.formatWithCurrency(totalCost);
                    totalCostView.setText(getString(R.string.total_cost, costText));
                    remainingCostView.setText(getString(R.string.remaining_cost, PriceFormatter.formatWithCurrency(remainingCost)));
                } else {
                    totalCostView.setText(getString(R.string.total_cost, PriceFormatter.formatWithTax(totalCost)));
                    remainingCostView.setText(getString(R.string.in_cart_cost, PriceFormatter.formatWithTax(crossedOutCost)));
                }
            }
        }

    }

    /**
     * Lets the adapter call back into the activity. Editing opens ItemEditorActivity, data changes
     * refresh the cost footer, and list changes refresh the menu.
     */
    class ShoppingListDelegateImpl implements ShoppingListAdapter.ShoppingListDelegate {
        final MainActivity activity;

        ShoppingListDelegateImpl(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void editItem(ItemModel item) {
            Intent intent = new Intent(activity, ItemEditorActivity.class);
            intent.putExtras(ItemEditorActivity.createExtras(item));
            // The result comes back to onActivityResult under EDIT_ITEM_REQUEST_CODE.
            activity.startActivityForResult(intent, EDIT_ITEM_REQUEST_CODE);
        }

        @Override
        public ListModel getShoppingList() {
            ListModel list = null;
            // Returns null until the lists have loaded and the spinner adapter exists.
            if (activity.listSpinnerAdapter != null) {
                int selectedIndex = activity.getSupportActionBar().getSelectedNavigationIndex();
                list = activity.listSpinnerAdapter.getItem(selectedIndex);
            }
            return list;
        }

        @Override
        public void onDataChanged() {
            activity.updateTotalCost();
        }

        @Override
        public void onListChanged() {
            activity.invalidateOptionsMenu();
        }
    }


}
