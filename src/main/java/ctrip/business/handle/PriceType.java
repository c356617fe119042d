package ctrip.business.handle;

import java.io.Serializable;

/**
 * A price in hundredths of the currency unit.
 */
public class PriceType implements Serializable {
    public long priceValue;

    public PriceType() {
    }

    public PriceType(long priceValue) {
        this.priceValue = priceValue;
    }
}
