/*
 * Shared base for invoice bodies, holding the user name and session uuid.
 */
package com.lantalio.atom.uc.access.model.request;

import com.lantalio.patch.model.param.BaseParam;

/**
 * function: 发票请求的父类 <br/>
 */

public class UCInvoiceParentParam extends BaseParam {
    
    public String userName;
    
    public String uuid;
}
