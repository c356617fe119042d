/*
 * Request parameters for sending feedback: the content text, a lineStr string and a contact phone.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.patch.model.param.BaseParam;

public class FeedbackParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String content;
    public String lineStr;
    public String phone;
}
