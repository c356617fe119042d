package ctrip.business.transport;

/**
 * The payment service of a QR-code session: resetting it cancels the session's requests still
 * under way, so no late answer reaches a page that has closed.
 */
public class PayServiceManager {
    private static final String[] QR_CODE_SERVICE_CODES = {"31001309", "31001310", "31001311", "31001312", "31001313", "31001401"};
    private static final PayServiceManager instance = new PayServiceManager();

    public static PayServiceManager getInstance() {
        return instance;
    }

    public void reset() {
        for (String serviceCode : QR_CODE_SERVICE_CODES) {
            TaskRegistry.getInstance().cancelByBusinessCode(serviceCode);
        }
    }
}
