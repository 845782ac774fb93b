package unnamed;

/**
 * Joins items with a separator after a given prefix.
 */
public final class JoinUtil {
    public static String join(String separator, Iterable<?> items, StringBuilder prefix) {
        boolean first = true;
        for (Object item : items) {
            if (!first) prefix.append(separator);
            prefix.append(item);
            first = false;
        }
        return prefix.toString();
    }
}
