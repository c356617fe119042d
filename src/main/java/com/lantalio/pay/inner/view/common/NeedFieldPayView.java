/*
 * Builds every possible field row once in the constructor and hides them all. setBankNeedFields
 * then shows, labels, locks and prefills the rows the server's PayNeedItems asks for, and
 * refreshViewForFields can show more later. mFields keeps the rows in constructor order, and that
 * order drives the empty-field message, the saving and restoring of typed values, and
 * autoFillUserInfo. The phone row carries a country code picker, and the code row requests an SMS
 * code and starts a 60-second countdown. The validate methods check the shown fields, and
 * getViewParams returns their normalised values.
 */
package com.lantalio.pay.inner.view.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.uc.act.CountryPreNumSelectActivity;
import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.param.TelCodeParam;
import com.lantalio.pay.inner.data.response.UserVerifyInfoResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.data.response.core.PayInputItem;
import com.lantalio.pay.inner.data.response.core.PayInputItems;
import com.lantalio.pay.inner.data.response.core.PayNeedItem;
import com.lantalio.pay.inner.data.response.core.PayNeedItems;
import com.lantalio.pay.inner.data.response.core.SendVcode;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.view.customview.TipsDialog;
import com.lantalio.pay.inner.view.protocol.IdentityChangeHandler;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.pay.outer.response.TTSPayResult;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The fields a card or balance payment still needs from the user (name, identity document, expiry
 * date, CVV2, phone with its country code, SMS code, e-mail, names of a foreign card's holder,
 * billing address), shown as the pay server asks for them. It checks what is entered and hands it
 * over as {@link ViewParams}.
 */
public class NeedFieldPayView extends LinearLayout {

    /** Request code of the country code picker (the cashier's fragments hand its result back). */
    public static final int REQUEST_COUNTRY_PRE_NUM = 12;

    /**
     * A local part of word characters, dots, plus and minus, then a domain with at least one
     * dot-separated part after the first.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * Weights of the 17 leading digits in the identity number checksum; ID_CHECKS maps the sum
     * modulo 11 to the expected last character.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECKS = "10X98765432";

    /** Told on every change of any field. */
    public interface InputWatcher {
        /**
         * Called after any field's text changes, after the country code changes, and from
         * fillFieldForNfc.
         */
        void inputChanged(NeedFieldPayView inputFieldsView);
    }

    /** What the user entered, in the pay request's terms. */
    public static class ViewParams {
        public String cvv2;
        /**
         * getViewParams sets this to MMYY when the entry parses, else leaves it as typed;
         * expiredMonth and expiredYear are set only in the parsed case.
         */
        public String expiredDate;
        public String expiredYear;
        public String expiredMonth;
        public String idType;
        public String cardHolderId;
        public String cardHolderName;
        public String phone;
        public String telCode;
        public String areaCode;
        public String vcodeBusiType;
        public String firstName;
        public String middleName;
        public String lastName;
        public String email;
        public String billingAddr;
        public String bindCard;
        /**
         * Takes the back-fill key given to setBackFillFields.
         */
        public String activeEditFillBackItems;
    }

    private final EditPayView mCardHolderName;
    private final EditPayView mIdType;
    private final EditPayView mCardHolderId;
    private final EditPayView mExpiredDate;
    private final EditPayView mCvv2;
    /**
     * The phone field sits in this row after the area code text; the row's visibility, not the
     * field's, decides whether the phone counts as shown.
     */
    private final LinearLayout mPhoneRow;
    private final TextView mAreaCodeTv;
    private final EditPayView mPhone;
    /**
     * The code row holds the code field and the send button; its visibility decides whether the
     * code counts as shown.
     */
    private final LinearLayout mTelCodeRow;
    private final EditPayView mTelCode;
    private final TextView mSendCodeTv;
    private final EditPayView mFirstName;
    private final EditPayView mMiddleName;
    private final EditPayView mLastName;
    private final EditPayView mEmail;
    private final EditPayView mBillingAddress;
    /** the rows in their order (the phone and code rows stand for their fields) */
    private final List<EditPayView> mFields = new ArrayList<EditPayView>();

    /**
     * Document kinds offered by the server; mSelCertType indexes this list and is kept below its
     * size by setBankNeedFields and notifyCertTypeChanged.
     */
    private List<UserVerifyInfoResult.IdentityType> mCertTypes;
    private int mSelCertType;
    /**
     * Starts as the mainland code and changes only through handleCountryPreNumResult.
     */
    private String mAreaCode = CountryPreNum.PRE_NUM_ZH;
    /**
     * Set from the server's areaCode item; while false, the picker does not open.
     */
    private boolean mAreaCodeChangeable;
    private SendVcode mSendVcodeInfo;
    private TelCodeParam mTelCodeParam;
    private String mBackFillKey;
    /**
     * Fields holding an editable back-filled value that has not been focused yet; each field
     * leaves the list on its first focus.
     */
    private final List<EditPayView> mBackFilled = new ArrayList<EditPayView>();
    private boolean mFirstBackInputClears;
    private TextWatcher mTextWatcher;
    private InputWatcher mInputWatcher;
    private IdentityChangeHandler mIdentityChangeHandler;
    /**
     * Non-null only while a countdown runs.
     */
    private CountDownTimer mCountDown;

    public NeedFieldPayView(Context context) {
        this(context, null);
    }

    public NeedFieldPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Each addField call appends to mFields, so the order of the calls below fixes the field
        // order used everywhere else.
        mCardHolderName = addField("持卡人", "请输入持卡人姓名", InputType.TYPE_CLASS_TEXT);
        // The document kind is picked from a chooser, not typed, so the field takes no keyboard
        // input and no focus.
        mIdType = addField("证件类型", null, InputType.TYPE_NULL);
        mIdType.getContent().setFocusable(false);
        mIdType.getContent().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCertTypeChooser();
            }
        });
        mCardHolderId = addField("证件号", "请输入证件号码", InputType.TYPE_CLASS_TEXT);
        mExpiredDate = addField("有效期", "月/年，如 09/25", InputType.TYPE_CLASS_NUMBER);
        ((EditText) mExpiredDate.getContent()).setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        mCvv2 = addField("安全码", "卡背面末三位", InputType.TYPE_CLASS_NUMBER);
        ((EditText) mCvv2.getContent()).setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});

        mPhoneRow = newRow();
        mAreaCodeTv = new TextView(context);
        mAreaCodeTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCountryPreNum();
            }
        });
        mPhoneRow.addView(mAreaCodeTv);
        // The field goes into the row first, and the row is added to this view afterwards.
        mPhone = addField(mPhoneRow, "手机号", "银行预留手机号", InputType.TYPE_CLASS_PHONE);
        addView(mPhoneRow);
        // Shows the starting area code.
        refreshAreaCode();

        mTelCodeRow = newRow();
        mTelCode = addField(mTelCodeRow, "验证码", "短信验证码", InputType.TYPE_CLASS_NUMBER);
        mSendCodeTv = new TextView(context);
        mSendCodeTv.setTextColor(getResources().getColor(R.color.pub_pay_text_span_blue));
        mSendCodeTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startTelCodeCountDown();
            }
        });
        mTelCodeRow.addView(mSendCodeTv);
        addView(mTelCodeRow);
        // Gives the send button its first label and enables it.
        resetTelCodeView();

        mFirstName = addField("名(First name)", "如 SAN", InputType.TYPE_CLASS_TEXT);
        mMiddleName = addField("中间名", "选填以外请如实填写", InputType.TYPE_CLASS_TEXT);
        mLastName = addField("姓(Last name)", "如 ZHANG", InputType.TYPE_CLASS_TEXT);
        mEmail = addField("邮箱", "请输入邮箱", InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mBillingAddress = addField("账单地址", "请填写账单地址", InputType.TYPE_CLASS_TEXT);
        // All rows start hidden; only setBankNeedFields or refreshViewForFields shows them.
        for (EditPayView field : mFields) {
            rowOf(field).setVisibility(GONE);
        }
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        return row;
    }

    private EditPayView addField(String title, String hint, int inputType) {
        return addField(this, title, hint, inputType);
    }

    private EditPayView addField(LinearLayout parent, String title, String hint, int inputType) {
        final EditPayView field = new EditPayView(getContext());
        ((TextView) field.getChildAt(0)).setText(title);
        final EditText content = (EditText) field.getContent();
        content.setHint(hint);
        content.setInputType(inputType);
        content.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A back-filled value is masked, so the first edit starts it afresh.
                if (hasFocus && mFirstBackInputClears && mBackFilled.remove(field) && content.isEnabled()) {
                    content.setText("");
                }
            }
        });
        field.addContentTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mTextWatcher != null) {
                    mTextWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mTextWatcher != null) {
                    mTextWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mTextWatcher != null) {
                    mTextWatcher.afterTextChanged(s);
                }
                // The InputWatcher hears of the change after the outside TextWatcher has seen it.
                if (mInputWatcher != null) {
                    mInputWatcher.inputChanged(NeedFieldPayView.this);
                }
            }
        });
        // Fields placed directly in this view take the full width; fields inside a row share the
        // width by weight with the row's other views.
        parent.addView(field, parent == this ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mFields.add(field);
        return field;
    }

    /** The row a field stands in: its own, or the phone's or code's row. */
    private View rowOf(EditPayView field) {
        // The phone and code fields sit inside rows, so their rows are the views shown and hidden.
        return field.getParent() == this ? field : (View) field.getParent();
    }

    private boolean isShown(EditPayView field) {
        return rowOf(field).getVisibility() == VISIBLE;
    }

    private static String text(EditPayView field) {
        return field.getContentText().trim();
    }

    /** The fields the pay server asks for; with needInit the values entered so far are dropped. */
    public void setBankNeedFields(PayNeedItems items, boolean needInit) {
        if (items == null) {
            return;
        }
        showFields(items);
        // A missing or empty list of document kinds keeps the earlier list and choice.
        if (items.idType != null && items.idType.values != null && !items.idType.values.isEmpty()) {
            mCertTypes = items.idType.values;
            // A choice beyond the new list would index out of range, so it falls back to the first
            // kind, as it also does on needInit.
            if (needInit || mSelCertType >= mCertTypes.size()) {
                mSelCertType = 0;
            }
            mIdType.setContentText(mCertTypes.get(mSelCertType).name);
        }
        mAreaCodeChangeable = items.isItemValid(items.areaCode);
        if (needInit) {
            for (EditPayView field : mFields) {
                if (field != mIdType) {
                    // With needInit, every field except the document kind gets the server's value,
                    // or is emptied when there is none; fieldItem looks the item up again on each
                    // use.
                    field.setContentText(fieldItem(items, field) != null && fieldItem(items, field).value != null
                            ? fieldItem(items, field).value : "");
                }
            }
        }
        // Help is set again on every call, so help the server no longer sends is taken off the
        // label.
        applyHelp(mCvv2, items.cvv2);
        applyHelp(mExpiredDate, items.expiredDate);
    }

    /** A field's help (the cashier's picture address for CVV2 and expiry) is offered on a tap of its label. */
    private void applyHelp(EditPayView field, final PayNeedItem item) {
        View title = field.getChildAt(0);
        if (item == null || TextUtils.isEmpty(item.cHelpStr)) {
            title.setOnClickListener(null);
            return;
        }
        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog(item.cHelpStr);
            }
        });
    }

    private PayNeedItem fieldItem(PayNeedItems items, EditPayView field) {
        if (field == mCardHolderName) {
            return items.cardHolderName;
        } else if (field == mIdType) {
            return items.idType;
        } else if (field == mCardHolderId) {
            return items.cardHolderId;
        } else if (field == mExpiredDate) {
            return items.expiredDate;
        } else if (field == mCvv2) {
            return items.cvv2;
        } else if (field == mPhone) {
            return items.phone;
        } else if (field == mTelCode) {
            return items.telCode;
        } else if (field == mFirstName) {
            return items.firstName;
        } else if (field == mMiddleName) {
            return items.middleName;
        } else if (field == mLastName) {
            return items.lastName;
        } else if (field == mEmail) {
            return items.email;
        }
        // A field not matched above, which is the billing address, gets billingAddressItem.
        return items.billingAddressItem;
    }

    private void showFields(PayNeedItems items) {
        for (EditPayView field : mFields) {
            PayNeedItem item = fieldItem(items, field);
            // A row is shown exactly when the server's item is valid, so a later call can also
            // hide rows shown before.
            boolean shown = items.isItemValid(item);
            rowOf(field).setVisibility(shown ? VISIBLE : GONE);
            if (shown && !TextUtils.isEmpty(item.name)) {
                ((TextView) field.getChildAt(0)).setText(item.name);
            }
            // A null item leaves the field editable; only isEdit "N" locks it.
            field.getContent().setEnabled(item == null || !"N".equals(item.isEdit));
        }
    }

    /** After a refused payment the server names fields the user must fill too: they are shown. */
    public void refreshViewForFields(TTSPayResult.RefreshFields refreshFields) {
        if (refreshFields == null) {
            return;
        }
        for (EditPayView field : mFields) {
            // Rows are only shown here, never hidden; RefreshFields is passed where a PayNeedItems
            // is expected.
            if (refreshFields.isItemValid(fieldItem(refreshFields, field))) {
                rowOf(field).setVisibility(VISIBLE);
            }
        }
    }

    public boolean hasVisibleField() {
        for (EditPayView field : mFields) {
            if (isShown(field)) {
                return true;
            }
        }
        return false;
    }

    /** Values the server fills in for the user; one marked isEdit "N" can't be changed. */
    public void setBackFillFields(PayInputItems backFillFields, String backFillKey) {
        mBackFillKey = backFillKey;
        // Each call forgets earlier back-fills, and only the phone is back-filled.
        mBackFilled.clear();
        if (backFillFields == null) {
            return;
        }
        backFill(mPhone, backFillFields.phone);
    }

    private void backFill(EditPayView field, PayInputItem item) {
        if (item == null || TextUtils.isEmpty(item.value)) {
            return;
        }
        field.setContentText(item.value);
        boolean editable = !"N".equals(item.isEdit);
        // A locked value is never cleared on focus, since only editable fields join mBackFilled.
        field.getContent().setEnabled(editable);
        if (editable) {
            mBackFilled.add(field);
        }
    }

    /** Whether a back-filled value is cleared when the user first goes into its field. */
    public void setIsFirstBackInputFlag(boolean flag) {
        mFirstBackInputClears = flag;
    }

    /** An order with one adult traveller names the card holder the user most likely is. */
    public void setAutoFillOrderDetail(PayInfo.OrderDetail orderDetail) {
        if (orderDetail == null || orderDetail.passengers == null) {
            return;
        }
        PayInfo.Passenger adult = null;
        // Returns at the second adult, so the name is filled only when exactly one adult travels.
        for (PayInfo.Passenger passenger : orderDetail.passengers) {
            if (!passenger.isChild) {
                if (adult != null) {
                    return;
                }
                adult = passenger;
            }
        }
        if (adult == null) {
            return;
        }
        // The name goes only into a shown, empty and editable field, so typed or locked values
        // stay.
        if (isShown(mCardHolderName) && TextUtils.isEmpty(text(mCardHolderName))
                && mCardHolderName.getContent().isEnabled()) {
            mCardHolderName.setContentText(adult.customerName);
        }
        // The document number is copied only when the traveller's document kind equals the kind
        // chosen here.
        if (isShown(mCardHolderId) && TextUtils.isEmpty(text(mCardHolderId))
                && adult.iDType != null && adult.iDType.equals(getCheckedCertCode())) {
            mCardHolderId.setContentText(adult.iDCard);
        }
    }

    /** Fills the fields, in their order, with values kept by {@link #onSaveInstanceState()}. */
    public void autoFillUserInfo(String[] values) {
        // values[i] goes to the i-th entry of mFields, the order onSaveInstanceState wrote in;
        // surplus values or fields are ignored, and the document kind and locked fields keep their
        // text.
        for (int i = 0; i < values.length && i < mFields.size(); i++) {
            if (mFields.get(i) != mIdType && mFields.get(i).getContent().isEnabled()) {
                mFields.get(i).setContentText(values[i]);
            }
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        List<String> data = new ArrayList<String>();
        for (EditPayView field : mFields) {
            // Every field's text is saved, hidden fields included, in mFields order.
            data.add(field.getContentText());
        }
        return new SavedState(super.onSaveInstanceState(), data);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // State not written by this class goes to LinearLayout unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        autoFillUserInfo(saved.getData().toArray(new String[0]));
    }

    public void setTextWatcher(TextWatcher watcher) {
        mTextWatcher = watcher;
    }

    public void setInputWatcher(InputWatcher watcher) {
        mInputWatcher = watcher;
    }

    public void setIdentityChangeHandler(IdentityChangeHandler handler) {
        mIdentityChangeHandler = handler;
    }

    /** The longest phone number (with its spaces) the phone field takes. */
    public void setPhoneNumberLength(int length) {
        ((EditText) mPhone.getContent()).setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void setSendVcodeInfo(SendVcode sendVcodeInfo) {
        mSendVcodeInfo = sendVcodeInfo;
    }

    public void setTelCodeParam(TelCodeParam telCodeParam) {
        mTelCodeParam = telCodeParam;
    }

    public TelCodeParam getTelCodeParam() {
        return mTelCodeParam;
    }

    public EditPayView getTelCode() {
        return mTelCode;
    }

    public EditPayView getBillingAddress() {
        return mBillingAddress;
    }

    /**
     * Asks the pay server (at the address the pay type names) to text a code to the phone; the
     * button then waits a minute before a code can be asked for again.
     */
    private void startTelCodeCountDown() {
        if (mTelCodeParam != null) {
            // Takes the number from the phone field, with its spaces removed, when the phone row
            // is shown; otherwise it uses the number carried by the send info.
            mTelCodeParam.mobile = isShown(mPhone) ? text(mPhone).replace(" ", "")
                    : mSendVcodeInfo != null ? mSendVcodeInfo.sendVCodeMoble : null;
            mTelCodeParam.areaCode = mAreaCode;
            if (mSendVcodeInfo != null) {
                mTelCodeParam.vcodeType = mSendVcodeInfo.vcodeType;
                mTelCodeParam.vcodeBusiType = mSendVcodeInfo.vcodeBusiType;
            }
            GlobalContext globalContext = getGlobalContext();
            // The request goes out only on the cashier's screen and only when the send info names
            // an address; otherwise only the countdown below runs.
            if (globalContext != null && mSendVcodeInfo != null && !TextUtils.isEmpty(mSendVcodeInfo.url)) {
                NetworkParam param = Request.getRequest(mTelCodeParam, PayServiceMap.SEND_VCODE);
                // The address passed to the data builder comes from the server's send info.
                param.dataBuilder = PayDataBuilder.createDataBuilder(param, mSendVcodeInfo.url, true, true);
                Request.startRequest(globalContext.getLocalFragment().getTaskCallback(), param, RequestFeature.BLOCK);
            }
        }
        // The button is disabled and counts down whether or not a request was sent.
        mSendCodeTv.setEnabled(false);
        mCountDown = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows the whole seconds left; for example, 45000 ms left shows 45.
                mSendCodeTv.setText((millisUntilFinished / 1000) + "秒后重发");
            }

            @Override
            public void onFinish() {
                // When the minute is up, the button returns to its first state.
                resetTelCodeView();
            }
        }.start();
    }

    /** Back to the state before any code was asked for. */
    public void resetTelCodeView() {
        if (mCountDown != null) {
            // Cancelling the timer keeps it from ticking or resetting the button later.
            mCountDown.cancel();
            mCountDown = null;
        }
        mSendCodeTv.setEnabled(true);
        mSendCodeTv.setText("获取验证码");
    }

    private void refreshAreaCode() {
        mAreaCodeTv.setText("+" + mAreaCode);
    }

    /** The cashier's, when the form stands on the cashier's screen. */
    private GlobalContext getGlobalContext() {
        return getContext() instanceof CashierActivity ? ((CashierActivity) getContext()).getGlobalContext() : null;
    }

    private void chooseCountryPreNum() {
        GlobalContext globalContext = getGlobalContext();
        if (!mAreaCodeChangeable || globalContext == null) {
            return;
        }
        // The view is stored in GlobalContext so the picker's result can be routed back to
        // handleCountryPreNumResult here.
        globalContext.setPreNumFieldView(this);
        CountryPreNum last = CountryPreNum.getDefault();
        // The picker opens on the current code.
        last.prenum = mAreaCode;
        Bundle bundle = new Bundle();
        bundle.putSerializable(CountryPreNum.TAG, last);
        globalContext.getLocalFragment().qStartActivityForResult(CountryPreNumSelectActivity.class, bundle,
                REQUEST_COUNTRY_PRE_NUM);
    }

    /** The country picker's answer: its country code becomes the phone's. */
    public void handleCountryPreNumResult(Intent data) {
        if (data == null || data.getExtras() == null) {
            return;
        }
        String json = data.getExtras().getString(CountryPreNum.TAG);
        // The country arrives as a JSON string under CountryPreNum.TAG; an empty string or an
        // empty prenum leaves the code unchanged.
        CountryPreNum preNum = TextUtils.isEmpty(json) ? null : JSON.parseObject(json, CountryPreNum.class);
        if (preNum != null && !TextUtils.isEmpty(preNum.prenum)) {
            mAreaCode = preNum.prenum;
            refreshAreaCode();
            // Watchers are told because the area code changes how the phone is checked.
            if (mInputWatcher != null) {
                mInputWatcher.inputChanged(this);
            }
        }
    }

    private void showCertTypeChooser() {
        // With fewer than two kinds there is nothing to choose, so no chooser opens.
        if (mCertTypes == null || mCertTypes.size() < 2) {
            return;
        }
        String[] names = new String[mCertTypes.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mCertTypes.get(i).name;
        }
        new AlertDialog.Builder(getContext()).setSingleChoiceItems(names, mSelCertType,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ViewHelper.dismissDialog(dialog);
                        // Picking the current kind only closes the dialog.
                        if (which == mSelCertType) {
                            return;
                        }
                        if (mIdentityChangeHandler != null) {
                            // When a handler is set, it decides what happens and
                            // notifyCertTypeChanged is not called here; otherwise the choice
                            // applies at once.
                            mIdentityChangeHandler.handleIdentityChangeEvent(NeedFieldPayView.this,
                                    mCertTypes.get(which).value, which);
                        } else {
                            notifyCertTypeChanged(which);
                        }
                    }
                }).show();
    }

    /** Shows the document kind at this index as the chosen one. */
    public void notifyCertTypeChanged(int certIndex) {
        // An index outside the list is ignored.
        if (mCertTypes == null || certIndex < 0 || certIndex >= mCertTypes.size()) {
            return;
        }
        if (certIndex != mSelCertType) {
            // A number typed for another document kind is cleared when the kind changes.
            mCardHolderId.setContentText("");
        }
        mSelCertType = certIndex;
        mIdType.setContentText(mCertTypes.get(certIndex).name);
    }

    public int getSelCertType() {
        return mSelCertType;
    }

    /** The code of the chosen document kind; an identity card when the server offers no choice. */
    public String getCheckedCertCode() {
        // Example: with no list from the server, or a choice past its end, "IDENTITYCARD" is
        // returned.
        if (mCertTypes == null || mSelCertType >= mCertTypes.size()) {
            return "IDENTITYCARD";
        }
        return mCertTypes.get(mSelCertType).value;
    }

    /** The card number read over NFC gives the field form nothing more to fill but the card's own row. */
    public void fillFieldForNfc(GlobalContext globalContext) {
        // Only notifies the watcher; no field is changed.
        if (globalContext != null && mInputWatcher != null) {
            mInputWatcher.inputChanged(this);
        }
    }

    public void showAlertDialog(String message) {
        new TipsDialog.Builder(getContext()).setTitle(R.string.pub_pay_notice).setMessage(message)
                .setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ViewHelper.dismissDialog(dialog);
                    }
                }).show();
    }

    /** Whether every shown field holds something (enough to enable paying). */
    public boolean isValidate() {
        for (EditPayView field : mFields) {
            // The document kind and the middle name may stay empty; every other shown field must
            // hold something besides spaces.
            if (isShown(field) && field != mIdType && field != mMiddleName && TextUtils.isEmpty(text(field))) {
                return false;
            }
        }
        return true;
    }

    /** Whether every shown field is right; the first that is not is named to the user. */
    public boolean isStrictValidate() {
        String error = validateError();
        if (error != null) {
            showAlertDialog(error);
            return false;
        }
        return true;
    }

    private String validateError() {
        for (EditPayView field : mFields) {
            if (isShown(field) && field != mIdType && field != mMiddleName && TextUtils.isEmpty(text(field))) {
                // The first empty shown field in mFields order is named by its label, so the
                // constructor's call order decides which field the user is told about.
                return "请填写" + ((TextView) field.getChildAt(0)).getText();
            }
        }
        // After the empty check, the format checks run in this order, and only the first failure
        // is reported.
        if (isShown(mCardHolderId) && "IDENTITYCARD".equals(getCheckedCertCode())
                && !isIdentityCardNo(text(mCardHolderId))) {
            return "请填写正确的身份证号";
        }
        if (isShown(mExpiredDate) && splitExpiredDate(text(mExpiredDate)) == null) {
            return "请填写正确的有效期";
        }
        if (isShown(mCvv2) && !text(mCvv2).matches("\\d{3}")) {
            return "请填写正确的安全码";
        }
        if (isShown(mPhone)) {
            String phone = text(mPhone).replace(" ", "");
            // An empty area code or the mainland code requires 11 digits starting with 1; any
            // other code accepts 4 to 15 digits.
            boolean mainland = TextUtils.isEmpty(mAreaCode) || CountryPreNum.PRE_NUM_ZH.equals(mAreaCode);
            // A locked phone, back-filled with isEdit "N", skips the format check.
            if (mPhone.getContent().isEnabled() && !(mainland ? phone.matches("1\\d{10}") : phone.matches("\\d{4,15}"))) {
                return "请填写正确的手机号";
            }
        }
        if (isShown(mEmail) && !EMAIL.matcher(text(mEmail)).matches()) {
            return "请填写正确的邮箱";
        }
        return null;
    }

    /** An 18-character mainland identity card number whose last character is its check digit. */
    static boolean isIdentityCardNo(String id) {
        // Seventeen digits, then a digit or an X in either case.
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Example: a weighted sum of 200 gives 200 % 11 = 2, so the last character must be X,
            // upper or lower case.
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == ID_CHECKS.charAt(sum % 11);
    }

    /** "MM/YY" or "MMYY" as {month, year}; null when it is no date. */
    private static String[] splitExpiredDate(String date) {
        // Example: "09/25" and "0925" both give {"09","25"}, while "13/25" fails on the month and
        // "9/25" fails on length, giving null.
        String digits = date.replace("/", "");
        if (!digits.matches("\\d{4}")) {
            return null;
        }
        int month = Integer.parseInt(digits.substring(0, 2));
        if (month < 1 || month > 12) {
            return null;
        }
        return new String[]{digits.substring(0, 2), digits.substring(2)};
    }

    /** What is entered in the shown fields; a hidden field gives null. */
    public ViewParams getViewParams() {
        ViewParams params = new ViewParams();
        params.cardHolderName = shownText(mCardHolderName);
        // The document kind is sent when either the kind row or the number row is shown.
        params.idType = isShown(mIdType) || isShown(mCardHolderId) ? getCheckedCertCode() : null;
        params.cardHolderId = shownText(mCardHolderId);
        params.expiredDate = shownText(mExpiredDate);
        if (params.expiredDate != null) {
            String[] monthYear = splitExpiredDate(params.expiredDate);
            if (monthYear != null) {
                // Example: "09/25" gives expiredDate "0925", expiredMonth "09" and expiredYear
                // "2025"; an entry that doesn't parse is sent as typed with no month or year.
                params.expiredDate = monthYear[0] + monthYear[1];
                params.expiredMonth = monthYear[0];
                params.expiredYear = "20" + monthYear[1];
            }
        }
        params.cvv2 = shownText(mCvv2);
        // The phone is sent without spaces.
        params.phone = shownText(mPhone) == null ? null : shownText(mPhone).replace(" ", "");
        params.areaCode = isShown(mPhone) ? mAreaCode : null;
        params.telCode = shownText(mTelCode);
        // Taken from the send info whether or not the code row is shown.
        params.vcodeBusiType = mSendVcodeInfo == null ? null : mSendVcodeInfo.vcodeBusiType;
        params.firstName = shownText(mFirstName);
        params.middleName = shownText(mMiddleName);
        params.lastName = shownText(mLastName);
        params.email = shownText(mEmail);
        params.billingAddr = shownText(mBillingAddress);
        params.activeEditFillBackItems = mBackFillKey;
        return params;
    }

    private String shownText(EditPayView field) {
        return isShown(field) ? text(field) : null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The countdown stops when the view leaves the window, and the button is left ready again.
        if (mCountDown != null) {
            resetTelCodeView();
        }
    }
}
