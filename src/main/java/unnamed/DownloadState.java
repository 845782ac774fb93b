/*
 * Lists download states whose ordinals act as stable numeric codes.
 */
package unnamed;

public enum DownloadState {
    START,
    COMPLETE,
    FAILED,
    IN_PROGRESS,
    UNKNOWN,
    IN_PROGRESS_TO_CLOUD_STORAGE;

    /**
     * For example, 3 returns IN_PROGRESS; anything outside 0–5 throws IllegalArgumentException.
     */
    public static DownloadState fromOrdinal(int ordinal) {
        for (DownloadState state : DownloadState.values()) {
            if(state.ordinal() == ordinal) {
                return state;
            }
        }
        throw new IllegalArgumentException("Invalid ordinal - " + ordinal);
    }
}
