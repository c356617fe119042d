package com.lantalio.atom.uc.model.param.request;

import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.model.res.InVoicesResult;

/**
 * The invoice titles, and the one picked when the list is opened to select.
 */
public class UCInvoiceListOrSelectRequest extends BaseRequest {
    private static final long serialVersionUID = 1L;

    public InVoicesResult invoicesResult;
    public InVoicesResult.VoicesBean selectedInvoice;
}
