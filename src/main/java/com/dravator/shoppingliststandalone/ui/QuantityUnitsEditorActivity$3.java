package com.dravator.shoppingliststandalone.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.dravator.shoppingliststandalone.api.QuantityUnitLoader;
import com.dravator.shoppingliststandalone.db.QuantityUnitModel;

/**
 * Runs a QuantityUnitLoader for the typed name under loader id 1 and adds the resulting unit to
 * the list.
 */
class QuantityUnitsEditorActivity$3
      implements LoaderManager.LoaderCallbacks<QuantityUnitModel>
{
   final QuantityUnitsEditorActivity activity;
   final String query;

   @Override
   public Loader<QuantityUnitModel> onCreateLoader(int i, Bundle bundle)
   {
      return new QuantityUnitLoader(activity, query);
   }

   @Override
   public void onLoadFinished(Loader<QuantityUnitModel> itemmodelloader, QuantityUnitModel newItem)
   {
      // A null result adds nothing. If the list has not loaded yet, the unit is not added here.
      if (newItem != null && activity.adapter != null)
         activity.adapter.addItem(newItem);
   }

   @Override
   public void onLoaderReset(Loader<QuantityUnitModel> itemmodelloader)
   {
   }

   QuantityUnitsEditorActivity$3(QuantityUnitsEditorActivity activity, String s)
   {
      this.activity = activity;
      this.query = s;
   }
}
