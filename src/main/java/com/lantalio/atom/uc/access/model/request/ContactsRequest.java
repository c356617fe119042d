/*
 * Groups the request bodies for frequent contacts as nested BaseParam types for list, add, update
 * and delete. The outer class carries no fields of its own.
 */
package com.lantalio.atom.uc.access.model.request;

import com.lantalio.patch.model.param.BaseParam;

/**
 * 常用联系人相关请求类
 */
public class ContactsRequest extends BaseParam {
    /** 获取常用联系人列表请求参数结构体 */
    public static class ContactLists extends BaseParam {
        public String uuid;
        /**
         * begin and count are ints, so they are 0 when the caller leaves them unset.
         */
        public int begin;
        public int count;
        /**
         * Each nested type starts isNeedInterPhone at true, so a caller that leaves it alone sends
         * it as enabled.
         */
        public boolean isNeedInterPhone = true;
    }
    
    /** 添加常用联系人请求参数结构体 */
    public static class AddContact extends BaseParam {
        public String uuid;
        public String name;
        public String mobile;
        public String prenum;
        public int defaultFlag;
        public boolean isNeedInterPhone = true;
    }
    
    /** 编辑常用联系人请求参数结构体 */
    public static class UpdateContact extends BaseParam {
        /**
         * UpdateContact carries the same fields as AddContact plus id, while DeleteContact needs
         * only id and uuid.
         */
        public String id;
        public String uuid;
        public String name;
        public String mobile;
        public String prenum;
        public int defaultFlag;
        public boolean isNeedInterPhone = true;
    }
    
    /** 删除常用联系人请求参数结构体 */
    public static class DeleteContact extends BaseParam {
        public String id;
        public String uuid;
        public boolean isNeedInterPhone = true;
    }
}
