/*
 * Holds no state: the constructor accepts two strings and keeps neither.
 */
package unnamed;

public class StringPair {
    public StringPair(String first, String second) {}
}
