package com.lantalio.pay.inner.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Small text and page helpers of the cashier.
 */
public class Utils {

    /** The names of the banks a card type is supported by, one an entry (a dialog shows one a line). */
    public static List<String> assembleSupportBankName(List<CardBinResult.SupportBank> banks) {
        List<String> names = new ArrayList<String>();
        if (!ArrayUtils.isEmpty(banks)) {
            for (CardBinResult.SupportBank bank : banks) {
                names.add(bank.bankName);
            }
        }
        return names;
    }

    /** A phone number with its middle hidden: "13812345678" gives "138****5678". */
    public static String doPhoneMosaic(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() < 8) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** A bank name without its bracketed part: "招商银行(储蓄卡)" gives "招商银行". */
    public static String removeBrackets(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return text.replaceAll("[(（][^)）]*[)）]", "");
    }

    /** The class name of the page on top: the context's own when it is a page. */
    public static String getTopActivity(Context context) {
        if (context instanceof Activity) {
            return context.getClass().getName();
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!ArrayUtils.isEmpty(tasks) && tasks.get(0).topActivity != null) {
                return tasks.get(0).topActivity.getClassName();
            }
        } catch (Exception e) {
            ExceptionUtils.printLog(e);
        }
        return "";
    }
}
