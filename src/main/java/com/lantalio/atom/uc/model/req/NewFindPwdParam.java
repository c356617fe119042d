/*
 * Request parameters for resetting a password by mobile number. The constructor derives loginT and
 * the optional root flag the same way the login params do.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.atomenv.SwitchEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.model.param.BaseCommonParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.CheckUtils;

import java.util.Map;

public class NewFindPwdParam extends BaseCommonParam {
    private static final long serialVersionUID = 1L;

    /**
     * Unlike the sibling params, these strings default to null rather than "".
     */
    public String mobile;
    public String prenum;
    public String token;
    public String random;
    public int loginT = 1;
    public String pwd;
    public String paramJson = "";

    public String plugin;
    public  int root = 0;

    public String loginWay;
    public String platformSource;
    public String callWay;

    public NewFindPwdParam() {
        super();
        loginT = UCUtils.getInstance().getLoginT()<=0?1:UCUtils.getInstance().getLoginT();
        Map<String, Object> switchMap = SwitchEnv.getInstance().getSwitchMap();
        // root stays 0 unless the switch map holds the String "true" under "forNokia"; in that
        // case it becomes 1 or 0 from CheckUtils.hasRootAccess.
        if(switchMap != null && "true".equals(switchMap.get("forNokia"))){
            root = CheckUtils.hasRootAccess(QApplication.getContext())?1:0;
        }
    }

}
