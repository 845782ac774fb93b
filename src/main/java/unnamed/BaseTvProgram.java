package unnamed;

/** A preview program of the TV provider. */
public class BaseTvProgram extends ChannelRecord {
    public BaseTvProgram(ChannelBuilder builder) {
        super(builder);
    }
}
