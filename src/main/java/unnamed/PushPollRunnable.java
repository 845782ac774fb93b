package unnamed;

import com.fenvoro.appTV.ui.TVMainFragment;

/** The 10 s poll of the URLs pushed to this TV. */
public class PushPollRunnable implements Runnable {
    public final TVMainFragment fragment;

    public PushPollRunnable(TVMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.startPushPolling();
    }
}
