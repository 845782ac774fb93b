package unnamed;

import java.util.Objects;

public class ForceSyncRunnable implements Runnable {
	public final TvController owner;
	public ForceSyncRunnable(TvController owner) { this.owner = owner; }
	
	@Override
	public void run() {
		// Throws NullPointerException before any sync starts if no owner was given.
		Objects.requireNonNull(this.owner);
		// "Open keyboard" from the menu: the focused field of the current page gets the keyboard.
		com.fenvoro.lemonade.PuffinPage page = TabManager.instance.getCurrentPage();
		if (page != null && page.inputMethodHelper != null) {
			page.inputMethodHelper.showKeyboard(true);
		}
	}
}
