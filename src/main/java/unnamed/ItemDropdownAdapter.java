/*
 * Wraps a Chromium dropdown adapter around a list of DropdownEntry items. It can also expose a
 * header entry, built from a title, at position -1, and it sets each row's label colour from a
 * colour state list. The list is held both by the superclass and in items, which getItemId reads
 * directly. A nested builder turns string resource ids into entries appended to its own list.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvoro.puffinTV.CloudApps.R;

import java.util.List;
import java.util.Set;

import org.chromium.ui.DropdownAdapter;
import org.chromium.ui.DropdownItem;

/**
 * An adapter that handles all logic for connecting DropdownItems.
 */
public class ItemDropdownAdapter extends DropdownAdapter {
    public List<DropdownEntry> items;
    public DropdownEntry titleItem;

    /**
     * Creates a new {@link ItemDropdownAdapter} containing a list of {@link DropdownEntry} items.
     *
     * @param title   If a title is nonnull, it is returned as the item at position -1.
     */
    public ItemDropdownAdapter(Context context, List<DropdownEntry> dropdownItems, Set<Integer> enabledItems, String title, ItemDropdownAdapter.DropdownFactory factory) {
        super(context, dropdownItems, enabledItems);
        items = dropdownItems;
        if (title != null) {
            // The header entry gets id 0 and is enabled.
            titleItem = new DropdownEntry(0, title, true);
            titleItem.isHeader = true;
        }
    }

    @Override
    public Object getItem(int position) {
        // Position -1 is reserved for the title entry, which is null when no title was given.
        if (position == -1) {
            return titleItem;
        }
        return (DropdownItem) super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the entry's own id rather than its position.
        DropdownEntry item = items.get(position);
        return item.id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = super.getView(position, convertView, parent);
        final TextView label = view.findViewById(R.id.dropdown_label);

        Context context = view.getContext();
        // A colour state list lets the label colour follow the row's view state.
        label.setTextColor(context.getResources().getColorStateList(R.color.menu_text_color_list));

        return view;
    }

    public interface DropdownFactory {
    }

    /**
     * A builder for the list of menu items.
     */
    public static class ItemListBuilder {
        public Context context;
        public List<DropdownEntry> items;
        public Resources resources;

        public ItemListBuilder(Context context) {
            this.context = context;
        }

        public final void addItem(int id, int labelId, boolean enabled) {
            // resources must be assigned before addItem is called, and items must be non-null,
            // because this method uses both.
            String label = resources.getString(labelId);
            DropdownEntry item = new DropdownEntry(id, label, enabled);
            items.add(item);
        }
    }
}
