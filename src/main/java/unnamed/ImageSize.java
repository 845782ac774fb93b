package unnamed;

/** A width and height in pixels (or dips, where the caller says so). */
public class ImageSize {
    public final int width;
    public final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
