/*
 * Holds one hybrid id's bundle source as public fields and defaults to the RELEASE environment.
 * Equality and hashing cover only the id, version, environment, host, port and the four debug
 * switches. Two configures that differ only in branch, module, view, page or initial props
 * therefore compare equal.
 */
package com.lantalio.react.devsupport;

import com.lantalio.react.env.EnvType;

import java.util.Objects;

/**
 * How one hybrid id's bundles are loaded: from the installed package (RELEASE) or, as set on the
 * debug page, from a packager at host:port with its debug switches.
 */
public class HybridIdConfigure {

    public String hybridId;
    public int version;
    public EnvType envType = EnvType.RELEASE;
    public String host;
    public String port;
    public boolean debugInChrome;
    public boolean debugMode;
    public boolean splitMode;
    public boolean minify;
    public String betaGitBranch;
    public String moduleName;
    public String viewName;
    public String pageName;
    public String initProps;

    public HybridIdConfigure() {
    }

    public HybridIdConfigure(String hybridId) {
        this.hybridId = hybridId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HybridIdConfigure)) {
            return false;
        }
        HybridIdConfigure that = (HybridIdConfigure) o;
        // envType is compared by identity, which is exact for enum constants; the nullable strings
        // go through Objects.equals.
        return version == that.version
                && debugInChrome == that.debugInChrome
                && debugMode == that.debugMode
                && splitMode == that.splitMode
                && minify == that.minify
                && Objects.equals(hybridId, that.hybridId)
                && envType == that.envType
                && Objects.equals(host, that.host)
                && Objects.equals(port, that.port);
    }

    @Override
    public int hashCode() {
        // Uses the same nine fields as equals, so equal configures always hash alike.
        return Objects.hash(hybridId, version, envType, host, port, debugInChrome, debugMode, splitMode, minify);
    }

    @Override
    public String toString() {
        // Host and port are left out for RELEASE. A DEV configure for x at version 2 on host h,
        // port 8081 prints HybridIdConfigure{x, v2, DEV, h:8081}, and an unset host and port print
        // null:null.
        return "HybridIdConfigure{" + hybridId + ", v" + version + ", " + envType
                + (envType == EnvType.RELEASE ? "" : ", " + host + ":" + port) + "}";
    }
}
