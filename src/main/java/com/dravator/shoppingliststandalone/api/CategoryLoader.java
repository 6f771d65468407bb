package com.dravator.shoppingliststandalone.api;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dravator.shoppingliststandalone.db.CategoryModel;

/**
 * Loads a category through ModelApi.createCategory using the name given at construction.
 */
public class CategoryLoader extends AsyncTaskLoader {

    private String categoryName;

    private CategoryModel category;

    @Override
    public Object loadInBackground() {
        return loadCategory();
    }

    public CategoryLoader(Context context, String categoryName) {
        super(context);
        this.categoryName = categoryName;
    }

    /**
     * The result is stored in category, which onStartLoading() checks; a null result leaves onStartLoading() calling forceLoad().
     */
    public CategoryModel loadCategory() {
        category = ModelApi.getInstance().createCategory(categoryName);
        return category;
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        if (category != null) {
            deliverResult(category);
        }
        if (category == null) {
            forceLoad();
        }
    }
}
