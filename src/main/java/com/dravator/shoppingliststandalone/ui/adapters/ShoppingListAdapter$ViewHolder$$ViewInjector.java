package com.dravator.shoppingliststandalone.ui.adapters;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import b.c_2;

import com.dravator.shoppingliststandalone.R;

public class ShoppingListAdapter$ViewHolder$$ViewInjector {

	/**
	 * Fills each holder field from the row by resource id, cast to the declared widget type; the
	 * layout views must match these types.
	 */
	public static void inject(c_2 finder, final ShoppingListAdapter.ViewHolder target, Object source) {
		target.name = (TextView) finder.a(source, R.id.tvName);
		target.details = (TextView) finder.a(source, R.id.tvDetails);
		target.editButton = (ImageButton) finder.a(source, R.id.btnEdit);
		target.plusButton = (Button) finder.a(source, R.id.btnPlus);
		target.minusButton = (Button) finder.a(source, R.id.btnMinus);
		target.topDivider = finder.a(source, R.id.divider1);
		target.bottomDivider = finder.a(source, R.id.divider2);
	}

	/**
	 * Clears the same fields, so the holder keeps no references to row views.
	 */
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
