package unnamed;

import java.util.Objects;

public class ForceSyncRunnable implements Runnable {
	public final TvController owner;
	public ForceSyncRunnable(TvController owner) { this.owner = owner; }
	
	@Override
	public void run() {
		// Throws NullPointerException before any sync starts if no owner was given.
		Objects.requireNonNull(this.owner);
		BrowserApp.instance.getSyncManager().forceSync();
	}
}
