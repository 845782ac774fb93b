package unnamed;

/** An image offered in several sizes (icon links, web app manifest icons). */
public interface ImageSource {
    ImageSize getSize(int index);

    int sizesCount();
}
