/*
 * Gates login on the user's consent to the service agreement and privacy policy. Either
 * checkAgreement overload reads a stored boolean flag; when it is set, onAgreed runs immediately,
 * otherwise a two-button dialog is shown and its buttons call onAgreed or onDisagreed. The dialog
 * body is a SpannableString whose bracketed titles are clickable spans: the service agreement
 * opens a web page through the app scheme, the privacy title opens the privacy page, and the
 * quick-login variant adds a third link obtained from QuickLoginHelper for the given type. Nothing
 * in this class writes the flag.
 */
package com.lantalio.atom.uc.access.business;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.util.AccountHelper;
import com.lantalio.atom.uc.access.util.ViewUtils2;
import com.lantalio.atom.uc.access.view.AlertViewDialog;
import com.lantalio.atom.uc.crypto.UcStorage;
import com.lantalio.atom.uc.quick.login.QuickLoginHelper;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.application.QApplication;

/**
 * @Desc 用户登录前须同意协议帮助类
 */
public final class UCAgreementHelper {

    /**
     * 用户登录前须同意协议
     */
    public static void checkAgreement(Activity activity, OnHandleAgreementListener listener) {
        // A missing or false flag shows the dialog; the type -2 selects the generic two-link text.
        boolean isAuthorized = UcStorage.getBoolean("atom_uc_agreement_selected_state");
        if (!isAuthorized) {
            showAgreementDialog(activity, -2, listener);
        } else {
            listener.onAgreed();
        }
    }

    /**
     * 用户登录前须同意协议(快登专用)
     */
    public static void checkAgreement(Activity activity, int type, OnHandleAgreementListener listener) {
        // Same gate as above, but the caller's type is passed through: -2 still yields the generic
        // text, and any other value picks the quick-login text for that type.
        boolean isAuthorized = UcStorage.getBoolean("atom_uc_agreement_selected_state");
        if (!isAuthorized) {
            showAgreementDialog(activity, type, listener);
        } else {
            listener.onAgreed();
        }

    }


    private static void showAgreementDialog(final Activity activity, final int type, final OnHandleAgreementListener listener) {
        // The message text is chosen by type: -2 builds the two-link text, and anything else
        // builds the three-link quick-login text.
        new AlertViewDialog.Builder(activity)
                .setTitle(R.string.atom_uc_ac_agreement_dialog_title)
                .setMessage(type == -2 ? buildAgreementText(activity) : buildQuickLoginAgreementText(activity,type), true)
                .setMessageGravity(Gravity.LEFT)
                .setNegativeButtonTextColorResources(R.color.atom_uc_color_9e9e9e)
                .setNegativeButton(R.string.atom_uc_ac_agreement_dialog_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the callback, and the callback is skipped
                        // when ViewUtils2 reports the activity destroyed, so the listener can then
                        // get neither call.
                        dialog.dismiss();
                        if (!ViewUtils2.isActivityDestroyed(activity)) {
                            listener.onDisagreed();
                        }
                    }
                })
                .setPositiveButtonTextColorResources(R.color.atom_uc_color_00bcd4)
                .setPositiveButton(R.string.atom_uc_ac_agreement_dialog_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same order as the negative button: dismiss first, then notify only if
                        // the activity is not reported destroyed.
                        dialog.dismiss();
                        if (!ViewUtils2.isActivityDestroyed(activity)) {
                            listener.onAgreed();
                        }
                    }
                })
                .create()
                .show();
    }


    private static CharSequence buildAgreementText(final Activity activity) {
        // The pieces are appended in order, and their lengths give the span offsets: content1 is
        // 27 characters and content2 is 8, so the service link covers [27, 35), "及" sits at 35,
        // and the privacy link covers [36, 42).
        StringBuilder agreementText = new StringBuilder(100);
        String content1 = "为保障您的个人信息安全，使用登录功能需要您先阅读并同意";
        agreementText.append(content1);
        String content2 = "《用户服务协议》";
        agreementText.append(content2);
        String content3 = "及";
        agreementText.append(content3);
        String content4 = "《隐私政策》";
        agreementText.append(content4);
        // The link colour is read once from the application context and captured by every span.
        int color = ContextCompat.getColor(QApplication.getApplication(), R.color.atom_uc_color_00bcd4);
        SpannableString spannableString = new SpannableString(agreementText.toString());
        spannableString.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        // Opens the service agreement page through the scheme dispatcher, prefixed
                        // with the environment's scheme.
                        SchemeDispatcher.sendScheme(activity, GlobalEnv.getInstance().getScheme() + "://hy?url=https%3a%2f%2fwww.yunfan.example%2fh5%2fabout%3faction%3drules&type=browser");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // The base call applies the default link styling first; the colour is then
                        // overridden and the underline removed.
                        super.updateDrawState(ds);
                        ds.setColor(color);
                        ds.setUnderlineText(false);
                    }
                },
                content1.length(),
                content1.length() + content2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        spannableString.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        // The privacy link opens the privacy page for a result on the given
                        // activity.
                        AccountHelper.openPrivacyPageForResult(activity);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(color);
                        ds.setUnderlineText(false);
                    }
                },
                content1.length() + content2.length() + content3.length(),
                agreementText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        return spannableString;
    }

    /**
     * 快登专用协议
     */
    private static CharSequence buildQuickLoginAgreementText(final Activity activity,int type) {
        // The text returned for this type is appended as the label of the third link, and its
        // length decides where that link ends.
        String agreementUrl = QuickLoginHelper.getInstance().getAgreementText(type);
        StringBuilder agreementText = new StringBuilder(100);
        // Same leading pieces as the generic text, but joined by "、" and followed by "及", so the
        // offsets are service [27, 35), privacy [36, 42), and the third link from 43 to the end.
        String content1 = "为保障您的个人信息安全，使用登录功能需要您先阅读并同意";
        agreementText.append(content1);
        String content2 = "《用户服务协议》";
        agreementText.append(content2);
        String content3 = "、";
        agreementText.append(content3);
        String content4 = "《隐私政策》";
        agreementText.append(content4);
        String content5 = "及";
        agreementText.append(content5);
        agreementText.append(agreementUrl);
        int color = ContextCompat.getColor(QApplication.getApplication(), R.color.atom_uc_color_00bcd4);
        SpannableString spannableString = new SpannableString(agreementText.toString());
        spannableString.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        SchemeDispatcher.sendScheme(activity, GlobalEnv.getInstance().getScheme() + "://hy?url=https%3a%2f%2fwww.yunfan.example%2fh5%2fabout%3faction%3drules&type=browser");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(color);
                        ds.setUnderlineText(false);
                    }
                },
                content1.length(),
                content1.length() + content2.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        spannableString.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        AccountHelper.openPrivacyPageForResult(activity);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(color);
                        ds.setUnderlineText(false);
                    }
                },
                content1.length() + content2.length() + content3.length(),
                content1.length()+ content2.length() + content3.length()+content4.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        spannableString.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        // The third link dispatches whatever scheme URL QuickLoginHelper returns
                        // for the same type.
                        SchemeDispatcher.sendScheme(activity,QuickLoginHelper.getInstance().getAgreementUrl(type));
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(color);
                        ds.setUnderlineText(false);
                    }
                },
                content1.length()+ content2.length() + content3.length()+content4.length()+content5.length(),
                agreementText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        return spannableString;
    }

    /**
     * Both callbacks come from the dialog buttons, or onAgreed comes directly when the flag is
     * already set.
     */
    public interface OnHandleAgreementListener {
        void onAgreed();

        void onDisagreed();
    }

}
