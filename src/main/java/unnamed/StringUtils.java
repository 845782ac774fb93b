package unnamed;

/** String builders and joins that the app's code calls in place of inline concatenation. */
public class StringUtils {
    public static StringBuilder newBuilder(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb;
    }

    public static StringBuilder builder(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder startBuilder(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder pairBuilder(String a, String b) {
        return newBuilder(a, b);
    }

    public static String concat(Object... parts) {
        return newBuilder(parts).toString();
    }

    public static String whereClause(String s, long n) {
        return s + n;
    }

    public static String joinWith(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static void appendAll(StringBuilder sb, String... parts) {
        for (String part : parts) {
            sb.append(part);
        }
    }

    /** The length of s plus n: a builder capacity. */
    public static int part(String s, int n) {
        return s.length() + n;
    }

    public static String combine(int capacity, String a, String b, String c) {
        return new StringBuilder(capacity).append(a).append(b).append(c).toString();
    }
}
