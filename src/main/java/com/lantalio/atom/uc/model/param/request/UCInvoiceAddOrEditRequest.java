/*
 * Carries invoice data into the add/edit invoice page: the full invoice list, a suggestion list,
 * the single invoice or suggestion being handled, a record object defined inside
 * UCInvoiceAddOrEditFragment, and a flag for the entry path. All are public fields, and only some
 * of them have accessors.
 */
package com.lantalio.atom.uc.model.param.request;

import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.frg.UCInvoiceAddOrEditFragment;
import com.lantalio.atom.uc.model.res.InVoicesResult;
import com.lantalio.atom.uc.model.res.InvoiceSuggestionResult;

/**
 * 新版发票添加/编辑页面传参
 *
 */
public class UCInvoiceAddOrEditRequest extends BaseRequest{
    public InVoicesResult inVoicesResult;
    /**
     * inVoicesSuggestionResult and suggestionBean have no getters or setters, so code reaches them
     * through the fields directly.
     */
    public InvoiceSuggestionResult inVoicesSuggestionResult;
    public InVoicesResult.VoicesBean invoiceBean;
    public InvoiceSuggestionResult.InvoiceSuggestionBean suggestionBean;
    public UCInvoiceAddOrEditFragment.RecordInvoiceInfo mRecordInvoiceInfo;
    /**
     * Defaults to false; its accessors are isFromOther and setIsFromOther.
     */
    public boolean isFromOther = false;

    public InVoicesResult getInVoicesResult() {
        return inVoicesResult;
    }

    public void setInVoicesResult(InVoicesResult inVoicesResult) {
        this.inVoicesResult = inVoicesResult;
    }

    public InVoicesResult.VoicesBean getInvoiceBean() {
        return invoiceBean;
    }

    public void setInvoiceBean(InVoicesResult.VoicesBean invoiceBean) {
        this.invoiceBean = invoiceBean;
    }

    public boolean isFromOther() {
        return isFromOther;
    }

    public void setIsFromOther(boolean fromOther) {
        isFromOther = fromOther;
    }

    public UCInvoiceAddOrEditFragment.RecordInvoiceInfo getmRecordInvoiceInfo() {
        return mRecordInvoiceInfo;
    }

    public void setmRecordInvoiceInfo(UCInvoiceAddOrEditFragment.RecordInvoiceInfo mRecordInvoiceInfo) {
        this.mRecordInvoiceInfo = mRecordInvoiceInfo;
    }
}
