package unnamed;

/**
 * Collection of the channel types known to this app.
 */
public final class ChannelTypes {

    public static final ChannelType[] values = {
        DefaultChannelTypes.PRIMARY, DefaultChannelTypes.SECONDARY,
    };
}
