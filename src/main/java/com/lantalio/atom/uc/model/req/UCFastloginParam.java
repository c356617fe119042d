/*
 * Request parameters for a fast login by code. The constructor may set root and always attaches a
 * UserSecurityParam from makeLoginValues.
 */
package com.lantalio.atom.uc.model.req;

import com.lantalio.atom.uc.common.utils.AppUtils2;
import com.lantalio.atomenv.SwitchEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.model.param.BaseCommonParam;

import java.util.Map;

public class UCFastloginParam extends BaseCommonParam {

	public static final String TAG = "UCFastloginParam";
    private static final long serialVersionUID = 1L;

    public String code = "";
    /**
     * The constructor does not set it, so it stays 0, unlike the params that fall back to 1.
     */
    public int loginT;
    public String paramJson = "";
    
    public Integer root;
    
    public UserSecurityParam userSecurity;

    public UCFastloginParam() {
        super();
        Map<String, Object> switchMap = SwitchEnv.getInstance().getSwitchMap();
        if(switchMap != null && "true".equals(switchMap.get("forNokia"))){
            // Uses AppUtils2 for the root check, while some sibling params use CheckUtils.
            root = AppUtils2.hasRootAccess(QApplication.getContext())?1:0;
        }
        userSecurity = UserSecurityParam.makeLoginValues();
    }
}
