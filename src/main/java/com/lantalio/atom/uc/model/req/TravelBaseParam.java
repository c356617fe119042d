/*
 * Fields shared by the traveller add, edit and delete params.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;
import java.io.Serializable;

public class TravelBaseParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String userName;
    public String uuid;
    public String filter;
    public String business;
    public String credentialsTypes;
    public boolean isNeedInterPhone;

    /**
     * One certificate with an int type, its number, rid and contactId; Serializable so a param's
     * list of them can be serialized too.
     */
    public static class Crendential implements Serializable {
        private static final long serialVersionUID = 1L;

        public String rid;
        public String contactId;
        public String credentialsNo;
        public int credentialsType;
    }
}
