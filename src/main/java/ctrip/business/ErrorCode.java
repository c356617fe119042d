/*
 * Numeric business error codes with a reverse lookup by number. fromCode scans all values in turn
 * and falls back to NULL for unknown numbers, so fromCode(12345) yields NULL rather than a Java
 * null.
 */
package ctrip.business;

import ctrip.business.enums.BusinessCodeEnum;

public enum ErrorCode implements BusinessCodeEnum {
    NULL(0),
    FlightDetailRoundTripCanNotOrderError(30201),
    FlightDetailAndDeliveryCheckSoldOutError(30001),
    FlightDetailAndReturnSoldOutError(30208),
    IntFlightDeliveryTimeOutError(30801),
    FlightCreateOrderErrorNeedRefreshList(100001),
    FlightCreateOrderErrorNeedRefreshMiddle(100002),
    FlightCreateOrderBindedHotelErrorNeedRefreshMiddle(100003);

    private int code;

    private ErrorCode(int code) {
        this.code = code;
    }

    public static ErrorCode fromCode(int code) {
        ErrorCode[] codes = values();
        int length = codes.length;
        for(int i = 0; i < length; ++i) {
            ErrorCode errorCode = codes[i];
            if (errorCode.code == code) {
                return errorCode;
            }
        }

        return NULL;
    }

    @Override
    public final int getCode() {
        return this.code;
    }

    @Override
    public final String toString() {
        // Joins the number and the name with no separator, so NULL prints as "0NULL". Use
        // getCode() or name() to read the parts.
        return this.code + this.name();
    }
}
