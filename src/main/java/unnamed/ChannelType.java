package unnamed;

/** A kind of home-screen channel this app can publish. */
public interface ChannelType {
}
