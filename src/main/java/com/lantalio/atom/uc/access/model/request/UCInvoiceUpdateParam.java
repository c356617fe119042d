/*
 * Edit-invoice body: reuses the add constructor through super(request) for every shared field,
 * then adds the invoice rid.
 */
package com.lantalio.atom.uc.access.model.request;

import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;

/**
 * function: 编辑发票调用接口输入参数 <br/>
 */

public class UCInvoiceUpdateParam extends UCInvoiceAddParam {
    
    public String rid;

    public UCInvoiceUpdateParam(UCTravellerParentRequest request) {
        super(request);
        rid = request.rid;
    }
    
}
