/*
 * Abstract row view for one payment option. The constructor inflates a shared layout, lets
 * subclasses add title views, lays out icon or text mode, collapses the extended area and routes
 * row clicks through a SynchronousOnClickListener back to onClick. Subclasses call loadData once
 * their own fields are set; it fills the title, icons and status and then runs doRefresh, whose
 * tips step and onRefresh hook subclasses override. genEnoughPayState compares an account-backed
 * option's amount with the order price from the shared pay calculator, and that state picks the
 * status icon. A row is clickable only while a non-null OnPayAreaClickListener is set, and
 * handleAreaClickEvent resets selection in the shared pay selector before announcing the new
 * payment.
 */
package com.lantalio.pay.inner.minipay.view.area;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.hy.browser.util.BitmapHelper;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.model.PayDecimal;
import com.lantalio.pay.inner.data.param.core.CombineInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.minipay.protocol.OnPayAreaClickListener;
import com.lantalio.pay.inner.minipay.view.frame.PaySelectFrame;
import com.lantalio.pay.inner.minipay.view.frame.combine.CombinePayHomeFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.skeleton.global.DataSource;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.view.BorderedTextViewGroup;
import com.lantalio.pay.inner.view.common.DividingLineView;
import com.lantalio.pay.inner.view.protocol.ViewPresenter;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.pay.outer.model.AccountBalancePayTypeInfo;
import com.lantalio.pay.outer.model.AccountCamelCardPayTypeInfo;

public abstract class BasePayArea extends LinearLayout implements View.OnClickListener, ViewPresenter{
    protected final Context mContext;
    protected final LayoutInflater mInflater;
    protected final PayFragment mPayFragment;
    protected final GlobalContext mGlobalContext;
    protected final PayInfo.PayTypeInfo mPayTypeInfo;
    protected DataSource mDataSource;

    private LinearLayout mPayAreaLl;
    private LinearLayout mTitleLl;
    private TextView mTitleTv;
    private SimpleDraweeView mPayTypeRecommendIcon;
    private SimpleDraweeView mPayTypeIcon;
    private TextView mSubTitleTv;
    private ImageView mSubIconIv;
    private LinearLayout mPayInfoContent;
    private ImageView mRightIconIv;
	/**
	 * Set from setOnPayAreaClickListener according to whether the listener is null; it gates
	 * onClick and the text-mode change label.
	 */
	private boolean mIsPayAreaClickable;
    private OnPayAreaClickListener mOnPayAreaClickListener;
    private TextView mChangePayTypeTv;
    protected BaseFrame mParentFrame;
    private LinearLayout mExtendedAreaLl;
    /**
     * Mirrors the visibility of the dividing line and the extended area; changed only through
     * setExpanded.
     */
    private boolean mIsExpanded;
    private DividingLineView mDividingLineView;

    private TextView mPayRightText;
    /**
     * Return codes of genEnoughPayState, matched case by case in onLoadStatusIcon.
     */
    public static final int STATE_ACCOUNT_ENCOUGH = 17;
    public static final int STATE_ACCOUNT_UNENCOUGH = 18;
    public static final int STATE_COMMON_OR_BANK_CARD = 19;
    public static final int STATE_THIRD_PLUGIN = 20;
    /**
     * Display modes kept in mStatusMode: icon mode shows the left icon, sub icon and check icon,
     * while text mode shows right-aligned text and the change-pay-type label.
     */
    public static final int ICON_MODE = 0;
    public static final int TEXT_MODE = 1;
    private TextView mPayMode;
    private LinearLayout mPayTypeTextLayout;
    /**
     * A value other than the two modes skips every mode branch, so the layout's own defaults
     * stand.
     */
    protected int mStatusMode;
    private BorderedTextViewGroup mActivityTags;
    
    /**
     * The order matters. initView must run first so mTitleLl exists for the two title hooks, and
     * onCreateTitleIconView must create mPayTypeRecommendIcon before onLoadRecommendIcon uses it.
     * loadData is not called here because subclass fields are still unassigned during super(), so
     * each subclass calls it at the end of its own constructor.
     */
    public BasePayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, int mode) {
        super(globalContext.getContext());
        mGlobalContext = globalContext;
        mPayFragment = globalContext.getLocalFragment();
        mContext = globalContext.getContext();
        mPayTypeInfo = payTypeInfo;
        mStatusMode = mode;
        mInflater = LayoutInflater.from(mContext);

        initView();
        onCreateTitleView(mTitleLl);
        onCreateTitleIconView(mTitleLl);
        adjustViewByMode();
        // Starting collapsed defers onCreateExtendedView until the first setExpanded(true).
        setExpanded(false);
        // Wraps this as the listener so clicks reach onClick, which then checks that the source is
        // mPayAreaLl.
        mPayAreaLl.setOnClickListener(new SynchronousOnClickListener(this));
    }

    protected GlobalContext getGlobalContext(){
        return mGlobalContext;
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        // Inflating with this as root attaches the layout's views as children of this vertical
        // LinearLayout, and every view field is looked up from that tree.
        View convertView = mInflater.inflate(R.layout.pub_pay_base_pay_area, this);
        mPayAreaLl = (LinearLayout) convertView.findViewById(R.id.pub_pay_pay_area);
        mPayTypeIcon = (SimpleDraweeView) convertView.findViewById(R.id.pay_type_item_icon);
        mPayMode = (TextView) convertView.findViewById(R.id.pay_type_pay_mode);
        mPayTypeTextLayout = (LinearLayout) convertView.findViewById(R.id.pub_pay_type_text_layout);
        mPayInfoContent = (LinearLayout) convertView.findViewById(R.id.pub_pay_type_content_center);
        mTitleLl = (LinearLayout) convertView.findViewById(R.id.pub_pay_ll_title);
        mSubTitleTv = (TextView) convertView.findViewById(R.id.pub_pay_sub_title);
        mActivityTags = (BorderedTextViewGroup) convertView.findViewById(R.id.pub_pay_activity_tags);
        mSubIconIv = (ImageView) convertView.findViewById(R.id.pub_pay_area_sub_icon);
        mRightIconIv = (ImageView) convertView.findViewById(R.id.pub_pay_right_icon);
        mChangePayTypeTv = (TextView) convertView.findViewById(R.id.pub_pay_change_pay_type);
        mDividingLineView = (DividingLineView) convertView.findViewById(R.id.pub_pay_dividing_line);
        mExtendedAreaLl = (LinearLayout) convertView.findViewById(R.id.pub_pay_extended_area);
        mPayRightText = (TextView) convertView.findViewById(R.id.pub_pay_mini_right_text);
    }

    /**
     * Title and icons load first. refreshIconStatus comes next; in icon mode it calls
     * onLoadStatusIcon and so genEnoughPayState. doRefresh then builds the tips and subclass
     * content. Any subclass field that the hooks read must be set before this call.
     */
    protected void loadData(){
        onLoadTitle();
        onLoadPayIcon(mPayTypeIcon);
        onLoadRecommendIcon();
        refreshIconStatus();
        doRefresh();
    }

    @Override
    public void doRefresh() {
        // Tips are rebuilt on every refresh, so an override of assembleBorderedTips that calls
        // super first only appends to the activity tip.
        assembleBorderedTips();
        refresh();
    }

	protected void assembleBorderedTips() {
		// Clearing first keeps repeated refreshes from adding duplicate tips.
		mActivityTags.clear();
		
		mActivityTags.addTip(mPayTypeInfo.activityTitle);
		
	}

    private void refresh() {
    	// The tip group redraws before the subclass onRefresh runs.
    	mActivityTags.refresh();
    	onRefresh();
    }
    
    /**
     * Icon mode shows the check icon and hides the change label, and text mode does the reverse
     * and enlarges the label's touch area. refreshChangeTvOnTextMode later overrides the label's
     * visibility whenever a listener is set or cleared.
     */
    private void refreshIconStatus() {
        if (mStatusMode == ICON_MODE) {
            onLoadStatusIcon();
            mRightIconIv.setVisibility(View.VISIBLE);
            mChangePayTypeTv.setVisibility(View.GONE);
        } else if (mStatusMode == TEXT_MODE) {
            mRightIconIv.setVisibility(View.GONE);
            mChangePayTypeTv.setVisibility(View.VISIBLE);
            ViewHelper.expandViewTouchSize(mChangePayTypeTv);
        }
    }

    protected TextView getRightTextView() {
        return mPayRightText;
    }

    
    /**
     * Types 1, 3 and 28 return STATE_COMMON_OR_BANK_CARD without reading amounts. Types 4, 15 and
     * 16 cast mPayTypeInfo to their own subclass and parse its amount into a PayDecimal, so the
     * info object must match its type. Any other type leaves accountMoney null and yields
     * STATE_THIRD_PLUGIN. Example: balance 50 against an order price of 49.99 gives compareTo >=
     * 0, so STATE_ACCOUNT_ENCOUGH.
     */
    public int genEnoughPayState() {
        PayDecimal orderMoney = mGlobalContext.getPayCalculator().getOrderPrice();
        PayDecimal accountMoney = null;
        switch (mPayTypeInfo.type) {
            case 1:
            case 3:
            case 28:
                return STATE_COMMON_OR_BANK_CARD;
            case 4: {// 账户余额
                AccountBalancePayTypeInfo walletPayTypeInfo = (AccountBalancePayTypeInfo) mPayTypeInfo;
                accountMoney = new PayDecimal(walletPayTypeInfo.balance);
                break;
            }
            case 15: {// 骆驼卡支付
                AccountCamelCardPayTypeInfo camelCardPayTypeInfo = (AccountCamelCardPayTypeInfo) mPayTypeInfo;
                accountMoney = new PayDecimal(camelCardPayTypeInfo.camelCardAmout);
                break;
            }
            case 16: {// 贷款额度
                PayInfo.LoanPayTypeInfo loanPayTypeInfo = (PayInfo.LoanPayTypeInfo) mPayTypeInfo;
                accountMoney = new PayDecimal(loanPayTypeInfo.loanAmount);
                break;
            }
        }
        
        if (accountMoney != null) {
            // Equal amounts count as enough.
            if (accountMoney.compareTo(orderMoney) >= 0) {
                return STATE_ACCOUNT_ENCOUGH;
            } else {
                return STATE_ACCOUNT_UNENCOUGH;
            }
        } else {
            return STATE_THIRD_PLUGIN;
        }
    }

    protected BorderedTextViewGroup getBorderedTextViewGroup() {
        return mActivityTags;
    }

    /**
     * 根据PayTypeInfo创建支付参数，有子类根据需要进行实现
     * {@link ViewPresenter#collectPayParam()}
     */
    @Override
    public void collectPayParam() {
        // A fresh CombineInfo takes the type, cAmount, vendor and pay type and is stored on the
        // shared PayTypeInfo, replacing any earlier one. Subclasses override this to add more
        // fields.
        CombineInfo combine = new CombineInfo();
        combine.type = mPayTypeInfo.type;
        combine.payAmount = mPayTypeInfo.cAmount;
        combine.venderId = mPayTypeInfo.venderId;
        combine.payType = mPayTypeInfo.payType;
        mPayTypeInfo.cCombineInfo = combine;
    }

    @Override
    public PayInfo.PayTypeInfo getPayTypeInfo() {
        return mPayTypeInfo;
    }
     
    /**
     * Text mode hides the left icon, subtitle and sub icon and right-aligns the text. Icon mode
     * left-aligns, shows the icon and sub icon, and leaves mPayTypeTextLayout gravity and subtitle
     * visibility as the layout sets them.
     */
    private void adjustViewByMode() {
        if (mStatusMode == TEXT_MODE) {
            mPayTypeIcon.setVisibility(View.GONE);
            mPayMode.setVisibility(View.VISIBLE);
            mSubTitleTv.setVisibility(View.GONE);
            mSubIconIv.setVisibility(View.GONE);
                    
            mPayTypeTextLayout.setGravity(Gravity.RIGHT);
            mPayInfoContent.setGravity(Gravity.RIGHT);
            if (mTitleLl != null) {
                mTitleLl.setGravity(Gravity.RIGHT);
            }
        } else if (mStatusMode == ICON_MODE) {
            if (mTitleLl != null) {
                mTitleLl.setGravity(Gravity.LEFT);
            }
            mPayInfoContent.setGravity(Gravity.LEFT);
            mPayMode.setVisibility(View.GONE);
            mPayTypeIcon.setVisibility(View.VISIBLE);
            
            mSubIconIv.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Acts only in text mode. The label shows only while the row is clickable and has a listener.
     */
    private void refreshChangeTvOnTextMode() {
        if (mStatusMode == TEXT_MODE) {
            if (isPayAreaClickable() && mOnPayAreaClickListener != null) {
                mChangePayTypeTv.setVisibility(View.VISIBLE);
            } else {
                mChangePayTypeTv.setVisibility(View.GONE);
            }
        }
    }

    protected void onLoadTitle() {
        // 设置支付名称
        if (mPayTypeInfo != null) {
            // Relies on mTitleTv, which the base onCreateTitleView creates.
            getTitleTextView().setText(mPayTypeInfo.menu);
        }
    }

    protected void onLoadRecommendIcon() {
        // With no activity URL, the recommend icon keeps its current visibility.
        if (mPayTypeInfo != null && !TextUtils.isEmpty(mPayTypeInfo.activityUrl)) { // 如果存在推荐icon
        	if (mStatusMode == ICON_MODE) {
        		mPayTypeRecommendIcon.setVisibility(View.VISIBLE);
                mPayTypeRecommendIcon.setImageURI(mPayTypeInfo.activityUrl);
        	} else if (mStatusMode == TEXT_MODE) {
        		mPayTypeRecommendIcon.setVisibility(View.GONE);
        	}
        }
    }

    /**
     * Checked rows get the on icon. Unchecked rows with enough balance or a card type get the off
     * check box. Short-balance and third-party states both get the arrow icon, and an unknown
     * state leaves the background unchanged.
     */
    protected void onLoadStatusIcon() { //显示选择图标
        if (mPayTypeInfo.cIsChecked) { // 被勾选的支付方式
            mRightIconIv.setBackgroundResource(R.drawable.pub_pay_check_on);
        } else { // 未被勾选的支付方式
            int payState = genEnoughPayState();
            switch (payState) {
            	case STATE_ACCOUNT_ENCOUGH: // 金额足够
            	case STATE_COMMON_OR_BANK_CARD:
            		
                    mRightIconIv.setBackgroundResource(R.drawable.pub_pay_check_off);
                    break;
                case STATE_ACCOUNT_UNENCOUGH: // 账户余额不够
                    mRightIconIv.setBackgroundResource(R.drawable.pub_pay_use_other_bank_card_arrow);
                    break;
                case STATE_THIRD_PLUGIN: // 插件状态
                    mRightIconIv.setBackgroundResource(R.drawable.pub_pay_use_other_bank_card_arrow);
                    break;
                default:
                	break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Fires only for the inner row view, and only while it is clickable with a listener set.
        if(v.equals(mPayAreaLl) && isPayAreaClickable() && mOnPayAreaClickListener != null){
            mOnPayAreaClickListener.onPayAreaClick(this);
        }
    }
    
    protected boolean isPayAreaClickable() {
        return mIsPayAreaClickable;
    }
    
    /**
     * setOnPayAreaClickListener overwrites this whenever a listener is set or cleared.
     */
    protected void setPayAreaClickable(boolean enable) {
        mIsPayAreaClickable = enable;
    }
    
    /**
     * Only stores the mode. Views laid out in the constructor are not re-adjusted, but code that
     * reads mStatusMode later, such as a subclass onRefresh, sees the new value.
     */
    protected void setMode(int mode){
        mStatusMode = mode;
    }

    @Override
    public boolean validateValue() {
        return true;
    }
    
    /**
     * 用在严格的检验逻辑中
     * @return
     */
    @Override
    public boolean strictValidateValue() {
        return true;
    }

    public void setParentFrame(BaseFrame mParentFrame) {
        this.mParentFrame = mParentFrame;
    }
    
    /**
     * A PaySelectFrame parent is closed immediately. Inside CombinePayHomeFrame,
     * clearUnAccountPayCheckState runs; otherwise, including when there is no parent,
     * clearPayCheckState runs. Finally this row's PayTypeInfo is broadcast as the current payment.
     */
    public void handleAreaClickEvent() {
        if (mParentFrame != null && mParentFrame instanceof PaySelectFrame) {
            mParentFrame.finishImmediate();
        }
        if (mParentFrame != null && mParentFrame instanceof CombinePayHomeFrame) {
            mGlobalContext.getPaySelector().clearUnAccountPayCheckState();
        } else {
            mGlobalContext.getPaySelector().clearPayCheckState();
        }
        
        // 通知当前支付方式变更
        mGlobalContext.notifyPaymentChanged(getPayTypeInfo());
    }

    /**
     * Base rows always return false; subclasses may override.
     */
    public boolean onInterceptAreaClick() {
        return false;
    }
    
    /**
     * View是否处于展开状态
     */
    public boolean isExpanded() {
        return mIsExpanded;
    }
    
    /**
     * Extended content is built lazily on expand, and only while the container is empty.
     * onCreateExtendedView must add its own views to parent because its return value is ignored.
     * Collapsing hides the children but keeps them, so a later expand reuses them.
     */
    public void setExpanded(boolean isExpanded) {
        mIsExpanded = isExpanded;
        if (mIsExpanded) {
            mDividingLineView.setVisibility(View.VISIBLE);
            mExtendedAreaLl.setVisibility(View.VISIBLE);
            if (mExtendedAreaLl.getChildCount() == 0) {
                onCreateExtendedView(mExtendedAreaLl);
            }
        } else {
            mDividingLineView.setVisibility(View.GONE);
            mExtendedAreaLl.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定标题显示内容
     * @param parent
     */
    protected View onCreateTitleView(ViewGroup parent) {
        mTitleTv = new TextView(getContext());
    	// Middle ellipsizing with a one-line limit keeps both ends of a long name visible.
    	mTitleTv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mTitleTv.setTextColor(Color.BLACK);
        mTitleTv.setMaxLines(1);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        parent.addView(mTitleTv, lp);
        return mTitleTv;
    }
    
    /**
     * 绑定标题后的icon显示内容
     * @param parent
     */
    protected View onCreateTitleIconView(ViewGroup parent) {
        mPayTypeRecommendIcon = new SimpleDraweeView(getContext());
        // The height is 16dp converted to pixels, while leftMargin 10 is raw pixels, not dp.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, BitmapHelper.dip2px(getContext(), 16));
        lp.leftMargin = 10;
        lp.gravity = Gravity.CENTER_VERTICAL;
        parent.addView(mPayTypeRecommendIcon, lp);
        return mPayTypeRecommendIcon;
    }

    /**
     * 加载view左边的支付方式icon
     * @param iconView
     *          eg:操作 {@link #getPayTypeIcon()} 设置 icon内容
     */
    protected abstract void onLoadPayIcon(SimpleDraweeView iconView);

    /**
     * 子类扩展view
     * @param parent
     * @return
     */
    protected View onCreateExtendedView(ViewGroup parent) {
        return null;
    }
    
    /**
     * 支付方式子view需要在该方法中对view进行刷新<br/>
     */
    protected abstract void onRefresh();

    public TextView getTitleTextView() {
        return mTitleTv;
    }
    
    public SimpleDraweeView getPayTypeIcon() {
        return mPayTypeIcon;
    }

    public TextView getSubTitleTextView() {
        return mSubTitleTv;
    }

    public ImageView getSubIconIv() {
        return mSubIconIv;
    }

    protected ImageView getStatusIconView(){
        return mRightIconIv;
    }
    
    /**
     * 设置点击事件
     * @param l
     */
    public void setOnPayAreaClickListener(OnPayAreaClickListener l) {
        if (l != null) {
            setPayAreaClickable(true);
        } else {
            setPayAreaClickable(false);
        } 
        mOnPayAreaClickListener = l;
        refreshChangeTvOnTextMode();
    }

    public boolean isViewChecked() {
        // Reads the shared PayTypeInfo checked flag.
        return mPayTypeInfo.cIsChecked;
    }
}
