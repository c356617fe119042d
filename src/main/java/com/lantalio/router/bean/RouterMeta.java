/*
 * RouterMeta holds one entry of the route table: the kind of target, the class name to route to,
 * and the scheme, host and path that key it. The five-argument constructor used by the generated
 * tables never sets group, so group stays null until setGroup is called. checkSelf checks the host
 * and path rules, and clone gives a field-by-field copy.
 */
package com.lantalio.router.bean;

/**
 * Description : 存储Router路由表数据
 */
public class RouterMeta implements Cloneable {
    /**
     * scheme://host + path
     */
    private RouterType type;         // 类型
    /**
     * Fully qualified class name kept as a String; nothing here loads or checks the class.
     */
    private String targetClsName;    // 目标类全限定名 即实体类（路由跳转的类）
    private String group;            // 分组
    private String path;             // 路由路径
    private String host;             // host
    private String scheme;           // scheme

    public RouterMeta() {
    }

    public RouterMeta(String typeStr, String targetClsName, String scheme, String host, String path) {
        // Enum.valueOf matches the exact constant name, so an unknown or differently cased typeStr
        // throws IllegalArgumentException and a null one throws NullPointerException.
        this.type = RouterType.valueOf(typeStr);
        this.targetClsName = targetClsName;
        this.path = path;
        this.host = host;
        this.scheme = scheme;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the clone shares the same String and RouterType
        // references as the source.
        return super.clone();
    }

    public RouterType getType() {
        return type;
    }

    public void setType(RouterType type) {
        this.type = type;
    }

    public String getTargetClsName() {
        return targetClsName;
    }

    public void setTargetClsName(String targetClsName) {
        this.targetClsName = targetClsName;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    @Override
    public String toString() {
        return "RouterMeta{" +
                "type=" + type +
                ", targetClsName='" + targetClsName + '\'' +
                ", group='" + group + '\'' +
                ", path='" + path + '\'' +
                ", host='" + host + '\'' +
                ", scheme='" + scheme + '\'' +
                '}';
    }

    /**
     * Example: host "im" with path "" passes, host "im" with path "/load" passes, host "im" with
     * path "load" throws, and an empty host always throws.
     */
    public void checkSelf() {
        // host 不能为空，path 非空时须以 / 开头
        if (host == null || host.length() == 0) {
            throw new IllegalArgumentException("host must not be empty. " + toString());
        }
        // A null or empty path skips the slash check, so host-only entries such as GROUP_MANAGER
        // rows are valid.
        if (path != null && path.length() > 0) {
            if (!path.startsWith("/"))
                throw new IllegalArgumentException("path must start with /. " + toString());
        }
    }
}
