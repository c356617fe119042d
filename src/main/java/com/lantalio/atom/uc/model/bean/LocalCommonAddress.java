package com.lantalio.atom.uc.model.bean;

import com.lantalio.atom.uc.model.res.CommonAddressListResult;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The common addresses kept on the device; each entry is a LocalAddressBean, tagged with the gid
 * and vid that were current when it was added.
 */
public class LocalCommonAddress implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<CommonAddressListResult.Address> addresses = new ArrayList<CommonAddressListResult.Address>();

    public static class LocalAddressBean extends CommonAddressListResult.Address {
        private static final long serialVersionUID = 1L;

        public String gid;
        public String vid;
    }
}
