/*
 * Runnable that sets the owning dialog's clickLocked flag back to false.
 */
package unnamed;

public class ResetFlagRunnable implements Runnable {
	public final MediaControllerDialog owner;
	public ResetFlagRunnable(MediaControllerDialog owner) { this.owner = owner; }
	
	@Override
	public void run() {
		this.owner.clickLocked = false;
	}
}
