/*
 * Holds what was found about one APK file: its end-of-central-directory record, its parsed v2
 * signing block, and flags for v1 and v2 signing, all of which toString joins into one line for
 * logging.
 */
package com.lantalio.atom.im.apk.signing;

import java.io.File;

public class ApkInfo {
    private EocdRecord eocd;
    private V2SignBlock v2SignBlock;
    private boolean v2;
    private boolean v1;
    private File file;

    public ApkInfo(File file) {
        this.file = file;
    }

    public void setEocd(EocdRecord eocd) {
        this.eocd = eocd;
    }

    public EocdRecord getEocd() {
        return eocd;
    }

    /**
     * A non-null block also marks the APK as v2, but passing null leaves any earlier v2 flag as it
     * was.
     */
    public void setV2SignBlock(V2SignBlock v2SignBlock) {
        this.v2SignBlock = v2SignBlock;
        if (v2SignBlock != null) {
            setV2(true);
        }
    }

    public V2SignBlock getV2SignBlock() {
        return v2SignBlock;
    }

    public boolean isV2() {
        return v2;
    }

    public void setV2(boolean v2) {
        this.v2 = v2;
    }

    public boolean isV1() {
        return v1;
    }

    public void setV1(boolean v1) {
        this.v1 = v1;
    }

    @Override
    public String toString() {
        return "Apk{" +
                "file=" + file +
                ", eocd=" + eocd +
                ", v2SignBlock=" + v2SignBlock +
                ", isV2=" + v2 +
                ", isV1=" + v1 +
                '}';
    }
}
