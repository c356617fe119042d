/*
 * Capability response: an existence flag, a version, permission lists, a free-form config map and
 * extension button descriptions, on top of base result fields.
 */
package com.lantalio.qimsdk.base.jsonbean;

import java.util.List;
import java.util.Map;

public class CapabilityResult extends BaseJsonResult{
    public boolean exists;
    public int version;
    public String company;
    public Ability ability;
    public Map<String, Object> otherconfig;
    public List<FuncButtonDesc> trdextendmsg;

    /**
     * 第三方应用的权限
     */
    public static class Ability implements java.io.Serializable {
        public List<String> base;// 所有权限
        public List<String> group;// 群权限
    }
}
