package com.dravator.shoppingliststandalone.ui;

import android.view.View;
import android.widget.AdapterView;

class QuantityUnitsEditorActivity$1
      implements AdapterView.OnItemClickListener
{
   final QuantityUnitsEditorActivity activity;

   @Override
   public void onItemClick(final AdapterView<?> adapterview, final View view, final int i, final long l)
   {
      // Tapping anywhere on a row toggles its check box and updates the delete menu item.
      activity.adapter.toggleSelection(i);
   }


   QuantityUnitsEditorActivity$1(QuantityUnitsEditorActivity activity)
   {
      this.activity = activity;
   }
}
