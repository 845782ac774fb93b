/*
 * Passes its query and the label Search to the main fragment's startSearch; CommandRunnable posts
 * it after a 500 ms delay.
 */
package unnamed;

import com.fenvoro.appTV.ui.TVMainActivity;

public class SearchQueryTask implements Runnable {
    public final TVMainActivity activity;
    public final String query;

    public SearchQueryTask(TVMainActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void run() {
        activity.mainFragment.startSearch(query, "Search");
    }
}
