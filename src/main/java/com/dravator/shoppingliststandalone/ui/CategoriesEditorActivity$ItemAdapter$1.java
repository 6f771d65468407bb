package com.dravator.shoppingliststandalone.ui;

import com.dravator.shoppingliststandalone.db.CategoryModel;

import java.util.Comparator;

class CategoriesEditorActivity$ItemAdapter$1 implements Comparator<CategoryModel> {
  final CategoriesEditorActivity$ItemAdapter adapter;
  CategoriesEditorActivity$ItemAdapter$1(CategoriesEditorActivity$ItemAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public int compare(CategoryModel lhs, CategoryModel rhs) {
    return compareByName(lhs, rhs);
  }

  public int compareByName(CategoryModel lhs, CategoryModel rhs) {
					// Case is ignored, so "apple" sorts before "Banana". A null name throws
					// NullPointerException.
					return lhs.name.compareToIgnoreCase(rhs.name);
				}
}
