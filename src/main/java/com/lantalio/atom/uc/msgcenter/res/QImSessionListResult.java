/*
 * Response model for a session list. BaseResult carries the status, and data holds a list of
 * QImSessionInfo records, each a serializable set of name, img, content, id, nr and time.
 */
package com.lantalio.atom.uc.msgcenter.res;

import com.lantalio.patch.model.response.BaseResult;
import java.io.Serializable;
import java.util.ArrayList;

public class QImSessionListResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    /**
     * Null until something assigns it. Nothing in this class fills it, so readers must check it.
     */
    public QImSessionListData data;

    public static class QImSessionInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String name;
        public String img;
        public String content;
        public long id;
        public int nr;
        public long time;
    }

    public static class QImSessionListData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public ArrayList<QImSessionInfo> sesList;
    }
}
