package com.lantalio.atom.train.protocol.old;

import com.lantalio.patch.model.param.BaseParam;

/**
 * Param of the check after a train order is paid (t_tOrderAfterPaymentCheck).
 */
public class TTSPostPayParam extends BaseParam {
    private static final long serialVersionUID = 1L;

    public String orderNo;
    public String mobile;
    public String uname;
    public String uuid;
}
