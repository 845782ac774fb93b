/*
 * A click listener that finishes the given TVSubscriptionActivity, whatever view was clicked. It
 * keeps a strong reference to that activity.
 */
package unnamed;

import android.view.View;

import com.fenvoro.appTV.ui.TVSubscriptionActivity;

public final class FinishClickListener implements View.OnClickListener
{

    public final TVSubscriptionActivity activity;

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }

    public FinishClickListener(TVSubscriptionActivity activity)
    {
        this.activity = activity;
    }
}
