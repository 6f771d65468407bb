/*
 * Binds a row's checkbox into a CategoriesEditorActivity$ViewHolder: inject finds R.id.checkBox1
 * in the row view and stores it, and reset sets the field back to null.
 */
package com.dravator.shoppingliststandalone.ui;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife.Finder;

import com.dravator.shoppingliststandalone.R;

public class CategoriesEditorActivity$ViewHolder$$ViewInjector {
  public static void inject(Finder finder, final CategoriesEditorActivity$ViewHolder target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.checkBox1);
    // A row layout without checkBox1 fails here, when getView builds the holder, before any row
    // data is bound.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230796' for field 'checkBox' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.checkBox = (CheckBox) view;
  }

  public static void reset(CategoriesEditorActivity$ViewHolder target) {
    target.checkBox = null;
  }
}
