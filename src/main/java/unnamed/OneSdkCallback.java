package unnamed;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;

import com.fenvoro.appTV.ui.TVMainFragment;
import com.fenvoro.puffinTV.CloudApps.R;
import com.garrobex.mobile.sdk.player.OneSDK;
import com.garrobex.mobile.sdk.player.OneSDKBuilder;

/**
 * The video SDK for the home's trending row of videoId: adds the row after the new-feature row
 * and fills it from the video service.
 */
public class OneSdkCallback implements OneSDKBuilder.Callback {
    public final TVMainFragment fragment;
    public final String videoId;

    public OneSdkCallback(TVMainFragment fragment, String videoId) {
        this.fragment = fragment;
        this.videoId = videoId;
    }

    @Override
    public void onSuccess(OneSDK sdk) {
        fragment.oneSdk = sdk;
        // The field is set before insertRow, so getBaseRowCount() already counts the new row.
        fragment.trendingAdapter = new ArrayObjectAdapter(new SiteCardPresenter(fragment.rowListener));
        HeaderItem header = new HeaderItem(fragment.getString(R.string.tv_main_header_trending));
        fragment.insertRow(new ListRow(header, fragment.trendingAdapter), fragment.getBaseRowCount());
        sdk.requestPlaylist(videoId, new VideoProviderCallback(fragment, videoId));
    }

    @Override
    public void onFailure(Exception e) {
        // No row is added; the next rebuild of the home asks again.
    }
}
