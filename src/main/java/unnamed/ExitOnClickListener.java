/*
 * On click, finishes this activity and those below it with the same task affinity, then ends the
 * process with exit code 0.
 */
package unnamed;

import android.view.View;

import com.fenvoro.appTV.ui.TVUnavailableActivity;

public final class ExitOnClickListener implements View.OnClickListener {
    public final TVUnavailableActivity activity;

    @Override public final void onClick(View view) {
        activity.finishAffinity();
        System.exit(0);
    }

    public ExitOnClickListener(TVUnavailableActivity activity) {
        this.activity = activity;
    }
}
