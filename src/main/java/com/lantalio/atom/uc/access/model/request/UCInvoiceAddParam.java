/*
 * Builds the add-invoice body. The constructor copies uuid and userName from the request, unlike
 * the address and traveller params that read them from UCUtils. It then copies the title, tax
 * identity, email, VAT company details and the default flag.
 */
package com.lantalio.atom.uc.access.model.request;

import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;

/**
 * function: 新增发票调用接口输入参数 <br/>
 */

public class UCInvoiceAddParam extends UCInvoiceParentParam {
    
    public String invoiceTitleType;
    public String invoiceTitle;
    public String identityCode;
    public String email;
    /**
     * vatInvoice and defaultFlag are primitives and always get a value, while the String fields
     * stay null when the request leaves them unset.
     */
    public boolean vatInvoice;
    public String companyAddress;
    public String companyPhone;
    public String depositBankName;
    public String depositBankAccount;
    public int defaultFlag;
    
    public UCInvoiceAddParam(UCTravellerParentRequest request) {
        uuid = request.uuid;
        userName = request.userName;
        
        this.invoiceTitleType = request.invoiceTitleType;
        this.invoiceTitle = request.invoiceTitle;
        this.identityCode = request.identityCode;
        this.email = request.email;
        this.vatInvoice = request.vatInvoice;
        this.companyAddress = request.companyAddress;
        this.companyPhone = request.companyPhone;
        this.depositBankName = request.depositBankName;
        this.depositBankAccount = request.depositBankAccount;
        this.defaultFlag = request.defaultFlag;
    }
}
