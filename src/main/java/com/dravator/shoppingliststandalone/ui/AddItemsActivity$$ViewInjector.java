/*
 * Binds the views of the add-items layout to fields of an AddItemsActivity and attaches four click
 * listeners that call its methods. Each view is looked up by id through the given ButterKnife
 * Finder. Any missing view aborts with IllegalStateException, leaving fields bound before it
 * already set. reset clears the same eight fields.
 */
package com.dravator.shoppingliststandalone.ui;

import android.view.View;

public class AddItemsActivity$$ViewInjector {
  /**
   * The finder decides where ids are searched, with source as the root; ButterKnife.inject(this)
   * passes the activity itself. Lookups run in a fixed order, so a failure partway leaves earlier
   * fields assigned and later ones untouched.
   */
  public static void inject(butterknife.ButterKnife.Finder finder, final com.dravator.shoppingliststandalone.ui.AddItemsActivity target, Object source) {
    View view;
    // findOptionalView returns null rather than throwing, so the null check right after it is what
    // makes each binding required.
    view = finder.findOptionalView(source, com.dravator.shoppingliststandalone.R.id.listView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230785' for field 'listView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.listView = (android.widget.ListView) view;
    view = finder.findOptionalView(source, com.dravator.shoppingliststandalone.R.id.etNewItem);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230788' for field 'etNewItem' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.newItemInput = (android.widget.EditText) view;
    view = finder.findOptionalView(source, com.dravator.shoppingliststandalone.R.id.butAddItem);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230790' for field 'btnAddItem' and method 'onAddItemClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.addButton = (android.widget.ImageButton) view;
    // The listener captures the final target, so a tap on the add icon runs onAddItemClick, which
    // resolves the typed name.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onAddItemClick();
        }
      });
    view = finder.findOptionalView(source, com.dravator.shoppingliststandalone.R.id.butAdd);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230791' for field 'btnAdd' and method 'onAddToListClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.addToListButton = (android.widget.Button) view;
    // A tap on the add-to-list button runs addSelectedToList, which stores the selection and
    // finishes the activity.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.addSelectedToList();
        }
      });
    view = finder.findOptionalView(source, com.dravator.shoppingliststandalone.R.id.btnSpeech);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230787' for field 'btnSpeech' and method 'onSpeechClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    // speechButton, dummyFocus and clearInputButton are stored as plain View, so any view type in
    // the layout fits them and no cast can fail.
    target.speechButton = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.startSpeechRecognition();
        }
      });
    view = finder.findOptionalView(source, com.dravator.shoppingliststandalone.R.id.dummyFocus);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230783' for field 'dummyFocus' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.dummyFocus = view;
    view = finder.findOptionalView(source, com.dravator.shoppingliststandalone.R.id.emptyView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230786' for field 'emptyView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.emptyView = (android.widget.TextView) view;
    view = finder.findOptionalView(source, com.dravator.shoppingliststandalone.R.id.btnClearInput);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131230789' for field 'btnClearInput' and method 'onClearInputClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.clearInputButton = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.clearInput();
        }
      });
  }

  /**
   * Only the field references are cleared here; the listeners set by inject stay attached to their
   * views.
   */
  public static void reset(com.dravator.shoppingliststandalone.ui.AddItemsActivity target) {
    target.listView = null;
    target.newItemInput = null;
    target.addButton = null;
    target.addToListButton = null;
    target.speechButton = null;
    target.dummyFocus = null;
    target.emptyView = null;
    target.clearInputButton = null;
  }
}
