package ctrip.business;

/**
 * A BusinessRequest as the pay senders build it.
 */
public class RequestEntity extends BusinessRequest {
    public static RequestEntity create() {
        return new RequestEntity();
    }
}
