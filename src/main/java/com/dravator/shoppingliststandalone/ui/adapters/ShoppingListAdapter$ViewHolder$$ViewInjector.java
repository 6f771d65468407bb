/*
 * Binds each field of a shopping list row holder to the view with the matching id inside source.
 * The finder's optional lookup leaves a field null when its id is absent from the inflated layout,
 * instead of failing. reset later drops all seven references.
 */
package com.dravator.shoppingliststandalone.ui.adapters;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.dravator.shoppingliststandalone.R;

public class ShoppingListAdapter$ViewHolder$$ViewInjector {

	/**
	 * Each found view is cast to its field's type; the two dividers stay plain views.
	 */
	public static void inject(Finder finder, final ShoppingListAdapter.ViewHolder target, Object source) {
		target.name = (TextView) finder.findOptionalView(source, R.id.tvName);
		target.details = (TextView) finder.findOptionalView(source, R.id.tvDetails);
		target.editButton = (ImageButton) finder.findOptionalView(source, R.id.btnEdit);
		target.plusButton = (Button) finder.findOptionalView(source, R.id.btnPlus);
		target.minusButton = (Button) finder.findOptionalView(source, R.id.btnMinus);
		target.topDivider = finder.findOptionalView(source, R.id.divider1);
		target.bottomDivider = finder.findOptionalView(source, R.id.divider2);
	}

	public static void reset(ShoppingListAdapter.ViewHolder target) {
		target.name = null;
		target.details = null;
		target.editButton = null;
		target.plusButton = null;
		target.minusButton = null;
		target.topDivider = null;
		target.bottomDivider = null;
	}
}
