package unnamed;

import android.view.View;

import com.fenvoro.lemonade.PuffinPage;

/** The overlay's forward button. */
public class NavForwardClickListener implements View.OnClickListener {
    public final BrowserOverlayView view;

    public NavForwardClickListener(BrowserOverlayView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        PuffinPage page = TabManager.instance.getCurrentPage();
        if (page != null && page.canGoForward()) {
            page.goForward();
        }
    }
}
