/*
 * A mutable holder of five long timing values for a session, with no logic of its own.
 */
package unnamed;

public final class SessionTimes {

    public long startTime;
    public long lastActiveTime;
    public long accumulatedTime;
    public long limitTime;
    public long elapsedTime;

}
