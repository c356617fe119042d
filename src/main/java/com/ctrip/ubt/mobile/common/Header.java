/*
 * A value type whose equals and hashCode cover type, version and common, so two heads with the
 * same values compare equal and can group packages or serve as map keys.
 */
package com.ctrip.ubt.mobile.common;

import java.io.Serializable;
import java.util.List;

/**
 * The head of a UBTData package: message type, protocol version and the common values. Packages
 * with equal heads are sent together.
 */
public class Header implements Serializable {
    private String type;
    private String version;
    private List<Object> common;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<Object> getCommon() {
        return common;
    }

    public void setCommon(List<Object> common) {
        this.common = common;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Header)) return false;
        Header other = (Header) o;
        // Each field uses null-safe equality. common is compared through List.equals, element by
        // element in order.
        return eq(type, other.type) && eq(version, other.version) && eq(common, other.common);
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, a null field counts as 0. A head with only type set hashes to 31
        // * 31 * type.hashCode().
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (version != null ? version.hashCode() : 0);
        return 31 * result + (common != null ? common.hashCode() : 0);
    }
}
