/*
 * Holds one editor row's checkbox, which ButterKnife binds from the row view in the constructor.
 */
package com.dravator.shoppingliststandalone.ui;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;

class QuantityUnitsEditorActivity$ViewHolder
{
   CheckBox checkBox;

   public QuantityUnitsEditorActivity$ViewHolder(View view)
   {
      ButterKnife.inject(this, view);
   }
}
