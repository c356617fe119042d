package com.lantalio.ochatsdk.model.result;

import com.lantalio.qimsdk.base.jsonbean.result.QImBaseResult;

import java.io.Serializable;

/**
 * The chat API's list of the user's sessions; each QImUserSesinfo is one session's id (a friend's
 * IM id or a group's session id), name and picture.
 */
public class QImUserSesListResult extends QImBaseResult {

    public static class QImUserSesinfo implements Serializable {
        public String id;
        public String name;
        public String img;
    }
}
