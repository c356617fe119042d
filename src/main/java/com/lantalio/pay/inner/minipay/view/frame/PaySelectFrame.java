/*
 * Shows the frame that lists payment options and handles a tap on one of them. rebuildPayAreas
 * reads the front cashier's selected type list and resolves each id to its PayTypeInfo. It skips
 * folded types and coin types, then passes the rest to the addPayArea(PayTypeInfo) switch, which
 * builds one view area per type or holds unusable ones in fields. An unfold row and the held-back
 * unusable rows are then appended below the usable ones, with a divider before every row after the
 * first. The frame listens for calculation results from creation to destruction and rebuilds the
 * list on each one, except while combined pay is running.
 */
package com.lantalio.pay.inner.minipay.view.frame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.log.CashierInfoRecord;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.minipay.protocol.OnPayAreaClickListener;
import com.lantalio.pay.inner.minipay.view.area.AlipayPayArea;
import com.lantalio.pay.inner.minipay.view.area.AndroidpayPayArea;
import com.lantalio.pay.inner.minipay.view.area.AuthAlipayPayArea;
import com.lantalio.pay.inner.minipay.view.area.BalanceInvalidPayArea;
import com.lantalio.pay.inner.minipay.view.area.BalancePayArea;
import com.lantalio.pay.inner.minipay.view.area.BankCardPayArea;
import com.lantalio.pay.inner.minipay.view.area.BasePayArea;
import com.lantalio.pay.inner.minipay.view.area.CamelCardPayArea;
import com.lantalio.pay.inner.minipay.view.area.CommonCardInvalidPayArea;
import com.lantalio.pay.inner.minipay.view.area.CommonCardPayArea;
import com.lantalio.pay.inner.minipay.view.area.CtripCardInvalidPayArea;
import com.lantalio.pay.inner.minipay.view.area.CtripCardPayArea;
import com.lantalio.pay.inner.minipay.view.area.LoanInvalidPayArea;
import com.lantalio.pay.inner.minipay.view.area.LoanPayArea;
import com.lantalio.pay.inner.minipay.view.area.OtherPayTypeArea;
import com.lantalio.pay.inner.minipay.view.area.PayPalPayArea;
import com.lantalio.pay.inner.minipay.view.area.UnpaycfpPayArea;
import com.lantalio.pay.inner.minipay.view.area.WeChatPayArea;
import com.lantalio.pay.inner.minipay.view.frame.combine.CombinePayHomeFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.global.OnCalculateCompleteListener;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.common.DividingLineView;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式选择项目 完成呈现支付方式列表
 *
 */
public class PaySelectFrame extends BaseFrame  implements OnPayAreaClickListener, OnCalculateCompleteListener {

    /**
     * Holds every row and divider; it is emptied at the start of each rebuild.
     */
    private LinearLayout mAllPayAreaLl;

    /**
     * Unusable balance row, held back so it lands after all usable rows; null when there is none.
     */
    private BalanceInvalidPayArea mBalanceInvalidPayArea;

    /**
     * Unusable loan row, held back like the balance row; null when there is none.
     */
    private LoanInvalidPayArea mLoanInvalidPayArea;

    /**
     * Unusable type-28 card rows, appended after the usable rows; typed as BasePayArea so each
     * goes through addPayArea(BasePayArea).
     */
    private List<BasePayArea> mCtripCardInvalidPayAreas;

    /**
     * Unusable common-card rows, recreated by addCommonCards and appended near the end of the
     * list.
     */
    private List<CommonCardInvalidPayArea> commonCardInvalidPayAreas;

    /**
     * Row that expands the folded types; it is null when no types are folded, and addPayArea then
     * skips it.
     */
    private OtherPayTypeArea mOtherPayTypeArea;

    /**
     * Wall-clock time of the last onStart; it stays 0 until then, so onStop skips its log.
     */
    private long mStartTime;

    public PaySelectFrame(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    protected View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_layout_simpay_payselect, null);
    }

    @Override
    protected void onFrameCreated(View contentView, Bundle savedInstanceState) {
        setTitle("选择支付方式");

        setLeftBar(FlexFrame.LeftBar.BACK);

        // Must be found before rebuildPayAreas, which adds rows into it.
        mAllPayAreaLl = (LinearLayout) contentView.findViewById(R.id.pub_pay_all_pay_area);

        // The listener is registered after the first build, so later calculation results reach
        // onCalculateComplete.
        rebuildPayAreas();

        //注册支付项控件重新构建接口
        getGlobalContext().registerCalculateCompleteListener(this);
    }


    /**
     * 构建支付项控件
     *
     */
    private void rebuildPayAreas() {
        // Emptying the views and both held-back fields lets an unfold or a recalculation rebuild
        // without duplicate rows.
        mAllPayAreaLl.removeAllViews();
        mBalanceInvalidPayArea = null;
        mLoanInvalidPayArea = null;
        // The order of this list sets the order of the usable rows.
        ArrayList<PayInfo.DefaultPayType> selectPayTypeList = getGlobalContext().getDataSource().getFrontCashier().selectPayTypeList;
        int size = selectPayTypeList.size();
        for (int i = 0; i < size; i++) {
            int typeId = selectPayTypeList.get(i).type;
            // Ids with no matching PayTypeInfo are silently skipped.
            PayInfo.PayTypeInfo payTypeInfo = getGlobalContext().getPaySelector().findPayType(typeId);

            if (payTypeInfo != null) {
                // Folded types get no row of their own; they are shown only after OtherPayTypeArea
                // is tapped.
                if (getLogicManager().mPayViewFoldLogic.containFoldType(payTypeInfo) == false) {
                    //不是折叠的支付方式，才需要显示

                    //携程币类型不在此展示
                    if (payTypeInfo instanceof PayInfo.CtripCoinTypeInfo) {
                        continue;
                    }
                    addPayArea(payTypeInfo);
                }
            }
        }
        // After the usable rows the order is fixed: unfold row, unusable balance, unusable loan,
        // unusable type-28 cards, unusable common cards.
        if (!getLogicManager().mPayViewFoldLogic.isFoldTypesEmpty()) {
            mOtherPayTypeArea = new OtherPayTypeArea(getGlobalContext(), null);
        }else {
            mOtherPayTypeArea = null;
        }
        // 添加其他支付方式
        addPayArea(mOtherPayTypeArea);
        // 添加不可用余额支付方式
        addPayArea(mBalanceInvalidPayArea);
        // 添加不可用拿去花方式
        addPayArea(mLoanInvalidPayArea);
        // 添加不可用携程卡方式
        addCtripCardsInvalid();
        // 添加不可用常用卡方式
        addCommonInvalidPayAreas();
    }

    /**
     * Most types build one area, which the final call adds. Types 4 and 16 build either a usable
     * area or a held-back unusable one, leaving payArea null. Types 3 and 28 return early because
     * their helpers add per-card rows themselves. Unknown types add nothing.
     */
    private void addPayArea(PayInfo.PayTypeInfo payTypeInfo) {
        BasePayArea payArea = null;
        switch (payTypeInfo.type) {
            case 1:
                // 新银行卡
                payArea = new BankCardPayArea(getGlobalContext(), payTypeInfo);
                // The title is replaced after construction, so this row's text differs from the
                // area's own default.
                payArea.getTitleTextView().setText("使用新的银行卡");
                break;
            case 4:
                // The cast expects type 4 to carry an AccountBalancePayTypeInfo; any other class
                // throws ClassCastException.
                AccountBalancePayTypeInfo balancePayTypeInfo = (AccountBalancePayTypeInfo) payTypeInfo;
                if (balancePayTypeInfo.isUseAble()) {
                    //可用状态显示可用状态模块
                    payArea = new BalancePayArea(getGlobalContext(), payTypeInfo);
                } else {
                    // payArea stays null here, so the final add does nothing and the row is
                    // appended later by rebuildPayAreas.
                    mBalanceInvalidPayArea = new BalanceInvalidPayArea(getGlobalContext(), payTypeInfo);
                }
                break;
            case 5:
                payArea = new AlipayPayArea(getGlobalContext(), payTypeInfo);
                break;

            case 8:
                payArea = new WeChatPayArea(getGlobalContext(), payTypeInfo);
                break;
            case 9:
                payArea = new PayPalPayArea(getGlobalContext(), payTypeInfo);
                break;
            case 15:
                payArea = new CamelCardPayArea(getGlobalContext(), payTypeInfo);
                break;
            case 16:
                // Type 16 works like type 4: the cast expects LoanPayTypeInfo, and an unusable
                // loan is held back for the tail of the list.
                PayInfo.LoanPayTypeInfo loanPayTypeInfo = (PayInfo.LoanPayTypeInfo) payTypeInfo;
                if (loanPayTypeInfo.isUseAble()) {
                    payArea = new LoanPayArea(getGlobalContext(), payTypeInfo);
                } else {
                    mLoanInvalidPayArea = new LoanInvalidPayArea(getGlobalContext(), payTypeInfo);
                }
                break;
            case 31:
                payArea = new UnpaycfpPayArea(getGlobalContext(), payTypeInfo);
                break;
            case 29:
                payArea = new AuthAlipayPayArea(getGlobalContext(), payTypeInfo);
                break;
            // When the logic manager reports this type as not working, payArea stays null and no
            // row appears.
            case 35:
                //Android Pay可用时才展示
                if(getLogicManager().mAndroidpayPayLogic.isAndroidPayWorking()) {
                    payArea = new AndroidpayPayArea(getGlobalContext(), payTypeInfo);
                }
                break;
            case 3:
                // The return skips the final add; addCommonCards adds each usable card itself.
                addCommonCards((PayInfo.CommonCardPayTypeInfo)payTypeInfo);

                //此处特殊处理，不走正常逻辑
                return;
            case 28:
                PayInfo.CtripCardTypeInfo ctripCardTypeInfo = (PayInfo.CtripCardTypeInfo)payTypeInfo;
                // A new list is made for each type-28 entry, replacing any earlier one.
                mCtripCardInvalidPayAreas = new ArrayList<>() ;
                addCtripCards(ctripCardTypeInfo);
                //此处特殊处理，不走正常逻辑
                return;
            default:
                break;
        }

        addPayArea(payArea);
    }

    /**
     *  添加可用的常用卡，不可用的暂存
     * @param commonCardPayTypeInfo
     */
    private void addCommonCards(PayInfo.CommonCardPayTypeInfo commonCardPayTypeInfo) {
        // Recreated for each type-3 entry, so only that entry's unusable cards are kept.
        commonCardInvalidPayAreas = new ArrayList<>();
        if (!ArrayUtils.isEmpty(commonCardPayTypeInfo.bankCards)) {
            for (int i = 0; i < commonCardPayTypeInfo.bankCards.size(); i++) {
                BasePayArea commonCardPayArea = null;
                PayInfo.BankCard bankCard = commonCardPayTypeInfo.bankCards.get(i);
                // Cards where isAsh() is true become unusable rows and are held back. For them
                // commonCardPayArea stays null, so the add below does nothing.
                if (!bankCard.isAsh()) {
                    commonCardPayArea = new CommonCardPayArea(getGlobalContext(), commonCardPayTypeInfo, bankCard);
                    // Usable cards are refreshed before they are inserted.
                    commonCardPayArea.doRefresh();
                }else{
                    commonCardInvalidPayAreas.add(new CommonCardInvalidPayArea(getGlobalContext(), commonCardPayTypeInfo, bankCard));
                }
                addPayArea(commonCardPayArea);
            }
        }
    }

    /**
     *  添加可用的携程卡，不可用的暂存
     * @param ctripCardTypeInfo
     */
    private void addCtripCards(PayInfo.CtripCardTypeInfo ctripCardTypeInfo) {
        if  (!ArrayUtils.isEmpty(ctripCardTypeInfo.ctripCardList)) {

            for (int i = 0; i < ctripCardTypeInfo.ctripCardList.size(); i++) {

                // parseDouble turns the balance string into a number for comparison with the real
                // pay amount, which is read again on each pass.
                double avaliableBalance = BusinessUtils.parseDouble(ctripCardTypeInfo.ctripCardList.get(i).avaliableBalance);
                double productAmount = getGlobalContext().getPayCalculator().getRealPayAmount().doubleValue();

                // A card is usable only when usable is exactly "Y" and its balance covers the
                // amount. Balance 100 with amount 100 gives a usable row; balance 80 with amount
                // 100 gives an unusable row even when the flag is "Y".
                if ("Y".equals(ctripCardTypeInfo.ctripCardList.get(i).usable) &&
                        (avaliableBalance >= productAmount)) {
                    addPayArea(new CtripCardPayArea(getGlobalContext(), ctripCardTypeInfo, ctripCardTypeInfo.ctripCardList.get(i)));
                } else {
                    CtripCardInvalidPayArea ctripCardInvalidPayArea = new CtripCardInvalidPayArea(getGlobalContext(), ctripCardTypeInfo, ctripCardTypeInfo.ctripCardList.get(i));
                    mCtripCardInvalidPayAreas.add(ctripCardInvalidPayArea);
                }
            }
        }
    }

    /**
     *  添加不可用携程卡
     */
    private void addCtripCardsInvalid() {
        // A null or empty list adds nothing.
        if  (!ArrayUtils.isEmpty(mCtripCardInvalidPayAreas)) {
            for (int i = 0; i < mCtripCardInvalidPayAreas.size(); i++) {
                addPayArea(mCtripCardInvalidPayAreas.get(i));
            }
        }
    }

    /**
     * 添加不可用常用卡
     */
    private void addCommonInvalidPayAreas() {
        // A null or empty list adds nothing.
        if (!ArrayUtils.isEmpty(commonCardInvalidPayAreas)) {
            for (CommonCardInvalidPayArea commonCardInvalidPayArea : commonCardInvalidPayAreas) {
                addPayArea(commonCardInvalidPayArea);
            }
        }

    }

    /**
     *  根据PayArea对象构建界面元素
     *
     * @param payArea PayArea对象
     */
    private void addPayArea(BasePayArea payArea) {
        // Null means there is nothing to show, which callers rely on for skipped or held-back
        // types.
        if (payArea != null) {
            payArea.setOnPayAreaClickListener(this);
            // Dividers go only between rows, so three rows get two lines, each 0.5dp high with a
            // 10dp left inset.
            if (mAllPayAreaLl.getChildCount() > 0) {
                DividingLineView line = new DividingLineView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BitmapHelper.dip2px(0.5f));
                params.setMargins(BitmapHelper.dip2px(10), 0, 0, 0);
                line.setLayoutParams(params);
                mAllPayAreaLl.addView(line);
            }
            // Each row learns its parent frame and routes taps back through onPayAreaClick.
            payArea.setParentFrame(this);
            mAllPayAreaLl.addView(payArea);
        }
    }

    @Override
    public void onPayAreaClick(BasePayArea payArea) {

        PayInfo.PayTypeInfo checkedPayTypeInfo = null;
        // Unfolding clears the fold list and saves a flag so folding is not applied again. The
        // rebuild then shows every type and drops the unfold row. The return skips the choice log
        // below.
        if (payArea instanceof OtherPayTypeArea) {//展开折叠的支付项
            LogEngine.getInstance(getGlobalContext()).log("unFoldOtherPayType");
            getLogicManager().mPayViewFoldLogic.clearFoldTypes();
            getGlobalContext().getCashierBundle().saveFlagForNoFoldView();
            rebuildPayAreas();
            return;
        } else if (payArea instanceof BalanceInvalidPayArea || payArea instanceof LoanInvalidPayArea
                || payArea instanceof CtripCardInvalidPayArea || payArea instanceof CommonCardInvalidPayArea) {
            // 不可用支付项不响应点击
            return;
        } else if (18 == payArea.genEnoughPayState()) {
            // genEnoughPayState 18 clears every checked state and marks only this row's type as
            // checked. It then opens CombinePayHomeFrame instead of running the area's own
            // handler.
            getGlobalContext().getPaySelector().clearPayCheckState();
            // 进入组合支付
            payArea.getPayTypeInfo().cIsChecked = true;
            getGlobalContext().getFrameGroup().startFrame(CombinePayHomeFrame.class);
        } else {
            // The area may consume the tap itself; otherwise its default handler runs.
            if (!payArea.onInterceptAreaClick()) {
                payArea.handleAreaClickEvent();
            }
        }

        // Reached only for handled taps; unfold and unusable-row taps return earlier.
        getGlobalContext().setDirect2SelectPayFrame(false);
        checkedPayTypeInfo = payArea.getPayTypeInfo();

        // The choice is logged only when a record can be built for the type.
        CashierInfoRecord record = CashierInfoRecord.getDataRegular(getGlobalContext(), checkedPayTypeInfo);
        if (record != null) {
            LogEngine.getInstance(getGlobalContext()).log("Choose_PayType", record);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Alpha 0 hides the backdrop when the frame was opened straight to the selection list.
        mStartTime = System.currentTimeMillis();
        if (getGlobalContext().isDirect2SelectPayFrame()) {
            setBackgroundAlpha(0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(mStartTime != 0){
            // Integer division gives whole seconds, so 2500 ms is logged as "list2s".
            String time = String.valueOf((System.currentTimeMillis() - mStartTime) / 1000) + "s";
            doFrameUELog("PaySelectFrame", "list" + time);
        }
    }

    @Override
    public void onWillDestroy() {
        super.onWillDestroy();
        //注销支付项控件重新构建接口
        getGlobalContext().unregisterCalculateCompleteListener(this);
    }

    @Override
    public void onCalculateComplete() {
        // While combined pay is running the list is left alone; otherwise each new calculation
        // rebuilds the rows, which can change type-28 card usability.
        if(getGlobalContext().isMiniCombinePayWorking()) {
            return;
        }
        rebuildPayAreas();
    }

    @Override
    protected void onBackPressed() {
        // Clears the direct-open flag so the next start shows the normal background, then logs the
        // exit.
        super.onBackPressed();
        getGlobalContext().setDirect2SelectPayFrame(false);
        LogEngine.getInstance(getGlobalContext()).log("Front_PayList_Exit");
    }
}
