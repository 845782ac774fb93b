package unnamed;

import com.fenvoro.appTV.ui.TVBrowsingMenuView;
import com.fenvoro.lemonade.PuffinPage;

/**
 * Set on the page after a zoom step: once the step is taken (the next turn of the UI thread), the
 * menu shows the new zoom and takes the next step. It takes the page's listener slot, whose
 * fullscreen calls it leaves alone.
 */
public class ZoomStateListener implements PuffinPage.VideoListener, Runnable {
    public final TVBrowsingMenuView menuView;

    public ZoomStateListener(TVBrowsingMenuView menuView) {
        this.menuView = menuView;
        menuView.post(this);
    }

    @Override
    public void run() {
        menuView.updateZoomText();
        menuView.pendingFlag = false;
    }

    @Override
    public void onEnterFullscreen(PuffinPage page, int orientation) {
    }

    @Override
    public void onExitFullscreen(PuffinPage page) {
    }

    @Override
    public void onPageEnterFullscreen(PuffinPage page) {
    }
}
