/*
 * Request parameters for a login by username and password. The constructor may set root through
 * AppUtils2 when the forNokia switch is "true", and it attaches the output of makeLoginValues.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.atom.uc.common.utils.AppUtils2;
import com.lantalio.atomenv.SwitchEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.model.param.BaseCommonParam;

import java.util.Map;

public class UCLoginParam extends BaseCommonParam {
    private static final long serialVersionUID = 1L;

    public String prenum = "";
    public String uname = "";
    public String pwd = "";

    /**
     * Keeps the literal 1; this constructor does not read UCUtils.getLoginT.
     */
    public int loginT = 1;

    public String paramJson = "";

    public String plugin;
    public String origin;

    public String loginWay;
    /// 设备/客户端名称
    public String deviceName;
    public String platformSource;
    public String callWay;

    ///渠道标识
    public String usersource;

    /**
     * Null unless the forNokia switch holds the String "true".
     */
    public Integer root;

    public String extInfo;
    public UserSecurityParam userSecurity;

    public UCLoginParam() {
        super();

        Map<String, Object> switchMap = SwitchEnv.getInstance().getSwitchMap();
        if(switchMap != null && "true".equals(switchMap.get("forNokia"))){
            root = AppUtils2.hasRootAccess(QApplication.getContext())?1:0;
        }
        this.userSecurity = UserSecurityParam.makeLoginValues();
    }
}
