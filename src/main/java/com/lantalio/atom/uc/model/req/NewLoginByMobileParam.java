/*
 * Request parameters for logging in with a mobile number and password. The constructor sets loginT
 * from UCUtils, resets paramJson to "", may set root, and attaches a UserSecurityParam from
 * makeLoginValues. Location and cell data therefore reflect the moment the object is built.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.atomenv.SwitchEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.model.param.BaseCommonParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.CheckUtils;

import java.util.Map;

public class NewLoginByMobileParam extends BaseCommonParam {
    private static final long serialVersionUID = 1L;

    public String mobile = "";
    public String prenum = "";
    public String token = "";
    public String pwd = "";
    public String random = "";
    public int loginT = 1;
    public String paramJson;
    public String plugin;
    public String origin;
    public String loginWay;
    /// 设备/客户端名称
    public String deviceName;
    public String platformSource;

    ///渠道标识
    public String usersource;
    /**
     * This is a boxed Integer, so it stays null unless the switch branch in the constructor runs.
     */
    public Integer root;

    public UserSecurityParam userSecurity;
    public String extInfo;
    public String callWay;

    public NewLoginByMobileParam() {
        super();
        loginT = UCUtils.getInstance().getLoginT() <= 0 ? 1 : UCUtils.getInstance().getLoginT();
        paramJson = "";
        Map<String, Object> switchMap = SwitchEnv.getInstance().getSwitchMap();
        if (switchMap != null && "true".equals(switchMap.get("forNokia"))) {
            root = CheckUtils.hasRootAccess(QApplication.getContext()) ? 1 : 0;
        }
        // Built once here; create a new param object to get fresh security values.
        userSecurity = UserSecurityParam.makeLoginValues();
    }
}
