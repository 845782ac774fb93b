/*
 * Holds a DEFAULT_FLAG constant, assigned 0 when the class is initialized.
 */
package unnamed;

public final class ThreadLocalHolder {
    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
        new ThreadLocal<>();
    }
}
