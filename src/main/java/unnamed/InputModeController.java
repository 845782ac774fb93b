package unnamed;

/**
 * Tracks whether the remote drives the browsing menu rather than the page.
 */
public class InputModeController {
    public boolean browsingMenuMode;

    public void changeInputModeForBrowsingMenu(boolean browsingMenuMode) {
        this.browsingMenuMode = browsingMenuMode;
    }

    public static class Holder {
        public static final InputModeController instance = new InputModeController();
    }
}
