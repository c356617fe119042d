package ctrip.business.enums;

/**
 * An enum whose constants travel as numeric codes (single values or bit flags).
 */
public interface BusinessCodeEnum {
    int getCode();
}
