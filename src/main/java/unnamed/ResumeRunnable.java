/*
 * Decides on resume whether to send the controller back home or just hide the splash. It goes home
 * when the internet lock is on, or when the single non-new tab shows the homepage on a blank page,
 * or in native mode on a blank page. The last two cases also need an intent with no data.
 * Otherwise the splash is hidden.
 */
package unnamed;

public class ResumeRunnable implements Runnable {
    public final TvController fragment;

    public ResumeRunnable(TvController fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if(InternetLockManager.isLocked()){
            fragment.goHome(false);
        } else if (TabManager.instance.getTabCount() == 1 &&
                !TabManager.instance.getCurrentTab().isNewTab() &&
                !fragment.isNotBlankPage() &&
                TabManager.instance.getActiveUrl().equals(fragment.getHomepage()) &&
                fragment.activity.getIntent() != null &&
                fragment.activity.getIntent().getData() == null) {
            fragment.goHome(false);
        }else if(fragment.nativeMode && !fragment.isNotBlankPage() && fragment.activity.getIntent() != null &&
                fragment.activity.getIntent().getData() == null) {
            fragment.goHome(false);
        }else {
            ((BrowsingTvView) fragment.browserUi).setSplashVisible(false);
        }
    }
}
