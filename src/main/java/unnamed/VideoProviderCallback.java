/*
 * Receives the result of a trending video request and fills the trending row of the main fragment
 * with image cards. On failure, it removes that row.
 */
package unnamed;

import android.widget.Toast;

import com.fenvoro.puffinTV.CloudApps.R;

import com.garrobex.mobile.sdk.player.VideoProvider;
import com.garrobex.mobile.sdk.player.VideoProviderResponse;
import com.fenvoro.appTV.ui.TVMainFragment;

public class VideoProviderCallback implements VideoProvider.Callback {
    public final TVMainFragment fragment;
    public final String sourceUrl;

    public VideoProviderCallback(TVMainFragment _fragment, String _url) {
        fragment = _fragment;
        sourceUrl = _url;
    }

    @Override
    public void error(Exception e) {
        // A null adapter means the row is already gone, so a repeated error call does nothing.
        if(fragment.trendingAdapter != null) {
            fragment.trendingAdapter.clear();

            Toast.makeText(fragment.getActivity(), R.string.tv_trending_load_failed, Toast.LENGTH_LONG).show();

            // The row goes while the field still counts it, so later rows keep their positions.
            fragment.mainAdapter.removeItems(fragment.getBaseRowCount(), 1);
            // Clearing the field marks the row as removed for later error calls.
            fragment.trendingAdapter = null;
        }
    }

    @Override
    public void success(VideoProviderResponse response) {
        fragment.trendingAdapter.clear();

        // The index counts every playlist item, including skipped ones, so each card keeps its
        // position in the response. If the middle of three items lacks an image, the cards added
        // carry indexes 0 and 2.
        int index = 0;
        for (VideoProviderResponse.PlaylistItem item : response.playlistItems) {
            ImageCard card = new ImageCard(sourceUrl, index, item);

            ++index;

            // Items without a title or an image URL are left out of the row.
            if (card.title != null && card.imageUrl != null)
                fragment.trendingAdapter.add(card);
        }
    }
}
