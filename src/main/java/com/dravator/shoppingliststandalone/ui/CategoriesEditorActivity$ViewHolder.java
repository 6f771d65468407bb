/*
 * Caches a row's checkbox, bound by ButterKnife, so recycled rows skip view lookups.
 */
package com.dravator.shoppingliststandalone.ui;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;

class CategoriesEditorActivity$ViewHolder {
	CheckBox checkBox;

	public CategoriesEditorActivity$ViewHolder(View v) {
			ButterKnife.inject(this, v);
		}
}
