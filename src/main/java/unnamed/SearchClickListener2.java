/*
 * Click listener that opens the TV search screen from the fragment's current activity.
 */
package unnamed;

import android.view.View;

import com.fenvoro.appTV.ui.TVMainFragment;
import com.fenvoro.appTV.ui.TVSearchActivity;

public class SearchClickListener2 implements View.OnClickListener {
    public final TVMainFragment fragment;

    public SearchClickListener2(TVMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // getActivity returns null once the fragment is detached, so a click must come while it is
        // attached.
        TVSearchActivity.startSearch(this.fragment.getActivity());
    }
}
