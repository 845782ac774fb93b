/*
 * Task that waits for the app to reach the started or resumed state and then returns the
 * controller to home. It skips that step when the launch intent carries data or the internet lock
 * is on.
 */
package unnamed;

public class ResumeIntentCheckTask implements Runnable {
    public ResumeIntentCheckTask(TvController tvController) {
        this.owner = tvController;
    }

    public final TvController owner;

    @Override
    public void run() {
        if (LifecycleState2.state != LifecycleState.STARTED && LifecycleState2.state != LifecycleState.RESUMED) {
            // When the state is neither STARTED nor RESUMED, the check is retried by posting
            // owner.pendingRunnable 100 ms later.
            owner.handler.postDelayed(owner.pendingRunnable, 100);
        } else {
            // An intent with a data URI, or an active internet lock, leaves the current screen in
            // place.
            if ((owner.activity.getIntent() != null && owner.activity.getIntent().getData() != null) || InternetLockManager.isLocked()) {
                return;
            }
            owner.goHome(false);
        }
    }
}
