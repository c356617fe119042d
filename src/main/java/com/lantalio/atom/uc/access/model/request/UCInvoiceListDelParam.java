/*
 * Delete-invoice body: the inherited session fields plus the invoice rid.
 */
package com.lantalio.atom.uc.access.model.request;

/**
 * function: 删除发票调用接口输入参数 <br/>
 */

public class UCInvoiceListDelParam extends UCInvoiceParentParam {
    public String rid;
}
