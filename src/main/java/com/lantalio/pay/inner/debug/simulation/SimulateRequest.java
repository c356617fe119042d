/*
 * Runs a debug-only simulated payment and can rewrite payment data in place with hard-coded
 * samples. startRequest sends a blocking request with the current user id and vid to the URL given
 * at construction. handleResult takes a SimulatePayInfoResult: on success it packs the two check
 * URLs, the PayInfo and that same URL into a SimulatePayData and opens CashierActivity with
 * SimulatePayController; on failure it shows a dialog that can only be closed by its button, which
 * also finishes a SchemeActivity host. Both public methods return at once in release builds. The
 * private helpers parse JSON samples with fastjson and insert the resulting pay-type objects into
 * a PayInfo's payTypeList and payThrough structures, mutating the caller's object.
 */
package com.lantalio.pay.inner.debug.simulation;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.SchemeActivity;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.utils.RequestUtils;
import com.lantalio.pay.inner.view.customview.TipsDialog;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;
import com.lantalio.tools.ArrayUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * All three fields are final and set once, so an instance carries no changing state; the same URL
 * drives both the outgoing request and the orderUrl later handed to the cashier screen.
 */
public class SimulateRequest {
    /**
     * Callback handed unchanged to RequestUtils.startRequest; this class never calls it itself.
     */
    private final PatchTaskCallback mTaskCallback;
    /**
     * Host screen used to start the cashier activity and to build the failure dialog; when it is a
     * SchemeActivity, the dialog's button also finishes it.
     */
    private final IBaseActFrag mContext;
    /**
     * Endpoint for the simulated request; startRequest skips the request when it is null or empty,
     * and handleResult copies it into SimulatePayData.orderUrl on success.
     */
    private final String mUrl;

    /**
     * Stores the three arguments without checking them; a null or empty url is not rejected here,
     * it only makes startRequest do nothing later.
     */
    public SimulateRequest(PatchTaskCallback callback, IBaseActFrag context, String url) {
        this.mTaskCallback = callback;
        this.mContext = context;
        this.mUrl = url;
    }

    /**
     * requestExtra is not read here; it is passed through to RequestUtils.startRequest together
     * with the callback so it can travel with the request.
     */
    public void startRequest(final Serializable requestExtra) {
        // TextUtils.isEmpty is true for both null and "", so a missing URL and a release build end
        // the same way: no request is sent and no callback or error is produced, the call just
        // returns.
        if (GlobalEnv.getInstance().isRelease() || TextUtils.isEmpty(mUrl)) {
            // Early exit leaves the caller with nothing to wait on, since no request has been
            // started.
            return;
        }
        // A fresh parameter object per call, so two calls never share user data.
        SimulatePayInfoParam param = new SimulatePayInfoParam();
        // User id and vid are read from GlobalEnv at call time, not at construction, so a user
        // change between constructing and calling is picked up.
        param.userId = GlobalEnv.getInstance().getUserId();
        // vid comes from the same GlobalEnv instance as the user id, so both values in one request
        // describe the same environment snapshot.
        param.vid = GlobalEnv.getInstance().getVid();
        // Sends the request under PayServiceMap.SIMULATE_PAY_INFO to mUrl with
        // RequestFeature.BLOCK; the callback, parameters and requestExtra all go to RequestUtils
        // together in one call.
        RequestUtils.startRequest(mTaskCallback, param, requestExtra, PayServiceMap.SIMULATE_PAY_INFO, mUrl, null,
                RequestFeature.BLOCK);
    }

    /**
     * result must be non-null, and on the success path result.data must be non-null too, because
     * its fields are read without checks. The release check is repeated here so that a result
     * arriving in a release build is dropped just like the request would have been.
     */
    public void handleResult(final SimulatePayInfoResult result) {
        // Same environment check as startRequest; in release neither the cashier screen nor the
        // dialog can appear.
        if (GlobalEnv.getInstance().isRelease()) {
            // Returning here also means no dialog appears, so a SchemeActivity host is not
            // finished by this method in release.
            return;
        }
        // Success needs both flag true and status exactly "0"; "0".equals avoids a
        // NullPointerException when status is null. For example flag true with status "1", or flag
        // false with status "0", both take the dialog branch below.
        if (result.flag && "0".equals(result.status)) {
            // SimulatePayData gathers everything the cashier needs into one object handed to
            // CashierActivity.
            SimulatePayData simulatePayData = new SimulatePayData();
            // The pre-payment check URL is copied unchanged from the response data.
            simulatePayData.prePayCheckUrl = result.data.prePayCheckUrl;
            // Copied alongside the pre-payment URL, so both checks come from one response.
            simulatePayData.postPayCheckUrl = result.data.postPayCheckUrl;
            // The PayInfo reference is handed over as received; none of the private helpers in
            // this class are applied to it here.
            simulatePayData.payInfo = result.data.payInfo;
            // orderUrl is the URL this request was sent to, not a value from the response.
            simulatePayData.orderUrl = mUrl;
            // Starts the cashier with SimulatePayController as the controller class; the literal
            // 724 is passed along as given.
            CashierActivity.startAvtivity(mContext, simulatePayData, SimulatePayController.class, 724);
        } else {
            // Failure branch: result.statusmsg becomes the dialog text, and with
            // setCancelable(false) back press and outside touches do not close it, so the positive
            // button's listener is the only way out of the dialog.
            new TipsDialog.Builder(mContext.getContext())
                    .setTitle(R.string.pub_pay_notice)
                    .setMessage(result.statusmsg)
                    .setCancelable(false)
                    .setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
                        // Runs when the user presses the only button the dialog offers.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Dismissing before finishing keeps the dialog from outliving the
                            // window of an activity that is about to close.
                            ViewHelper.dismissDialog(dialog);
                            // Only a SchemeActivity host is finished; any other host stays open
                            // after the dialog is dismissed.
                            if (mContext instanceof SchemeActivity) {
                                ((SchemeActivity) mContext).finish();
                            }
                        }
                    }).show();
        }
    }

    /**
     * 将余额短信放在支付方式中模拟
     */
    private void mockBalanceSMSData(PayInfo payInfo) {
        // payTypeInfoList is the same list object as payInfo.payTypeList, so removing or adding
        // here changes the caller's PayInfo directly.
        ArrayList<PayInfo.PayTypeInfo> payTypeInfoList = payInfo.payTypeList;
        // The bound is re-read from size() on each pass, so it follows the list as entries are
        // removed and added inside the loop.
        for (int i = 0; i < payTypeInfoList.size(); i++) {
            // Reads by index because the loop body changes the list; an iterator would throw
            // ConcurrentModificationException on remove.
            PayInfo.PayTypeInfo payTypeInfo = payTypeInfoList.get(i);
            // Type 4 is the same type value the balance sample below carries, so entries of that
            // type are the ones replaced by the sample.
            if (payTypeInfo.type == 4) {
                // remove(int) drops the entry at i and shifts later entries left; the replacement
                // is appended at the end, so the balance entry moves from its old slot to the last
                // position.
                payTypeInfoList.remove(i);
                // Balance sample: password, telCode and phone are marked valid and phonepwd is
                // not, and sendVcodeInfo lists phone as the needed field for sending a
                // verification code, so the balance entry asks for a code sent to a phone.
                String mockStr = "{\n" +
                        "  \"internalId\": 1,\n" +
                        "  \"activityUrl\": \"\",\n" +
                        "  \"isShowed\": \"Y\",\n" +
                        "  \"payCombineType\": \"combine1\",\n" +
                        "  \"goodPoint\": \"支持支付、充值、退款即时到帐等功能\",\n" +
                        "  \"menu\": \"余额支付\",\n" +
                        "  \"venderId\": \"6\",\n" +
                        "  \"orderNum\": 1,\n" +
                        "  \"type\": 4,\n" +
                        "  \"wapPayUrl\": \"https://pay-beta-a.example/wappay/wapBalancePay\",\n" +
                        "  \"payNeedItems\": {\n" +
                        "    \"password\": {\n" +
                        "      \"valid\": true,\n" +
                        "      \"title\": \"交易密码\",\n" +
                        "      \"orderNum\": 1\n" +
                        "    },\n" +
                        "    \"phonepwd\": {\n" +
                        "      \"valid\": false,\n" +
                        "      \"title\": \"手机验证码\",\n" +
                        "      \"orderNum\": 2\n" +
                        "    },\n" +
                        "    \"telCode\": {\n" +
                        "      \"valid\": true,\n" +
                        "      \"title\": \"手机验证码\",\n" +
                        "      \"orderNum\": 8,\n" +
                        "      \n" +
                        "    },\n" +
                        "    \"phone\": {\n" +
                        "      \"valid\": true,\n" +
                        "      \"title\": \"电话号码\",\n" +
                        "      \"orderNum\": 7,\n" +
                        "      \n" +
                        "    }\n" +
                        "  },\n" +
                        "  \"sendVcodeInfo\": {\n" +
                        "    \"url\": \"\",\n" +
                        "    \"showMobile\": \"138*****0000\",\n" +
                        "    \"sendVCodeMoble\": \"138aB000000\",\n" +
                        "    \"vcodeBusiType\": \"1\",\n" +
                        "    \"vcodeType\": \"3\",\n" +
                        "    \"vcodeNeedFields\": {\n" +
                        "      \"phone\": {\n" +
                        "        \"valid\": \"true\",\n" +
                        "        \"name\": \"电话号码\",\n" +
                        "        \"orderNum\": \"7\",\n" +
                        "        \"paramName\": \"phone\"\n" +
                        "      }\n" +
                        "    },\n" +
                        "    \n" +
                        "  },\n" +
                        "  \"pwdActiveType\": \"6\",\n" +
                        "  \"balance\": 2.0,\n" +
                        "  \"accountPhone\": \"13800000000\",\n" +
                        "  \"activityTitle\": \"\",\n" +
                        "  \"usable\": \"Y\",\n" +
                        "  \"userId\": \"1000000001\",\n" +
                        "  \"name\": \"余额支付\",\n" +
                        "  \"payType\": \"INQR\",\n" +
                        "  \"payUrl\": \"https://pay-beta-a.example/balancePay\",\n" +
                        "  \"findTradePassword\": \"https://pay-beta-a.example/retrieve/getresetpwditem\",\n" +
                        "  \"iscreate\": \"1\"\n" +
                        "}";
                // A new AccountBalancePayTypeInfo is parsed for each match, so repeated matches
                // never share one object.
                AccountBalancePayTypeInfo accountBalancePayTypeInfo = JSON.parseObject(mockStr,
                        AccountBalancePayTypeInfo.class);
                // The add compiles only because AccountBalancePayTypeInfo is a PayInfo.PayTypeInfo
                // subtype; the parsed object then sits at the end of the caller's list.
                payTypeInfoList.add(accountBalancePayTypeInfo);
            }
        }
    }

    /**
     * old收银台模拟程金币
     */
    private void mockCtripCoin(PayInfo payInfo) {
        // Adds a coin pay type and makes every bank card of a type-3 entry combinable with it.
        // payInfo.payThrough.combineMode and payInfo.payThrough.frontCashier.selectPayTypeList
        // must be non-null, since both are written without checks.
        ArrayList<PayInfo.PayTypeInfo> payTypeInfoList = payInfo.payTypeList;
        // 给各个卡配置程金币组合支付
        for (int i = 0; i < payTypeInfoList.size(); ++i) {
            // Reads by index; the list is not changed during this loop.
            PayInfo.PayTypeInfo payTypeInfo = payTypeInfoList.get(i);
            // Only type 3 entries are treated as card entries here; every other type is skipped.
            if (payTypeInfo.type == 3) {
                // The cast assumes every type 3 entry is a CommonCardPayTypeInfo; an entry of type
                // 3 with another class would throw ClassCastException.
                PayInfo.CommonCardPayTypeInfo info = (PayInfo.CommonCardPayTypeInfo) payTypeInfo;
                // Card list of this entry; it may be null or empty, which the next check handles.
                ArrayList<PayInfo.BankCard> bankCards = info.bankCards;
                // ArrayUtils.isEmpty guards both null and empty lists, so an entry without cards
                // leaves the combine settings untouched.
                if (!ArrayUtils.isEmpty(bankCards)) {
                    // Collects one key per card; the list is built fresh for each matching entry.
                    ArrayList<String> combineCtripGold = new ArrayList<>();
                    // Keeps the card order of the entry, so key order follows bankCards order.
                    for (PayInfo.BankCard bankCard : bankCards) {
                        // Key format is payCombineType, type and cardIndex joined by underscores;
                        // for payCombineType "combine3", type 3 and cardIndex "abc" the key is
                        // "combine3_3_abc".
                        String cardIndex = info.payCombineType + "_" + info.type + "_" + bankCard.cardIndex;
                        // One key per card, with no duplicate check, so two cards with the same
                        // cardIndex give two equal keys.
                        combineCtripGold.add(cardIndex);
                    }
                    // A new SpecialCombine replaces whatever combineMode held before.
                    PayInfo.SpecialCombine specialCombine = new PayInfo.SpecialCombine();
                    // Attaches the keys built above as the set of cards combinable with the coin
                    // pay type.
                    specialCombine.combineCtripGold = combineCtripGold;
                    // The tip object travels inside the same SpecialCombine, so tip and keys are
                    // always replaced together.
                    PayInfo.CombineTip combineTip = new PayInfo.CombineTip();
                    // Fixed deduction tip text shown with the combined payment.
                    combineTip.ctripGoldTip = "本单支持程金币抵扣";
                    // Tip and key list now belong to one object before it is installed.
                    specialCombine.combineTip = combineTip;
                    // Assigned once per matching entry; with several type 3 entries holding cards,
                    // the last one processed decides the final combine settings.
                    payInfo.payThrough.combineMode.specialCombine = specialCombine;
                }
            }
        }

        // 添加程金币
        String mockSample = "{\n" +
                "\t\"menu\": \"程金币\",\n" +
                "\t\"name\": \"程金币支付\",\n" +
                "\t\"type\": \"34\",\n" +
                "\t\"payType\": \"INQR\",\n" +
                "\t\"payCombineType\": \"combine5\",\n" +
                "\t\"payUrl\": \"\",\n" +
                "\t\"venderId\": \"68\",\n" +
                "\t\"isShowed\": \"Y\",\n" +
                "\t\"activityTitle\": \"\",\n" +
                "\t\"activityUrl\": \"\",\n" +
                "\t\"usable\": \"Y\",\n" +
                "\t\"ctripGoldRule\": {\n" +
                "\t\t\"validBalance\": \"4100\",\n" +
                "\t\t\"goldUnit\": \"500\",\n" +
                "\t\t\"worthPerUnit\": \"1\",\n" +
                "\t\t\"minPay\": \"1\",\n" +
                "\t\t\"maxDeduct\": \"8\"\n" +
                "\t},\n" +
                "\t\"ctripGoldUsageUrl\": \"https:\\/\\/finance-beta.example\\/m\\/ious\\/cashFaq.htm\"\n" +
                "}";

        // Builds the coin entry from the sample; its type is given as the string "34" in the JSON,
        // and fastjson converts it while binding to the numeric type field.
        PayInfo.CtripCoinTypeInfo ctripCoinTypeInfo = JSON.parseObject(mockSample,
                PayInfo.CtripCoinTypeInfo.class);
        // Appended whether or not any card matched above, so payTypeList always grows by one entry
        // here.
        payTypeInfoList.add(ctripCoinTypeInfo);

        // A selection entry that points at the pay type just added.
        PayInfo.DefaultPayType defaultPayType = new PayInfo.DefaultPayType();
        // Copying type from the parsed object, rather than writing the literal, keeps the
        // selection in step with the sample if its type changes.
        defaultPayType.type = ctripCoinTypeInfo.type;
        // Adds the coin type to the front cashier's selection list without checking for an
        // existing entry of the same type.
        payInfo.payThrough.frontCashier.selectPayTypeList.add(defaultPayType);
    }

    /**
     * Turns the old front-cashier layout into a zone layout: it parses a zone sample, a
     * common-card entry and a balance entry, moves the front cashier's selection list (minus types
     * 3 and 1) into the non-card zone, installs the zone cashier, drops the front cashier, then
     * adds the balance entry and the card entry. payInfo.payThrough.frontCashier and its
     * selectPayTypeList must be non-null on entry.
     */
    private void setMockZoneData(PayInfo payInfo) {
        // Zone sample: the card zone's outer list refers to the first two cards of the common-card
        // sample below by their cardIndex values, its inner list names types 3 and 1, and the
        // non-card zone shows 3 items before folding; its own five-entry selection list is
        // replaced further down.
        String mockZoneStr = "{\n" +
                "    \"cashierType\": \"6\",\n" +
                "    \"commonPayReduceText\": \"北京银行 储蓄卡 立减10元\n" +
                "招商银行 信用卡 满1000元立减50元\n" +
                "广发银行 信用卡/储蓄卡 随机立减\",\n" +
                "    \"cardZone\": {\n" +
                "        \"foldText\": \"使用其他银行卡\",\n" +
                "        \"outerPayTypeList\": [\n" +
                "            {\n" +
                "                \"type\": 3,\n" +
                "                 \"cardIndex\": \"43552894fdd4d48d8bb05ae7c8b71284\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"type\": 3,\n" +
                "                \"cardIndex\": \"c9d0a682e20da2fc12f04be712fc7d7b\"\n" +
                "            }\n" +
                "        ],\n" +
                "        \"innerPayTypeList\": [\n" +
                "            {\n" +
                "                \"type\": 3\n" +
                "            },\n" +
                "            {\n" +
                "                \"type\": 1\n" +
                "            }\n" +
                "        ],\n" +
                "        \"commonPayInfo\": [\n" +
                "            {\n" +
                "                \"payImage\": \"\",\n" +
                "                \"activityTitle\": \"超级立减最高立减99元\",\n" +
                "                \"payLimitTip\": \"单日限额10万\",\n" +
                "                \"menu\": \"添加招商银行 储蓄卡\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"payImage\": \"\",\n" +
                "                \"activityTitle\": \"超级立减最高立减99元\",\n" +
                "                \"payLimitTip\": \"单日限额10万\",\n" +
                "                \"menu\": \"添加建设银行 储蓄卡\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"payImage\": \"\",\n" +
                "                \"activityTitle\": \"\",\n" +
                "                \"activityUrl\": \"图标地址\",\n" +
                "                \"menu\": \"使用新卡支付\"\n" +
                "            }\n" +
                "        ]\n" +
                "    },\n" +
                "    \"notCardZone\": {\n" +
                "        \"foldText\": \"使用其他支付方式\",\n" +
                "        \"showCount\": 3,\n" +
                "        \"selectPayTypeList\": [\n" +
                "            {\n" +
                "                \"type\": 28\n" +
                "            },\n" +
                "            {\n" +
                "                \"type\": 4\n" +
                "            },\n" +
                "            {\n" +
                "                \"type\": 8\n" +
                "            },\n" +
                "            {\n" +
                "                \"type\": 16\n" +
                "            },\n" +
                "            {\n" +
                "                \"type\": 5\n" +
                "            }\n" +
                "        ]\n" +
                "    }\n" +
                "}";

        // Parsed once; its notCardZone is written to below, so the sample must keep a notCardZone
        // object or those lines throw NullPointerException.
        PayInfo.ZoneCashier zoneCashier = JSON.parseObject(mockZoneStr, PayInfo.ZoneCashier.class);

        // Common-card sample of type 3 with four saved bank cards; each card carries sendVcodeInfo
        // and payNeedItems maps whose entries give a valid flag, display name, orderNum and
        // paramName. phone is valid in both maps, while telCode is valid only in payNeedItems.
        String commonCardStr = "{                    \"bankCards\": [\n" +
                "                        {\n" +
                "                            \"selfCard\": false,\n" +
                "                            \"venderId\": \"21\",\n" +
                "                            \"bankCardTail\": \"4111\",\n" +
                "                            \"openTime\": \"2019-04-10 19:05:48\",\n" +
                "                            \"hiddenCardHolder\": \"\",\n" +
                "                            \"validate\": \"\",\n" +
                "                            \"pwdActiveType\": \"\",\n" +
                "                            \"isForeignCard\": \"false\",\n" +
                "                            \"cardIndex\": \"43552894fdd4d48d8bb05ae7c8b71284\",\n" +
                "                            \"sendVcodeInfo\": {\n" +
                "                                \"tppCode\": \"CMBBJ_FBC\",\n" +
                "                                \"vcodeBusiType\": \"8\",\n" +
                "                                \"vcodeType\": \"3\",\n" +
                "                                \"pmCode\": \"QCARDD\",\n" +
                "                                \"vcodeNeedFields\": {\n" +
                "                                    \"cardNo\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"卡号\",\n" +
                "                                        \"orderNum\": \"1\",\n" +
                "                                        \"paramName\": \"cardNo\"\n" +
                "                                    },\n" +
                "                                    \"cardHolderId\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"证件号\",\n" +
                "                                        \"orderNum\": \"5\",\n" +
                "                                        \"paramName\": \"cardHolderId\"\n" +
                "                                    },\n" +
                "                                    \"idType\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"values\": [\n" +
                "                                            {\n" +
                "                                                \"name\": \"身份证\",\n" +
                "                                                \"value\": \"IDENTITYCARD\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"护照\",\n" +
                "                                                \"value\": \"PASSPORT\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"台胞证\",\n" +
                "                                                \"value\": \"MTP\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"军官证\",\n" +
                "                                                \"value\": \"OFFICERCERT\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"警官证\",\n" +
                "                                                \"value\": \"OFFICERCARD\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"士兵证\",\n" +
                "                                                \"value\": \"SOLDIERCARD\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"回乡证\",\n" +
                "                                                \"value\": \"REENTRYPERMIT\"\n" +
                "                                            }\n" +
                "                                        ],\n" +
                "                                        \"name\": \"证件类型\",\n" +
                "                                        \"orderNum\": \"4\",\n" +
                "                                        \"paramName\": \"idType\"\n" +
                "                                    },\n" +
                "                                    \"phone\": {\n" +
                "                                        \"valid\": \"true\",\n" +
                "                                        \"name\": \"电话号码\",\n" +
                "                                        \"orderNum\": \"7\",\n" +
                "                                        \"paramName\": \"phone\"\n" +
                "                                    },\n" +
                "                                    \"telCode\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"手机验证码\",\n" +
                "                                        \"orderNum\": \"8\",\n" +
                "                                        \"paramName\": \"telCode\"\n" +
                "                                    },\n" +
                "                                    \"cardHolderName\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"姓名\",\n" +
                "                                        \"orderNum\": \"6\",\n" +
                "                                        \"paramName\": \"cardHolderName\"\n" +
                "                                    },\n" +
                "                                    \"expiredDate\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"有效期\",\n" +
                "                                        \"orderNum\": \"2\",\n" +
                "                                        \"paramName\": \"expiredDate\"\n" +
                "                                    },\n" +
                "                                    \"areaCode\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"国际区域码\",\n" +
                "                                        \"orderNum\": \"9\",\n" +
                "                                        \"paramName\": \"areaCode\"\n" +
                "                                    },\n" +
                "                                    \"cvv2\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"CVV\",\n" +
                "                                        \"orderNum\": \"3\",\n" +
                "                                        \"paramName\": \"cvv2\"\n" +
                "                                    }\n" +
                "                                },\n" +
                "                                \"url\": \"https://pay-beta-e.example/qmpay/sendpayvcode\",\n" +
                "                                \"bankCode\": \"CMB\"\n" +
                "                            },\n" +
                "                            \"tppInfo\": \"0$$CMBBJ_FBC$$CMB$$1$$0$$b5KR42M2BYirSqc2EFovhQ==$$QCARDD$$tLBajyIH/DDyNn29PcSIDg==$$1$$ZLY/F/nJvI6rjbkaB/gtKT7JBl3a1BcfFUPVdZ028l13fXbUhFF3Ua6TLhzGeZa0dvosJQQGqLl+nf6s8zAfHX7zD4WCEJ4lb8UodZSAh8Li0qtrLxiqLJLW8XltLUxw\",\n" +
                "                            \"activityCardTip\": \"\",\n" +
                "                            \"pwSample\": \"\",\n" +
                "                            \"authType\": \"\",\n" +
                "                            \"lastUseTime\": \"2019-04-10 19:05:48\",\n" +
                "                            \"credit\": \"1\",\n" +
                "                            \"icon\": \"https://static-cdn.example/site/images/qmp/banklogo/zhaoshang.png\",\n" +
                "                            \"picUrl\": \"https://static-cdn.example/site/images/qmp/banklogo/zhaoshang.png\",\n" +
                "                            \"identityCode\": \"37097DsJ3D__1HQ535\",\n" +
                "                            \"pureBankName\": \"招商银行\",\n" +
                "                            \"riskCode\": \"22000\",\n" +
                "                            \"pwPf\": \"\",\n" +
                "                            \"bandCardType\": \"1\",\n" +
                "                            \"cardTip\": \"\",\n" +
                "                            \"pbankId\": \"11456\",\n" +
                "                            \"bankName\": \"招商银行(借记卡)\",\n" +
                "                            \"totalReduceAmount\": 0,\n" +
                "                            \"authAmount\": \"\",\n" +
                "                            \"appHttpsPayURL\": \"https://pay-beta-e.example/debitCommonFastPay\",\n" +
                "                            \"isAsh\": \"\",\n" +
                "                            \"largeAmountTips\": \"订单金额超过银行卡单笔限额，系统将自动拆分成多笔扣款，您将收到多笔银行扣款通知\",\n" +
                "                            \"cardType\": \"1\",\n" +
                "                            \"bankId\": \"72\",\n" +
                "                            \"bankCode\": \"CMB\",\n" +
                "                            \"bankCard\": \"622588******4111\",\n" +
                "                            \"payNeedItems\": {\n" +
                "                                \"cardHolderId\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"证件号\",\n" +
                "                                    \"orderNum\": \"5\",\n" +
                "                                    \"paramName\": \"cardHolderId\"\n" +
                "                                },\n" +
                "                                \"cardNo\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"卡号\",\n" +
                "                                    \"orderNum\": \"1\",\n" +
                "                                    \"paramName\": \"cardNo\"\n" +
                "                                },\n" +
                "                                \"idType\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"values\": [\n" +
                "                                        {\n" +
                "                                            \"name\": \"身份证\",\n" +
                "                                            \"value\": \"IDENTITYCARD\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"护照\",\n" +
                "                                            \"value\": \"PASSPORT\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"台胞证\",\n" +
                "                                            \"value\": \"MTP\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"军官证\",\n" +
                "                                            \"value\": \"OFFICERCERT\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"警官证\",\n" +
                "                                            \"value\": \"OFFICERCARD\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"士兵证\",\n" +
                "                                            \"value\": \"SOLDIERCARD\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"回乡证\",\n" +
                "                                            \"value\": \"REENTRYPERMIT\"\n" +
                "                                        }\n" +
                "                                    ],\n" +
                "                                    \"name\": \"证件类型\",\n" +
                "                                    \"orderNum\": \"4\",\n" +
                "                                    \"paramName\": \"idType\"\n" +
                "                                },\n" +
                "                                \"phone\": {\n" +
                "                                    \"valid\": \"true\",\n" +
                "                                    \"name\": \"电话号码\",\n" +
                "                                    \"orderNum\": \"7\",\n" +
                "                                    \"paramName\": \"phone\"\n" +
                "                                },\n" +
                "                                \"expiredDate\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"有效期\",\n" +
                "                                    \"orderNum\": \"2\",\n" +
                "                                    \"paramName\": \"expiredDate\"\n" +
                "                                },\n" +
                "                                \"cardHolderName\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"姓名\",\n" +
                "                                    \"orderNum\": \"6\",\n" +
                "                                    \"paramName\": \"cardHolderName\"\n" +
                "                                },\n" +
                "                                \"telCode\": {\n" +
                "                                    \"valid\": \"true\",\n" +
                "                                    \"name\": \"手机验证码\",\n" +
                "                                    \"orderNum\": \"8\",\n" +
                "                                    \"paramName\": \"telCode\"\n" +
                "                                },\n" +
                "                                \"areaCode\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"国际区域码\",\n" +
                "                                    \"orderNum\": \"9\",\n" +
                "                                    \"paramName\": \"areaCode\"\n" +
                "                                },\n" +
                "                                \"cvv2\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"CVV\",\n" +
                "                                    \"orderNum\": \"3\",\n" +
                "                                    \"paramName\": \"cvv2\"\n" +
                "                                }\n" +
                "                            },\n" +
                "                            \"largeAmountThreshold\": \"10000\",\n" +
                "                            \"tppCode\": \"CMBBJ_FBC\",\n" +
                "                            \"cardHolder\": \"测试用户\",\n" +
                "                            \"cardTypeDesc\": \"储蓄卡\",\n" +
                "                            \"pmCode\": \"QCARDD\",\n" +
                "                            \"userStatus\": \"2\",\n" +
                "                            \"payType\": \"FASTPAY\",\n" +
                "                            \"mobile\": \"\"\n" +
                "                        },\n" +
                "                        {\n" +
                "                            \"selfCard\": false,\n" +
                "                            \"venderId\": \"21\",\n" +
                "                            \"bankCardTail\": \"0009\",\n" +
                "                            \"openTime\": \"2019-04-10 15:35:56\",\n" +
                "                            \"hiddenCardHolder\": \"\",\n" +
                "                            \"validate\": \"2512\",\n" +
                "                            \"pwdActiveType\": \"\",\n" +
                "                            \"isForeignCard\": \"false\",\n" +
                "                            \"cardIndex\": \"c9d0a682e20da2fc12f04be712fc7d7b\",\n" +
                "                            \"sendVcodeInfo\": {\n" +
                "                                \"tppCode\": \"CCBHO_BC\",\n" +
                "                                \"vcodeBusiType\": \"8\",\n" +
                "                                \"vcodeType\": \"3\",\n" +
                "                                \"pmCode\": \"QCARDD\",\n" +
                "                                \"vcodeNeedFields\": {\n" +
                "                                    \"cardNo\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"卡号\",\n" +
                "                                        \"orderNum\": \"1\",\n" +
                "                                        \"paramName\": \"cardNo\"\n" +
                "                                    },\n" +
                "                                    \"cardHolderId\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"证件号\",\n" +
                "                                        \"orderNum\": \"5\",\n" +
                "                                        \"paramName\": \"cardHolderId\"\n" +
                "                                    },\n" +
                "                                    \"idType\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"values\": [\n" +
                "                                            {\n" +
                "                                                \"name\": \"身份证\",\n" +
                "                                                \"value\": \"IDENTITYCARD\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"护照\",\n" +
                "                                                \"value\": \"PASSPORT\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"台胞证\",\n" +
                "                                                \"value\": \"MTP\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"军官证\",\n" +
                "                                                \"value\": \"OFFICERCERT\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"警官证\",\n" +
                "                                                \"value\": \"OFFICERCARD\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"士兵证\",\n" +
                "                                                \"value\": \"SOLDIERCARD\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"回乡证\",\n" +
                "                                                \"value\": \"REENTRYPERMIT\"\n" +
                "                                            }\n" +
                "                                        ],\n" +
                "                                        \"name\": \"证件类型\",\n" +
                "                                        \"orderNum\": \"4\",\n" +
                "                                        \"paramName\": \"idType\"\n" +
                "                                    },\n" +
                "                                    \"phone\": {\n" +
                "                                        \"valid\": \"true\",\n" +
                "                                        \"name\": \"电话号码\",\n" +
                "                                        \"orderNum\": \"7\",\n" +
                "                                        \"paramName\": \"phone\"\n" +
                "                                    },\n" +
                "                                    \"telCode\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"手机验证码\",\n" +
                "                                        \"orderNum\": \"8\",\n" +
                "                                        \"paramName\": \"telCode\"\n" +
                "                                    },\n" +
                "                                    \"cardHolderName\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"姓名\",\n" +
                "                                        \"orderNum\": \"6\",\n" +
                "                                        \"paramName\": \"cardHolderName\"\n" +
                "                                    },\n" +
                "                                    \"expiredDate\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"有效期\",\n" +
                "                                        \"orderNum\": \"2\",\n" +
                "                                        \"paramName\": \"expiredDate\"\n" +
                "                                    },\n" +
                "                                    \"areaCode\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"国际区域码\",\n" +
                "                                        \"orderNum\": \"9\",\n" +
                "                                        \"paramName\": \"areaCode\"\n" +
                "                                    },\n" +
                "                                    \"cvv2\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"CVV\",\n" +
                "                                        \"orderNum\": \"3\",\n" +
                "                                        \"paramName\": \"cvv2\"\n" +
                "                                    }\n" +
                "                                },\n" +
                "                                \"url\": \"https://pay-beta-e.example/qmpay/sendpayvcode\",\n" +
                "                                \"bankCode\": \"CCB\"\n" +
                "                            },\n" +
                "                            \"tppInfo\": \"0$$CCBHO_BC$$CCB$$1$$0$$b5KR42M2BYirSqc2EFovhQ==$$QCARDD$$tLBajyIH/DDyNn29PcSIDg==$$1$$ZLY/F/nJvI6rjbkaB/gtKTtZ6SsMM82SERI6BhlaNzqQ4QOaoILLVIUljPMaeFWp+0uOHGOBU8D4mtNnDABH8klJLbqYMByFuJNMvctJ1TI=\",\n" +
                "                            \"activityCardTip\": \"\",\n" +
                "                            \"pwSample\": \"\",\n" +
                "                            \"authType\": \"\",\n" +
                "                            \"lastUseTime\": \"2019-04-10 15:35:56\",\n" +
                "                            \"credit\": \"1\",\n" +
                "                            \"icon\": \"https://static-cdn.example/site/images/qmp/banklogo/jianshe.png\",\n" +
                "                            \"picUrl\": \"https://static-cdn.example/site/images/qmp/banklogo/jianshe.png\",\n" +
                "                            \"identityCode\": \"37097DsJ3D__1HQ535\",\n" +
                "                            \"pureBankName\": \"中国建设银行\",\n" +
                "                            \"riskCode\": \"22000\",\n" +
                "                            \"pwPf\": \"\",\n" +
                "                            \"bandCardType\": \"1\",\n" +
                "                            \"cardTip\": \"\",\n" +
                "                            \"pbankId\": \"9955\",\n" +
                "                            \"bankName\": \"中国建设银行(借记卡)\",\n" +
                "                            \"totalReduceAmount\": 0,\n" +
                "                            \"authAmount\": \"\",\n" +
                "                            \"appHttpsPayURL\": \"https://pay-beta-e.example/debitCommonFastPay\",\n" +
                "                            \"isAsh\": \"\",\n" +
                "                            \"largeAmountTips\": \"订单金额超过银行卡单笔限额，系统将自动拆分成多笔扣款，您将收到多笔银行扣款通知\",\n" +
                "                            \"cardType\": \"1\",\n" +
                "                            \"bankId\": \"70\",\n" +
                "                            \"bankCode\": \"CCB\",\n" +
                "                            \"bankCard\": \"434061******0009\",\n" +
                "                            \"payNeedItems\": {\n" +
                "                                \"cardHolderId\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"证件号\",\n" +
                "                                    \"orderNum\": \"5\",\n" +
                "                                    \"paramName\": \"cardHolderId\"\n" +
                "                                },\n" +
                "                                \"cardNo\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"卡号\",\n" +
                "                                    \"orderNum\": \"1\",\n" +
                "                                    \"paramName\": \"cardNo\"\n" +
                "                                },\n" +
                "                                \"idType\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"values\": [\n" +
                "                                        {\n" +
                "                                            \"name\": \"身份证\",\n" +
                "                                            \"value\": \"IDENTITYCARD\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"护照\",\n" +
                "                                            \"value\": \"PASSPORT\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"台胞证\",\n" +
                "                                            \"value\": \"MTP\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"军官证\",\n" +
                "                                            \"value\": \"OFFICERCERT\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"警官证\",\n" +
                "                                            \"value\": \"OFFICERCARD\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"士兵证\",\n" +
                "                                            \"value\": \"SOLDIERCARD\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"回乡证\",\n" +
                "                                            \"value\": \"REENTRYPERMIT\"\n" +
                "                                        }\n" +
                "                                    ],\n" +
                "                                    \"name\": \"证件类型\",\n" +
                "                                    \"orderNum\": \"4\",\n" +
                "                                    \"paramName\": \"idType\"\n" +
                "                                },\n" +
                "                                \"phone\": {\n" +
                "                                    \"valid\": \"true\",\n" +
                "                                    \"name\": \"电话号码\",\n" +
                "                                    \"orderNum\": \"7\",\n" +
                "                                    \"paramName\": \"phone\"\n" +
                "                                },\n" +
                "                                \"expiredDate\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"有效期\",\n" +
                "                                    \"orderNum\": \"2\",\n" +
                "                                    \"paramName\": \"expiredDate\"\n" +
                "                                },\n" +
                "                                \"cardHolderName\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"姓名\",\n" +
                "                                    \"orderNum\": \"6\",\n" +
                "                                    \"paramName\": \"cardHolderName\"\n" +
                "                                },\n" +
                "                                \"telCode\": {\n" +
                "                                    \"valid\": \"true\",\n" +
                "                                    \"name\": \"手机验证码\",\n" +
                "                                    \"orderNum\": \"8\",\n" +
                "                                    \"paramName\": \"telCode\"\n" +
                "                                },\n" +
                "                                \"areaCode\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"国际区域码\",\n" +
                "                                    \"orderNum\": \"9\",\n" +
                "                                    \"paramName\": \"areaCode\"\n" +
                "                                },\n" +
                "                                \"cvv2\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"CVV\",\n" +
                "                                    \"orderNum\": \"3\",\n" +
                "                                    \"paramName\": \"cvv2\"\n" +
                "                                }\n" +
                "                            },\n" +
                "                            \"largeAmountThreshold\": \"1000\",\n" +
                "                            \"tppCode\": \"CCBHO_BC\",\n" +
                "                            \"cardHolder\": \"测试用户\",\n" +
                "                            \"cardTypeDesc\": \"储蓄卡\",\n" +
                "                            \"pmCode\": \"QCARDD\",\n" +
                "                            \"userStatus\": \"2\",\n" +
                "                            \"payType\": \"FASTPAY\",\n" +
                "                            \"mobile\": \"\"\n" +
                "                        },\n" +
                "                        {\n" +
                "                            \"selfCard\": false,\n" +
                "                            \"venderId\": \"21\",\n" +
                "                            \"bankCardTail\": \"0003\",\n" +
                "                            \"openTime\": \"2019-04-10 15:35:26\",\n" +
                "                            \"hiddenCardHolder\": \"\",\n" +
                "                            \"validate\": \"2512\",\n" +
                "                            \"pwdActiveType\": \"\",\n" +
                "                            \"isForeignCard\": \"false\",\n" +
                "                            \"cardIndex\": \"6f3febd56b082726b49cc959a15d29a8\",\n" +
                "                            \"sendVcodeInfo\": {\n" +
                "                                \"tppCode\": \"CCBHO_BC\",\n" +
                "                                \"vcodeBusiType\": \"8\",\n" +
                "                                \"vcodeType\": \"3\",\n" +
                "                                \"pmCode\": \"QCARDD\",\n" +
                "                                \"vcodeNeedFields\": {\n" +
                "                                    \"cardNo\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"卡号\",\n" +
                "                                        \"orderNum\": \"1\",\n" +
                "                                        \"paramName\": \"cardNo\"\n" +
                "                                    },\n" +
                "                                    \"cardHolderId\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"证件号\",\n" +
                "                                        \"orderNum\": \"5\",\n" +
                "                                        \"paramName\": \"cardHolderId\"\n" +
                "                                    },\n" +
                "                                    \"idType\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"values\": [\n" +
                "                                            {\n" +
                "                                                \"name\": \"身份证\",\n" +
                "                                                \"value\": \"IDENTITYCARD\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"护照\",\n" +
                "                                                \"value\": \"PASSPORT\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"台胞证\",\n" +
                "                                                \"value\": \"MTP\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"军官证\",\n" +
                "                                                \"value\": \"OFFICERCERT\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"警官证\",\n" +
                "                                                \"value\": \"OFFICERCARD\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"士兵证\",\n" +
                "                                                \"value\": \"SOLDIERCARD\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"回乡证\",\n" +
                "                                                \"value\": \"REENTRYPERMIT\"\n" +
                "                                            }\n" +
                "                                        ],\n" +
                "                                        \"name\": \"证件类型\",\n" +
                "                                        \"orderNum\": \"4\",\n" +
                "                                        \"paramName\": \"idType\"\n" +
                "                                    },\n" +
                "                                    \"phone\": {\n" +
                "                                        \"valid\": \"true\",\n" +
                "                                        \"name\": \"电话号码\",\n" +
                "                                        \"orderNum\": \"7\",\n" +
                "                                        \"paramName\": \"phone\"\n" +
                "                                    },\n" +
                "                                    \"telCode\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"手机验证码\",\n" +
                "                                        \"orderNum\": \"8\",\n" +
                "                                        \"paramName\": \"telCode\"\n" +
                "                                    },\n" +
                "                                    \"cardHolderName\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"姓名\",\n" +
                "                                        \"orderNum\": \"6\",\n" +
                "                                        \"paramName\": \"cardHolderName\"\n" +
                "                                    },\n" +
                "                                    \"expiredDate\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"有效期\",\n" +
                "                                        \"orderNum\": \"2\",\n" +
                "                                        \"paramName\": \"expiredDate\"\n" +
                "                                    },\n" +
                "                                    \"areaCode\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"国际区域码\",\n" +
                "                                        \"orderNum\": \"9\",\n" +
                "                                        \"paramName\": \"areaCode\"\n" +
                "                                    },\n" +
                "                                    \"cvv2\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"CVV\",\n" +
                "                                        \"orderNum\": \"3\",\n" +
                "                                        \"paramName\": \"cvv2\"\n" +
                "                                    }\n" +
                "                                },\n" +
                "                                \"url\": \"https://pay-beta-e.example/qmpay/sendpayvcode\",\n" +
                "                                \"bankCode\": \"CCB\"\n" +
                "                            },\n" +
                "                            \"tppInfo\": \"0$$CCBHO_BC$$CCB$$1$$0$$b5KR42M2BYirSqc2EFovhQ==$$QCARDD$$tLBajyIH/DDyNn29PcSIDg==$$1$$ZLY/F/nJvI6rjbkaB/gtKTtZ6SsMM82SERI6BhlaNzqQ4QOaoILLVIUljPMaeFWp+0uOHGOBU8D4mtNnDABH8klJLbqYMByFuJNMvctJ1TI=\",\n" +
                "                            \"activityCardTip\": \"\",\n" +
                "                            \"pwSample\": \"\",\n" +
                "                            \"authType\": \"\",\n" +
                "                            \"lastUseTime\": \"2019-04-10 15:35:26\",\n" +
                "                            \"credit\": \"1\",\n" +
                "                            \"icon\": \"https://static-cdn.example/site/images/qmp/banklogo/jianshe.png\",\n" +
                "                            \"picUrl\": \"https://static-cdn.example/site/images/qmp/banklogo/jianshe.png\",\n" +
                "                            \"identityCode\": \"37097DsJ3D__1HQ535\",\n" +
                "                            \"pureBankName\": \"中国建设银行\",\n" +
                "                            \"riskCode\": \"22000\",\n" +
                "                            \"pwPf\": \"\",\n" +
                "                            \"bandCardType\": \"1\",\n" +
                "                            \"cardTip\": \"\",\n" +
                "                            \"pbankId\": \"9933\",\n" +
                "                            \"bankName\": \"中国建设银行(借记卡)\",\n" +
                "                            \"totalReduceAmount\": 0,\n" +
                "                            \"authAmount\": \"\",\n" +
                "                            \"appHttpsPayURL\": \"https://pay-beta-e.example/debitCommonFastPay\",\n" +
                "                            \"isAsh\": \"\",\n" +
                "                            \"largeAmountTips\": \"订单金额超过银行卡单笔限额，系统将自动拆分成多笔扣款，您将收到多笔银行扣款通知\",\n" +
                "                            \"cardType\": \"1\",\n" +
                "                            \"bankId\": \"70\",\n" +
                "                            \"bankCode\": \"CCB\",\n" +
                "                            \"bankCard\": \"434061******0003\",\n" +
                "                            \"payNeedItems\": {\n" +
                "                                \"cardHolderId\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"证件号\",\n" +
                "                                    \"orderNum\": \"5\",\n" +
                "                                    \"paramName\": \"cardHolderId\"\n" +
                "                                },\n" +
                "                                \"cardNo\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"卡号\",\n" +
                "                                    \"orderNum\": \"1\",\n" +
                "                                    \"paramName\": \"cardNo\"\n" +
                "                                },\n" +
                "                                \"idType\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"values\": [\n" +
                "                                        {\n" +
                "                                            \"name\": \"身份证\",\n" +
                "                                            \"value\": \"IDENTITYCARD\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"护照\",\n" +
                "                                            \"value\": \"PASSPORT\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"台胞证\",\n" +
                "                                            \"value\": \"MTP\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"军官证\",\n" +
                "                                            \"value\": \"OFFICERCERT\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"警官证\",\n" +
                "                                            \"value\": \"OFFICERCARD\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"士兵证\",\n" +
                "                                            \"value\": \"SOLDIERCARD\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"回乡证\",\n" +
                "                                            \"value\": \"REENTRYPERMIT\"\n" +
                "                                        }\n" +
                "                                    ],\n" +
                "                                    \"name\": \"证件类型\",\n" +
                "                                    \"orderNum\": \"4\",\n" +
                "                                    \"paramName\": \"idType\"\n" +
                "                                },\n" +
                "                                \"phone\": {\n" +
                "                                    \"valid\": \"true\",\n" +
                "                                    \"name\": \"电话号码\",\n" +
                "                                    \"orderNum\": \"7\",\n" +
                "                                    \"paramName\": \"phone\"\n" +
                "                                },\n" +
                "                                \"expiredDate\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"有效期\",\n" +
                "                                    \"orderNum\": \"2\",\n" +
                "                                    \"paramName\": \"expiredDate\"\n" +
                "                                },\n" +
                "                                \"cardHolderName\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"姓名\",\n" +
                "                                    \"orderNum\": \"6\",\n" +
                "                                    \"paramName\": \"cardHolderName\"\n" +
                "                                },\n" +
                "                                \"telCode\": {\n" +
                "                                    \"valid\": \"true\",\n" +
                "                                    \"name\": \"手机验证码\",\n" +
                "                                    \"orderNum\": \"8\",\n" +
                "                                    \"paramName\": \"telCode\"\n" +
                "                                },\n" +
                "                                \"areaCode\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"国际区域码\",\n" +
                "                                    \"orderNum\": \"9\",\n" +
                "                                    \"paramName\": \"areaCode\"\n" +
                "                                },\n" +
                "                                \"cvv2\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"CVV\",\n" +
                "                                    \"orderNum\": \"3\",\n" +
                "                                    \"paramName\": \"cvv2\"\n" +
                "                                }\n" +
                "                            },\n" +
                "                            \"largeAmountThreshold\": \"1000\",\n" +
                "                            \"tppCode\": \"CCBHO_BC\",\n" +
                "                            \"cardHolder\": \"测试用户\",\n" +
                "                            \"cardTypeDesc\": \"储蓄卡\",\n" +
                "                            \"pmCode\": \"QCARDD\",\n" +
                "                            \"userStatus\": \"2\",\n" +
                "                            \"payType\": \"FASTPAY\",\n" +
                "                            \"mobile\": \"\"\n" +
                "                        },\n" +
                "                        {\n" +
                "                            \"selfCard\": false,\n" +
                "                            \"venderId\": \"21\",\n" +
                "                            \"bankCardTail\": \"0005\",\n" +
                "                            \"openTime\": \"2019-04-10 15:35:23\",\n" +
                "                            \"hiddenCardHolder\": \"\",\n" +
                "                            \"validate\": \"2512\",\n" +
                "                            \"pwdActiveType\": \"\",\n" +
                "                            \"isForeignCard\": \"false\",\n" +
                "                            \"cardIndex\": \"ebc1ccd8a70821df51fe11365640a05b\",\n" +
                "                            \"sendVcodeInfo\": {\n" +
                "                                \"tppCode\": \"CCBHO_BC\",\n" +
                "                                \"vcodeBusiType\": \"8\",\n" +
                "                                \"vcodeType\": \"3\",\n" +
                "                                \"pmCode\": \"QCARDD\",\n" +
                "                                \"vcodeNeedFields\": {\n" +
                "                                    \"cardNo\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"卡号\",\n" +
                "                                        \"orderNum\": \"1\",\n" +
                "                                        \"paramName\": \"cardNo\"\n" +
                "                                    },\n" +
                "                                    \"cardHolderId\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"证件号\",\n" +
                "                                        \"orderNum\": \"5\",\n" +
                "                                        \"paramName\": \"cardHolderId\"\n" +
                "                                    },\n" +
                "                                    \"idType\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"values\": [\n" +
                "                                            {\n" +
                "                                                \"name\": \"身份证\",\n" +
                "                                                \"value\": \"IDENTITYCARD\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"护照\",\n" +
                "                                                \"value\": \"PASSPORT\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"台胞证\",\n" +
                "                                                \"value\": \"MTP\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"军官证\",\n" +
                "                                                \"value\": \"OFFICERCERT\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"警官证\",\n" +
                "                                                \"value\": \"OFFICERCARD\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"士兵证\",\n" +
                "                                                \"value\": \"SOLDIERCARD\"\n" +
                "                                            },\n" +
                "                                            {\n" +
                "                                                \"name\": \"回乡证\",\n" +
                "                                                \"value\": \"REENTRYPERMIT\"\n" +
                "                                            }\n" +
                "                                        ],\n" +
                "                                        \"name\": \"证件类型\",\n" +
                "                                        \"orderNum\": \"4\",\n" +
                "                                        \"paramName\": \"idType\"\n" +
                "                                    },\n" +
                "                                    \"phone\": {\n" +
                "                                        \"valid\": \"true\",\n" +
                "                                        \"name\": \"电话号码\",\n" +
                "                                        \"orderNum\": \"7\",\n" +
                "                                        \"paramName\": \"phone\"\n" +
                "                                    },\n" +
                "                                    \"telCode\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"手机验证码\",\n" +
                "                                        \"orderNum\": \"8\",\n" +
                "                                        \"paramName\": \"telCode\"\n" +
                "                                    },\n" +
                "                                    \"cardHolderName\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"姓名\",\n" +
                "                                        \"orderNum\": \"6\",\n" +
                "                                        \"paramName\": \"cardHolderName\"\n" +
                "                                    },\n" +
                "                                    \"expiredDate\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"有效期\",\n" +
                "                                        \"orderNum\": \"2\",\n" +
                "                                        \"paramName\": \"expiredDate\"\n" +
                "                                    },\n" +
                "                                    \"areaCode\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"国际区域码\",\n" +
                "                                        \"orderNum\": \"9\",\n" +
                "                                        \"paramName\": \"areaCode\"\n" +
                "                                    },\n" +
                "                                    \"cvv2\": {\n" +
                "                                        \"valid\": \"false\",\n" +
                "                                        \"name\": \"CVV\",\n" +
                "                                        \"orderNum\": \"3\",\n" +
                "                                        \"paramName\": \"cvv2\"\n" +
                "                                    }\n" +
                "                                },\n" +
                "                                \"url\": \"https://pay-beta-e.example/qmpay/sendpayvcode\",\n" +
                "                                \"bankCode\": \"CCB\"\n" +
                "                            },\n" +
                "                            \"tppInfo\": \"0$$CCBHO_BC$$CCB$$1$$0$$b5KR42M2BYirSqc2EFovhQ==$$QCARDD$$tLBajyIH/DDyNn29PcSIDg==$$1$$ZLY/F/nJvI6rjbkaB/gtKTtZ6SsMM82SERI6BhlaNzqQ4QOaoILLVIUljPMaeFWp+0uOHGOBU8D4mtNnDABH8klJLbqYMByFuJNMvctJ1TI=\",\n" +
                "                            \"activityCardTip\": \"\",\n" +
                "                            \"pwSample\": \"\",\n" +
                "                            \"authType\": \"\",\n" +
                "                            \"lastUseTime\": \"2019-04-10 15:35:23\",\n" +
                "                            \"credit\": \"1\",\n" +
                "                            \"icon\": \"https://static-cdn.example/site/images/qmp/banklogo/jianshe.png\",\n" +
                "                            \"picUrl\": \"https://static-cdn.example/site/images/qmp/banklogo/jianshe.png\",\n" +
                "                            \"identityCode\": \"37097DsJ3D__1HQ535\",\n" +
                "                            \"pureBankName\": \"中国建设银行\",\n" +
                "                            \"riskCode\": \"22000\",\n" +
                "                            \"pwPf\": \"\",\n" +
                "                            \"bandCardType\": \"1\",\n" +
                "                            \"cardTip\": \"\",\n" +
                "                            \"pbankId\": \"9928\",\n" +
                "                            \"bankName\": \"中国建设银行(借记卡)\",\n" +
                "                            \"totalReduceAmount\": 0,\n" +
                "                            \"authAmount\": \"\",\n" +
                "                            \"appHttpsPayURL\": \"https://pay-beta-e.example/debitCommonFastPay\",\n" +
                "                            \"isAsh\": \"\",\n" +
                "                            \"largeAmountTips\": \"订单金额超过银行卡单笔限额，系统将自动拆分成多笔扣款，您将收到多笔银行扣款通知\",\n" +
                "                            \"cardType\": \"1\",\n" +
                "                            \"bankId\": \"70\",\n" +
                "                            \"bankCode\": \"CCB\",\n" +
                "                            \"bankCard\": \"434061******0005\",\n" +
                "                            \"payNeedItems\": {\n" +
                "                                \"cardHolderId\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"证件号\",\n" +
                "                                    \"orderNum\": \"5\",\n" +
                "                                    \"paramName\": \"cardHolderId\"\n" +
                "                                },\n" +
                "                                \"cardNo\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"卡号\",\n" +
                "                                    \"orderNum\": \"1\",\n" +
                "                                    \"paramName\": \"cardNo\"\n" +
                "                                },\n" +
                "                                \"idType\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"values\": [\n" +
                "                                        {\n" +
                "                                            \"name\": \"身份证\",\n" +
                "                                            \"value\": \"IDENTITYCARD\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"护照\",\n" +
                "                                            \"value\": \"PASSPORT\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"台胞证\",\n" +
                "                                            \"value\": \"MTP\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"军官证\",\n" +
                "                                            \"value\": \"OFFICERCERT\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"警官证\",\n" +
                "                                            \"value\": \"OFFICERCARD\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"士兵证\",\n" +
                "                                            \"value\": \"SOLDIERCARD\"\n" +
                "                                        },\n" +
                "                                        {\n" +
                "                                            \"name\": \"回乡证\",\n" +
                "                                            \"value\": \"REENTRYPERMIT\"\n" +
                "                                        }\n" +
                "                                    ],\n" +
                "                                    \"name\": \"证件类型\",\n" +
                "                                    \"orderNum\": \"4\",\n" +
                "                                    \"paramName\": \"idType\"\n" +
                "                                },\n" +
                "                                \"phone\": {\n" +
                "                                    \"valid\": \"true\",\n" +
                "                                    \"name\": \"电话号码\",\n" +
                "                                    \"orderNum\": \"7\",\n" +
                "                                    \"paramName\": \"phone\"\n" +
                "                                },\n" +
                "                                \"expiredDate\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"有效期\",\n" +
                "                                    \"orderNum\": \"2\",\n" +
                "                                    \"paramName\": \"expiredDate\"\n" +
                "                                },\n" +
                "                                \"cardHolderName\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"姓名\",\n" +
                "                                    \"orderNum\": \"6\",\n" +
                "                                    \"paramName\": \"cardHolderName\"\n" +
                "                                },\n" +
                "                                \"telCode\": {\n" +
                "                                    \"valid\": \"true\",\n" +
                "                                    \"name\": \"手机验证码\",\n" +
                "                                    \"orderNum\": \"8\",\n" +
                "                                    \"paramName\": \"telCode\"\n" +
                "                                },\n" +
                "                                \"areaCode\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"国际区域码\",\n" +
                "                                    \"orderNum\": \"9\",\n" +
                "                                    \"paramName\": \"areaCode\"\n" +
                "                                },\n" +
                "                                \"cvv2\": {\n" +
                "                                    \"valid\": \"false\",\n" +
                "                                    \"name\": \"CVV\",\n" +
                "                                    \"orderNum\": \"3\",\n" +
                "                                    \"paramName\": \"cvv2\"\n" +
                "                                }\n" +
                "                            },\n" +
                "                            \"largeAmountThreshold\": \"1000\",\n" +
                "                            \"tppCode\": \"CCBHO_BC\",\n" +
                "                            \"cardHolder\": \"测试用户\",\n" +
                "                            \"cardTypeDesc\": \"储蓄卡\",\n" +
                "                            \"pmCode\": \"QCARDD\",\n" +
                "                            \"userStatus\": \"2\",\n" +
                "                            \"payType\": \"FASTPAY\",\n" +
                "                            \"mobile\": \"\"\n" +
                "                        }\n" +
                "                    ],\n" +
                "                    \"activityUrl\": \"https://assets-cdn.example/mobile_pay/image/recommend.png\",\n" +
                "                    \"activityTitle\": \"抢《荒野猎人》双人影票\",\n" +
                "                    \"usable\": \"Y\",\n" +
                "                    \"payCombineType\": \"combine3\",\n" +
                "                    \"name\": \"常用卡快速支付\",\n" +
                "                    \"menu\": \"常用卡\",\n" +
                "                    \"venderId\": \"17\",\n" +
                "                    \"payType\": \"FASTPAY\",\n" +
                "                    \"payUrl\": \"https://pay-beta-e.example/commonFastPay\",\n" +
                "                    \"type\": 3\n" +
                "                }";
        // The parsed card entry is held back and appended to payTypeList only at the end of the
        // method, after the zone data is in place.
        PayInfo.CommonCardPayTypeInfo commonCardPayTypeInfo = JSON.parseObject(commonCardStr,
                PayInfo.CommonCardPayTypeInfo.class);

        // A second balance sample, built separately from the one in mockBalanceSMSData: it lists
        // only password and phonepwd as needed items and has no sendVcodeInfo.
        String mockSample = "{\n" +
                "                    \"internalId\": 1,\n" +
                "                    \"activityUrl\": \"\",\n" +
                "                    \"isShowed\": \"Y\",\n" +
                "                    \"payCombineType\": \"combine1\",\n" +
                "                    \"goodPoint\": \"支持支付、充值、退款即时到帐等功能\",\n" +
                "                    \"menu\": \"余额支付\",\n" +
                "                    \"venderId\": \"6\",\n" +
                "                    \"orderNum\": 1,\n" +
                "                    \"type\": 4,\n" +
                "                    \"wapPayUrl\": \"https://pay-beta-b.example/wappay/wapBalancePay\",\n" +
                "                    \"payNeedItems\": {\n" +
                "                        \"password\": {\n" +
                "                            \"valid\": true,\n" +
                "                            \"noticeInfo\": \"交易密码是由用户设置的示例网支付密码，并非登录密码。若忘记交易密码，请在电脑上登录www.pay-portal.example找回\",\n" +
                "                            \"title\": \"交易密码\",\n" +
                "                            \"orderNum\": 1\n" +
                "                        },\n" +
                "                        \"phonepwd\": {\n" +
                "                            \"valid\": false,\n" +
                "                            \"title\": \"手机验证码\",\n" +
                "                            \"orderNum\": 2\n" +
                "                        }\n" +
                "                    },\n" +
                "                    \"pwdActiveType\": \"2\",\n" +
                "                    \"balance\": 100,\n" +
                "                    \"accountPhone\": \"1390ABC0000\",\n" +
                "                    \"activityTitle\": \"\",\n" +
                "                    \"usable\": \"Y\",\n" +
                "                    \"userId\": \"1000000002\",\n" +
                "                    \"name\": \"余额支付\",\n" +
                "                    \"payType\": \"INQR\",\n" +
                "                    \"payUrl\": \"https://pay-beta-b.example/balancePay\",\n" +
                "                    \"findTradePassword\": \"https://pay-beta-b.example/retrieve/getresetpwditem\",\n" +
                "                    \"iscreate\": \"0\"\n" +
                "                }";
        // Parsed here but added to payTypeList only after the zone cashier has been installed.
        AccountBalancePayTypeInfo accountBalancePayTypeInfo = JSON.parseObject(mockSample, AccountBalancePayTypeInfo
                .class);

        // Alias to the front cashier's list; removals below change that list itself, and the same
        // object later becomes the non-card zone list, so it must be taken before frontCashier is
        // set to null.
        ArrayList<PayInfo.DefaultPayType> selectPayTypeList = payInfo.payThrough.frontCashier.selectPayTypeList;
        // Walks the list while removing from it; the bound is re-read from size() each pass.
        for (int i = 0; i < selectPayTypeList.size(); ++i) {
            // Read by index so removal inside the loop is allowed.
            PayInfo.DefaultPayType defaultPayType = selectPayTypeList.get(i);
            // Types 3 and 1 are dropped because the zone sample's inner card-zone list already
            // names these two types. Example: [3, 28, 1, 4] becomes [28, 4].
            if (defaultPayType.type == 3 || defaultPayType.type == 1) {
                // remove(Object) drops the first element equal to this one; tracing [3, 28, 1, 4]:
                // i=0 removes 3 and i returns to 0, 28 is kept, i=1 removes 1 and i returns to 1,
                // 4 is kept.
                selectPayTypeList.remove(defaultPayType);
                // 删除后下一项前移到当前位置
                i--;
            }
        }

        // The sample's own five-entry selection list is discarded; the filtered front-cashier list
        // becomes the non-card zone's list by reference, not by copy.
        zoneCashier.notCardZone.selectPayTypeList = selectPayTypeList;
        // Installs the zone cashier before the front cashier is cleared, so the selection list
        // already has its new owner when the old one goes away.
        payInfo.payThrough.zoneCashier = zoneCashier;
        // 老的便捷支付就不要了
        payInfo.payThrough.frontCashier = null;


        // 放到圈存区提供一个余额短信
        payInfo.payTypeList.add(accountBalancePayTypeInfo);

        // Selection entry for the balance entry appended to payTypeList just above.
        PayInfo.DefaultPayType defaultPayType = new PayInfo.DefaultPayType();
        // 4 is the type the balance sample carries, so the selection points at that entry.
        defaultPayType.type = 4;
        // Appended to the same list that came from the front cashier; there is no duplicate check,
        // so a list that already held type 4, such as [28, 4], ends as [28, 4, 4].
        zoneCashier.notCardZone.selectPayTypeList.add(defaultPayType);

        // 放到普通区提供个卡
        payInfo.payTypeList.add(commonCardPayTypeInfo);
    }

}
