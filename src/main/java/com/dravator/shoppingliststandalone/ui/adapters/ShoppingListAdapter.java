/*
 * Backs a list view of shopping items grouped under header rows. Item models are sorted by
 * strike-out state, category and name, then flattened into AdapterItem rows, with a header before
 * each group. Every change to the models rebuilds that row list the same way. getView inflates one
 * of two layouts by row type and wires the edit or plus/minus buttons according to a preference.
 * Edits, strike-outs and deletions are written through ModelApi and then reported to the delegate,
 * which also hears of every refresh through notifyDataSetChanged.
 */
package com.dravator.shoppingliststandalone.ui.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dravator.shoppingliststandalone.R;
import com.dravator.shoppingliststandalone.api.ModelApi;
import com.dravator.shoppingliststandalone.util.PriceFormatter;
import com.dravator.shoppingliststandalone.util.Preferences;
import com.dravator.shoppingliststandalone.db.ItemModel;
import com.dravator.shoppingliststandalone.db.ListModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShoppingListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Flat row list in which header rows (title set, model null) sit between item rows (model set,
     * title null); it is replaced wholesale on each rebuild rather than edited in place.
     */
    private List<AdapterItem> items;
    private LayoutInflater inflater;
    private final ShoppingListDelegate delegate;
    /**
     * Text size, row height and button mode are read from preferences once and refreshed only by
     * reloadSettings.
     */
    private float textSize;
    private int itemHeight;
    private ButtonsSetting buttonsSetting;

    public ShoppingListAdapter(Context context, List<ItemModel> items, ShoppingListDelegate listener) {
        this.context = context;
        // sortItems reorders the caller's list in place before the header rows are inserted.
        this.items = buildAdapterItems(sortItems(items));
        this.delegate = listener;
        inflater = LayoutInflater.from(context);
        textSize = this.context.getResources().getDimension(Preferences.getListRowTextSize());
        itemHeight = this.context.getResources().getDimensionPixelSize(Preferences.getListRowHeight());
        buttonsSetting = loadButtonsSetting();
    }

    /**
     * Maps the stored preference string to a button mode: "1" gives plus/minus, "2" gives none,
     * and any other number or a non-numeric value falls back to the edit button.
     */
    private ButtonsSetting loadButtonsSetting() {
        try {
            switch (Integer.parseInt(Preferences.getStringPref(R.string.prefs_main_list_item_buttons))) {
                case 1:
                    return ButtonsSetting.PlusMinusButtons;
                case 2:
                    return ButtonsSetting.NoButtons;
                default:
                    return ButtonsSetting.EditButton;
            }
        } catch (NumberFormatException e) {
            return ButtonsSetting.EditButton;
        }
    }

    /**
     * The null-model check skips header rows, so only striked-out item rows are returned.
     */
    private List<AdapterItem> getStrikedOutItems() {
        List<AdapterItem> list = new ArrayList<AdapterItem>();
        for (AdapterItem item : items) {
            if (item.model != null && item.model.strikedOut) {
                list.add(item);
            }
        }
        return list;
    }

    public void removeStrikedOutItems() {
        removeItems(getStrikedOutItems());
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        delegate.onDataChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        AdapterItem item = items.get(i);
        if (item.title != null) {
            return 0;
        }
        return item.model.getID();
    }

    @Override
    public int getViewTypeCount() {
        // Two row types, header (0) and item (1), so the list only hands back a recycled view
        // inflated from the same layout as the row being bound.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        AdapterItem item = items.get(position);
        if (item.title != null) {
            return 0;
        }
        return 1;
    }

    @Override
    public boolean isEnabled(int position) {
        AdapterItem item = items.get(position);
        return item.model != null;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        final AdapterItem item = items.get(position);
        // A new view stores its holder as the tag and recycled views reuse it, relying on the view
        // type to match the layout.
        if (view == null) {
            int layout;
            if (item.title != null) {
                layout = R.layout.item_category;
            } else {
                layout = R.layout.item_main_list;
            }
            view = inflater.inflate(layout, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (item.title != null) {
            // Header rows only set their text; their button and divider fields are never touched.
            holder.name.setText(item.title);
        } else {
            holder.name.setText(item.model.name);
            // The height from preferences applies only to item rows; headers keep their layout
            // height.
            view.getLayoutParams().height = itemHeight;
            bindItemViews(holder, item.model);
            switch (buttonsSetting) {
                case NoButtons: {
                    holder.editButton.setVisibility(View.GONE);
                    holder.minusButton.setVisibility(View.GONE);
                    holder.plusButton.setVisibility(View.GONE);
                    holder.topDivider.setVisibility(View.GONE);
                    holder.bottomDivider.setVisibility(View.GONE);
                    break;
                }
                case EditButton: {
                    holder.editButton.setVisibility(View.VISIBLE);
                    holder.minusButton.setVisibility(View.GONE);
                    holder.plusButton.setVisibility(View.GONE);
                    holder.topDivider.setVisibility(View.VISIBLE);
                    holder.bottomDivider.setVisibility(View.GONE);
                    // The listener is set again on every bind, so its captured position is the row
                    // shown now and not the one the recycled view first held.
                    holder.editButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onEditClick(position);
                        }
                    });
                    break;
                }
                case PlusMinusButtons: {
                    holder.editButton.setVisibility(View.GONE);
                    holder.minusButton.setVisibility(View.VISIBLE);
                    holder.plusButton.setVisibility(View.VISIBLE);
                    holder.topDivider.setVisibility(View.VISIBLE);
                    holder.bottomDivider.setVisibility(View.VISIBLE);
                    // The button's tag holds the amount to add to the quantity
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The tag is -1 for minus and 1 for plus, and max clamps the sum, so
                            // quantity 0 minus 1 gives -1 and is stored as 0; the change is then
                            // saved and the list refreshed.
                            int add = (Integer) view.getTag();
                            item.model.setQuantity(item.model.getQuantity().add(new BigDecimal(add)).max(BigDecimal.ZERO));
                            ModelApi.getInstance().updateItem(item.model);
                            notifyDataSetChanged();
                        }
                    };
                    holder.minusButton.setTag(-1);
                    holder.plusButton.setTag(1);
                    holder.minusButton.setOnClickListener(listener);
                    holder.plusButton.setOnClickListener(listener);
                    break;
                }
            }
        }
        return view;
    }

    /**
     * Only item rows' edit buttons call this, so the position points at an item row with a model.
     */
    public void onEditClick(int position) {
        ItemModel item = items.get(position).model;
        delegate.editItem(item);
    }

    /**
     * Looks up by model id rather than by position; an unknown id does nothing.
     */
    public void editItemById(long id) {
        AdapterItem item = findItemById(id);
        if (item != null) {
            delegate.editItem(item.model);
        }
    }

    public void removeItemById(long id) {
        AdapterItem item = findItemById(id);
        if (item != null) {
            removeItems(Arrays.asList(item));
        }
    }

    /**
     * Deletes the models from storage first, then drops the rows and rebuilds from the remaining
     * models so headers of now-empty groups disappear; onListChanged is called before the refresh.
     */
    private void removeItems(List<AdapterItem> itemsToDelete) {
        ModelApi.getInstance().deleteItems(extractModels(itemsToDelete));
        items.removeAll(itemsToDelete);
        items = buildAdapterItems(sortItems(extractModels(items)));
        delegate.onListChanged();
        notifyDataSetChanged();
    }

    /**
     * Linear search over item rows, skipping headers.
     */
    private AdapterItem findItemById(long id) {
        for (AdapterItem item : items) {
            if (item.model != null && item.model.getID() == id) {
                return item;
            }
        }
        return null;
    }

    public void removeAllItems() {
        // Copies the rows so removeItems gets a list separate from the items field it shrinks and
        // then replaces.
        ArrayList<AdapterItem> itemsToDelete = new ArrayList<AdapterItem>(items.size());
        itemsToDelete.addAll(items);
        removeItems(itemsToDelete);
    }

    private void bindItemViews(ViewHolder holder, ItemModel item) {
        // Strike-through is set by OR-ing in or masking out that one paint flag, leaving other
        // flags unchanged; a recycled view needs both branches.
        holder.name.setTextSize(textSize);
        if (item.strikedOut) {
            holder.name.setPaintFlags(holder.name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.name.setPaintFlags(holder.name.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        String details = describeItem(item);
        // An empty description hides the details line instead of leaving a blank gap.
        if (TextUtils.isEmpty(details)) {
            holder.details.setVisibility(View.GONE);
        } else {
            holder.details.setVisibility(View.VISIBLE);
            holder.details.setText(details);
        }
    }

    /**
     * Quantity text appears only when the quantity is above 0 and either differs from 1 or a price
     * is set, so quantity 1 with no price shows none, while quantity 1 with price 2 shows the
     * quantity and the item's total. A unit name follows the number; with no unit, the "qty"
     * string comes first. The note is added after ", " when text precedes it, with newlines turned
     * into spaces so it stays on one line.
     */
    private String describeItem(ItemModel item) {
        String details = "";
        if (PriceFormatter.isGreaterThan(item.getQuantity(), 0) && (!PriceFormatter.isEqualTo(item.getQuantity(), 1) || PriceFormatter.isGreaterThan(item.getPrice(), 0))) {
            String quantity = PriceFormatter.formatQuantity(item.getQuantity());
            if (item.quantityUnit != null) {
                details += quantity + " " + item.quantityUnit.name;
            } else {
                details += context.getString(R.string.qty) + ' ' + quantity;
            }
            if (PriceFormatter.isGreaterThan(item.getPrice(), 0)) {
                details += "  =  " + PriceFormatter.formatWithCurrency(item.getTotalPrice());
            }
        }
        if (!TextUtils.isEmpty(item.getNote())) {
            if (!TextUtils.isEmpty(details)) {
                details += ", ";
            }
            details += item.getNote().replace('\n', ' ');
        }
        return details;
    }

    /**
     * Restyles the tapped row at once through its holder and saves the change, then rebuilds,
     * because strike-out can move the item to another group when striked-out items sort to the
     * bottom.
     */
    public void toggleStrikeOut(int position, View rowView) {
        ItemModel item = items.get(position).model;
        item.strikedOut = !item.strikedOut;
        bindItemViews((ViewHolder) rowView.getTag(), item);
        ModelApi.getInstance().updateItem(item);
        items = buildAdapterItems(sortItems(extractModels(items)));
        notifyDataSetChanged();
        delegate.onListChanged();
    }

    public void strikeOutAll() {
        setAllStrikedOut(true);
    }

    public void restoreAll() {
        setAllStrikedOut(false);
    }

    /**
     * Sets the flag on every item model, saves them all in one updateItems call, then rebuilds and
     * refreshes once.
     */
    private void setAllStrikedOut(boolean strikeOut) {
        ArrayList<ItemModel> modelsToUpdate = new ArrayList<ItemModel>();
        for (AdapterItem item : items) {
            if (item.model != null) {
                item.model.strikedOut = strikeOut;
                modelsToUpdate.add(item.model);
            }
        }
        ModelApi.getInstance().updateItems(modelsToUpdate);
        items = buildAdapterItems(sortItems(extractModels(items)));
        notifyDataSetChanged();
        delegate.onListChanged();
    }

    /**
     * Swaps in the edited model for the row with the same id and re-sorts, since its name or
     * category may have changed; with no matching id nothing happens, and onListChanged is not
     * called here.
     */
    public void updateItem(ItemModel editedItem) {
        for (int i = 0; i < items.size(); i++) {
            AdapterItem listItem = items.get(i);
            if (listItem.model != null && listItem.model.getID() == editedItem.getID()) {
                listItem.model = editedItem;
                items = buildAdapterItems(sortItems(extractModels(items)));
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Sorts the given list in place and returns it. With the bottom preference on, every
     * striked-out item goes after every unstriked one, and striked-out items order only by name,
     * whatever their category. Otherwise, and among unstriked items, categorized items precede
     * uncategorized ones, categories order by name ignoring case, and items within one category,
     * or among the uncategorized, order by name.
     */
    private List<ItemModel> sortItems(List<ItemModel> items) {
        final boolean strikedOutAtBottom = Preferences.getBooleanPref(R.string.prefs_move_striked_out_items_to_bottom);

        Collections.sort(items, new Comparator<ItemModel>() {
            @Override
            public int compare(ItemModel itemLeft, ItemModel itemRight) {
                if (strikedOutAtBottom && (itemLeft.strikedOut || itemRight.strikedOut)) {
                    if (itemLeft.strikedOut && itemRight.strikedOut) {
                        return itemLeft.name.compareToIgnoreCase(itemRight.name);
                    } else if (!itemLeft.strikedOut) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
                if (itemLeft.category == null && itemRight.category == null) {
                    return itemLeft.name.compareToIgnoreCase(itemRight.name);
                } else if (itemLeft.category != null) {
                    if (itemRight.category == null) {
                        return -1;
                    } else if (itemLeft.category.equals(itemRight.category)) {
                        return itemLeft.name.compareToIgnoreCase(itemRight.name);
                    } else {
                        return itemLeft.category.name.compareToIgnoreCase(itemRight.category.name);
                    }
                }
                // Reached only when the left item has no category and the right one has, so the
                // uncategorized item goes after.
                return 1;
            }
        });
        return items;
    }

    public void reloadSettings() {
        // Rebuilds first because the bottom preference may have changed, which alters both the
        // order and the headers.
        items = buildAdapterItems(sortItems(extractModels(items)));
        textSize = context.getResources().getDimension(Preferences.getListRowTextSize());
        itemHeight = context.getResources().getDimensionPixelSize(Preferences.getListRowHeight());
        buttonsSetting = loadButtonsSetting();
        notifyDataSetChanged();
    }

    public void setItems(List<ItemModel> items) {
        this.items = buildAdapterItems(sortItems(items));
        notifyDataSetChanged();
    }

    /**
     * Drops header rows; every rebuild starts from this model list.
     */
    private List<ItemModel> extractModels(List<AdapterItem> adapterItems) {
        List<ItemModel> models = new ArrayList<ItemModel>();
        for (AdapterItem adapterItem : adapterItems) {
            if (adapterItem.model != null) {
                models.add(adapterItem.model);
            }
        }
        return models;
    }

    // Inserts a header row wherever a new category (or the striked out group) begins
    private List<AdapterItem> buildAdapterItems(List<ItemModel> models) {
        final boolean strikedOutAtBottom = Preferences.getBooleanPref(R.string.prefs_move_striked_out_items_to_bottom);
        List<AdapterItem> adapterItems = new ArrayList<AdapterItem>();
        ItemModel lastModel = null;
        boolean isFirst = true;
        // With the preference on, sorted models Milk (Dairy), Cheese (Dairy), Apples (no
        // category), Bread (striked out) give rows Dairy, Milk, Cheese, Uncategorized, Apples,
        // striked-out header, Bread. Headers come only from comparing each model with the previous
        // one, so the input must already be grouped by sortItems or a header repeats.
        for (ItemModel model : models) {
            if (isFirst) {
                if (strikedOutAtBottom && model.strikedOut) {
                    adapterItems.add(new AdapterItem(null, context.getString(R.string.striked_out_category)));
                } else if (model.category == null) {
                    adapterItems.add(new AdapterItem(null, context.getString(R.string.uncategorized)));
                } else {
                    adapterItems.add(new AdapterItem(null, model.category.name));
                }
                isFirst = false;
            } else if (strikedOutAtBottom) {
                if (model.strikedOut && !lastModel.strikedOut) {
                    adapterItems.add(new AdapterItem(null, context.getString(R.string.striked_out_category)));
                } else if (!model.strikedOut) {
                    if (model.category == null && lastModel.category != null) {
                        adapterItems.add(new AdapterItem(null, context.getString(R.string.uncategorized)));
                    } else if (model.category != null && !model.category.equals(lastModel.category)) {
                        adapterItems.add(new AdapterItem(null, model.category.name));
                    }
                }
            } else if (model.category == null && lastModel.category != null) {
                adapterItems.add(new AdapterItem(null, context.getString(R.string.uncategorized)));
            } else if (model.category != null && !model.category.equals(lastModel.category)) {
                adapterItems.add(new AdapterItem(null, model.category.name));
            }
            // Each model gets exactly one item row after any header, so a header is never the last
            // row.
            adapterItems.add(new AdapterItem(model, null));
            lastModel = model;
        }
        return adapterItems;
    }

    /**
     * Starts with the list name and a blank line when the delegate has a list, then writes headers
     * and indented unstriked items with their description in parentheses.
     */
    public String buildShareText() {
        final boolean strikedOutAtBottom = Preferences.getBooleanPref(R.string.prefs_move_striked_out_items_to_bottom);

        StringBuilder text = new StringBuilder();
        ListModel list = delegate.getShoppingList();
        if (list != null) {
            text.append(list.name).append('\n').append('\n');
        }
        for (int i = 0; i < items.size(); i++) {
            AdapterItem listItem = items.get(i);
            if (listItem.title != null) {
                // The striked-out header is the one whose next row is striked out, and every row
                // after it is striked, so output stops there; that next row always exists because
                // a header is never last.
                if (strikedOutAtBottom && items.get(i + 1).model.strikedOut) {
                    break;
                }
                text.append(listItem.title).append('\n');
            } else {
                // With the preference off, striked-out items are skipped but their category header
                // is still written.
                if (!listItem.model.strikedOut) {
                    text.append("    ");
                    text.append(listItem.model.name);
                    String details = describeItem(listItem.model);
                    if (!TextUtils.isEmpty(details)) {
                        text.append(" (").append(details).append(')');
                    }
                    text.append('\n');
                }
            }
        }
        return text.toString();
    }

    /**
     * Sums every item's total price; header rows add nothing.
     */
    public BigDecimal getTotalPrice() {
        BigDecimal sum = BigDecimal.ZERO;
        for (AdapterItem item : items) {
            sum = item.model != null ? sum.add(item.model.getTotalPrice()) : sum;
        }
        return sum;
    }

    public BigDecimal getStrikedOutTotal() {
        BigDecimal sum = BigDecimal.ZERO;
        for (AdapterItem item : items) {
            sum = item.model != null && item.model.strikedOut ? sum.add(item.model.getTotalPrice()) : sum;
        }
        return sum;
    }


    /**
     * Callbacks to the list's owner: editItem for edit requests, onListChanged after deletions and
     * strike-out changes, onDataChanged on every refresh, and getShoppingList for the share text
     * heading.
     */
    public static interface ShoppingListDelegate {
        public void editItem(ItemModel item);
        public void onListChanged();
        public void onDataChanged();
        public ListModel getShoppingList();
    }

    /**
     * One holder type serves both layouts; fields for views a layout lacks stay null, and only
     * item rows use them.
     */
    public static class ViewHolder {
        TextView name;
        TextView details;
        ImageButton editButton;
        Button plusButton;
        Button minusButton;
        View topDivider;
        View bottomDivider;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Every row is built with exactly one of model and title set; a non-null title marks a header
     * row.
     */
    static class AdapterItem {
        ItemModel model;
        String title;

        public AdapterItem(ItemModel model, String title) {
            this.model = model;
            this.title = title;
        }
    }

    /**
     * Chosen by loadButtonsSetting, with EditButton as the fallback.
     */
    enum ButtonsSetting {EditButton, PlusMinusButtons, NoButtons}
}
