/*
 * Holds a message id with a target id, sender and an all-flag; ordering, equality and hashing all
 * use only the message id.
 */
package com.lantalio.qimsdk.base.jsonbean;

import android.text.TextUtils;

public class AtInfo implements Comparable<AtInfo> {
        public String xmppid;
        public String msgId;
        public boolean isAtAll;

        public String from;

        public String getMsgId() {
            return msgId;
        }


        @Override
        public int compareTo(AtInfo atInfo) {
            // Throws NullPointerException if either id is null; order is plain string order, so
            // "a10" sorts before "a2".
            return this.getMsgId().compareTo(atInfo.getMsgId());
        }

        @Override
        public boolean equals(Object obj) {
            if(this == obj) {
                return true;
            }

            if(null == obj || this.getClass() != obj.getClass()) {
                return false;
            }

            // A null id is unequal to every other object, and so is an empty id on the other side,
            // though the same instance still equals itself.
            if(this.getMsgId() == null) {
                return false;
            }

            String msgId = ((AtInfo) obj).getMsgId();

            if(TextUtils.isEmpty(msgId)) {
                return false;
            }
            return this.getMsgId().equals(msgId);

        }

        @Override
        public int hashCode() {
            return msgId == null ? 0 : msgId.hashCode();
        }
    }
