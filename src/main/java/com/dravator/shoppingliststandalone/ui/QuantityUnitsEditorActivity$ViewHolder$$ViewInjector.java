/*
 * Binds QuantityUnitsEditorActivity$ViewHolder.checkBox to the row view with id R.id.checkBox1,
 * found through ButterKnife's Finder. That view is required, so if it is missing an
 * IllegalStateException is thrown. reset sets the field back to null.
 */
package com.dravator.shoppingliststandalone.ui;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife.Finder;

import com.dravator.shoppingliststandalone.R;

public class QuantityUnitsEditorActivity$ViewHolder$$ViewInjector
{
   public static void inject(Finder finder, QuantityUnitsEditorActivity$ViewHolder target, Object source)
   {
      View view;

      view = finder.findOptionalView(source, R.id.checkBox1);
      if (view == null)
         throw new IllegalStateException("Required view with id '2131230796' for field 'checkBox' was not found. If this view is optional add '@Optional' annotation.");
      target.checkBox = (CheckBox)view;
   }

   public static void reset(QuantityUnitsEditorActivity$ViewHolder target)
   {
      target.checkBox = null;
   }
}
