/*
 * Request parameters asking for invoice title suggestions for a typed prefix; limit is kept as a
 * string.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class InvoiceSuggestionParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String source;
    public String limit;
    public String prefix;
}
