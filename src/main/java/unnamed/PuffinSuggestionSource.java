package unnamed;

/**
 * The browser's own suggestion source, off unless enabled; prepare readies it for a query.
 */
public class PuffinSuggestionSource {
    public static PuffinSuggestionSource instance;
    public boolean enabled;

    public static void prepare(String query) {
    }
}
