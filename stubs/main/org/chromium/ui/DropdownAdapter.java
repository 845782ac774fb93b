// Small stand-in for the Chromium ui class of this name, which no registry serves.
package org.chromium.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Set;

/** Shows dropdown items as text rows (id "dropdown_label"); rows not in the enabled set are disabled. */
public class DropdownAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<? extends DropdownItem> mItems;
    private final Set<Integer> mEnabledItems;

    public DropdownAdapter(Context context, List<? extends DropdownItem> items, Set<Integer> enabledItems) {
        mContext = context;
        mItems = items;
        mEnabledItems = enabledItems;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return mEnabledItems == null || mEnabledItems.contains(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView label = (TextView) convertView;
        if (label == null) {
            label = new TextView(mContext);
            label.setId(mContext.getResources().getIdentifier("dropdown_label", "id", mContext.getPackageName()));
        }
        label.setText(mItems.get(position).getLabel());
        label.setEnabled(isEnabled(position));
        return label;
    }
}
