/*
 * Records an activity resume on a SessionTracker at a given time, then either starts a new session
 * or reschedules the tracker's foreground and background timers. It calls ensureStarted and
 * checkSession before it touches tracker state, and it stores the resume time in lastResumeTime.
 * The session flag is checked with the session id that settings.load supplies.
 */
package unnamed;

public final class ActivityResumeTask implements Runnable {
    public final SessionTracker owner;
    public final long resumeTime;

    public ActivityResumeTask(SessionTracker owner, long resumeTime) {
        this.owner = owner;
        this.resumeTime = resumeTime;
    }

    @Override
    public final void run() {
        SessionTracker tracker = owner;
        long time = resumeTime;
        tracker.ensureStarted();
        tracker.checkSession();
        tracker.getLogger().resumedLog.logTime("Activity resumed, time", time);
        tracker.lastResumeTime = time;
        ProcessInfoStore processInfoStore = tracker.host.processInfoStore;
        SessionSettings settings = tracker.getSettings();
        settings.load();
        String sessionId = settings.sessionId;
        // When the flag is off, both timers are cancelled first, so only the one scheduled below
        // stays pending.
        if (processInfoStore.isEnabled(sessionId, SessionFlags.startSessionOnResume)) {
            tracker.startSession(System.currentTimeMillis());
        } else {
            tracker.foregroundTimer.cancel();
            tracker.backgroundTimer.cancel();
            // If more than sessionTimeout has passed since lastDeactivate, the session is marked
            // expired and sessionStart is reset to 0, so the branch below schedules the full
            // sessionLength.
            if (System.currentTimeMillis() - tracker.getPrefs().lastDeactivate.get() > tracker.getPrefs().sessionTimeout.get()) {
                tracker.getPrefs().sessionExpired.set(true);
                tracker.getPrefs().sessionStart.set(0L);
            }
            if (tracker.getPrefs().sessionExpired.get()) {
                // Math.max clamps to zero, so a sessionStart already past sessionLength schedules
                // at once.
                tracker.foregroundTimer.schedule(Math.max(0L, tracker.getPrefs().sessionLength.get() - tracker.getPrefs().sessionStart.get()));
            } else {
                // one hour, minus the time already counted
                tracker.backgroundTimer.schedule(Math.max(0L, 3600000L - tracker.getPrefs().sessionStart.get()));
            }
        }
    }
}
