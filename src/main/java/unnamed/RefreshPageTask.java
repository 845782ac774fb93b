package unnamed;

/**
 * Menu result 12 (mouse mode): switches between the cursor and scroll control; the menu is told
 * which one is on (scrollControlMode).
 */
public class RefreshPageTask implements Runnable {
    public final TvController controller;

    public RefreshPageTask(TvController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        TvController c = this.controller;
        c.resetInputState();
        c.scrollControlMode = !c.scrollControlMode;
        BrowsingTvView view = (BrowsingTvView) c.browserUi;
        if (c.isKeyOrScrollMode()) {
            view.removeMousePad();
        } else {
            view.showMousePad(false);
        }
    }
}
