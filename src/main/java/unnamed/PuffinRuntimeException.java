/*
 * Unchecked exception that carries only a detail message.
 */
package unnamed;

public class PuffinRuntimeException extends RuntimeException {
    public PuffinRuntimeException(String detailMessage) {
        super(detailMessage);
    }
}
