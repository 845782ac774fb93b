/*
 * Watches player state for the end of the final playlist video and hands that event to the
 * playback callback. Each nested property (playlist, item, video, time) may be null and is checked
 * in turn. The finish task is posted to the host controller's handler rather than run in place.
 */
package unnamed;

import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.model.properties.PlaylistItemProperties;
import com.garrobex.mobile.sdk.player.model.properties.PlaylistProperties;
import com.garrobex.mobile.sdk.player.model.properties.Properties;
import com.garrobex.mobile.sdk.player.model.properties.TimeProperties;
import com.garrobex.mobile.sdk.player.model.properties.VideoProperties;

public final class LastVideoCompleteObserver implements PlayerStateObserver {

    public LastVideoCompleteObserver(PlayerHost.PlaybackCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onPlayerStateChanged(Properties properties) {
        PlaylistProperties playlist = properties.playlist;
        if (playlist != null && playlist.isLastVideo) {
            PlaylistItemProperties item = properties.playlistItem;
            if (item != null) {
                VideoProperties video = item.video;
                if (video != null) {
                    TimeProperties time = video.time;
                    // Only a progress of exactly 1.0 counts; a value such as 0.999 does not match.
                    if (time != null && time.progress == 1.0) {
                        this.callback.host.controller.handler.post(new LastVideoFinishedTask(this.callback));
                    }
                }
            }
        }
    }

    public final PlayerHost.PlaybackCallback callback;
}
