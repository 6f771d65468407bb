package com.dravator.shoppingliststandalone.ui;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.app.LoaderManager;

import com.dravator.shoppingliststandalone.R;
import com.dravator.shoppingliststandalone.api.ClassListLoader;
import com.dravator.shoppingliststandalone.db.CategoryModel;
import com.dravator.shoppingliststandalone.util.LoadingViewHelper;

import java.util.List;

/**
 * Callbacks for loader 0, which loads every CategoryModel for the list.
 */
class CategoriesEditorActivity$2 implements LoaderManager.LoaderCallbacks {
  final CategoriesEditorActivity activity;
  CategoriesEditorActivity$2(CategoriesEditorActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onLoadFinished(Loader loader, Object data) {
    showCategories(loader, (List) data);
  }

  @Override
  public Loader<List<CategoryModel>> onCreateLoader(int id, Bundle args) {
    return new ClassListLoader<CategoryModel>(activity, CategoryModel.class);
  }

  @Override
  public void onLoaderReset(Loader loader) {
  }

  public void showCategories(Loader<List<CategoryModel>> loader, List<CategoryModel> items) {
		// Every result builds a new adapter over the same selectedIds set, so checks persist
		// across reloads. Ids whose rows are gone stay in the set.
		activity.adapter = new CategoriesEditorActivity$ItemAdapter(activity, activity, items, activity.selectedIds);
		
		activity.listView.setAdapter(activity.adapter);
		activity.listView.setEmptyView(activity.findViewById(R.id.emptyView));
		
		// Clearing firstLoad here makes later reloads call setLoading.
		LoadingViewHelper.setLoading(activity, false);
		activity.firstLoad = false;
		
		// Re-evaluates the delete item against any restored selection.
		activity.refreshMenu();
	}
}
