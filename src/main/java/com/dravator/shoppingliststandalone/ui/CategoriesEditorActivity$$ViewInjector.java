/*
 * Binds a CategoriesEditorActivity's list: inject looks up R.id.listView in the source and stores
 * it in the listView field, and reset sets that field back to null.
 */
package com.dravator.shoppingliststandalone.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife.Finder;

import com.dravator.shoppingliststandalone.R;

public class CategoriesEditorActivity$$ViewInjector {
  public static void inject(Finder finder, final CategoriesEditorActivity target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.listView);
    // A layout without listView fails here, during ButterKnife.inject in onCreate, rather than
    // later when the list is used.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230785' for field 'listView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.listView = (ListView) view;
  }

  public static void reset(CategoriesEditorActivity target) {
    target.listView = null;
  }
}
