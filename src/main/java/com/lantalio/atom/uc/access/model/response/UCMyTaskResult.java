/*
 * Models the task response. DataBean pairs the login state and user id with two lists, tasktop of
 * TasktopBean and taskbottom of TaskBottomBean. Neither nested class here implements Serializable.
 */
package com.lantalio.atom.uc.access.model.response;

import com.lantalio.atom.uc.access.model.bean.TaskBottomBean;
import com.lantalio.atom.uc.access.model.bean.TasktopBean;
import com.lantalio.patch.model.response.BaseResult;

import java.util.List;

public class UCMyTaskResult extends BaseResult {

    public DataBean data;

    public static class DataBean {

        public boolean isLogin;
        public String userId;
        public List<TasktopBean> tasktop;
        public List<TaskBottomBean> taskbottom;
    }
}
