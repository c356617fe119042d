/*
 * Routes user-center scheme paths for the HTTP entry: an index path opens the user-center home and
 * findpwd starts password recovery, with true returned only for these two paths.
 */
package com.lantalio.atom.uc.access.scheme;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lantalio.atom.uc.contral.Scheme;
import com.lantalio.atom.uc.utils.FindPwdHelper;
import com.lantalio.patch.IBaseActFrag;

import java.util.Map;

public class UCHttpScheme extends Scheme {

    public UCHttpScheme(IBaseActFrag ctx, Intent intent, Bundle bundle) {
        super(ctx, intent, bundle);
    }

    @Override
    protected boolean dealUC(Uri uri, String path, Map<String, String> parames) {
        if (isIndex(path)) {
            toUCHome();
        } else if ("findpwd".equalsIgnoreCase(path)) {
            // The flag must be set before requestFindPwdUrl runs, and is true only for the exact
            // lowercase value "true".
            FindPwdHelper.getInstance().setOnlyLoginUser("true".equals(parames.get("onlyLoginUser")));
            FindPwdHelper.getInstance().requestFindPwdUrl(mContext);
        } else {
            return false;
        }
        return true;
    }


}
