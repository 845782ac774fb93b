package unnamed;

/** A trending-video card on the home screen: which video of the trending list it plays, and what it shows. */
public class ImageCard {
    public final String videoId;
    public final int videoIndex;
    public String title;
    public String imageUrl;

    public ImageCard(String videoId, int videoIndex) {
        this.videoId = videoId;
        this.videoIndex = videoIndex;
    }
}
