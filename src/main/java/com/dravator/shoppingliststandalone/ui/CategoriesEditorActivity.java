/*
 * Screen for editing categories. It loads all categories through loader 0, shows them as a
 * checkable list, and lets the user add one through a prompt or delete the checked ones after a
 * confirmation dialog. The selected IDs live in one HashSet that the activity owns, hands to each
 * new adapter and saves across recreation. A DataChangedEvent from the EventBus forces a reload.
 * Adding a category runs loader 1 and inserts its result into the current adapter. Each add and
 * each confirmed delete sets RESULT_OK.
 */
package com.dravator.shoppingliststandalone.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import de.greenrobot.event.EventBus;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dravator.commons.dialog.DialogButton;
import com.dravator.commons.dialog.DialogResultListener;
import com.dravator.commons.dialog.SimpleDialogBuilder;
import com.dravator.shoppingliststandalone.R;
import com.dravator.shoppingliststandalone.api.CategoryLoader;
import com.dravator.shoppingliststandalone.api.ClassListLoader;
import com.dravator.shoppingliststandalone.db.CategoryModel;
import com.dravator.shoppingliststandalone.dialog.PromptDialogFragment;
import com.dravator.shoppingliststandalone.dialog.PromptResultListener;
import com.dravator.shoppingliststandalone.event.DataChangedEvent;
import com.dravator.shoppingliststandalone.util.LoadingViewHelper;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;

public class CategoriesEditorActivity extends BaseActivity implements DialogResultListener, PromptResultListener
{
	/**
	 * Set by ButterKnife.inject in onCreate; it is null before that call.
	 */
	ListView listView;
	HashSet<Long> selectedIds;
	/**
	 * True until a load finishes; reloadItems reads it to choose showLoading over setLoading.
	 */
	boolean firstLoad;
	/**
	 * Stays null until the first load finishes; the menu and save code test for null.
	 */
	CategoriesEditorActivity$ItemAdapter adapter;
	/**
	 * Set in onCreateOptionsMenu, which the framework runs before onPrepareOptionsMenu reads it.
	 */
	private MenuItem deleteMenuItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.db_list_editor_activity);
		// Must follow setContentView so the views exist; it throws if R.id.listView is missing.
		ButterKnife.inject(this);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		
		if (savedInstanceState == null)
			selectedIds = new HashSet<>();
		else
			selectedIds = (HashSet<Long>)savedInstanceState.getSerializable("selectedItems");
		
		// firstLoad stays false on recreation, so reloadItems calls setLoading instead of
		// showLoading.
		if (savedInstanceState == null)
			firstLoad = true;
		
		// With force false, initLoader reuses an existing loader 0 and its data after recreation
		// instead of querying again.
		reloadItems(false);
		
		listView.setOnItemClickListener(new RowClickListener(this));
		
		// onDestroy unregisters this, so events stop reaching a destroyed activity.
		EventBus.getDefault().register(this);
	}
	
	@Override
	protected void onDestroy() 
	{
		EventBus.getDefault().unregister(this);
	    super.onDestroy();
	}
	
	private void reloadItems(boolean force)
	{
		if (firstLoad)
			LoadingViewHelper.showLoading(this);
		else
			LoadingViewHelper.setLoading(this, true);
		
		// A new callbacks object for each reload, bound to this activity instance.
		CategoriesLoaderCallbacks callbacks = new CategoriesLoaderCallbacks(this);
		
		// restartLoader discards loader 0's earlier result and loads again; initLoader keeps that
		// result.
		if (force)
			getSupportLoaderManager().restartLoader(0, null, callbacks);
		else
			getSupportLoaderManager().initLoader(0, null, callbacks);
	}
		
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
    	super.onSaveInstanceState(outState);
    	// Once the adapter exists its set is the same object as selectedIds; before the first load
    	// the field itself is saved.
    	outState.putSerializable("selectedItems", adapter != null ? adapter.getSelectedIds() : selectedIds);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getSupportMenuInflater().inflate(R.menu.db_list_editor_menu, menu);
        deleteMenuItem = menu.findItem(R.id.miDeleteItems);
        return true;
    }
   
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
    	// Delete shows only when an adapter exists and at least one row is checked; refreshMenu
    	// makes this run again.
    	deleteMenuItem.setVisible(adapter != null && adapter.hasSelection());
    	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean rez = true;
        switch (item.getItemId())
        {
        case android.R.id.home:
        	finish();
            break;
              case R.id.miAddItem:
                  // Request code 0 matches the check in onPromptSubmitted.
                  PromptDialogFragment.newInstance(0, R.string.create_new_category_dialog_title,
                          R.string.create_new_category_dialog_hint, null, null).show(getSupportFragmentManager(), null);
                  break;
            case R.id.miDeleteItems:
            	// onDialogResult ignores the request code and acts only on the Positive button.
            	new SimpleDialogBuilder(CategoriesEditorActivity.this, 0, 
            			EnumSet.of(DialogButton.Positive, DialogButton.Negative))
            		.setMessage(R.string.confirmation_delete_selected_items)
            		.setPositiveButtonText(R.string.delete)
            		.build()
            		.show(getSupportFragmentManager(), null);
            	break;
            default:
                rez = super.onOptionsItemSelected(item);
        }
        
        return rez;
    }
	
  @Override
  public void onDialogResult(int requestCode, DialogButton button,
          Bundle extras)
  {
	  // Any other button leaves both the selection and the data unchanged.
	  if (button == DialogButton.Positive)
	  {
		  adapter.deleteSelected();
		  // RESULT_OK tells the starting activity that the categories changed.
		  setResult(RESULT_OK);
	  }
  }
  
  @Override
  public void onPromptSubmitted(int requestCode, String input, Bundle extras)
  {
      if (requestCode == 0)
      {
          CategoriesEditorActivity.this.setResult(RESULT_OK);
          // restartLoader, not initLoader, so each submitted name runs a fresh CategoryLoader
          // instead of returning the previous result held under id 1.
          getSupportLoaderManager().restartLoader(1, null, new NewCategoryLoaderCallbacks(this, input));
      }
  }
	
	final void refreshMenu()
	{
		// Invalidating the menu makes the framework call onPrepareOptionsMenu again, which
		// re-checks whether delete should be visible.
		invalidateOptionsMenu();
	}
	
	/**
	 * EventBus calls this on the main thread; setting firstLoad makes the reload use showLoading,
	 * and force restarts loader 0 so the list is queried again.
	 */
	public void onEventMainThread(DataChangedEvent event)
	{
	  firstLoad = true;
	  reloadItems(true);
	}

	static class RowClickListener implements AdapterView.OnItemClickListener
	{
		final CategoriesEditorActivity activity;

		RowClickListener(CategoriesEditorActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Rows exist only after showCategories has set an adapter, so adapter is set whenever
			// a row can be clicked.
			activity.adapter.toggleSelection(position);
		}
	}

	static class CategoriesLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<CategoryModel>>
	{
		final CategoriesEditorActivity activity;

		CategoriesLoaderCallbacks(CategoriesEditorActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onLoadFinished(Loader<List<CategoryModel>> loader, List<CategoryModel> data)
		{
			showCategories(loader, data);
		}

		@Override
		public Loader<List<CategoryModel>> onCreateLoader(int id, Bundle args)
		{
			// The loader is given the model class and yields a list of CategoryModel rows for this
			// screen.
			return new ClassListLoader<CategoryModel>(activity, CategoryModel.class);
		}

		@Override
		public void onLoaderReset(Loader<List<CategoryModel>> loader)
		{
		}

		public void showCategories(Loader<List<CategoryModel>> loader, List<CategoryModel> items)
		{
			// A fresh adapter for each load reuses activity.selectedIds so checks carry over; the
			// adapter's constructor sorts the items.
			activity.adapter = new CategoriesEditorActivity$ItemAdapter(activity, activity, items, activity.selectedIds);

			activity.listView.setAdapter(activity.adapter);
			// The empty view is shown whenever the loaded list has no rows.
			activity.listView.setEmptyView(activity.findViewById(R.id.emptyView));

			// Clearing firstLoad here makes later reloads call setLoading.
			LoadingViewHelper.setLoading(activity, false);
			activity.firstLoad = false;

			activity.refreshMenu();
		}
	}

	static class NewCategoryLoaderCallbacks implements LoaderManager.LoaderCallbacks<CategoryModel>
	{
		final String categoryName;
		final CategoriesEditorActivity activity;

		NewCategoryLoaderCallbacks(CategoriesEditorActivity activity, String categoryName)
		{
			this.activity = activity;
			this.categoryName = categoryName;
		}

		@Override
		public void onLoadFinished(Loader<CategoryModel> loader, CategoryModel data)
		{
			showCategory(loader, data);
		}

		@Override
		public Loader<CategoryModel> onCreateLoader(int id, Bundle args)
		{
			return new CategoryLoader(activity, categoryName);
		}

		@Override
		public void onLoaderReset(Loader<CategoryModel> loader)
		{
		}

		public void showCategory(Loader<CategoryModel> loader, CategoryModel item)
		{
			// Nothing is added when the loader returned null or the first category list has not
			// loaded yet.
			if (item != null && activity.adapter != null)
				activity.adapter.addItem(item);
		}
	}
}
