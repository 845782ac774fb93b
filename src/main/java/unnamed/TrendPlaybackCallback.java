package unnamed;

import android.widget.Toast;

import com.fenvoro.appTV.ui.TVMainActivity;
import com.fenvoro.puffinTV.CloudApps.R;
import com.garrobex.mobile.sdk.player.OneSDK;
import com.garrobex.mobile.sdk.player.OneSDKBuilder;
import com.garrobex.mobile.sdk.player.Player;
import com.garrobex.mobile.sdk.player.VideoProvider;
import com.garrobex.mobile.sdk.player.VideoProviderResponse;

/**
 * The video SDK for playing trending video videoIndex of videoId: looks the playlist up and plays
 * it from that video on the player screen. A failure, or the screen closing, lets a card be
 * clicked again.
 */
public class TrendPlaybackCallback implements OneSDKBuilder.Callback {
    public final TVMainActivity activity;
    public final String videoId;
    public final int videoIndex;

    public TrendPlaybackCallback(TVMainActivity activity, String videoId, int videoIndex) {
        this.activity = activity;
        this.videoId = videoId;
        this.videoIndex = videoIndex;
    }

    @Override
    public void onSuccess(final OneSDK sdk) {
        sdk.requestPlaylist(videoId, new VideoProvider.Callback() {
            @Override
            public void success(VideoProviderResponse response) {
                Player player = sdk.createPlayer(response);
                PlayerHost.PlaybackCallback callback = new PlayerHost.PlaybackCallback(new PlayerHost(activity), player,
                        () -> activity.trendPlaying = false);
                player.addObserver(callback);
                player.addObserver(new LastVideoCompleteObserver(callback));
                callback.host.show(callback);
                player.start(videoIndex, callback);
            }

            @Override
            public void error(Exception e) {
                onFailure(e);
            }
        });
    }

    @Override
    public void onFailure(Exception e) {
        activity.trendPlaying = false;
        Toast.makeText(activity, R.string.tv_toast_try_again, Toast.LENGTH_SHORT).show();
    }
}
