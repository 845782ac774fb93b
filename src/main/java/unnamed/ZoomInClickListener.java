package unnamed;

import android.view.View;

import com.fenvoro.appTV.ui.TVBrowsingMenuView;
import com.fenvoro.lemonade.PuffinPage;

/**
 * Raises the current page zoom by 0.1 per click, up to 2.0; the counterpart of
 * ZoomOutClickListener.
 */
public final class ZoomInClickListener implements View.OnClickListener {
    public final TVBrowsingMenuView menuView;

    public ZoomInClickListener(TVBrowsingMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onClick(View view) {
        Analytics.logEvent("ZoomIn", "TVBrowsingMenuView");
        PuffinPage page = TabManager.instance.getCurrentPage();
        if (page != null && !menuView.pendingFlag) {
            double zoom = page.gzf() + 0.1;
            if (zoom <= 2.0 + 1e-6) {
                page.szf(zoom);
                menuView.pendingFlag = true;
            }
            page.fullscreenListener = new ZoomStateListener(menuView);
        }
    }
}
