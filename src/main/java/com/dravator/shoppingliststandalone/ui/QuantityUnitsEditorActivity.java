/*
 * Lets the user view, add and delete quantity units. Loader 0 loads every unit through
 * ClassListLoader and puts the list into a new adapter. Loader 1 creates a unit from the prompt
 * text and adds it to the current adapter. Deleting goes from the menu item, shown only while
 * something is selected, to a confirmation dialog and then adapter.deleteSelected. Selected ids
 * survive recreation through the saved state and through the one set handed to each new adapter. A
 * DataChangedEvent reloads everything, and any add or delete sets RESULT_OK.
 */
package com.dravator.shoppingliststandalone.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dravator.commons.dialog.DialogButton;
import com.dravator.commons.dialog.DialogResultListener;
import com.dravator.commons.dialog.SimpleDialogBuilder;
import com.dravator.shoppingliststandalone.R;
import com.dravator.shoppingliststandalone.api.ClassListLoader;
import com.dravator.shoppingliststandalone.api.QuantityUnitLoader;
import com.dravator.shoppingliststandalone.db.QuantityUnitModel;
import com.dravator.shoppingliststandalone.dialog.PromptDialogFragment;
import com.dravator.shoppingliststandalone.dialog.PromptResultListener;
import com.dravator.shoppingliststandalone.event.DataChangedEvent;
import com.dravator.shoppingliststandalone.util.LoadingViewHelper;

import de.greenrobot.event.EventBus;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;

@SuppressWarnings("UnusedDeclaration")
public class QuantityUnitsEditorActivity extends BaseActivity implements DialogResultListener, PromptResultListener
{
   /**
    * Bound by ButterKnife.inject in onCreate.
    */
   ListView listView;
   /**
    * Null until loader 0 first finishes, which is why the menu code, onSaveInstanceState and
    * NewUnitLoaderCallbacks check for null.
    */
   QuantityUnitsEditorActivity$ItemAdapter adapter;
   /**
    * A single set shared with every adapter built here, restored from the "selectedItems" key
    * after recreation.
    */
   HashSet<Long> selectedIds;
   private MenuItem deleteItem;
   /**
    * True means the next load shows the full loading view. It is reset to false after each
    * finished list load.
    */
   boolean needsInitialLoad;

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.db_list_editor_activity);
      ButterKnife.inject(this);

      ActionBar actionBar = getSupportActionBar();
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayUseLogoEnabled(true);

      if (savedInstanceState == null)
         selectedIds = new HashSet<Long>();
      else
         //noinspection unchecked
         selectedIds = (HashSet<Long>)savedInstanceState.getSerializable("selectedItems");

      // After recreation this stays false, so the cached result is shown using setLoading rather
      // than the full loading view.
      if (savedInstanceState == null)
         needsInitialLoad = true;

      // Passing false reuses loader 0, which after a configuration change hands back its last
      // result instead of querying again.
      loadItems(false);

      // Must come after ButterKnife.inject, because listView is null before then.
      listView.setOnItemClickListener(new RowClickListener(this));

      EventBus.getDefault().register(this);
   }

   @Override
   protected void onDestroy()
   {
      EventBus.getDefault().unregister(this);
      super.onDestroy();
   }

   /**
    * Passing true discards the cached results of loader 0 and queries again; false reuses the
    * existing loader. needsInitialLoad chooses showLoading over setLoading.
    */
   private void loadItems(boolean restart)
   {
      if (needsInitialLoad)
         LoadingViewHelper.showLoading(this);
      else
         LoadingViewHelper.setLoading(this, true);

      UnitsLoaderCallbacks callback = new UnitsLoaderCallbacks(this);
      if (restart)
         getSupportLoaderManager().restartLoader(0, null, callback);
      else
         getSupportLoaderManager().initLoader(0, null, callback);
   }

   @SuppressWarnings({"unchecked", "NullableProblems"})
   @Override
   public void onSaveInstanceState(final Bundle outState)
   {
      super.onSaveInstanceState(outState);
      // Whichever set is chosen, it is the same object, because the adapter was built with
      // selectedIds. The null check only guards the period before the first load finishes.
      outState.putSerializable("selectedItems", adapter != null ? adapter.getSelectedIds() : selectedIds);
   }

   @Override
   public boolean onCreateOptionsMenu(final Menu menu)
   {
      getSupportMenuInflater().inflate(R.menu.db_list_editor_menu, menu);
      // Kept for onPrepareOptionsMenu, which toggles its visibility.
      deleteItem = menu.findItem(R.id.miDeleteItems);
      return true;
   }

   @Override
   public boolean onPrepareOptionsMenu(final Menu menu)
   {
      // Hidden until an adapter exists and at least one id is selected. refreshMenu invalidates
      // the menu so this runs again after each toggle, add or delete.
      deleteItem.setVisible(adapter != null && adapter.hasSelection());
      return true;
   }

   @Override
   public boolean onOptionsItemSelected(final MenuItem item)
   {
      switch (item.getItemId())
      {
         case R.id.miDeleteItems:
            // A confirmation with request code 0, answered in onDialogResult.
            new SimpleDialogBuilder(this, 0, EnumSet.of(DialogButton.Positive, DialogButton.Negative))
                  .setMessage(R.string.confirmation_delete_selected_items)
                  .setPositiveButtonText(R.string.delete)
                  .build().show(getSupportFragmentManager(), null);
            return true;
         case android.R.id.home:
            finish();
            return true;
         case R.id.miAddItem:
         {
            PromptDialogFragment promptDialog = PromptDialogFragment.newInstance(0, R.string.create_new_quantity_unit_dialog_title, R.string.create_new_quantity_unit_dialog_hint, null, null);
            // Written into the fragment's arguments before show(), so the flag is present when the
            // dialog is created.
            promptDialog.getArguments().putBoolean("EXTRA_CAPSENTENCES", false);
            promptDialog.show(getSupportFragmentManager(), null);
            return true;
         }
      }
      return super.onOptionsItemSelected(item);
   }

   @Override
   public void onDialogResult(final int requestCode, final DialogButton result, final Bundle extras)
   {
      // Only a Positive answer deletes. Any other answer does nothing, and the request code is not
      // checked.
      if (result == DialogButton.Positive)
      {
         adapter.deleteSelected();
         setResult(RESULT_OK);
      }
   }

   @Override
   public void onPromptSubmitted(final int requestCode, final String text, final Bundle extras)
   {
      if (requestCode == 0)
      {
         setResult(RESULT_OK);
         // restartLoader is used rather than initLoader so each submission runs a fresh
         // QuantityUnitLoader with the new name. initLoader would return the cached result of the
         // previous name.
         getSupportLoaderManager().restartLoader(1, null, new NewUnitLoaderCallbacks(this, text));
      }
   }

   /**
    * Makes onPrepareOptionsMenu run again so the delete item follows the selection.
    */
   final void refreshMenu()
   {
      invalidateOptionsMenu();
   }

   // Events

   public void onEventMainThread(DataChangedEvent event)
   {
      // Shows the full loading view and restarts loader 0, so the cached list is discarded and
      // queried again.
      needsInitialLoad = true;
      loadItems(true);
   }

   static class RowClickListener
         implements AdapterView.OnItemClickListener
   {
      final QuantityUnitsEditorActivity activity;

      @Override
      public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
      {
         // Reaches the adapter through the activity because each finished load replaces it. A tap
         // before the first load finishes would hit a null adapter.
         activity.adapter.toggleSelection(position);
      }

      RowClickListener(QuantityUnitsEditorActivity activity)
      {
         this.activity = activity;
      }
   }

   static class UnitsLoaderCallbacks
         implements LoaderManager.LoaderCallbacks<List<QuantityUnitModel>>
   {
      final QuantityUnitsEditorActivity activity;

      @Override
      public Loader<List<QuantityUnitModel>> onCreateLoader(int id, Bundle args)
      {
         return new ClassListLoader<QuantityUnitModel>(activity, QuantityUnitModel.class);
      }

      @Override
      public void onLoadFinished(Loader<List<QuantityUnitModel>> loader, List<QuantityUnitModel> items)
      {
         // Each finished load builds a new adapter over the fresh list but the same selectedIds,
         // so the selection carries across reloads.
         activity.adapter = new QuantityUnitsEditorActivity$ItemAdapter(activity, activity, items, activity.selectedIds);
         activity.listView.setAdapter(activity.adapter);
         // Set here, after the adapter, so the empty view appears only once a list has actually
         // loaded.
         activity.listView.setEmptyView(activity.findViewById(R.id.emptyView));
         LoadingViewHelper.setLoading(activity, false);
         activity.needsInitialLoad = false;
         activity.refreshMenu();
      }

      @Override
      public void onLoaderReset(Loader<List<QuantityUnitModel>> loader)
      {
      }

      UnitsLoaderCallbacks(QuantityUnitsEditorActivity activity)
      {
         this.activity = activity;
      }
   }

   static class NewUnitLoaderCallbacks
         implements LoaderManager.LoaderCallbacks<QuantityUnitModel>
   {
      final QuantityUnitsEditorActivity activity;
      final String name;

      @Override
      public Loader<QuantityUnitModel> onCreateLoader(int id, Bundle args)
      {
         return new QuantityUnitLoader(activity, name);
      }

      @Override
      public void onLoadFinished(Loader<QuantityUnitModel> loader, QuantityUnitModel newItem)
      {
         // A null unit, or no adapter yet, means nothing is added. The list then shows the unit
         // only after a later reload.
         if (newItem != null && activity.adapter != null)
            activity.adapter.addItem(newItem);
      }

      @Override
      public void onLoaderReset(Loader<QuantityUnitModel> loader)
      {
      }

      NewUnitLoaderCallbacks(QuantityUnitsEditorActivity activity, String name)
      {
         this.activity = activity;
         this.name = name;
      }
   }
}
