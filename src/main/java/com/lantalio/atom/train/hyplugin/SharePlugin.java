/*
 * Handles a "train.share" call from the hybrid page. It parses the JSON payload into a ShareModel,
 * decodes any Base64 image data and stores the bytes in StoreManager under two fixed keys. It then
 * builds the ShareInfo list from the requested share types and opens "PAGE_SHARE" as a transparent
 * page with that list. The ShareInfo entries carry only the StoreManager key names, not the bytes,
 * so whatever reads them must look the bytes up by key.
 */
package com.lantalio.atom.train.hyplugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.train.common.manager.StoreManager;
import com.lantalio.atom.train.common.utils.ArrayUtil;
import com.lantalio.atom.train.common.utils.ShareUtil;
import com.lantalio.atom.train.common.utils.dispatcher.LauncherPageForResultImp;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.atom.train.module.share.ShareFragment;
import com.lantalio.hy.plugin.ContextParam;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;
import com.lantalio.plugin.annotation.QPlugin;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 车票分享二次封装的插件
 */
@QPlugin(hybridId = {"flight_train_app1", "train_sino_hy", "trainapp_intl"})
public class SharePlugin extends BaseHyPlugin {

    /**
     * 分享
     */
    @Override
    @PluginAnnotation(name = "train.share")
    public void receiveJsMsg(JSResponse response, String action) {
        // The base class runs first. The call then stops quietly if it has no data, or if the web
        // view's context is not an Activity, because the share page is launched from an Activity.
        super.receiveJsMsg(response, action);
        ContextParam param = response.getContextParam();
        if (param == null || param.data == null) {
            QLog.w(TAG, "receiveJsMsg , param == null || param.data == null !  param = " + param);
            return;
        }

        Context context = mHyWebView.getContext();
        if (!(context instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) context;
        // The payload goes out to a JSON string and back so fastjson can bind it to ShareModel
        // fields by name. Missing fields stay null, isShowModal stays 0 and shareTypes stays an
        // empty list.
        ShareModel model = JSON.parseObject(param.data.toJSONString(), ShareModel.class);
        byte[] imageDataBytes = null;
        if (model.imageBase64Data != null) {
            // A string that is not valid Base64 makes decode throw IllegalArgumentException.
            imageDataBytes = Base64.decode(model.imageBase64Data, Base64.DEFAULT);
        }
        byte[] thumbDataBytes = null;
        if (model.timeLineImageBase64Data != null) {
            thumbDataBytes = Base64.decode(model.timeLineImageBase64Data, Base64.DEFAULT);
        }
        // An empty or missing type list ends the call with no reply. Because this check comes
        // before the StoreManager writes, nothing is stored in that case.
        if (ArrayUtil.isEmpty(model.shareTypes)) { //参数的合法性验证
            return;
        }

        List<ShareUtil.ShareInfo> shareInfos = new ArrayList<>();
        // Both arrays are put even when null, under the two key names that every ShareInfo built
        // below refers to.
        StoreManager.getInstance().put("thumbDataKey_share", imageDataBytes, true);
        StoreManager.getInstance().put("imageDataKey_share", thumbDataBytes, true);

        boolean isNeedNormalShareImageBase64Data = false;
        // Each of the two literal labels adds its own entry, with type 1 or 2, so a repeated label
        // adds a repeated entry. Any other label only sets the flag.
        for (int i = 0; i < model.shareTypes.size(); i++) {
            if ("微信好友".equals(model.shareTypes.get(i))) {
                shareInfos.add(fillShareInfo(1, model, "thumbDataKey_share",
                        "imageDataKey_share"));
            } else if ("朋友圈".equals(model.shareTypes.get(i))) {
                shareInfos.add(fillShareInfo(2, model, "thumbDataKey_share",
                        "imageDataKey_share"));
            } else {
                isNeedNormalShareImageBase64Data = true;
            }
        }

        // All unrecognised labels together give at most one type 0 entry, added last. For example,
        // types [first label, "x", "y"] give an entry of type 1 followed by one of type 0.
        if (isNeedNormalShareImageBase64Data) {
            shareInfos.add(fillShareInfo(0, model, "thumbDataKey_share", "imageDataKey_share"));
        }

        ShareFragment.FragmentInfo fragmentInfo = new ShareFragment.FragmentInfo();
        fragmentInfo.shareInfos = shareInfos;
        // An empty or missing report source falls back to "TRAIN_HY".
        if (TextUtils.isEmpty(model.qavReportSource)) {
            fragmentInfo.source = "TRAIN_HY";
        } else {
            fragmentInfo.source = model.qavReportSource;
        }

        // Any nonzero isShowModal turns the choice UI on, and the default 0 leaves it off.
        fragmentInfo.isShowChooseUi = model.isShowModal != 0;
        VDNSDispatcher.openTransparent(new LauncherPageForResultImp(activity), "PAGE_SHARE", fragmentInfo);
    }

    // Copies the model's text, link, URL and mini program fields into a new ShareInfo. Within one
    // call, entries differ only in shareType. Note that imageUrl feeds thumbUrl and
    // timeLineImageUrl feeds imageUrl.
    private ShareUtil.ShareInfo fillShareInfo(int shareType, ShareModel model, String thumbDataKey, String imageDataKey) {
        ShareUtil.ShareInfo shareInfo = new ShareUtil.ShareInfo();
        shareInfo.shareType = shareType;
        shareInfo.title = model.title;
        shareInfo.content = model.desc;
        shareInfo.shareUrl = model.link;
        shareInfo.title = model.title;
        shareInfo.thumbUrl = model.imageUrl;
        shareInfo.imageUrl = model.timeLineImageUrl;
        shareInfo.miniProgramPath = model.miniProgramPath;
        shareInfo.miniProgramUserName = model.miniProgramUserName;
        shareInfo.thumbDataKey = thumbDataKey;
        shareInfo.imageDataKey = imageDataKey;
        return shareInfo;
    }

    // Holds the JS payload as fastjson binds it by field name. The two Base64 fields carry encoded
    // image data that receiveJsMsg decodes.
    public static class ShareModel {
        public String title;
        public String desc;
        public String link;
        public String imageUrl;
        public String timeLineImageUrl;
        public int isShowModal;          //是否展示二次选择弹框
        public String qavReportSource;
        public String miniProgramUserName;
        public String miniProgramPath;

        public String imageBase64Data;
        public String timeLineImageBase64Data;

        public List<String> shareTypes = new ArrayList<>(); //分享类型
    }
}
