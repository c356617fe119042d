/*
 * Builds serializable snapshots of the cashier's state for logging. Each snapshot holds a status,
 * an optional chosen pay type, and one PayTypeRecord per entry of the data source's pay type list.
 * Two static entry points decide whether a snapshot is taken, and both share one static call
 * counter. getDataRegular picks init or act from that counter and the checked pay type, while
 * getDataByStatus accepts only pay, refresh or prepay. Both increment the counter, hand off to
 * getData, and log and return null on any exception, and release resets the counter so the init
 * window starts over.
 */
package com.lantalio.pay.inner.data.log;

import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.PayViewFoldLogic;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Instances carry only the three public fields filled in by getData. The many string constants are
 * event keys and status values.
 */
public class CashierInfoRecord implements Serializable {
  
    private static final long serialVersionUID = 1L;
    
    public static final String LOG_KEY = "CashierInfoRecord";
    public static final String Pay_Controller_Name = "Pay_Controller_Name";
    
    // 收银台主页面
    public static final String INDEX_CASHIER_ENTER = "Cashier_Enter";
    public static final String INDEX_CASHIER_EXIT = "Cashier_Exit";
    public static final String INDEX_CASHIER_CHOOSE_PAY_TYPE = "Choose_PayType";
    public static final String INDEX_CASHIER_CLICK_PAY_BTN = "Click_Pay_Button";
    public static final String INDEX_CASHIER_REQUEST_PAY_INTERFACE = "Request_Pay_Interface";
    public static final String INDEX_CASHIER_CONTINUE = "Cashier_onPayContinue";
    public static final String INDEX_CASHIER_CANCEL = "Cashier_onPayCancel";
    public static final String INDEX_CASHIER_SUCCESS_CLICK_FINISH = "PayResult_Finish";
    public static final String INDEX_CASHIER_SUCCESS_CLICK_CANCEL = "PayResult_Cancel";
    public static final String INDEX_CASHIER_SUCCESS_PAGE_SHOW = "PayResult_Show";
    public static final String INDEX_CASHIER_SHOW_PWD_PAGE = "Passwod_Page_Enter";
    public static final String INDEX_CASHIER_GET_PWD_RESULT = "Passwod_Page_Result";
    public static final String INDEX_CASHIER_MINI_BACK_PRESSED = "PayHomeFrame_onBackPressed";
    public static final String INDEX_CASHIER_MAX_BACK_PRESSED = "MaxPayHomeFrame_onBackPressed";
    public static final String INDEX_CASHIER_FRONT_PAYLIST_EXIT = "Front_PayList_Exit";
    public static final String INDEX_CASHIER_MAX_FILL_CARDNO_EXIT = "FillBankCardNumber_Exit";
    public static final String INDEX_CASHIER_MAX_FILL_CARDINFO_EXIT = "FillBankCardInfo_Exit";
    public static final String INDEX_CASHIER_CARD_ONE_PAGE = "CardOne_Page";
    public static final String INDEX_CASHIER_CARD_TWO_PAGE = "CardTwo_Page";
    public static final String INDEX_CASHIER_CLOSE_CLICKED = "minicashierCloseClicked";
    public static final String INDEX_CASHIER_UNFOLD_OTHER_PAY_TYPE = "unFoldOtherPayType";
    
    public static final String BALANCE_VERIFYINFO_SHOW = "BalanceVerifyInfo_Show";
    public static final String BALANCE_VERIFYINFO_CLICKNEXT = "BalanceVerifyInfo_ClickNext";
    public static final String BALANCE_VERIFYINFO_EXIT = "BalanceVerifyInfo_Exit";
    public static final String BALANCE_VERIFYINFO_MERGE = "BalanceVerifyInfo_Merge";
    public static final String BIZ_DATA_VALIDATE = "BizDataValidate";
    public static final String BUSINESS_INFO_ILLEGAL = "business_info_illegal";
    
    public static final String INDEX_CASHIER_MINI_CHANGE_PAY_TYPE = "MiniPay_ChangePayType";
    public static final String INDEX_CASHIER_MAX_CLICK_OTHERPAYTYPE = "Click_Max_OtherPayType";
    public static final String INDEX_CASHIER_MAX_CLICK_ORDER_DETAIL = "Click_Max_Order_Detail";
    public static final String INDEX_CASHIER_MAX_CLICK_COMBINE_OTHERBANK = "Click_Max_Combine_OtherBank";
    public static final String INDEX_CASHIER_MAX_CLICK_HOME_OTHERBANK = "Click_Max_Home_OtherBank";
    public static final String INDEX_CASHIER_MAX_LOAN_ENTER = "Loan_Page_Enter";
    public static final String INDEX_CASHIER_MAX_LOAN_EXIT = "Loan_Page_Exit";
    
    // 大额提示弹框
    public static final String LARGEPAY_DIALOG_SHOW = "largePayDialog_Show";
    public static final String LARGEPAY_DIALOG_CLICK_CHANGETYPE = "largePayDialog_Click_ChangeType";
    public static final String LARGEPAY_DIALOG_CLICK_DOPAY = "largePayDialog_Click_DoPay";
    
    // 未完成交易弹框
    public static final String LARGEPAY_UNFINISHED_DIALOG_CLICK_PAY = "largePayDialog_Unfinished_Click_Pay";
    public static final String LARGEPAY_UNFINISHED_DIALOG_CLICK_REFUND = "largePayDialog_Unfinished_Click_Refund";
    
    // 支付失败弹框
    public static final String LARGEPAY_FAILED_DIALOG_CLICK_CHANGETYPE = "largePayDialog_Failed_Click_ChangeType";
    public static final String LARGEPAY_FAILED_DIALOG_CLICK_REFUND_CHANGETYPE = "largePayDialog_Failed_Click_Refund_ChangeType";
    
    //价格变化弹框
    public static final String PRICE_CHANGE_DIALOG_CLICK_BACKCASHIER = "priceChangeDialog_Click_BackCashier";
    public static final String PRICE_CHANGE_DIALOG_CLICK_CANCELPAY = "priceChangeDialog_Click_CancelPay";
    public static final String PRICE_CHANGE_DIALOG_CLICK_DOPAY = "priceChangeDialog_Click_DoPay";
    public static final String PRICE_CHANGE_DIALOG_SHOW = "priceChangeDialog_Show";
    
    public static final String PAY_COMBINE_RESULT = "pay_combine_result";
    
    // 阿里预授权埋点
    public static final String AlipayPreAuth_Enter = "AlipayPreAuth_Enter";
    public static final String AlipayPreAuth_JumpToAlipay = "AlipayPreAuth_JumpToAlipay";
    public static final String AlipayPreAuth_NotInstall = "AlipayPreAuth_NotInstall";
    public static final String AlipayPreAuth_CloseCashier = "AlipayPreAuth_CloseCashier";
    public static final String AlipayPreAuth_Auto_CloseCashier = "AlipayPreAuth_Auto_CloseCashier";
    
    // 人脸识别埋点
    public static final String FaceVerify_Show = "FaceVerify_Show";
    public static final String FaceVerify_Cancel = "FaceVerify_Cancel";
    public static final String FaceVerify_Success = "FaceVerify_Success";
    public static final String FaceVerify_Fail = "FaceVerify_Fail";

    // 代付相关埋点
    public static final String THIRD_WX_DAIFU_PAY_GUIDE_CLOSE = "wxDaifuGuide_Click_Close";
    public static final String THIRD_WX_DAIFU_PAY_GUIDE_SHOW = "wxDaifuGuideShow";
    public static final String THIRD_WX_DAIFU_PAY_GUIDE_BACKHOME = "wxDaifuGuide_Click_BackHome";
    public static final String THIRD_WX_DAIFU_PAY_GUIDE_DOPAY = "wxDaifuGuide_Click_DoPay";
    
    // 钱袋子埋点
    public static final String CTRIP_COIN_SHOW = "CtripCoinShow";
    public static final String CTRIP_COIN_SWITCH_ON = "CtripCoinSwitchOn";
    public static final String CTRIP_COIN_SWITCH_OFF = "CtripCoinSwitchOff";
    public static final String CTRIP_COIN_REDUCE_DIALOG = "CtripCoinReduceDialogShow";
    public static final String CTRIP_COIN_PAY_FAILED = "CtripCoinPayFailed";
    
    public static final String CommonBank_BackFill_ClickDelete = "cashierCommonBankBackFillClickDelete";
    
    public static final String PREPAY_CHECK_BEGIN = "PrePay_Check_Begin";
    
    /**
     * getDataRegular only produces init and act, and pay, refresh and prepay are the only statuses
     * getDataByStatus accepts.
     */
    public static final String STATUS_INIT = "init"; // 初始化状态
    public static final String STATUS_ACT = "act"; // 用户主动选择支付方式
    public static final String STATUS_PAY = "pay"; // 点击支付
    public static final String STATUS_REFRESH = "refresh"; // 刷新支付方式列表
    public static final String STATUS_PREPAY = "prepay";
    
    
    // 第三方支付状态
    public static final String THIRD_WX_PAY_RESULT = "wxpayResult";
    public static final String THIRD_WX_PAY_CANCEL = "wxpayCancel";
    public static final String THIRD_WX_PAY_FAIL = "wxpayFail";
    
    public static final String THIRD_ALI_PAY_RESULT = "alipayResult";
    public static final String THIRD_ALI_PAY_CANCEL = "alipayCancel";
    public static final String THIRD_ALI_PAY_FAIL = "alipayFail";
    public static final String THIRD_AUTH_ALI_PAY_FAIL = "authAlipayFail";
    
    public static final String THIRD_UNPAY_RESULT = "unpaycfpResult";
    public static final String THIRD_UNPAY_CANCEL = "unpaycfpCancel";
    public static final String THIRD_UNPAY_FAIL = "unpaycfpFail";
    
    public static final String THIRD_ANDROIDPAY_INFO = "AndroidPayInfo";
    public static final String THIRD_ANDROIDPAY_RESULT = "AndroidPayResult";
    public static final String THIRD_ANDROIDPAY_CANCEL= "AndroidPayCancel";
    public static final String THIRD_ANDROIDPAY_FAIL = "AndroidPayFail";
    
    // 绑定银行卡界面按钮点击
    public static final String CLICK_GETVCODE_BUTTON = "Click_GetVCode_Button"; 
    
    // 卡信息、身份证和短信验证码粘贴事件
    public static final String CARD_NO = "cashierPasteDataCardNo";
    public static final String CARD_HOLDER_NAME = "cashierPasteDataCardHolderName";
    public static final String FIRST_NAME = "cashierPasteDataCardHolderfirstName";
    public static final String MIDDLE_NAME = "cashierPasteDataCardHoldermiddleName";
    public static final String LAST_NAME = "cashierPasteDataCardHolderlastName";
    public static final String IDENTITY_NO = "cashierPasteDataIdentityNo";
    public static final String PHONE_NO = "cashierPasteDataPhoneNo";
    public static final String VCODE = "cashierPasteDataVCode";
    
    //纳取花界面埋点
    public static final String NaquhuaVcodeVerify_Show = "NaquhuaVcodeVerify_Show";
    public static final String NaquhuaVcodeVerify_Exit = "NaquhuaVcodeVerify_Exit";
    
    // 收银台状态
    public String status;
    
    // 用户再次确认支付方式为哪一种
    public String actType;
    
    // 当前支付方式列表
    public List<PayTypeRecord> payTypeList;
    
    /**
     * Counts calls to both getDataRegular and getDataByStatus and is shared across all instances.
     * getDataRegular treats calls that see 0 or 1 as init, and only release sets it back to zero.
     */
    private static int recordCount = 0;
    
    /**
     * After this reset, the next two getDataRegular calls report init again, provided no
     * getDataByStatus call comes between them and moves the count on.
     */
    public static void release() {
        recordCount = 0;
    }
    
    /**
     * 
     * 获取收银相关数据（第一次调用【"init"】或用户通过按钮方式选中支付方式【"act"】才会记录】
     */
    public static CashierInfoRecord getDataRegular(GlobalContext globalContext,
                                                   PayInfo.PayTypeInfo checkedPayType) {
        
        try {
            
            String status = null;
            PayInfo.PayTypeInfo payType = null;
            
            // With a fresh counter, the first call sees 0 and the second sees 1, so both take init
            // and ignore checkedPayType. A third call sees 2 and becomes act only if a pay type
            // was passed; otherwise status stays null.
            if(recordCount <= 1) {
                
                // 初始化
                status = STATUS_INIT;
                
            } else {
                
                if(checkedPayType != null) {
                    
                    // 用户选择了支付方式
                    status = STATUS_ACT;
                    payType = checkedPayType;
                }
                
            }
            
            // The count goes up before the status check, so a call that ends up returning null
            // still uses up a count.
            recordCount++;
            
            // A null status, which comes from a post-init call with no checked pay type, produces
            // no record.
            if(STATUS_INIT.equals(status) || STATUS_ACT.equals(status)) {
                
                return getData(globalContext, status, payType);
            }
            
        } catch (Exception e) {
            
            // Any exception, including one thrown while building the pay type list, is logged and
            // the method returns null.
            QLog.e(e);
        }
        
        return null;
    }
    
    /**
     * 
     * 获取收银相关数据
     */
    public static CashierInfoRecord getDataByStatus(GlobalContext globalContext, 
                                                    String status, 
                                                    PayInfo.PayTypeInfo checkedPayType) {

        try {

            // The count goes up even when the status is rejected, and that pushes later
            // getDataRegular calls past the init window.
            recordCount++;

            // Any other status, including null, init or act, yields null, so act records can only
            // come from getDataRegular.
            if(STATUS_PAY.equals(status) || STATUS_REFRESH.equals(status) || STATUS_PREPAY.equals(status)) {

                return getData(globalContext, status, checkedPayType);
            }

        } catch (Exception e) {

            QLog.e(e);
        }

        return null;
    }
    
    
    /**
     * 组装收银台记录数据
     */
    private static CashierInfoRecord getData(GlobalContext globalContext, String status, PayInfo.PayTypeInfo checkedPayType) {
        
        CashierInfoRecord cashierInfoRecord = new CashierInfoRecord();
        cashierInfoRecord.status = status;
        
        // actType is only filled for act. For pay, refresh or prepay the checkedPayType is passed
        // in but not stored, so actType stays null.
        if(STATUS_ACT.equals(status) && checkedPayType != null) {
            
            cashierInfoRecord.actType = String.valueOf(checkedPayType.type);
        }
        
        // 支付方式列表
        cashierInfoRecord.payTypeList = getPayTypeList(globalContext);
        
        return cashierInfoRecord;
    }
    
    /**
     * Maps each entry of the data source's pay type list, in order, to a PayTypeRecord whose
     * selection and visibility flags are the strings Y or N. It reads globalContext's logic
     * manager and data source directly, so a null context or list throws here; the calling entry
     * point catches this and returns null.
     */
    private static List<PayTypeRecord> getPayTypeList(GlobalContext globalContext) {
        
        List<PayTypeRecord> recordlist = new ArrayList<PayTypeRecord>();
        
        PayViewFoldLogic mPayViewFoldLogic = globalContext.getLogicManager().mPayViewFoldLogic;
        for (PayInfo.PayTypeInfo pti : globalContext.getDataSource().getPayTypeList()) {

            PayTypeRecord payTypeRecord = new PayTypeRecord();
            
            payTypeRecord.payType = String.valueOf(pti.type);
            payTypeRecord.selectStatus = pti.cIsChecked ? "Y" : "N";
            payTypeRecord.payAmount = pti.cAmount;
            
            // On the max cashier, bank card entries take visibility from isMaxShowBankCardType.
            // Every other entry, and every entry outside the max cashier, is marked N when
            // containFoldType reports it as folded and Y otherwise, so visible means not folded.
            if (globalContext.isMaxCashier()) {
                if (pti instanceof PayInfo.BankCardPayTypeInfo) {
                    payTypeRecord.showStatus = mPayViewFoldLogic.isMaxShowBankCardType()?"Y":"N";
                } else if (pti instanceof PayInfo.BankCardPayTypeInfo) {
                    payTypeRecord.showStatus = mPayViewFoldLogic.isMaxShowCommonBankCardType()?"Y":"N";
                } else {
                    payTypeRecord.showStatus = mPayViewFoldLogic.containFoldType(pti)?"N":"Y";
                }
                
            } else {
                payTypeRecord.showStatus = mPayViewFoldLogic.containFoldType(pti)?"N":"Y";
            }
            
            // Card entries of this type take usability from their nested card instead of the pay
            // type itself. When that nested card is null, isAble stays null rather than falling
            // back to pti.usable.
            if(pti instanceof PayInfo.CtripCardTypeInfo) {
                
                PayInfo.CtripCard ctripCard = ((PayInfo.CtripCardTypeInfo) pti).cCtripCard;
                if(ctripCard != null) {
                    payTypeRecord.isAble = ctripCard.usable;
                }
                
            } else {
                
                payTypeRecord.isAble = pti.usable;
            }
            
            payTypeRecord.payTypeDesc = pti.menu;
            
            // notAbleDesc is only set for loan and card entries, and a card entry whose nested
            // card is null gets null. All other pay types leave it null.
            if(pti instanceof PayInfo.LoanPayTypeInfo) {
                
                payTypeRecord.notAbleDesc = ((PayInfo.LoanPayTypeInfo)pti).unUsableDesc;
                
            } else if(pti instanceof PayInfo.CtripCardTypeInfo) {
                
                PayInfo.CtripCard card = ((PayInfo.CtripCardTypeInfo) pti).cCtripCard;
                payTypeRecord.notAbleDesc = (card != null ? card.unUsableDesc : null);
                
            }
            
            recordlist.add(payTypeRecord);
        }
        
        return recordlist;
    }
    
    /**
     * One row per pay type in a snapshot, with every field kept as a string. selectStatus and
     * showStatus are always Y or N, while isAble, payAmount and the descriptions are copied as
     * given.
     */
    public static class PayTypeRecord implements Serializable {
        
        private static final long serialVersionUID = 1L;
        
        // 支付方式
        public String payType; 
        
        // 选中状态
        public String selectStatus; 
        
        // 支付方式对应的金额
        public String payAmount; 
        
        // 显示状态（Y/N）
        public String showStatus; 
        
        // 可用状态
        public String isAble; 
        
        // 支付方式描述
        public String payTypeDesc; 
        
        // 支付方式不可用时描述
        public String notAbleDesc; 
    }
}
