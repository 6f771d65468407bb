/*
 * Backs a list for picking items. It holds the full item list, a filtered subset that the list
 * actually shows, the set of selected ids, and a quantity kept on each ItemModel. Positions,
 * counts and row ids come from filteredItems, while selection, quantity and removal work on the
 * full items. Each mutator changes items or selectedIds, then calls applyFilter to rebuild the
 * visible rows, then notifyDataSetChanged to redraw. Removals also delete the items through
 * ModelApi.
 */
package com.dravator.shoppingliststandalone.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.dravator.shoppingliststandalone.R;
import com.dravator.shoppingliststandalone.api.ModelApi;
import com.dravator.shoppingliststandalone.util.Preferences;
import com.dravator.shoppingliststandalone.util.PriceFormatter;
import com.dravator.shoppingliststandalone.db.ItemModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import junit.framework.Assert;

public class AddItemsAdapter extends BaseAdapter {

    /**
     * Full backing list. When no filter is set, filteredItems is this same instance, so changes
     * here show up directly.
     */
    final List<ItemModel> items = new ArrayList<>();
    /**
     * Either aliases items when the filter is empty, or is a separate list that applyFilter
     * rebuilds.
     */
    private List<ItemModel> filteredItems = new ArrayList<>();
    /**
     * Plus adds an id and minus down to zero removes it. toggleSelection and addItem also set the
     * quantity to 1 or 0, which keeps selection and quantity in step.
     */
    final HashSet<Long> selectedIds = new HashSet<>();
    /**
     * Stored lowercased. It starts empty, so the first applyFilter shows every item.
     */
    private String filterText = "";

    private final LayoutInflater inflater;
    /**
     * Read once in the constructor, so a preference change only affects an adapter created
     * afterwards.
     */
    private final ButtonsSetting buttonsSetting;

    enum ButtonsSetting {
        DeleteButton, PlusMinusButtons, NoButtons
    }

    /**
     * Items missing from selectedQuantities get quantity 0. For example, the map {5→3} gives item
     * 5 a quantity of 3 and every other item 0. Only references are copied, so the caller's
     * ItemModel objects are the ones modified.
     */
    public AddItemsAdapter(Context context, List<ItemModel> items, HashSet<Long> selectedIds, HashMap<Long, Integer> selectedQuantities) {
        this.items.addAll(items);
        for (ItemModel item : this.items) {
            Integer quantity = selectedQuantities.get(item.getID());
            item.setQuantity(new BigDecimal(quantity != null ? quantity : 0));
        }
        inflater = LayoutInflater.from(context);
        this.selectedIds.addAll(selectedIds);
        buttonsSetting = loadButtonsSetting();
        // Must run after items is filled, because it may simply alias that list.
        applyFilter();
    }

    /**
     * Only the item list and the visible rows change. The list is not re-sorted, selectedIds and
     * quantities are left as they are, and no redraw is requested, so the caller has to notify.
     */
    public void replaceItems(List<ItemModel> newItems) {
        items.clear();
        items.addAll(newItems);
        applyFilter();
    }

    /**
     * Preference value 1 gives DeleteButton and 2 gives NoButtons. Any other number, or text that
     * parseInt rejects (null included), falls back to PlusMinusButtons.
     */
    private ButtonsSetting loadButtonsSetting() {
        ButtonsSetting setting;
        try {
            int v = Integer.parseInt(Preferences.getStringPref(R.string.prefs_adding_list_item_buttons));
            if (v == 1) {
                setting = ButtonsSetting.DeleteButton;
            } else if (v == 2) {
                setting = ButtonsSetting.NoButtons;
            } else {
                setting = ButtonsSetting.PlusMinusButtons;
            }
        } catch (NumberFormatException e) {
            setting = ButtonsSetting.PlusMinusButtons;
        }
        return setting;
    }

    /**
     * Returns the live set rather than a copy.
     */
    public HashSet<Long> getSelectedIds() {
        return selectedIds;
    }

    public boolean hasSelection() {
        return !selectedIds.isEmpty();
    }

    /**
     * Only items with a quantity above zero are included, taken from the full list, not the
     * filtered one. intValue truncates, so 2.5 becomes 2.
     */
    public HashMap<Long, Integer> getQuantities() {
        HashMap<Long, Integer> quantities = new HashMap<>();
        for (ItemModel item : items) {
            if (PriceFormatter.isGreaterThan(item.getQuantity(), 0)) {
                quantities.put(item.getID(), item.getQuantity().intValue());
            }
        }
        return quantities;
    }

    /**
     * Runs a linear scan of items for each selected id. Ids with no matching item are skipped, and
     * the order follows HashSet iteration.
     */
    public List<ItemModel> getSelectedItems() {
        List<ItemModel> selectedItems = new ArrayList<>();
        for (long id : selectedIds) {
            for (ItemModel item : items) {
                if (item.getID() == id) {
                    selectedItems.add(item);
                    break;
                }
            }
        }
        return selectedItems;
    }

    /**
     * The parameter shadows the field. Items are dropped from the list and the selection, the
     * visible rows are rebuilt, the items are deleted through ModelApi, and then the list is
     * redrawn.
     */
    private void removeItems(List<ItemModel> items) {
        this.items.removeAll(items);
        removeFromSelection(items);
        applyFilter();
        ModelApi.getInstance().deleteItems(items);
        notifyDataSetChanged();
    }

    private void removeFromSelection(List<ItemModel> items) {
        for (ItemModel item : items) {
            selectedIds.remove(item.getID());
        }
    }

    public void removeSelectedItems() {
        removeItems(getSelectedItems());
    }

    /**
     * An unknown id does nothing.
     */
    public void removeItemById(long id) {
        ItemModel item = findItemById(id);
        if (item != null) {
            removeItems(Arrays.asList(item));
        }
    }

    /**
     * Searches the full list, so it finds items that the filter currently hides.
     */
    private ItemModel findItemById(long id) {
        for (ItemModel item : items) {
            if (item.getID() == id) {
                return item;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public ItemModel getItemAt(int position) {
        return filteredItems.get(position);
    }

    @Override
    public long getItemId(int i) {
        return filteredItems.get(i).getID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_add, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ItemModel item = getItemAt(position);
        holder.checkBox.setChecked(selectedIds.contains(item.getID()));
        String name = item.name;
        // The quantity is appended in parentheses only when it is above 1, so 1 and 0 show the
        // bare name.
        if (PriceFormatter.isGreaterThan(item.getQuantity(), 1)) {
            name += " (" + PriceFormatter.formatQuantity(item.getQuantity()) + ")";
        }
        if (TextUtils.isEmpty(filterText)) {
            holder.checkBox.setText(name);
        } else {
            SpannableStringBuilder sb = new SpannableStringBuilder(name);
            // Bolds the first place the filter text occurs in the lowercased name, which includes
            // any quantity suffix. The span covers exactly the filter's length.
            int startIndex = name.toLowerCase().indexOf(filterText);
            sb.setSpan(new StyleSpan(Typeface.BOLD), startIndex, startIndex + filterText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.checkBox.setText(sb);
        }
        // Every case sets all five views, so the row layout matches the configured mode.
        switch (buttonsSetting) {
            case DeleteButton:
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.minusButton.setVisibility(View.GONE);
                holder.plusButton.setVisibility(View.GONE);
                holder.firstDivider.setVisibility(View.VISIBLE);
                holder.secondDivider.setVisibility(View.GONE);
                // Listeners are replaced on each bind so that they capture the item now at this
                // position, not the one the recycled row showed before.
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes a single item directly instead of going through removeItems,
                        // with the ModelApi deletion placed after the selection update.
                        items.remove(item);
                        applyFilter();
                        selectedIds.remove(item.getID());
                        ModelApi.getInstance().deleteItems(Arrays.asList(item));
                        notifyDataSetChanged();
                    }
                });
                break;
            case PlusMinusButtons:
                holder.deleteButton.setVisibility(View.GONE);
                holder.minusButton.setVisibility(View.VISIBLE);
                holder.plusButton.setVisibility(View.VISIBLE);
                holder.firstDivider.setVisibility(View.VISIBLE);
                holder.secondDivider.setVisibility(View.VISIBLE);
                holder.plusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Selects the item once its quantity is positive, so going from 0 to 1
                        // checks the row.
                        item.setQuantity(item.getQuantity().add(BigDecimal.ONE));
                        if (PriceFormatter.isGreaterThan(item.getQuantity(), 0)) {
                            selectedIds.add(item.getID());
                        }
                        notifyDataSetChanged();
                    }
                });
                holder.minusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Truncates with intValue and floors at zero. So 1 goes to 0 and deselects
                        // the item, 0 stays at 0, and 2.5 goes to 1.
                        int v = Math.max(item.getQuantity().intValue() - 1, 0);
                        item.setQuantity(new BigDecimal(v));
                        if (v == 0) {
                            selectedIds.remove(item.getID());
                        }
                        notifyDataSetChanged();
                    }
                });
                break;
            case NoButtons:
                holder.deleteButton.setVisibility(View.GONE);
                holder.minusButton.setVisibility(View.GONE);
                holder.plusButton.setVisibility(View.GONE);
                holder.firstDivider.setVisibility(View.GONE);
                holder.secondDivider.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    /**
     * Caches the six views of one row, and its constructor fills them through ButterKnife.
     */
    static class ViewHolder {

        CheckBox checkBox;

        Button plusButton;

        Button minusButton;

        ImageButton deleteButton;

        View firstDivider;

        View secondDivider;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Sorts by name ignoring case. Only addItem re-sorts.
     */
    private void sortItems() {
        Collections.sort(items, new Comparator<ItemModel>() {
            @Override
            public int compare(ItemModel lhs, ItemModel rhs) {
                return lhs.name.compareToIgnoreCase(rhs.name);
            }
        });
    }

    /**
     * The position refers to the filtered rows. Toggling sets the quantity to exactly 1 or 0, so
     * any larger count is discarded.
     */
    public void toggleSelection(int position) {
        ItemModel item = getItemAt(position);
        if (selectedIds.contains(item.getID())) {
            selectedIds.remove(item.getID());
            item.setQuantity(BigDecimal.ZERO);
        } else {
            selectedIds.add(item.getID());
            item.setQuantity(BigDecimal.ONE);
        }
        notifyDataSetChanged();
    }

    public void addItem(ItemModel item) {
        // The match uses ItemModel.equals. If an equal item is already present, that held instance
        // is the one updated, and the quantity is reset to 1 even if it was higher.
        int itemIndex = items.indexOf(item);
        if (itemIndex >= 0) {
            item = items.get(itemIndex);
        } else {
            items.add(item);
        }
        item.setQuantity(BigDecimal.ONE);
        // Sorting before applyFilter keeps the visible rows in the new order.
        sortItems();
        applyFilter();
        selectedIds.add(item.getID());
        notifyDataSetChanged();
    }

    // Keeps the items that have a word starting with the filter text.
    final void applyFilter() {
        // Names are split on non-word characters. With filter "te", "Green-tea bag" yields
        // "green", "tea" and "bag", and it is kept because "tea" starts with "te".
        if (TextUtils.isEmpty(filterText)) {
            filteredItems = items;
        } else {
            // A new list is needed here. While filteredItems still aliases items, the clear below
            // would otherwise empty the backing list.
            if (filteredItems == items || filteredItems == null) {
                filteredItems = new ArrayList<>();
            }
            filteredItems.clear();
            for (ItemModel item : items) {
                for (String word : item.name.toLowerCase().split("\\W")) {
                    if (word.startsWith(filterText)) {
                        filteredItems.add(item);
                        break;
                    }
                }
            }
        }
    }

    public void setFilter(String filter) {
        // A null filter fails with junit's AssertionFailedError.
        Assert.assertNotNull(filter);
        if (!TextUtils.equals(filterText, filter)) {
            // Lowercased because applyFilter and getView compare against lowercased names. The
            // stored text is compared with the raw argument, so "Milk" after "milk" refilters with
            // the same result.
            filterText = filter.toLowerCase();
            applyFilter();
            notifyDataSetChanged();
        }
    }

    /**
     * Counts all items, whereas getCount counts only the rows that pass the filter.
     */
    public int getItemCount() {
        return items.size();
    }
}
