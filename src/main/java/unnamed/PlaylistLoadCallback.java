/*
 * Receives a video provider's result and fills the fragment's playlist controller with ImageCard
 * entries, or clears the controller and presents an error.
 */
package unnamed;

import com.garrobex.mobile.sdk.player.VideoProvider;
import com.garrobex.mobile.sdk.player.VideoProviderResponse;
import com.fenvoro.appTV.ui.TVMainFragment;

public class PlaylistLoadCallback implements VideoProvider.Callback {
    public final TVMainFragment fragment;
    public final String sourceUrl;

    public PlaylistLoadCallback(TVMainFragment fragment, String sourceUrl) {
        this.fragment = fragment;
        this.sourceUrl = sourceUrl;
    }

    @Override
    public void error(Exception e) {
        // On error, the controller is cleared and error code 1 is shown at the current position.
        // The field is then nulled, so a later error call does nothing.
        if (fragment.playlistController != null) {
            fragment.playlistController.clear();
            fragment.errorPresenter.presentError(fragment.getCurrentPosition(), 1);
            fragment.playlistController = null;
        }
    }

    @Override
    public void success(VideoProviderResponse videoProviderResponse) {
        fragment.playlistController.clear();
        int i = 0;
        // Cards are numbered from 0 in response order, so three items get indexes 0, 1 and 2, each
        // with the same sourceUrl.
        for (VideoProviderResponse.PlaylistItem item : videoProviderResponse.playlistItems) {
            ImageCard card = new ImageCard(sourceUrl, i++, item);
            fragment.playlistController.add(card);
        }
    }
}
