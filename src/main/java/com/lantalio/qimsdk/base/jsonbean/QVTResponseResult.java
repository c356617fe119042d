/*
 * Holds three cookie strings under data. data is created eagerly, so it starts non-null.
 */
package com.lantalio.qimsdk.base.jsonbean;

public class QVTResponseResult extends BaseJsonResult {


    public QVT data = new QVT();

    public static class QVT {
        public String qcookie;
        public String vcookie;
        public String tcookie;
    }
}
