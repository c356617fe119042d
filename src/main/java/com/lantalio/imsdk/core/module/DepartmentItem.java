package com.lantalio.imsdk.core.module;

/**
 * A person or department of the organisation tree (table DepartmentItem).
 */
public class DepartmentItem extends BaseModel {
    public String id;
    public String userId;
    public String fullName;
    public String parentId;
    public int status;
    public String deptName;
    public String fuzzyCol;
}
