/*
 * Holds one ExoPlayer media period's playback data: period id, start and end positions, track
 * selection result, window index, timeline and manifest. Two volatile positions start at
 * startPositionUs. Both copy methods build new instances through the full constructor, and only
 * copyWithTrackSelectorResult carries the current renderer and buffered positions over.
 */
package unnamed;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectorResult;

public final class PeriodInfo {

    public final MediaSource.MediaPeriodId periodId;
    public final long startPositionUs;
    public final long endPositionUs;
    public final boolean hasEnded;
    public final TrackSelectorResult trackSelectorResult;
    public final int windowIndex;
    public final Timeline timeline;
    /**
     * Volatile, unlike the final fields, so a write from one thread is seen by a later read on
     * another.
     */
    public volatile long rendererPositionUs;
    public volatile long bufferedPositionUs;
    public final Object manifest;

    // -9223372036854775807L marks an unset end position
    public PeriodInfo(Timeline timeline, long startPositionUs, TrackSelectorResult trackSelectorResult) {
        // The short form uses a null manifest, period index 0, window index 1 and a period that
        // has not ended.
        this(timeline, null, new MediaSource.MediaPeriodId(0), startPositionUs, -9223372036854775807L, 1, false, trackSelectorResult);
    }



    public PeriodInfo copyWithTrackSelectorResult(TrackSelectorResult trackSelectorResult) {
        PeriodInfo mediaPeriodHolder = new PeriodInfo(timeline, manifest, periodId, startPositionUs,
                endPositionUs, windowIndex, hasEnded, trackSelectorResult);
        // Copied after construction because the constructor resets both positions to
        // startPositionUs.
        mediaPeriodHolder.rendererPositionUs = rendererPositionUs;
        mediaPeriodHolder.bufferedPositionUs = bufferedPositionUs;
        return mediaPeriodHolder;
    }

    public PeriodInfo copyWithNewPeriodId(MediaSource.MediaPeriodId periodId,
                                                            long startPositionUs, long endPositionUs) {
        // Positions are not copied, so they restart at the new startPositionUs. The end position
        // is kept only when the id is an ad.
        PeriodInfo mediaPeriodHolder =
                new PeriodInfo(timeline, manifest, periodId, startPositionUs,
                        periodId.isAd() ? endPositionUs : -9223372036854775807L, windowIndex, hasEnded,
                        trackSelectorResult);
        return mediaPeriodHolder;
    }

    public PeriodInfo(Timeline timeline, Object manifest, MediaSource.MediaPeriodId periodId, long startPositionUs, long endPositionUs, int windowIndex,
                       boolean hasEnded, TrackSelectorResult trackSelectorResult) {
        this.timeline = timeline;
        this.manifest = manifest;
        this.periodId = periodId;
        this.startPositionUs = startPositionUs;
        this.endPositionUs = endPositionUs;
        // Both positions start at the period start; for example a startPositionUs of 5000000 gives
        // renderer and buffered positions of 5000000.
        rendererPositionUs = startPositionUs;
        bufferedPositionUs = startPositionUs;
        this.windowIndex = windowIndex;
        this.hasEnded = hasEnded;
        this.trackSelectorResult = trackSelectorResult;
    }
}
