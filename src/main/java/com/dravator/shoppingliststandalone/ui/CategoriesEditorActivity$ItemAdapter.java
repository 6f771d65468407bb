/*
 * Backs the category editor's list. It holds the loaded categories sorted by name, ignoring case,
 * and a set of selected IDs that is the same object the activity owns, so checks survive when the
 * adapter is rebuilt. Row taps go through toggleSelection, the confirm dialog through
 * deleteSelected, and new categories through addItem. Each of these three asks the activity to
 * redraw its menu, then tells the list to redraw.
 */
package com.dravator.shoppingliststandalone.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dravator.shoppingliststandalone.R;
import com.dravator.shoppingliststandalone.api.ModelApi;
import com.dravator.shoppingliststandalone.db.CategoryModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

class CategoriesEditorActivity$ItemAdapter extends BaseAdapter {
  final CategoriesEditorActivity activity;
	private LayoutInflater inflater;
		private List<CategoryModel> items;
		/**
		 * The activity's own set, not a copy, so onSaveInstanceState sees every change made here.
		 */
		private HashSet<Long> selectedIds;

		public CategoriesEditorActivity$ItemAdapter(CategoriesEditorActivity activity, Context context, List<CategoryModel> items, HashSet<Long> selectedIds) {
			super();
      this.activity = activity;
			this.items = items;
			inflater = LayoutInflater.from(context);
			this.selectedIds = selectedIds;
			sortItems();
		}

		public HashSet<Long> getSelectedIds() {
			return selectedIds;
		}
		
		public boolean hasSelection() {
			return !selectedIds.isEmpty();
		}
		
		/**
		 * For each selected ID it scans the rows, so the cost is selected count times row count;
		 * an ID with no matching row is skipped.
		 */
		public List<CategoryModel> getSelectedItems() {
			List<CategoryModel> rez = new ArrayList<>();
			for (long id : selectedIds)
			{
				for (CategoryModel item : items)
				{
					if (item.getID() == id)
					{
						rez.add(item);
						break;
					}
				}
			}
			return rez;
		}
		
		public void deleteSelected() {
			List<CategoryModel> deletedItems = getSelectedItems();
			// The rows leave the shown list before deleteCategories receives them.
			items.removeAll(deletedItems);
			ModelApi.getInstance().deleteCategories(deletedItems);
			// Emptied after deletion so hasSelection turns false and the delete menu item hides on
			// the next menu refresh.
			selectedIds.clear();
			activity.refreshMenu();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return items.get(position).getID();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CategoriesEditorActivity$ViewHolder holder;
			if (convertView == null)
			{
				// Inflated with a null parent, so the list view does not supply layout params for
				// the row's root.
				convertView = inflater.inflate(R.layout.item_db_list_editor, null);
				holder = new CategoriesEditorActivity$ViewHolder(convertView);
				convertView.setTag(holder);
			}
			else
			{
				holder = (CategoriesEditorActivity$ViewHolder) convertView.getTag();
			}

			CategoryModel item = items.get(position);
			// Check state is set on every bind, recycled rows included, so a reused row never
			// keeps an earlier category's tick.
			holder.checkBox.setChecked(selectedIds.contains(item.getID()));
			holder.checkBox.setText(item.name);
			return convertView;
		}

		/**
		 * Runs on each freshly loaded list and after each addItem.
		 */
		private void sortItems() {
			Collections.sort(items, new NameComparator(this));
		}

		public void toggleSelection(int position) {
			CategoryModel item = items.get(position);
			// Selection is kept by ID, not position, so a tick stays with its category when
			// sorting or an insert moves it.
			if (selectedIds.contains(item.getID()))
				selectedIds.remove(item.getID());
			else
				selectedIds.add(item.getID());
			activity.refreshMenu();
			notifyDataSetChanged();
		}
		
		public void addItem(CategoryModel item) {
			items.add(item);
			sortItems();
			activity.refreshMenu();
			notifyDataSetChanged();
		}

		static class NameComparator implements Comparator<CategoryModel> {
			final CategoriesEditorActivity$ItemAdapter adapter;

			NameComparator(CategoriesEditorActivity$ItemAdapter adapter) {
				this.adapter = adapter;
			}

			@Override
			public int compare(CategoryModel lhs, CategoryModel rhs) {
				return compareByName(lhs, rhs);
			}

			public int compareByName(CategoryModel lhs, CategoryModel rhs) {
				// Ignoring case means, for example, "apple" sorts before "Banana".
				return lhs.name.compareToIgnoreCase(rhs.name);
			}
		}
	}
