package unnamed;

import android.widget.Toast;

import com.fenvoro.appTV.ui.TVMainActivity;
import com.fenvoro.puffinTV.CloudApps.R;
import com.garrobex.mobile.sdk.player.OneSDK;
import com.garrobex.mobile.sdk.player.OneSDKBuilder;

/** The video SDK for playing trending video videoIndex of videoId; a failure lets the card be clicked again. */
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
    public void onSuccess(OneSDK sdk) {
    }

    @Override
    public void onFailure(Exception e) {
        activity.trendPlaying = false;
        Toast.makeText(activity, R.string.tv_toast_try_again, Toast.LENGTH_SHORT).show();
    }
}
