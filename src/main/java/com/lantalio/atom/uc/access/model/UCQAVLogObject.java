/*
 * Two small holders for log payloads: one carries a red-dot value and the other a user level, both
 * as strings.
 */
package com.lantalio.atom.uc.access.model;

/**
 * QAV日志对象
 */
public class UCQAVLogObject {
    public static class RedPointExt {
        /**
         * 红点
         */
        public String redpoint;
    }

    public static class UserLevel {
        /**
         * 用户等级
         */
        public String userLevel;
    }
}
