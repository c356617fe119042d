/*
 * Static helpers for the account screens: reading a picked dialling prefix into a request and
 * checking or masking phone numbers by that prefix, signature checks that end the screen with a
 * blocking dialog when they fail, third-party login launches, Fresco image loading that skips a
 * URL already shown, count formatting, and opening scheme URLs. Most methods stand alone; the
 * request object passed in is mutated in place, and image views remember their last loaded URL in
 * the view tag so that repeated calls can be skipped.
 */
package com.lantalio.atom.uc.access.util;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.constants.UCInterConstants;
import com.lantalio.atom.uc.access.presenter.UCSdkLoginPresenter;
import com.lantalio.atom.uc.access.scheme.UCSchemeConstants;
import com.lantalio.atom.uc.access.third.UCSdkAction;
import com.lantalio.atom.uc.access.third.UCSdkActionFactory;
import com.lantalio.atom.uc.access.third.UCSdkParam;
import com.lantalio.atom.uc.access.third.WXApiHolder;
import com.lantalio.atom.uc.access.view.AlertViewDialog;
import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.atom.uc.crypto.CryptoUtils;
import com.lantalio.atom.uc.crypto.UcStorage;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.BaseActivity;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.annotation.Nullable;

public final class AccountHelper {
    /**
     * Built when the class loads, so the scheme comes from GlobalEnv at that moment; everything
     * after "url=" must be URL-encoded by the caller, as privacyPageUrl and openComNameNote do.
     */
    private static final String privacyPageUrlPrefix = GlobalEnv.getInstance().getScheme() +"://hy?url=";
    private static final String privacyPageUrl = privacyPageUrlPrefix + "file%3A%2F%2F%2Fandroid_asset%2Fatom_uc_privacy.html&type=browser&rmenu=0";
    /**
     * Returns the parsed selection only when it carries a non-empty prefix that differs from the
     * one already in the request; in that case the request's prenum is overwritten and the phone
     * field's length cap is reset. Otherwise, including null arguments or an empty or missing
     * extra, it returns null and changes nothing.
     */
    public static CountryPreNum applyCountryPreNum(Intent data, UCParentRequest mUserParam, EditText inputPhone) {
        if (data != null && mUserParam != null && inputPhone != null) {
            String countryJson = data.getStringExtra(CountryPreNum.TAG);
            if(CommonUtils.isEmpty(countryJson)){
                return null;
            }
            CountryPreNum countryPreNum = JSON.parseObject(countryJson, CountryPreNum.class);
            if(countryPreNum!=null&& !CommonUtils.isEmpty(countryPreNum.prenum)
                    && !countryPreNum.prenum.equals(mUserParam.prenum)){
                mUserParam.prenum = countryPreNum.prenum;
                // Caps input at 11 digits for prefix "86" and 15 for any other prefix, matching
                // the limits in isValidPhoneLength.
                ViewUtils2.setMaxLength(inputPhone,"86".equals(countryPreNum.prenum)?11:15);
                return countryPreNum;
            }
        }
        return null;
    }

    /**
     * Prefix "86" needs exactly 11 digits; any other prefix, including null, accepts 5 to 15.
     */
    public static boolean isValidPhoneLength(String prenum, int len) {
        return ("86".equals(prenum) && len == 11)
                || (!"86".equals(prenum) && len >= 5 && len <= 15);
    }
    /**
     * Uses the same length rules as isValidPhoneLength and returns null for empty input or any
     * length outside them.
     */
    public static String maskPhoneNumber(String prenum, String phoneNumber) {
        if (CommonUtils.isEmpty(phoneNumber)){
            return null;
        }
        // Masks positions 3 to 6, so "13812345678" becomes "138****5678".
        if ("86".equals(prenum) && phoneNumber.length() == 11) {
            StringBuilder builder = new StringBuilder(phoneNumber);
            for (int i = 3; i < 7; i++) {
                builder.setCharAt(i, '*');
            }
            return builder.toString();
        } else if (!"86".equals(prenum) && phoneNumber.length() >= 5
                && phoneNumber.length() <= 15) {
            StringBuilder builder = new StringBuilder(phoneNumber);
            // Keeps the first two and last two characters: "12345678" gives end = 6, masks
            // positions 2 to 5 and yields "12****78"; at the minimum length, "12345" becomes
            // "12*45".
            int end = phoneNumber.length() - 2;
            for (int i = 2; i < end; i++) {
                builder.setCharAt(i, '*');
            }
            return builder.toString();
        }
        return null;
    }
    /**
     * A null activity returns false without checking the signature; on a failed check the dialog
     * finishes the activity once the user taps a button.
     */
    public static boolean verifySecureInfo(BaseActivity activity, final String ticket, final String randstr, final String appId){
        if (activity == null) { return false; }
        boolean secureOk = CryptoUtils.verifySignature(ticket, randstr, appId);
        if (!secureOk) {
            showSecureDangerDialog(activity);
        }
        return secureOk;
    }
    /**
     * The dialog cannot be dismissed with Back or an outside tap, so every path closes it through
     * a button that also finishes the activity.
     */
    public static void showSecureDangerDialog(final BaseActivity activity) {
        if(ViewUtils2.isActivityDestroyed(activity)){
            return;
        }
        new AlertViewDialog.Builder(activity)
                .setTitle(R.string.atom_uc_secure_dangous_tip)
                .setPositiveButton(R.string.atom_uc_contact_customer_service,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Falls back to the built-in number when storage holds no value
                                // under this key.
                                String custServicePhone = UcStorage.getString("customer_service_phone",
                                        "55555");
                                try{
                                    activity.processAgentPhoneCall(custServicePhone);
                                } catch (Throwable t){
                                    ToastUtils.showToast(R.string.atom_uc_ac_please_allow_to_dial);
                                }
                                dialog.dismiss();
                                activity.finish();
                            }
                        }).setNegativeButton(R.string.atom_uc_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                }).setCancelable(false).create().show();
    }

    /**
     * Nulls every third-party login field so that a later request is not sent with credentials
     * from an earlier platform.
     */
    public static void clearThirdLoginParams(UCParentRequest mRequest) {
        if(mRequest != null){
            mRequest.sdkAuthorizeParam = null;
            mRequest.unionIdType = null;
            mRequest.unionId = null;
            mRequest.thirdInfoKey = null;
            mRequest.platform = null;
            mRequest.platformLoginSource = null;
            mRequest.thirdCode = null;
        }
    }

    /**
     * Returns true only when the factory produced an action and it was executed; the login result
     * arrives later through the presenter passed to the factory.
     */
    public static boolean loginWithWechat(Activity activity, UCSdkLoginPresenter observable, UCParentRequest userParam) {
        if(activity == null || observable == null || userParam== null) {
            return false;
        }
        // When WeChat is unsupported, a dialog with a single dismiss button is shown and no action
        // is created.
        if (!WXApiHolder.isSupported()){
            new AlertDialog.Builder(activity).setTitle(R.string.atom_uc_ac_third_login_not_installed_wechat)
                    .setPositiveButton(R.string.atom_uc_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
            return false;
        }
        UCSdkParam sdkParam = new UCSdkParam();
        sdkParam.mSdkCode = "wechat$$$pay";
        UCSdkAction action = UCSdkActionFactory.create(observable, userParam, sdkParam);
        if (action != null) {
            action.execute();
            return true;
        }
        return false;
    }

    /**
     * Same flow as loginWithWechat without the install check; the SDK code alone selects the
     * action the factory builds.
     */
    public static boolean loginWithAlipay(Activity activity, UCSdkLoginPresenter observable, UCParentRequest userParam) {
        if(activity == null || observable == null || userParam== null) {
            return false;
        }
        UCSdkParam sdkParam = new UCSdkParam();
        sdkParam.mSdkCode = "alipay";
        UCSdkAction action = UCSdkActionFactory.create(observable, userParam, sdkParam);
        if (action != null) {
            action.execute();
            return true;
        }
        return false;
    }

    /**
     * Same flow as loginWithAlipay with a different SDK code.
     */
    public static boolean loginWithHuawei(Activity activity, UCSdkLoginPresenter observable, UCParentRequest mRequest) {
        if(activity == null || observable == null || mRequest== null) { return false; }
        UCSdkParam sdkParam = new UCSdkParam();
        sdkParam.mSdkCode = "hwapp";
        UCSdkAction action = UCSdkActionFactory.create(observable, mRequest, sdkParam);
        if (action != null) {
            action.execute();
            return true;
        }
        return false;
    }

    /**
     * Same flow as loginWithAlipay with a different SDK code.
     */
    public static boolean loginWithFlyme(Activity activity, UCSdkLoginPresenter observable, UCParentRequest mRequest) {
        if(activity == null || observable == null || mRequest== null) { return false; }
        UCSdkParam sdkParam = new UCSdkParam();
        sdkParam.mSdkCode = "flyme";
        UCSdkAction action = UCSdkActionFactory.create(observable, mRequest, sdkParam);
        if (action != null) {
            action.execute();
            return true;
        }
        return false;
    }
    /**
     * Moves translationX from newPage * width to oldPage * width in 150 ms per page crossed, so
     * going from page 0 to page 2 takes 300 ms; equal pages start no animation.
     */
    public static void animateTranslationX(View view, int newPage, int oldPage, int nScreenWidth) {
        if (newPage != oldPage) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX",
                    newPage * nScreenWidth, oldPage * nScreenWidth);
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(Math.abs(newPage - oldPage) * 150);
            anim.start();
        }
    }

    /**
     * Unknown or null types return an empty string rather than null.
     */
    public static String getInvoiceTypeName(String invoiceType) {
        String invoiceTypeName = "";
        if ("company".equals(invoiceType)) {
            invoiceTypeName = QApplication.getContext().getString(R.string.atom_uc_ac_invoice_type_company);
        } else if ("person".equals(invoiceType)) {
            invoiceTypeName = QApplication.getContext().getString(R.string.atom_uc_ac_invoice_type_person);
        } else if ("government".equals(invoiceType)) {
            invoiceTypeName = QApplication.getContext().getString(R.string.atom_uc_ac_invoice_type_government);
        }
        return invoiceTypeName;
    }

    /**
     * Returns 2 only for "0"; every other value, null included, returns 1.
     */
    public static int getPhoneNumberType(String contactType) {
        if (!"1".equals(contactType) && "0".equals(contactType)) {
            return 2;
        }
        return 1;
    }

    public static void openComNameNote(Activity activity) {
        try {
            // The asset path is encoded at runtime here, while privacyPageUrl holds an
            // already-encoded path.
            SchemeDispatcher.sendScheme(activity, privacyPageUrlPrefix + URLEncoder.encode("file:///android_asset/QComNameNote.html", "utf-8") + "&type=browser&rmenu=0");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void setRefreshStyle(Context context, PullToRefreshListView mListView) {
        mListView.setHeaderStyle(R.drawable.atom_uc_refresh_loading,
                context.getResources().getColor(R.color.atom_uc_atom_pub_transparent),
                ColorStateList.valueOf(context.getResources().getColor(R.color.atom_uc_color_9e9e9e)));
    }


    public static String getResString(int resId) {
        final Context context = QApplication.getContext();
        return context.getResources().getString(resId);
    }

    /**
     * Builds a Fresco resource URI for a local drawable, used as the placeholder source in
     * loadImageOrPlaceholder.
     */
    public static String getDrawableUri(int drawableId) {
        return "res://drawable/" + drawableId;
    }

    /**
     * Ignores empty URLs and reuses the current controller, but always reloads, unlike
     * loadImageIfChanged.
     */
    public static void loadImage(SimpleDraweeView draweeView, String url) {
        if(CommonUtils.isEmpty(url))return ;
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setAutoPlayAnimations(true)
                .setOldController(draweeView.getController());
        draweeView.setController(builder.build());
    }
    /**
     * The URL is stored in the view tag only after the final image is set, so a load that never
     * completes leaves the tag unchanged and a later call with the same URL tries again.
     */
    public static void loadImageIfChanged(final SimpleDraweeView view, final String url){
        if(view == null ||CommonUtils.isEmpty(url)){
            return;
        }
        // Skips work when the tag already equals the URL, which means the same image was displayed
        // successfully before.
        if((view.getTag()) != null && view.getTag().equals(url)){
            // same url
            return;
        }
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setAutoPlayAnimations(true);
        builder.setControllerListener(new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                view.setTag(url);
            }
        });
        builder.setOldController(view.getController());
        view.setController(builder.build());
    }

    /**
     * For an empty URL, the placeholder URI goes into the tag, so a later real URL never matches
     * it and always loads.
     */
    public static void loadImageOrPlaceholder(final SimpleDraweeView view, final String url, int placeholderResId) {
        if(view == null) {
            return;
        }
        if (CommonUtils.isEmpty(url)) {
            String resUrl = getDrawableUri(placeholderResId);
            view.setImageURI(resUrl);
            view.setTag(resUrl);
            return;
        }
        if(view.getTag() != null && view.getTag().equals(url)){
            return;
        }
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setAutoPlayAnimations(true);
        builder.setControllerListener(new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                view.setTag(url);
            }
        });
        builder.setOldController(view.getController());
        view.setController(builder.build());
    }

    /**
     * Values at or below zero, and text that cannot be parsed, give "0"; from 10,000 on, counts
     * are shown in units of ten thousand with the suffix "w".
     */
    public static String formatCount(String countStr) {
        int count = CommonUtils.parseIntOrDefault(countStr, 0);
        if (count <= 0) {
            return "0";
        }
        if (count < 10000) {
            return String.valueOf(count);
        } else if (count < 100000) {
            // Rounds to one decimal: 12345 gives round(12.345) = 12, then 1.2, shown as "1.2w";
            // 20000 gives 2.0, and removing ".0" leaves "2w"; 99999 rounds up to "10w".
            float tenMore = (float) Math.round(count * 10 / 10_000f) / 10;
            return String.valueOf(tenMore).replace(".0", "") + "w";
        } else if (count < 10_000_000) {
            // Whole units, capped at 999: 123456 gives "12w", and 9,999,999 rounds to 1000, which
            // is capped to "999w".
            return Math.min(999, Math.round(count / 10000f)) + "w";
        } else {
            return "999w";
        }
    }

    public static void openScheme(Context context, String url) {
        if (url == null) return;
        SchemeDispatcher.sendScheme(context, url);
    }
    /**
     * With a source, the login URL carries fixed source and origin parameters, and the origin ends
     * with the given value.
     */
    public static String getLoginUrl(String fromSource){
        if (CommonUtils.isNotEmpty(fromSource)){
            return  UCInterConstants.SchemeConfig.URL_LOGIN +"?source=mine_201905&origin=mine_201905_"+fromSource;
        }
        return UCInterConstants.SchemeConfig.URL_LOGIN;
    }

    public static String replaceScheme(String url) {
        if (CommonUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            QLog.e(e.getMessage());
        }
        // When parsing fails, the URL is returned unchanged rather than null.
        if (uri == null) {
            return url;
        }
        String scheme = uri.getScheme();
        if (scheme != null && !GlobalEnv.getInstance().getScheme().equalsIgnoreCase(scheme)) {
            UCQAVLogUtil.postSchemeCheck(url);
            return GlobalEnv.getInstance().getScheme() + url.substring(scheme.length());
        }
        return url;
    }

    /**
     * The result code lets the activity recognise the privacy page in onActivityResult; if sending
     * the scheme throws, the activity is finished.
     */
    public static void openPrivacyPageForResult(final Activity activity) {
        try{
            SchemeDispatcher.sendSchemeForResult(activity,privacyPageUrl,UCSchemeConstants.UC_PRIVACY_POLICY_CODE);
        } catch (Throwable t){
            activity.finish();
            QLog.e(t);
        }
    }

    /**
     * Type "1" selects the registration text; every other value, null included, selects the login
     * text.
     */
    public static String getLoginFailedMessage(String type){
        return QApplication.getContext().getString("1".equals(type)?R.string.atom_uc_ac_log_register_failed:R.string.atom_uc_ac_log_login_failed);
    }
    public static String getLoginSuccessMessage(String type){
        return QApplication.getContext().getString("1".equals(type)?R.string.atom_uc_ac_log_register_success:R.string.atom_uc_ac_log_login_success);
    }

    public static void removeRequestKey(Bundle data) {
        if(data != null && data.containsKey("request_key")){
            data.remove("request_key");
        }
    }
}
