package unnamed;

import com.fenvoro.lemonade.LemonUtilities;

/** The installed app's version code, read once. */
public class VersionHolder {
    public static final int version = LemonUtilities.getVersionCode();
}
