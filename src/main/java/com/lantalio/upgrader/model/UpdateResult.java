package com.lantalio.upgrader.model;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

/**
 * The update service's answer: the newest version of the app, if there is one for this one.
 */
public class UpdateResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public UpdateData data;

    public static class UpdateData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
        public UpgradeInfo upgradeInfo;
    }

    public static class UpgradeInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        /** Above 0 when there is a newer version. */
        public int upgradeFlag;
        /** 0: don't show the upgrade screen, 1: show it unless ignored today, 2: always show it. */
        public int upgradeDialogFlag;
        /** The old version may not be used any more. */
        public boolean force;
        public String nversion;
        public String title;
        public String desc;
        /** The full package. */
        public String upgradeUrl;
        /** A difference package against this version; not downloaded, as nothing here applies one. */
        public String patchUrl;
        public String md5;
    }
}
