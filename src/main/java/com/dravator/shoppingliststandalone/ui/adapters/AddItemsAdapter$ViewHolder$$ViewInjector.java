/*
 * Looks up each row view of an AddItemsAdapter.ViewHolder by resource id through the ButterKnife
 * Finder and stores it in the matching holder field, and reset clears those fields again. The
 * holder's constructor hands its inflated row to ButterKnife.inject, so once inject here completes
 * every one of the six fields holds a view.
 */
package com.dravator.shoppingliststandalone.ui.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;

import butterknife.ButterKnife.Finder;

import com.dravator.shoppingliststandalone.R;

// Binds the row views of AddItemsAdapter.ViewHolder.
public class AddItemsAdapter$ViewHolder$$ViewInjector {
  /**
   * All six views are treated as required. findOptionalView returns null for an id the row lacks,
   * and each check turns that into an IllegalStateException, so a layout missing any id fails when
   * the row is bound rather than later in getView. Each view is cast to the field's type, so a
   * view of another class throws ClassCastException.
   */
  public static void inject(final Finder finder, final com.dravator.shoppingliststandalone.ui.adapters.AddItemsAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.checkBox1);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230796' for field 'strikedOut' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.checkBox = (CheckBox) view;
    view = finder.findOptionalView(source, R.id.btnPlus);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230801' for field 'btnPlus' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.plusButton = (Button) view;
    view = finder.findOptionalView(source, R.id.btnMinus);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230799' for field 'btnMinus' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.minusButton = (Button) view;
    view = finder.findOptionalView(source, R.id.btnDelete);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230798' for field 'btnDelete' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.deleteButton = (ImageButton) view;
    view = finder.findOptionalView(source, R.id.divider1);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230797' for field 'divider1' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.firstDivider = view;
    view = finder.findOptionalView(source, R.id.divider2);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230800' for field 'divider2' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.secondDivider = view;
  }

  /**
   * Nulls every field set by inject so the holder no longer references the row's views.
   */
  public static void reset(com.dravator.shoppingliststandalone.ui.adapters.AddItemsAdapter.ViewHolder target) {
    target.checkBox = null;
    target.plusButton = null;
    target.minusButton = null;
    target.deleteButton = null;
    target.firstDivider = null;
    target.secondDivider = null;
  }
}
