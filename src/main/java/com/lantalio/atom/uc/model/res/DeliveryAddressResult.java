/*
 * Delivery-address answer: data holds a root list of AddressContent entries, each a code and name
 * pair, plus a hasNext flag.
 */
package com.lantalio.atom.uc.model.res;

import com.lantalio.patch.model.response.BaseResult;
import java.io.Serializable;
import java.util.ArrayList;

public class DeliveryAddressResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public DeliveryAddressData data;

    public static class AddressContent implements Serializable {
        private static final long serialVersionUID = 1L;

        public String code;
        public String name;
    }

    public static class DeliveryAddressData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        /**
         * hasNext is a primitive boolean, so a value that is never set reads false.
         */
        public boolean hasNext;
        public ArrayList<AddressContent> root;
    }
}
