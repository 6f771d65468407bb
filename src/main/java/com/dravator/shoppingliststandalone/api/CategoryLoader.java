package com.dravator.shoppingliststandalone.api;

import android.content.Context;
import android.support.v4.a.a_2;

import com.dravator.shoppingliststandalone.db.CategoryModel;

/**
 * Loads a category through ModelApi.createCategory using the name given at construction.
 */
public class CategoryLoader extends a_2 {

    private String categoryName;

    private CategoryModel category;

    @Override
    public Object d() {
        return loadCategory();
    }

    public CategoryLoader(Context context, String categoryName) {
        super(context);
        this.categoryName = categoryName;
    }

    /**
     * The result is stored in category, which h() checks; a null result leaves h() calling i().
     */
    public CategoryModel loadCategory() {
        category = ModelApi.getInstance().createCategory(categoryName);
        return category;
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void h() {
        if (category != null) {
            b(category);
        }
        if (category == null) {
            i();
        }
    }
}
