package unnamed;

/**
 * Ends trending playback once: closes the player screen, releases the player and tells the
 * screen's opener (the TV home then lets another video start).
 */
public final class LastVideoFinishedTask implements Runnable {
    private final PlayerHost.PlaybackCallback callback;

    public LastVideoFinishedTask(PlayerHost.PlaybackCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        PlayerHost host = callback.host;
        if (host.closed) {
            return;
        }
        host.closed = true;
        host.close();
        callback.player.release();
        callback.onFinished.run();
    }
}
