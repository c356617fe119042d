/*
 * Wraps one FragmentActivity so that callers written against IBaseActFrag can navigate, share and
 * reach the activity's context, main-thread handler and support fragment manager. Both
 * constructors resolve the activity once, and every later call uses that stored reference.
 * Navigation methods build explicit intents, copying any Bundle into the extras. Sharing goes
 * through ShareUtils with a JSON parameter string and, if that throws ClassNotFoundException,
 * falls back to a plain-text ACTION_SEND intent.
 */
package com.lantalio.atom.train.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.train.common.utils.ui.UIUtil;
import com.lantalio.framework.utils.ShareUtils;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.R;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;

public class ActFragHelper implements IBaseActFrag {

    private FragmentActivity mActivity;

    public ActFragHelper(Fragment fragment) {
        // getActivity() is read only once, here, so the fragment must already be attached; if it
        // is not, mActivity is null and every later call that uses it throws.
        this.mActivity = fragment.getActivity();
    }

    public ActFragHelper(FragmentActivity activity) {
        this.mActivity = activity;
    }

    @Override
    public void qStartActivity(Intent intent) {
        mActivity.startActivity(intent);
    }

    @Override
    public void qStartActivity(Class<? extends Activity> clz) {
        qStartActivity(clz, null);
    }

    @Override
    public void qStartActivity(Class<? extends Activity> clz, Bundle data) {
        Intent intent = new Intent();
        if (data != null) {
            intent.putExtras(data);
        }
        // setClass with the stored activity makes the intent explicit, so it launches exactly clz
        // inside this app.
        intent.setClass(mActivity, clz);
        mActivity.startActivity(intent);
    }

    @Override
    public void qOpenWebView(String url) {

    }

    @Override
    public void qOpenWebView(String url, String title, int shareType, boolean softInputModeAdjustResize) {

    }

    @Override
    public void qStartShareActivity(String content, String subject) {
        // The empty url and null bitmap mean the share carries only the two texts.
        qStartShare(content, subject, "", null);
    }

    @Override
    public void qStartShare(String content, String subject, String url, Bitmap bp) {

        try {
            // The title, content and share URL travel to ShareUtils as one JSON string under
            // BUNDLE_KEY_PARAMS rather than as separate Bundle entries.
            JSONObject jo = new JSONObject();
            jo.put("title", content);
            jo.put("content", subject);
            jo.put("shareUrl", url);
            Bundle data = new Bundle();
            if (bp != null) {
                // The bitmap is copied as a mutable bitmap with the same config, and that copy
                // goes into the Bundle; a null copy is skipped, so the share goes ahead without an
                // image.
                Bitmap bitmap = bp.copy(bp.getConfig(), true);
                if (bitmap != null)
                    data.putParcelable(ShareUtils.BUNDLE_KEY_SHAREBMP, bitmap);
            }
            data.putString(ShareUtils.BUNDLE_KEY_PARAMS, jo.toJSONString());
            data.putString(ShareUtils.BUNDLE_KEY_SHARETYPE, "comm_share");

            ShareUtils.startShareActivity(mActivity, data);
        } catch (ClassNotFoundException e) {
            // if share is missing
            Intent intent = new Intent();
            // This fallback keeps the same mapping as the JSON above: subject becomes the message
            // text and content becomes the subject line.
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, subject);
            intent.putExtra(Intent.EXTRA_SUBJECT, content);
            intent.setType("text/plain");
            mActivity.startActivity(intent);

        }
    }

    @Override
    public void qStartImageShare(String content, Uri uri) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");

        //处理url格式不正确问题
        if (uri == null) {
            // With no stream URI the share drops to the text path, where a null title reaches the
            // JSON and EXTRA_SUBJECT.
            qStartShareActivity(null, content);
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_TEXT, content);
            // The text is also stored under "sms_body", the extra that SMS apps read for the
            // message body.
            intent.putExtra("sms_body", content);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Wrapping the intent in a chooser makes the user pick a target app, with a title from
            // the pub_pat_share_message string.
            mActivity.startActivity(Intent.createChooser(intent, mActivity.getString(R.string.pub_pat_share_message)));
        }
    }

    @Override
    public void qStartActivityForResult(Class<? extends Activity> clz, Bundle data, int requestCode) {
        Intent intent = new Intent();
        if (data != null) {
            intent.putExtras(data);
        }
        intent.setClass(mActivity, clz);
        // The result comes back to the activity's onActivityResult under requestCode, not to a
        // fragment that built this helper.
        mActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void qBackForResult(int resultCode, Bundle resultdata) {
        Intent i = new Intent();
        if (resultdata != null) {
            i.putExtras(resultdata);
        }
        // setResult must run before finish(), or the caller would not receive resultCode and the
        // extras.
        mActivity.setResult(resultCode, i);
        mActivity.finish();
    }

    @Override
    public void qBackToActivity(Class<? extends Activity> clz, Bundle data) {
        Intent i = new Intent();
        if (data != null) {
            i.putExtras(data);
        }
        i.setClass(mActivity, clz);
        // 单例，保证任务栈中只存在一个
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(i);
    }


    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public PatchTaskCallback getTaskCallback() {
        return null;
    }

    @Override
    public void onShowProgress(NetworkParam networkParam) {

    }

    @Override
    public void onCloseProgress(NetworkParam networkParam) {

    }

    @Override
    public Handler getHandler() {
        // The handler comes from UIUtil, not from the activity.
        return UIUtil.getMainHandler();
    }

    @Override
    public FragmentManager getV4FragmentManager() {
        // The manager comes from the activity, not from any fragment, so fragments added through
        // it belong to the activity.
        return mActivity.getSupportFragmentManager();
    }

    @Override
    public void showToast(String toast) {

    }

    @Override
    public void processAgentPhoneCall(String agentPhoneCall) {

    }

    @Override
    public void addMergeServiceMap(IServiceMap... args) {

    }

    @Override
    public void qShowAlertMessage(String title, String content) {

    }

    @Override
    public void showErrorTip(EditText mCaptcha, String msg) {

    }

    @Override
    public PopupWindow showTipView(View mTvTips) {
        return null;
    }
}
