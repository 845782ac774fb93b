package unnamed;

/**
 * The phone remote's side in the app: holds the local service (socket and advertisement) that
 * LemonActivity starts, the last title and URL sent to the phones, and tells them when the app
 * is in front, when a page loads and when a text field wants input (command 13 answers it).
 */
public class ControlHost {
    public LocalServiceHost localServiceHost;
    public String lastTitle;
    public String lastUrl;
    public boolean foreground;

    public static class ServiceRegistryHolder {
        public static final ControlHost instance = new ControlHost();
        public static final ControlHost registry = instance;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public void setEnabled(boolean enabled) {
        notifyFocus(enabled);
    }

    public void setActive(boolean active) {
        notifyFocus(active);
    }

    /** Frame 6: a text field has (1) or lost (0) the focus. */
    public void notifyFocus(boolean focused) {
        send((byte) 6, new byte[]{(byte) (focused ? 1 : 0)});
    }

    /** Frame 5: the page started (1) or stopped (0) loading. */
    public void sendLoadingState(boolean loading) {
        send((byte) 5, new byte[]{(byte) (loading ? 1 : 0)});
    }

    public void send(byte type, byte[] payload) {
        if (this.localServiceHost != null && this.localServiceHost.getConnection() != null) {
            this.localServiceHost.getConnection().send(type, payload);
        }
    }
}
