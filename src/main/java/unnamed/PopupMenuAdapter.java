/*
 * List adapter for a popup menu built from parallel arrays of labels, enabled flags and item
 * types, all indexed by position. Enabled rows are one inflated CheckedTextView. Disabled rows are
 * greyed and wrapped in a vertical LinearLayout with a divider above and below, except above the
 * first row and below the last. The arrays are read by position without length checks, so enabled
 * and itemTypes must be at least as long as labels.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.fenvoro.puffinTV.CloudApps.R;

public class PopupMenuAdapter extends BaseAdapter {
    public final String[] labels;
    public final boolean[] enabled;
    public final int[]     itemTypes;
    public final LayoutInflater inflater;
    public final boolean showCheckMarks;
    public Context context;

    public PopupMenuAdapter(Context context, String[] labels, boolean[] enabled, int[] itemTypes, boolean showCheckMarks) {
        this.labels       = labels;
        this.enabled      = enabled;
        this.itemTypes    = itemTypes;
        this.inflater      = LayoutInflater.from(context);
        this.showCheckMarks = showCheckMarks;
        this.context = context;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each row.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return enabled[position];
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        // No item objects are exposed; callers work by position, which getItemId also returns as
        // the id.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 is AdapterView.ITEM_VIEW_TYPE_IGNORE, so the wrapper layouts of disabled rows are not
        // recycled, while enabled rows share type 1.
        return enabled[position] ? 1 : -1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.popup_menu_item, null);
        }
        // The cast requires popup_menu_item's root view to be a CheckedTextView.
        CheckedTextView c = (CheckedTextView)convertView;

        c.setText(this.labels[position]);

        if (this.showCheckMarks) {
            c.setCheckMarkDrawable(R.drawable.btn_check);
        }

        if (!enabled[position]) {
            LinearLayout wrapper = new LinearLayout(context);
            wrapper.setOrientation(LinearLayout.VERTICAL);

            if (position > 0) { // above view
                View divider = new View(context);
                divider.setBackgroundResource(R.drawable.divider_horizontal_bright);
                wrapper.addView(divider);
            }
            c.setEnabled(false);
            // Replaces any check mark drawable set above, so a disabled row shows no check box.
            c.setCheckMarkDrawable(R.drawable.transparent);

            // items of type 2 keep their own text color
            if (itemTypes[position] != 2) {
                c.setTextColor(Color.GRAY);
            }

            wrapper.addView(convertView);
            // For example, with 3 labels a disabled row 0 gets only a bottom divider, row 2 only a
            // top one and row 1 both.
            if (position < labels.length - 1) { // bottom view
                View divider = new View(context);
                divider.setBackgroundResource(R.drawable.divider_horizontal_bright);
                wrapper.addView(divider);
            }
            return wrapper;
        }

        return convertView;
    }
}
