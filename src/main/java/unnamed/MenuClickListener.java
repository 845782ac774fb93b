package unnamed;

import android.view.View;

import com.fenvoro.appTV.ui.TVBrowsingMenuActivity;

/** The overlay's menu button: opens the browsing menu, as a long Center press does. */
public class MenuClickListener implements View.OnClickListener {
    public final BrowserOverlayView view;

    public MenuClickListener(BrowserOverlayView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        TvController controller = (TvController) this.view.browserPageController;
        TVBrowsingMenuActivity.launch(controller.activity, controller.mainUrl, controller.mainTitle, controller.scrollControlMode);
    }
}
