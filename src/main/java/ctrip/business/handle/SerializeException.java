/*
 * An unchecked exception the serializers throw when a field's SerializeType has no width they
 * support.
 */
package ctrip.business.handle;

public class SerializeException extends RuntimeException {

    public SerializeException(String message) {
        super(message);
    }

    public SerializeException(String message, Throwable cause) {
        super(message, cause);
    }

    public SerializeException(Throwable cause) {
        super(cause);
    }
}
