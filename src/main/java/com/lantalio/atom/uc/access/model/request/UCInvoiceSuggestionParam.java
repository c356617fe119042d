/*
 * Invoice-title suggestion body: session fields plus the prefix and source strings.
 */
package com.lantalio.atom.uc.access.model.request;

/**
 * function: 获取发票抬头联想提示调用接口输入参数 <br/>
 */

public class UCInvoiceSuggestionParam extends UCInvoiceParentParam {
    public String prefix;
    public String source;
}
