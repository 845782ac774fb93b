package unnamed;

import com.fenvoro.app.Tab;
import com.fenvoro.lemonade.PuffinPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import rx.Completable;

/**
 * The browser's tabs, one process-wide list. Tab 0 is the first (home) tab; the current index
 * selects the tab whose page is shown and receives input.
 */
public class TabManager {
    public static TabManager instance;

    public final Stack<Tab> tabs = new Stack<>();
    public int currentIndex = 0;
    public Tab activeTab;
    public TvController controller;
    public final BrowserOverlayView overlayView;
    public final PuffinPageListener tabHost;
    public final PageRegistry pageRegistry = new PageRegistry();

    /** The pages the tabs hold, as they were opened. */
    public static class PageRegistry {
        public final List<PuffinPage> pages = new ArrayList<>();

        public void register(PuffinPage page) {
            if (page != null && !this.pages.contains(page)) {
                this.pages.add(page);
            }
        }
    }

    public TabManager(TvController controller, BrowserOverlayView overlayView) {
        this.controller = controller;
        this.overlayView = overlayView;
        this.tabHost = controller;
    }

    public TvController getController() {
        return this.controller;
    }

    public synchronized Tab getCurrentTab() {
        return this.currentIndex >= 0 && this.currentIndex < this.tabs.size() ? this.tabs.get(this.currentIndex) : null;
    }

    public PuffinPage getCurrentPage() {
        Tab tab = getCurrentTab();
        return tab != null ? tab.page : null;
    }

    public PuffinPage currentPage() {
        return getCurrentPage();
    }

    public PuffinPage getActivePage() {
        return getCurrentPage();
    }

    public int getTabCount() {
        return this.tabs.size();
    }

    public int getPageCount() {
        return this.pageRegistry.pages.size();
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public synchronized void setCurrentIndex(int index) {
        if (index < 0 || index >= this.tabs.size() || index == this.currentIndex) {
            return;
        }
        PuffinPage old = getCurrentPage();
        if (old != null) {
            old.setActive(false);
            this.overlayView.detachWebView(old);
        }
        this.currentIndex = index;
        flush();
        if (getCurrentPage() != null) {
            getCurrentPage().setActive(true);
        }
    }

    public void selectTab(int index) {
        setCurrentIndex(index);
    }

    public synchronized int indexOf(PuffinPage page) {
        for (int i = 0; i < this.tabs.size(); i++) {
            if (this.tabs.get(i).page == page) {
                return i;
            }
        }
        return -1;
    }

    public Tab findTab(PuffinPage page) {
        int index = indexOf(page);
        return index >= 0 ? this.tabs.get(index) : null;
    }

    public Tab getTabOf(PuffinPage page) {
        return findTab(page);
    }

    public Tab getTab(PuffinPage page) {
        return findTab(page);
    }

    public PuffinPage getTab(int index) {
        return this.tabs.get(index).page;
    }

    /** A page the engine opened by itself becomes a tab of its own, and the current one. */
    public synchronized void addTab(PuffinPage page) {
        Tab tab = new Tab();
        tab.setPage(page);
        tab.url = page.url;
        tab.title = page.getTitle();
        tab.pageIndex = page.getPageId();
        this.tabs.push(tab);
        this.pageRegistry.register(page);
        this.currentIndex = this.tabs.size() - 1;
        notifyTabsChanged();
    }

    public void addPage(PuffinPage page) {
        addTab(page);
    }

    public void closeTab(PuffinPage page) {
        closeTab(indexOf(page));
    }

    /** Closes the tab and its page; the last tab closed leaves the default tab open. */
    public synchronized void closeTab(int index) {
        if (index < 0 || index >= this.tabs.size()) {
            return;
        }
        Tab tab = this.tabs.get(index);
        if (index == this.currentIndex) {
            this.overlayView.detachWebView(tab.page);
        }
        removeTab(index);
        tab.close(null);
        if (this.tabs.isEmpty()) {
            openDefaultTab();
            return;
        }
        flush();
        getCurrentPage().setActive(true);
    }

    /** Takes the tab off the list; its page is left as it is. */
    public synchronized void removeTab(int index) {
        Tab tab = this.tabs.remove(index);
        this.pageRegistry.pages.remove(tab.page);
        if (this.currentIndex > index || this.currentIndex >= this.tabs.size()) {
            this.currentIndex = Math.max(0, this.currentIndex - 1);
        }
    }

    /** Closes every tab; the caller opens the next one. */
    public synchronized void resetTabs() {
        PuffinPage current = getCurrentPage();
        if (current != null) {
            this.overlayView.detachWebView(current);
        }
        for (Tab tab : this.tabs) {
            tab.close(null);
        }
        this.tabs.clear();
        this.pageRegistry.pages.clear();
        this.currentIndex = 0;
    }

    /** Closes every tab after the first. */
    public synchronized void closeAllTabs() {
        while (this.tabs.size() > 1) {
            closeTab(this.tabs.size() - 1);
        }
    }

    public void openDefaultTab() {
        this.controller.openNewTab(null);
    }

    public void prepareNavigation() {
        PuffinPage page = getCurrentPage();
        if (page != null) {
            page.setActive(false);
        }
    }

    /** Shows the current tab's page in the browser view. */
    public void flush() {
        PuffinPage page = getCurrentPage();
        if (page != null) {
            this.overlayView.attachWebView(page);
        }
    }

    public void notifyTabsChanged() {
        flush();
    }

    public void notifyChanged() {
        this.overlayView.updateNavButtons();
    }

    /** The tab state is held in memory only, so it is persisted at once. */
    public Completable getPersistence() {
        return Completable.complete();
    }

    public String getUrl() {
        Tab tab = getCurrentTab();
        return tab != null && tab.url != null ? tab.url : "";
    }

    public String getActiveUrl() {
        return getUrl();
    }

    public String getCurrentUrl() {
        return getUrl();
    }

    public String getUrls() {
        return getUrl();
    }

    public String getTitle() {
        Tab tab = getCurrentTab();
        return tab != null && tab.title != null ? tab.title : "";
    }

    public String getActiveTitle() {
        return getTitle();
    }

    public String getCurrentTitle() {
        return getTitle();
    }

    public Tab getPageInfo(PuffinPage page) {
        return findTab(page);
    }

    public String getPageTitle(PuffinPage page) {
        Tab tab = findTab(page);
        return tab != null ? tab.title : null;
    }
}
