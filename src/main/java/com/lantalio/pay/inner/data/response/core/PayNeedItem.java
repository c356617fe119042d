package com.lantalio.pay.inner.data.response.core;

import com.lantalio.pay.inner.data.response.UserVerifyInfoResult;

import java.io.Serializable;
import java.util.List;

/**
 * One input field that the pay server asks for (or backfills) on a card form.
 */
public class PayNeedItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /** "true" when the field is shown. */
    public String valid;
    /** Backfilled value. */
    public String value;
    /** "N" when a backfilled value may not be edited. */
    public String isEdit;
    /** Help picture or text shown beside the field. */
    public String cHelpStr;
    /** The field's label. */
    public String name;
    /** The choices of a choice field (the kinds of identity document), by name and code. */
    public List<UserVerifyInfoResult.IdentityType> values;
}
