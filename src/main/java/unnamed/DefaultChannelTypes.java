package unnamed;

/** The app's two home-screen channel kinds. */
public enum DefaultChannelTypes implements ChannelType {
    PRIMARY, SECONDARY
}
