/*
 * Holds one credential type entry: an integer code, a description, whether it has a validity
 * period, and whether it is newly added. Equality and hashing use only the code, so entries with
 * the same code but different descriptions match in sets and list lookups.
 */
package com.lantalio.atom.uc.model.bean;

import java.util.Objects;

/**
 * 证件类型信息
 */
public class CrendentType {
    /**
     * typedes：类型说明；
     * type：类型；
     * isExistValidDate：是否存在有效期；
     * isAdd：是否是新增证件；
     */
    public String typedes;
    public boolean isExistValidDate = false;
    public int type;
    public boolean isAdd;

    public CrendentType(int type) {
        this.type = type;
    }

    public CrendentType(String typedes, int type) {
        this.type = type;
        this.typedes = typedes;
    }

    public CrendentType(String typedes, int type, boolean isAdd) {
        this.type = type;
        this.typedes = typedes;
        this.isAdd = isAdd;
    }

    /**
     * The (String, boolean, int) parameter order separates this from the (String, int, boolean)
     * constructor, which sets isAdd instead of isExistValidDate.
     */
    public CrendentType(String typedes, boolean isExistValidDate, int type) {
        this.type = type;
        this.typedes = typedes;
        this.isExistValidDate = isExistValidDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CrendentType crendentType = (CrendentType) o;
        return type == crendentType.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type);
    }
}
