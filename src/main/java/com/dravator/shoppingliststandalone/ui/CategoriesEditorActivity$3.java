package com.dravator.shoppingliststandalone.ui;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.app.LoaderManager;

import com.dravator.shoppingliststandalone.api.CategoryLoader;
import com.dravator.shoppingliststandalone.db.CategoryModel;

/**
 * Callbacks for loader 1, which produces a CategoryModel from the name typed into the prompt.
 */
class CategoriesEditorActivity$3 implements LoaderManager.LoaderCallbacks {
  final String categoryName;
  final CategoriesEditorActivity activity;
  CategoriesEditorActivity$3(CategoriesEditorActivity activity, String categoryName) {
    this.activity = activity;
    this.categoryName = categoryName;
  }

  @Override
  public void onLoadFinished(Loader loader, Object data) {
                  showCategory(loader, (CategoryModel) data);
  }

  @Override
  public Loader<CategoryModel> onCreateLoader(int id, Bundle args) {
                  return new CategoryLoader(activity, categoryName);
  }

  @Override
  public void onLoaderReset(Loader loader) {
  }

  public void showCategory(Loader<CategoryModel> loader, CategoryModel item) {
		// A null result adds nothing. If the list has not loaded yet, the new category is not
		// shown until a later load.
		if (item != null && activity.adapter != null)
			activity.adapter.addItem(item);
	}
}
