/*
 * Response model for session info. data holds the session id, page, limit and a QImSessionInfo
 * with name, img, notice, swNotify, owner, member count, mTime, cTime and a member list.
 * QImSessionMember bases equality and hash on id alone, so members with the same id count as equal
 * in sets and list lookups.
 */
package com.lantalio.ochatsdk.model.result;

import com.lantalio.qimsdk.base.jsonbean.result.QImBaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class QImGetSessionInfoResult extends QImBaseResult {
    public QImGetSessionInfoData data;

    public static class QImGetSessionInfoData implements Serializable {
        public String sId;
        public int page;
        public int limit;
        public QImSessionInfo info;
    }

    public static class QImSessionInfo implements Serializable {
        public String name;
        public String img;
        public String notice;
        public int swNotify;
        public String owner;
        public int members_num;
        public long mTime;
        public long cTime;
        public ArrayList<QImSessionMember> members;
    }

    public static class QImSessionMember implements Serializable {
        public String id;
        public String name;
        public String img;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            QImSessionMember member = (QImSessionMember) obj;
            // True when both ids are null or the ids are equal; name and img are ignored.
            return !(id != null ? !id.equals(member.id) : member.id != null);
        }

        @Override
        public int hashCode() {
            return id != null ? id.hashCode() : 0;
        }
    }
}
