/*
 * Binds QuantityUnitsEditorActivity.listView to the view with id R.id.listView, found through
 * ButterKnife's Finder. The view is required, so if it is missing an IllegalStateException is
 * thrown.
 */
package com.dravator.shoppingliststandalone.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife.Finder;

import com.dravator.shoppingliststandalone.R;

public class QuantityUnitsEditorActivity$$ViewInjector
{
   public static void inject(Finder finder, QuantityUnitsEditorActivity target, Object source)
   {
      View view;

      view = finder.findOptionalView(source, R.id.listView);
      if (view == null)
         throw new IllegalStateException("Required view with id '2131230785' for field 'listView' was not found. If this view is optional add '@Optional' annotation.");
      target.listView = (ListView)view;
   }

   /**
    * Clears the field so the list view is no longer held after unbinding.
    */
   public static void reset(QuantityUnitsEditorActivity target)
   {
      target.listView = null;
   }
}
