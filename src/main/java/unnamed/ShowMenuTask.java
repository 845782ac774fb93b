package unnamed;

import com.fenvoro.appTV.ui.TVSearchActivity;

/** Menu result 17 (enter URL): opens the search screen with the current URL to edit. */
public class ShowMenuTask implements Runnable {
    public final TvController controller;

    public ShowMenuTask(TvController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        TVSearchActivity.startSearchInternal(this.controller.activity, TabManager.instance.getUrl(), true);
    }
}
