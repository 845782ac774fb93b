/*
 * Adapter for a search suggestion list with a fixed header row at position 0 and saved search
 * history entries after it. The entries are copied once at construction from the shared
 * SearchHistory, which is created on first use, so later history changes do not reach the adapter.
 * Its filter returns every suggestion whatever the query is.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.fenvoro.puffinTV.CloudApps.R;

import java.util.ArrayList;

public class SearchSuggestionAdapter2 extends BaseAdapter implements Filterable {
    public ArrayList<String> suggestions;
    public final LayoutInflater inflater;
    public Filter filter = new Filter() {
        @Override
        public FilterResults performFiltering(CharSequence p1) {
            FilterResults results = new FilterResults();
            results.values = suggestions.clone();
            results.count = suggestions.size();
            return results;
        }

        @Override
        public void publishResults(CharSequence p1, FilterResults p2) {
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return (String) resultValue;
        }
    };

    public View headerView;
    public SearchSuggestionAdapter2(Context context, View headerView) {
        inflater = LayoutInflater.from(context);
        this.headerView = headerView;

        if(SearchHistory.instance == null){
            SearchHistory.instance = new SearchHistory();
        }
        SearchHistory history = SearchHistory.instance;
        ArrayList<String> entries;
        // The entries reference is read under the history object's lock, and the list is then
        // cloned so the adapter works on its own copy.
        synchronized (history) {
            entries = history.entries;
        }
        suggestions = (ArrayList<String>) entries.clone();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 is the header and has no item; later positions map to suggestions shifted
        // down by one, so position 1 is suggestions.get(0).
        if (position == 0) return null;
        return suggestions.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is created only when there is nothing to recycle. The two view types below
        // keep the header view from being reused as a suggestion row.
        if (convertView == null) {
            if (position == 0) {
                convertView = headerView;
            } else {
                convertView = inflater.inflate(R.layout.tv_search_suggestion_item, null);
            }
        }

        if (position != 0) {
            ((TextView) convertView)
                    .setText(suggestions.get(position - 1));
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // multiple type for to be able to set different item pane
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // the header view is not selectable
        return position != 0;
    }

    @Override
    public int getCount() {
        // The count includes the header and is capped at 6, meaning at most five suggestions. For
        // example, 0 entries give 1, 3 give 4, and 10 give 6.
        if (suggestions.isEmpty()) return 1;
        return Math.min(6, suggestions.size() + 1);
    }
}
