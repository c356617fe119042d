/*
 * Base parameter model handed to fragments. It carries navigation strings such as the previous and
 * back screen names, an extra string, a launch mode and the time the object was created.
 * buildRNParam converts the whole object, subclass fields included, into a fastjson JSONObject
 * through ConvertUtil.
 */
package com.lantalio.atom.train.common.ui.fragment;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.model.TrainBaseModel;
import com.lantalio.atom.train.common.utils.ConvertUtil;

public class BaseFragmentInfo extends TrainBaseModel
{
    private static final long serialVersionUID = 1L;

    /**
     * v内跳转的上个vc名字
     */
    public String fromVCName = "";
    public String backVCName = "";

    /**
     * v内跳转的上个vc传过来的参数
     */
    public String extra = "";

    public String innerSource = "";

    public int launchMode = -1;

    /**
     * h5/外链跳转的额外参数
     */
    public String extJson = "";

    public String popThenOpenVCName = "";
    public String popThenOpenVCJsonParam = "";
    
    /**
     * Set when the object is constructed, not when any click is handled.
     */
    public long clickTime = System.currentTimeMillis();
    

    public JSONObject buildRNParam()
    {
    	// Serializes every field ConvertUtil picks up from this object, including subclass fields.
    	return ConvertUtil.objToJson(this);
    }
}
