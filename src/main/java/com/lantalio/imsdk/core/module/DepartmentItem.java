package com.lantalio.imsdk.core.module;

/**
 * A person or department of the organisation tree (table DepartmentItem).
 */
public class DepartmentItem extends BaseModel {
    public int id;
    public String userId;
    public String fullName;
    public int parentId;
    public int status;
    public String deptName;
    public String fuzzyCol;
}
