package unnamed;

import android.content.Context;

/** The control socket's port, its sender and its network-service advertisement. */
public class LocalServiceHost {
    public final Context context;
    public final ControlHost owner;
    public final NsdAdvertiser advertiser;
    public MessageSender messageSender;
    public int port;

    public LocalServiceHost(Context context, ControlHost owner) {
        this.context = context;
        this.owner = owner;
        this.advertiser = new NsdAdvertiser(context);
    }

    public void startAdvertising() {
        this.advertiser.register(this.port);
    }

    public MessageSender getConnection() {
        return this.messageSender;
    }
}
