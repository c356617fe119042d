/*
 * Entry activity that runs initialization, checks that the launch URI has a scheme and host, and
 * waits for the core QP before starting the hybrid page activity. It passes the URI, with its
 * animate value rewritten, as the "params" extra that YisBaseProcessor.onCreate reads. Results
 * from that activity are passed back to this activity's caller, and then it finishes.
 */
package com.lantalio.atom.yis.hy.yis;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.lantalio.atom.yis.hy.YisHyInit;
import com.lantalio.atom.yis.hy.util.QPManager;
import com.lantalio.atom.yis.hy.util.UriUtil;
import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.hy.browser.HyActivityManager;
import com.lantalio.hy.browser.plugin.webview.ParamTransform;
import com.lantalio.tools.ToastCompat;

/**
 * 单个activity，负责调起其他activity，并关闭自己而已
 */
public class YisMainActivity extends QFragmentActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        new YisHyInit.Build().build();
        YisLog.perfTime("YisMain", "YisMainActivity onCreate");

        // A false return from dispatchUri means an asynchronous QP check was started, so the
        // activity stays until a callback or result finishes it. A null URI, an unusable URI or a
        // recreated instance finishes at once.
        if (savedInstanceState == null && !dispatchUri(getIntent().getData(), getIntent().getExtras())) {
            return;
        }

        finish();
    }

    /**
     * Returns true when there is nothing to open: no URI, or an empty scheme or host.
     */
    public boolean dispatchUri(Uri uri, Bundle bundle) {
        if (uri == null) {
            return true;
        }

        String htmlUri = uri.getScheme();
        String protocol = uri.getHost();
        if (TextUtils.isEmpty(htmlUri) || TextUtils.isEmpty(protocol)) {
            return true;
        }

        checkCoreQpAndOpen(uri, bundle);
        return false;
    }

    private void checkCoreQpAndOpen(final Uri uri, final Bundle bundle) {
        // 检测核心QP，有则打开页面，没有则提示后关闭
        QPManager.OnQPResult onQPResult = new QPManager.OnQPResult() {

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void hasQp() {
                openYisUri(uri, bundle);
            }

            @Override
            public void noQp() {
                // 没有QP时弹toast，然后关闭当前页面
                Toast toast = Toast.makeText(YisMainActivity.this, "资源加载失败，请检查网络后重试", Toast.LENGTH_SHORT);
                ToastCompat.showToast(toast);
                finish();
            }

        };

        new QPManager().checkAndDownloadQP(this, "pf_core_yis", onQPResult);
    }

    /**
     * The whole URI, with only its animate parameter converted, becomes the "params" string. The
     * activity finishes here only on failure. On success it stays until onActivityResult relays a
     * result.
     */
    public void openYisUri(Uri uri, Bundle bundle) {
        try {
            if (bundle == null) {
                bundle = new Bundle();
            }
            // 将animate参数转换为旧格式
            String animate = uri.getQueryParameter("animate");
            animate = ParamTransform.getAnimationToOld(animate);
            bundle.putString("params", UriUtil.changeUriParameterValue(uri, "animate", animate));
            HyActivityManager.getInstance().startActivity(this, bundle);
        } catch (Exception e) {
            YisLog.e(e);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 将结果回传给打开者，然后关闭
        setResult(resultCode, data);
        finish();
    }
}
