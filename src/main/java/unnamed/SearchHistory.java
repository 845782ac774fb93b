package unnamed;

import java.util.ArrayList;

/**
 * The searches offered before anything is typed; the search screen copies its entries.
 */
public class SearchHistory {
    public static SearchHistory instance;
    public ArrayList<String> entries = new ArrayList<>();
}
