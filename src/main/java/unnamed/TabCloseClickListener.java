/*
 * Back-button action for the browsing overlay. If the current page has history it goes back;
 * otherwise it closes the tab from the stack and shows another, opening a default tab when none is
 * left.
 */
package unnamed;

import android.view.View;

import com.fenvoro.lemonade.PuffinPage;

import java.util.Objects;

public class TabCloseClickListener implements View.OnClickListener {
    public final BrowserOverlayView view;

    public TabCloseClickListener(BrowserOverlayView overlayView) {
        this.view = overlayView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Objects.requireNonNull(this.view.browserPageController);
        PuffinPage currentPage = TabManager.instance.getCurrentPage();
        if (currentPage.canGoBack()) {
            currentPage.goBack();
        } else {
            // No history left: close the top tab and show the next one
            TabManager tabManager = TabManager.instance;
            // Holding the TabManager lock keeps detach, close, index change and attach from
            // interleaving with other code that locks it.
            synchronized (tabManager) {
                tabManager.overlayView.detachWebView(tabManager.getCurrentPage());
                tabManager.tabs.pop().close(null);
                // Clamps the index after removal; for example, with 3 tabs and index 2, the pop
                // leaves 2 tabs and the index becomes 1. An empty list skips the clamp, and the
                // null check below opens a default tab so a page exists to attach.
                if (tabManager.tabs.size() > 0 && tabManager.currentIndex >= tabManager.tabs.size()) {
                    tabManager.currentIndex = tabManager.tabs.size() - 1;
                }
                if (tabManager.getCurrentPage() == null) {
                    tabManager.openDefaultTab();
                }
                tabManager.overlayView.attachWebView(tabManager.getCurrentPage());
                tabManager.getCurrentPage().setActive(true);
                tabManager.notifyChanged();
            }
        }
    }
}
