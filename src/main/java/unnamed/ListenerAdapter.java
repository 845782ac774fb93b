/*
 * A ForwardingListener that only holds a reference to a ListenerHost.
 */
package unnamed;

public final class ListenerAdapter implements ForwardingListener {
    public final ListenerHost listener;

    public ListenerAdapter(ListenerHost listener) {
        this.listener = listener;
    }
}
