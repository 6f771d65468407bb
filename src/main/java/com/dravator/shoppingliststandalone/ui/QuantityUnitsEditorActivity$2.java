package com.dravator.shoppingliststandalone.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.dravator.shoppingliststandalone.R;
import com.dravator.shoppingliststandalone.api.ClassListLoader;
import com.dravator.shoppingliststandalone.db.QuantityUnitModel;
import com.dravator.shoppingliststandalone.util.LoadingViewHelper;

import java.util.List;

/**
 * Loads every quantity unit under loader id 0 and rebuilds the list.
 */
class QuantityUnitsEditorActivity$2
      implements LoaderManager.LoaderCallbacks<List<QuantityUnitModel>>
{
   final QuantityUnitsEditorActivity activity;

   @Override
   public Loader<List<QuantityUnitModel>> onCreateLoader(int i, Bundle bundle)
   {
      return new ClassListLoader<QuantityUnitModel>(activity, QuantityUnitModel.class);
   }

   @Override
   public void onLoadFinished(Loader<List<QuantityUnitModel>> listn, List<QuantityUnitModel> items)
   {
      // Each load gets a new adapter that shares the activity's selectedIds, so checks survive
      // reloads.
      activity.adapter = new QuantityUnitsEditorActivity$ItemAdapter(activity, activity, items, activity.selectedIds);
      activity.listView.setAdapter(activity.adapter);
      activity.listView.setEmptyView(activity.findViewById(R.id.emptyView));
      // The flag is cleared only here, after the first results arrive.
      LoadingViewHelper.setLoading(activity, false);
      activity.needsInitialLoad = false;
      // Delete visibility depends on the selection, which may have been restored.
      activity.refreshMenu();
   }

   @Override
   public void onLoaderReset(Loader<List<QuantityUnitModel>> listn)
   {
   }

   QuantityUnitsEditorActivity$2(QuantityUnitsEditorActivity activity)
   {
      this.activity = activity;
   }
}
