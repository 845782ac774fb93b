/*
 * Handles the zoom-out button of the browsing menu. It logs a ZoomOut event and lowers the current
 * page's zoom by 0.1 when the result stays at 0.5 or more. It also installs a ZoomStateListener on
 * the page.
 */
package unnamed;

import android.view.View;

import com.fenvoro.appTV.ui.TVBrowsingMenuView;
import com.fenvoro.lemonade.PuffinPage;

import java.util.Objects;

public final class ZoomOutClickListener implements View.OnClickListener {
    public final TVBrowsingMenuView menuView;

    @Override
    public final void onClick(View view) {
        TVBrowsingMenuView menuView = this.menuView;
        Objects.requireNonNull(menuView);

        Analytics.logEvent("ZoomOut", "TVBrowsingMenuView");

        PuffinPage page = TabManager.instance.getCurrentPage();
        // Nothing happens without a current page or while the menu's pendingFlag is set, and a
        // successful step sets that flag.
        if (page != null && !menuView.pendingFlag) {
            // Example: zoom 0.8 becomes 0.7 and is applied, but 0.55 would give 0.45 and the page
            // is left unchanged.
            double zoom = page.gzf() - 0.1;
            boolean changed = false;

            // Below the minimum zoom the page is left unchanged
            if (zoom >= 0.5) {
                page.szf(zoom);
                changed = true;
            }

            if (changed) {
                menuView.pendingFlag = true;
            }

            // The listener is replaced on every click that passes the check above, even when the
            // zoom was left unchanged.
            page.fullscreenListener = new ZoomStateListener(menuView);
        }
    }

    public ZoomOutClickListener(TVBrowsingMenuView menuView) {
        this.menuView = menuView;
    }
}
