package unnamed;

import android.view.View;

/** The overlay's close button: closes the current tab. */
public class CloseClickListener implements View.OnClickListener {
    public final BrowserOverlayView view;

    public CloseClickListener(BrowserOverlayView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        TabManager.instance.closeTab(TabManager.instance.getCurrentPage());
    }
}
