package unnamed;

/** Posted by the URL field as the user types: the text so far (empty when the field is left). */
public class UrlInputEvent {
    public final String keyword;

    public UrlInputEvent(String keyword) {
        this.keyword = keyword;
    }
}
