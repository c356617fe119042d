package com.lantalio.atom.train.common.model;

import com.lantalio.patch.model.param.BaseCommonParam;
import com.lantalio.patch.util.UCUtils;

/**
 * Base of the train protocols' params: the user's uuid and the page's extJson go with every request.
 */
public class BaseTrainParam extends BaseCommonParam {
    private static final long serialVersionUID = 1L;
    /**
     * Read once, when the param is constructed.
     */
    public String uuid = UCUtils.getInstance().getUuid();
    /**
     * Overwritten with the page host's extJson before each request, when the host and its param
     * both exist.
     */
    public String extJson = "";
    /**
     * The campaign code of the link the train pages were opened with (SchemeActivity.CAT); params
     * that send it copy it in.
     */
    public String cat = "";
}
