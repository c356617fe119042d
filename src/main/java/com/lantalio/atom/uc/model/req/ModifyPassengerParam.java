/*
 * Request parameters for editing a stored passenger, picked by rid: unlike adding one, it also
 * carries englishName, pCertID, invalidday, cardlssuePlaceName and nationalityName, and has no
 * isChild flag.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class ModifyPassengerParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String userName;
    public String uuid;
    public String rid;
    public String pname;
    public String englishName;
    public String ptype;
    public String pCardType;
    public String pCardNo;
    public String pCertID;
    public String pgender;
    public String birthday;
    public String invalidday;
    public String cardlssuePlaceName;
    public String nationalityName;
}
