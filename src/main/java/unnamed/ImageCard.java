package unnamed;

import androidx.core.util.Pair;

import com.garrobex.mobile.sdk.player.VideoProviderResponse;

import java.util.Map;

/**
 * A trending-video card on the home screen: which video of the trending list it plays, its title
 * and its widest thumbnail. A void playlist item leaves title and imageUrl null.
 */
public class ImageCard {
    public final String videoId;
    public final int videoIndex;
    public String title;
    public String imageUrl;

    public ImageCard(String videoId, int videoIndex, VideoProviderResponse.PlaylistItem item) {
        this.videoId = videoId;
        this.videoIndex = videoIndex;
        VideoProviderResponse.Video video = item.video;
        if (video != null) {
            title = video.title;
            int width = -1;
            for (Map.Entry<Pair<Integer, Integer>, String> thumbnail : video.thumbnails.entrySet()) {
                if (thumbnail.getKey().first > width) {
                    width = thumbnail.getKey().first;
                    imageUrl = thumbnail.getValue();
                }
            }
        }
    }
}
