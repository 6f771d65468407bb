/*
 * A list adapter for quantity units with multi-selection tracked by unit id. The items are kept
 * sorted by name, ignoring case. The selection set is the same HashSet object the activity passes
 * in, so the activity can save it and hand it to the next adapter. Every change calls
 * activity.refreshMenu, so the delete item tracks the selection, and then notifyDataSetChanged.
 */
package com.dravator.shoppingliststandalone.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dravator.shoppingliststandalone.R;
import com.dravator.shoppingliststandalone.api.ModelApi;
import com.dravator.shoppingliststandalone.db.QuantityUnitModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

class QuantityUnitsEditorActivity$ItemAdapter extends BaseAdapter
{
   /**
    * The given list is sorted in place, so the caller's list is reordered. The selection set is
    * stored without copying.
    */
   public QuantityUnitsEditorActivity$ItemAdapter(QuantityUnitsEditorActivity activity, Context context, List<QuantityUnitModel> items, HashSet<Long> selectedIds)
   {
      this.activity = activity;
      this.items = items;
      inflater = LayoutInflater.from(context);
      this.selectedIds = selectedIds;
      sortItems();
   }

   public HashSet<Long> getSelectedIds()
   {
      return selectedIds;
   }

   public boolean hasSelection()
   {
      return !selectedIds.isEmpty();
   }

   /**
    * Does a linear search of the items for each selected id. Ids with no matching item are
    * skipped, for example ids restored from saved state after those units were reloaded away. The
    * result follows the HashSet's iteration order, not the list order.
    */
   public List<QuantityUnitModel> getSelectedItems()
   {
      List<QuantityUnitModel> result = new ArrayList<QuantityUnitModel>();
      for (long selectedId : selectedIds)
      {
         for (QuantityUnitModel item : items)
         {
            if (item.getID() == selectedId)
            {
               result.add(item);
               break;
            }
         }
      }
      return result;
   }

   @Override
   public int getCount()
   {
      return items.size();
   }

   @Override
   public Object getItem(final int position)
   {
      return items.get(position);
   }

   @Override
   public long getItemId(final int position)
   {
      return items.get(position).getID();
   }

   @Override
   public View getView(final int position, final View convertView, final ViewGroup parent)
   {
      QuantityUnitsEditorActivity$ViewHolder holder;
      View view;
      if (convertView == null)
      {
         // A new row gets its holder stored in the tag, so recycled rows skip the view lookup.
         view = inflater.inflate(R.layout.item_db_list_editor, null);
         holder = new QuantityUnitsEditorActivity$ViewHolder(view);
         view.setTag(holder);
      }
      else
      {
         view = convertView;
         holder = (QuantityUnitsEditorActivity$ViewHolder)convertView.getTag();
      }
      final QuantityUnitModel item = items.get(position);
      // The checked state is recomputed from the set on every bind, so a recycled row never keeps
      // the previous row's state.
      holder.checkBox.setChecked(selectedIds.contains(item.getID()));
      holder.checkBox.setText(item.name);
      return view;
   }

   /**
    * Runs on each freshly loaded list and after each added unit.
    */
   private void sortItems()
   {
      Collections.sort(items, new NameComparator(this));
   }

   public void toggleSelection(int position)
   {
      final QuantityUnitModel item = items.get(position);
      // Flips membership of the tapped item's id. For example, with the selection {3}, tapping id
      // 3 gives {} and tapping id 5 gives {3, 5}.
      if (selectedIds.contains(item.getID()))
         selectedIds.remove(item.getID());
      else
         selectedIds.add(item.getID());

      activity.refreshMenu();
      notifyDataSetChanged();
   }

   public void addItem(final QuantityUnitModel item)
   {
      // The new item is appended and the list is then re-sorted, so it lands at its alphabetical
      // position.
      items.add(item);
      sortItems();

      activity.refreshMenu();
      notifyDataSetChanged();
   }

   /**
    * Removes the items from the list first, then asks ModelApi to delete them, then clears the
    * selection so no stale ids remain.
    */
   public void deleteSelected()
   {
      final List<QuantityUnitModel> selectedItems = getSelectedItems();
      items.removeAll(selectedItems);
      ModelApi.getInstance().deleteQuantityUnits(selectedItems);
      selectedIds.clear();

      activity.refreshMenu();
      notifyDataSetChanged();
   }

   final QuantityUnitsEditorActivity activity;

   // private

   private List<QuantityUnitModel> items;
   private LayoutInflater inflater;
   private HashSet<Long> selectedIds;

   /**
    * Compares names ignoring case, so "apple" and "Apple" count as equal. Collections.sort is
    * stable, so equal names keep their current relative order. A null name throws
    * NullPointerException.
    */
   static class NameComparator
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

      NameComparator(QuantityUnitsEditorActivity$ItemAdapter adapter)
      {
         this.adapter = adapter;
      }
   }
}
