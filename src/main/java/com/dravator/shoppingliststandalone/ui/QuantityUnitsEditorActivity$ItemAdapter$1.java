package com.dravator.shoppingliststandalone.ui;

import com.dravator.shoppingliststandalone.db.QuantityUnitModel;

import java.util.Comparator;

/**
 * Orders units by name ignoring case, so "kg" comes before "Litre". Names must not be null.
 */
class QuantityUnitsEditorActivity$ItemAdapter$1
      implements Comparator<QuantityUnitModel>
{
   final QuantityUnitsEditorActivity$ItemAdapter adapter;

   @Override
   public int compare(QuantityUnitModel o1, QuantityUnitModel o2)
   {
      return compareByName(o1, o2);
   }

   public int compareByName(QuantityUnitModel o1, QuantityUnitModel o2)
   {
      return o1.name.compareToIgnoreCase(o2.name);
   }

   QuantityUnitsEditorActivity$ItemAdapter$1(QuantityUnitsEditorActivity$ItemAdapter adapter)
   {
      this.adapter = adapter;
   }
}
