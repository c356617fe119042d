/*
 * Models the red dot response. data holds a RedPointBean whose four lists, finance, order, my and
 * message, each carry the RedDotBean entries for that area.
 */
package com.lantalio.atom.uc.access.model.response;

import com.lantalio.atom.uc.access.model.bean.RedDotBean;
import com.lantalio.patch.model.response.BaseResult;

import java.util.List;

/**
 * 红点小红点
 */
public class UCRedPointShowResult extends BaseResult {

    public DataBean data;

    public static class DataBean {

        public RedPointBean redPoint;

        public static class RedPointBean {

            public List<RedDotBean> finance;
            public List<RedDotBean> order;
            public List<RedDotBean> my;
            public List<RedDotBean> message;
        }

    }
}
