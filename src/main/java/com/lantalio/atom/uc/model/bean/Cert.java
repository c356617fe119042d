/*
 * One certificate as public string fields plus a DisplayAndValue, Serializable with a fixed
 * serialVersionUID of 1.
 */
package com.lantalio.atom.uc.model.bean;

import com.lantalio.patch.model.response.DisplayAndValue;
import java.io.Serializable;

public class Cert implements Serializable {
    private static final long serialVersionUID = 1L;

    public String type;
    public String number;
    public String certId;
    public String invalidday;
    public String cardlssuePlaceName;
    public String cardlssuePlace2Code;
    public DisplayAndValue numberObj;
}
