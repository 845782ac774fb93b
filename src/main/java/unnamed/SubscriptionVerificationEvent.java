package unnamed;

/** The engine's answer to a subscription verification: its result state and time value. */
public class SubscriptionVerificationEvent {
    public final int state;
    public final long timestamp;

    public SubscriptionVerificationEvent(int res, long entitledBits) {
        this.state = res;
        this.timestamp = entitledBits;
    }
}
