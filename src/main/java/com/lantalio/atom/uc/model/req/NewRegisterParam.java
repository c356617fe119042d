/*
 * Request parameters for registering by phone. The constructor follows the same loginT and root
 * steps as the login params but attaches makeRegisterValues, which fills only biosId.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.atomenv.SwitchEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.model.param.BaseCommonParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.CheckUtils;

import java.util.Map;

public class NewRegisterParam extends BaseCommonParam {

    private static final long serialVersionUID = 1L;
    public String phone = "";
    public String prenum = "";
    public String token = "";
    public String pwd = "";
    public String type = "";
    public String random = "";
    public int loginT = 1;
    public String paramJson = "";
    public String plugin;
    public String origin;

    public String loginWay;
    /// 设备/客户端名称
    public String deviceName;
    public String platformSource;

    ///渠道标识
    public String usersource;
    /**
     * Stays null when the forNokia switch is off, unlike the int root of some sibling params,
     * which defaults to 0.
     */
    public Integer root;
    public String extInfo;

    public UserSecurityParam userSecurity;
    public String callWay;

    public NewRegisterParam() {
        super();
        // Example: getLoginT() returning -2 yields 1, and returning 2 yields 2, so a non-positive
        // value never reaches the request.
        loginT = UCUtils.getInstance().getLoginT() <= 0 ? 1 : UCUtils.getInstance().getLoginT();
        paramJson = "";
        Map<String, Object> switchMap = SwitchEnv.getInstance().getSwitchMap();
        if (switchMap != null && "true".equals(switchMap.get("forNokia"))) {
            root = CheckUtils.hasRootAccess(QApplication.getContext()) ? 1 : 0;
        }
        // Only biosId is filled, so the location, cell and device fields in userSecurity stay null
        // for registration.
        this.userSecurity = UserSecurityParam.makeRegisterValues();
    }

}
