package unnamed;

/** Menu result 18: switches between the cursor and key control (the D-pad goes to the page). */
public class ToggleModeTask implements Runnable {
    public final TvController controller;

    public ToggleModeTask(TvController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        TvController c = this.controller;
        c.resetInputState();
        c.keyControlMode = !c.keyControlMode;
        BrowsingTvView view = (BrowsingTvView) c.browserUi;
        if (c.isKeyOrScrollMode()) {
            view.removeMousePad();
        } else {
            view.showMousePad(false);
        }
    }
}
