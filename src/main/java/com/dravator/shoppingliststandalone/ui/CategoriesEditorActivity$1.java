package com.dravator.shoppingliststandalone.ui;

import android.view.View;
import android.widget.AdapterView;

class CategoriesEditorActivity$1 implements AdapterView.OnItemClickListener {
  final CategoriesEditorActivity activity;
  CategoriesEditorActivity$1(CategoriesEditorActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap toggles the row's check. Rows exist only after showCategories has set the
				// adapter.
				activity.adapter.toggleSelection(position);
			}
}
