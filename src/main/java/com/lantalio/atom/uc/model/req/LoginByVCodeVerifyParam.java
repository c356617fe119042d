/*
 * Request parameters for a login step that submits a mobile number with a verification code. The
 * constructor fills loginT from UCUtils and, when the switch map enables it, a root flag.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.atomenv.SwitchEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.model.param.BaseCommonParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.CheckUtils;

import java.util.Map;

public class LoginByVCodeVerifyParam extends BaseCommonParam{
    private static final long serialVersionUID = 1L;
    public String mobile = "";
    public String prenum = "";
    public String random = "";
    public String vcode = "";
    public String token = "";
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

    public int root = 0;
    public String extInfo;
    public String callWay;

    public LoginByVCodeVerifyParam() {
        super();
        // A loginT of zero or less from UCUtils falls back to 1; for example, 0 becomes 1 and 3
        // stays 3.
        loginT = UCUtils.getInstance().getLoginT()<=0?1:UCUtils.getInstance().getLoginT();
        Map<String, Object> switchMap = SwitchEnv.getInstance().getSwitchMap();
        // Only the String "true" matches; if the map is null or the value is anything else, root
        // keeps its default of 0.
        if(switchMap != null && "true".equals(switchMap.get("forNokia"))){
            root = CheckUtils.hasRootAccess(QApplication.getContext())?1:0;
        }
    }
}
