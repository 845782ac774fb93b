package unnamed;

/**
 * The browser's own suggestion state between searches: the suggestion text, one for the whole
 * app, and the query it was fetched for.
 */
public class SearchSuggestionManager {
    public static String suggestions = "";
    public String query = "";

    public static void setSuggestions(String suggestions) {
        SearchSuggestionManager.suggestions = suggestions;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
