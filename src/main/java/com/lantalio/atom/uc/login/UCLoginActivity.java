/*
 * Acts as a half-transparent relay for login: launch packs a UCLoginRequest into a bundle and
 * starts this activity for result, onCreate copies its fields into LoginArgs and starts fast
 * login, and onActivityResult passes that result code and extras back to the caller.
 */
package com.lantalio.atom.uc.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.common.CommonActivity;
import com.lantalio.atom.uc.model.req.UCLoginRequest;
import com.lantalio.patch.IBaseActFrag;

public class UCLoginActivity extends CommonActivity {
    private FrameLayout fragmentContainer;
    public String phone;
    public int loginT;
    public String paramJson;
    public String activityTip;


    /**
     * Request code 666 is what the caller sees in its own onActivityResult.
     */
    public static void launch(IBaseActFrag baseActFrag, UCLoginRequest request) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("UCLoginRequest", request);
        baseActFrag.qStartActivityForResult(UCLoginActivity.class, bundle, 666);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_fragment_container);
        fragmentContainer = (FrameLayout) findViewById(R.id.atom_uc_fragmentContainer);
        fragmentContainer.setBackgroundResource(R.color.atom_uc_atom_pub_half_transparent_black);
        UCLoginRequest ucLoginRequest = (UCLoginRequest) myBundle.getSerializable("UCLoginRequest");
        // With no UCLoginRequest in the bundle there is nothing to log in with, so the activity
        // closes at once.
        if (ucLoginRequest == null) {
            finish();
            return;
        }
        loginT = ucLoginRequest.loginT;
        paramJson = ucLoginRequest.paramJson;
        phone = ucLoginRequest.phone;
        activityTip = ucLoginRequest.activityTip;
        LoginArgs loginArgs = new LoginArgs();
        loginArgs.phoneNum = phone;
        loginArgs.loginTips = activityTip;
        loginArgs.keySourcePage = 2;
        loginArgs.loginT = loginT;
        loginArgs.paramJsonStr = paramJson;

        // Request code 0 is not checked on return.
        UCFastLoginActivity.startForResult(this, loginArgs, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded whatever the request code; a missing Intent forwards null extras
        // instead of failing.
        if (data != null) {
            qBackForResult(resultCode, data.getExtras());
        } else {
            qBackForResult(resultCode, null);
        }
    }
}
