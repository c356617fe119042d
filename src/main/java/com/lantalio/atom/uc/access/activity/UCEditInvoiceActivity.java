/*
 * Lets the user create a new invoice title, or edit or delete an existing one, by collecting the
 * type, title, tax identity code, email, optional VAT-special company and bank fields, and a
 * default flag. onCreate binds the views and wires the listeners. When an invoice bean arrives in
 * the intent, onCreate fills the form from it; otherwise the form starts with the company type.
 * Typing a title for a non-personal type asks InvoiceEditPresenter for suggestions, and
 * showSuggestions hands the results to the drop-down. Per-field checks run on focus changes and
 * show at most one inline warning at a time. The save button re-validates every field, copies the
 * values onto mRequest and calls the presenter to add or update.
 */
package com.lantalio.atom.uc.access.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.adapter.InvoiceSuggestionAdapter;
import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCParentPresenterActivity;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.business.WarnObject;
import com.lantalio.atom.uc.access.model.response.UCInvoiceResult;
import com.lantalio.atom.uc.access.presenter.InvoiceEditPresenter;
import com.lantalio.atom.uc.access.util.CheckUtils;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.ToastUtils;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.access.util.ViewUtils2;
import com.lantalio.atom.uc.access.view.AlertViewDialog;
import com.lantalio.atom.uc.access.view.IconFontTextView;
import com.lantalio.atom.uc.access.view.QAutoCompleteTextView;
import com.lantalio.atom.uc.common.view.ClearableEditText;
import com.lantalio.atom.uc.model.res.InvoiceSuggestionResult;
import com.lantalio.atom.uc.utils.StatusBarHelper;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.ImmersiveStatusBarUtils;
import com.lantalio.tools.log.QLog;

import org.acra.ACRA;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 增加或编辑发票抬头
 *
 */
public class UCEditInvoiceActivity extends UCParentPresenterActivity implements
        QAutoCompleteTextView.OnFocusChangeListener, ClearableEditText.OnFocusChangeListener {

    /**
     * Log tag for the focus-validation debug messages written by onFieldFocused, lostFocusCheck
     * and clearWarnings.
     */
    private static final String logTag = UCEditInvoiceActivity.class.getSimpleName();

    /**
     * Maps the checked radio button to an InvoiceType value. Any id other than the company or
     * personal button, including -1 when nothing is checked, falls through to Government, so this
     * cannot tell an empty selection from a government one.
     */
    public final @InvoiceType int getInvoiceType() {
        if (invoiceTypeGroup.getCheckedRadioButtonId() == R.id.atom_uc_invoice_type_company_rb) {
            return InvoiceType.Company;
        }
        else if (invoiceTypeGroup.getCheckedRadioButtonId() == R.id.atom_uc_invoice_type_personal_rb) {
            return InvoiceType.Person;
        }
        return InvoiceType.Government;
    }

    /**
     * Integer constants for the three title types. Inside this class they are only compared with
     * getInvoiceType's result. The save path and the bean use the strings company, person and
     * government instead.
     */
    private @interface InvoiceType {
        int Company = 0;
        int Government = 1;
        int Person = 2;
    }

    /**
     * Warnings currently drawn on screen, created on first use. lostFocusCheck clears every entry
     * before adding its own, so the list holds at most one item after each call.
     */
    private List<WarnObject> warnList;
    /**
     * 导航栏返回、右侧按钮及完成提示文本
     */
    private TextView backTextView, rightTextView, completeTextView;
    /**
     * 内容滚动视图
     */
    private NestedScrollView rootScrollView;
    /**
     * 内容所在容器
     */
    private LinearLayout container;
    /**
     * Bottom bar holding the save button. The global layout listener in onCreate hides it,
     * together with bottomShadow, while the soft keyboard is shown.
     */
    LinearLayout bottomSaveLayout;
    private Button confirmButton;
    View bottomShadow;
    //region 发票类型
    private RadioGroup invoiceTypeGroup;
    private RadioButton companyRadio;
    private RadioButton personalRadio;
    private RadioButton governmentRadio;
    //endregion
    //region 发票抬头
    private ViewGroup invoiceNameDivider;
    /**
     * Title input with a suggestion drop-down backed by suggestionAdapter. Its tag selects the
     * title rule in validateField.
     */
    QAutoCompleteTextView invoiceNameInput;
    /**
     * Clear icon beside the title. It is visible only in the idle state set by hideLoading, and
     * only while the title has text.
     */
    ImageView clearImage;
    private ImageView loadingImage;
    /**
     * Spinner animation for loadingImage. showLoading2 starts it; hideLoading and
     * showCompleteState stop it.
     */
    private RotateAnimation loadingAnimation;
    InvoiceSuggestionAdapter suggestionAdapter;
    //endregion
    //region 纳税人识别号
    LinearLayout identityCodeLayout;
    ClearableEditText identityCodeInput;
    ViewGroup identityCodeDivider;
    private IconFontTextView identityHelpIcon;
    //endregion
    //region 接收邮箱
    EditText emailInput;
    //endregion
    //region 增值税专用发票
    View specialDivider;
    /**
     * VAT special-invoice switch. When it is on, specialLayout with address, phone, bank name and
     * bank account is shown, and those four fields become mandatory on save for non-personal
     * types.
     */
    CheckBox specialSwitch;
    LinearLayout specialContainer;
    FrameLayout specialFrame;
    //endregion
    //region 公司开户行信息
    private ClearableEditText registerAddressInput, companyPhoneInput, bankNameInput, bankAccountInput;
    private ViewGroup registerAddressDivider, companyPhoneDivider, bankNameDivider, bankAccountDivider;
    //endregion
    //region 其他
    private CheckBox defaultCheckBox;
    LinearLayout specialLayout;
    /**
     * Invoice passed in by launch, or null when adding. Whenever it is non-null, the email
     * listeners rewrite its email fields, and the save path reads the email from here rather than
     * from the input.
     */
    UCInvoiceResult.UCInvoiceBean invoiceBean;
    /**
     * Result of the latest validateField call made by onFieldFocused or lostFocusCheck.
     */
    private WarnObject currentWarn;
    //endregion

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.atom_uc_ac_activity_edit_invoice);
        // Read before any view setup because isEditMode, the page title, the delete button and the
        // initial form state all depend on it. It is null when launch was given no bean.
        invoiceBean = (UCInvoiceResult.UCInvoiceBean) getIntent().getSerializableExtra("extra_invoice_bean");
        rootScrollView = findViewById(R.id.atom_uc_sv_root);
        container = findViewById(R.id.atom_uc_ll_container);
        container.setOnClickListener(new QOnClickListener(this));
        // 发票信息 start
        {
            // 发票类型
            invoiceTypeGroup = findViewById(R.id.atom_uc_invoice_type_rg);
            companyRadio = findViewById(R.id.atom_uc_invoice_type_company_rb);
            personalRadio = findViewById(R.id.atom_uc_invoice_type_personal_rb);
            governmentRadio = findViewById(R.id.atom_uc_invoice_type_government_rb);
            // 发票抬头
            invoiceNameInput = findViewById(R.id.atom_uc_invoice_name_value_et);
            // Focus changes on this input, and on each ClearableEditText registered below, are
            // routed to this activity's onFocusChange for inline validation.
            invoiceNameInput.setAutoCompleteOnFocusChangeListener(this);
            // 纳税人识别号
            identityHelpIcon = findViewById(R.id.atom_uc_company_identity_code_help_tv);
            identityCodeInput = findViewById(R.id.atom_uc_company_identity_code_value_et);
            identityCodeInput.setClearOnFocusChangeListener(this);
            identityCodeLayout = findViewById(R.id.atom_uc_company_identity_code_ll);
            identityCodeDivider = findViewById(R.id.atom_uc_company_identity_code_divider_view);
            // 接收邮箱
            emailInput = findViewById(R.id.atom_uc_email_value_tv);
            //  增值税专用发票
            specialDivider = findViewById(R.id.atom_uc_special_invoice_divider_view);
            specialSwitch = findViewById(R.id.atom_uc_special_invoice_switch);
            specialContainer = findViewById(R.id.atom_uc_special_invoice_container_ll);
            specialFrame = findViewById(R.id.atom_uc_special_invoice_fl);

            invoiceNameDivider = findViewById(R.id.atom_uc_invoice_name_divider_view);
            clearImage = findViewById(R.id.atom_uc_invoice_iv_clear);
            completeTextView = findViewById(R.id.atom_uc_invoice_tv_complete);
            loadingImage = findViewById(R.id.atom_uc_invoice_pb_loading);
            specialLayout = findViewById(R.id.atom_uc_special_invoice_ll);

            registerAddressInput = findViewById(R.id.atom_uc_register_address_value_et);
            registerAddressInput.setClearOnFocusChangeListener(this);
            registerAddressDivider = findViewById(R.id.atom_uc_register_address_divider_view);

            companyPhoneInput = findViewById(R.id.atom_uc_company_phone_value_et);
            companyPhoneInput.setClearOnFocusChangeListener(this);
            companyPhoneDivider  = findViewById(R.id.atom_uc_company_phone_divider_view);

            bankNameInput = findViewById(R.id.atom_uc_company_bank_name_value_et);
            bankNameInput.setClearOnFocusChangeListener(this);
            bankNameDivider = findViewById(R.id.atom_uc_company_bank_name_divider_view);

            bankAccountInput = findViewById(R.id.atom_uc_company_bank_account_value_et);
            bankAccountInput.setClearOnFocusChangeListener(this);
            bankAccountDivider = findViewById(R.id.atom_uc_company_bank_account_divider_view);

            defaultCheckBox = findViewById(R.id.atom_uc_set_default_invoice_cb);
            // 初始化发票联想适配器
            suggestionAdapter = new InvoiceSuggestionAdapter(this);
            // The adapter receives the suggestion list and its prefix through setData, and
            // setData(null, null) empties it.
            invoiceNameInput.setAdapter(suggestionAdapter);
            // 初始化 loading 动画
            loadingAnimation = new RotateAnimation(0f, 720f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            loadingAnimation.setInterpolator(new LinearInterpolator());
            loadingAnimation.setDuration(2000);
            loadingAnimation.setRepeatCount(Animation.INFINITE);
            loadingAnimation.setRepeatMode(RotateAnimation.RESTART);
        }
        // 发票信息 end
        // 底部按钮
        confirmButton = findViewById(R.id.atom_uc_info_btn_confirm);
        confirmButton.setText(R.string.atom_uc_save);
        bottomSaveLayout = findViewById(R.id.atom_uc_layout_bottom_save);
        bottomShadow = findViewById(R.id.atom_uc_view_bottom_shadow);
        // 处理键盘顶起
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The save bar and its shadow are hidden while the keyboard is up.
                if (ViewUtils2.isKeyboardShown(UCEditInvoiceActivity.this)) {
                    bottomSaveLayout.setVisibility(View.GONE);
                    bottomShadow.setVisibility(View.GONE);
                } else {
                    bottomSaveLayout.setVisibility(View.VISIBLE);
                    bottomShadow.setVisibility(View.VISIBLE);
                }
            }
        });
        // 页头
        int pageTitle = isEditMode() ? R.string.atom_uc_ac_invoice_edit_title : R.string.atom_uc_ac_invoice_add_title;
        backTextView = findViewById(R.id.atom_uc_ac_comm_tv_back);
        backTextView.setOnClickListener(new QOnClickListener(this));
        rightTextView = findViewById(R.id.atom_uc_ac_comm_tv_right);
        rightTextView.setOnClickListener(new QOnClickListener(this));
        rightTextView.setVisibility(isEditMode() ? View.VISIBLE : View.INVISIBLE);
        ((TextView) findViewById(R.id.atom_uc_ac_comm_tv_title)).setText(getString(pageTitle));
        StatusBarHelper.applyDefaultStyle(this);//设置沉浸式状态栏
        ImmersiveStatusBarUtils.adaptShowKeyboard(this);//适配键盘弹出
        //region 事件监听
        // 发票类型变化
        invoiceTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This listener also fires for the setChecked calls in the initialisation block
                // below, so it sets the initial visibility as well. Warnings are cleared because
                // the rules depend on the type; for example, the identity code is mandatory only
                // for Company.
                clearWarnings();
                boolean isPerson = (checkedId == R.id.atom_uc_invoice_type_personal_rb);
                specialFrame.setVisibility(isPerson ? View.GONE : View.VISIBLE);
                specialContainer.setVisibility(isPerson ? View.GONE : View.VISIBLE);
                specialDivider.setVisibility(isPerson ? View.GONE : View.VISIBLE);
                //region 切换单位/个人时对 纳税人识别号 位置及可见性进行调整
                identityCodeDivider.setVisibility(isPerson ? View.GONE : View.VISIBLE);
                identityCodeLayout.setVisibility(isPerson ? View.GONE : View.VISIBLE);
                invoiceNameInput.setHint(isPerson ? R.string.atom_uc_hint_invoice_name_personal : R.string.atom_uc_hint_invoice_name_company);
                // True for company or government with the VAT switch on. It decides whether the
                // special fields are shown and whether the email keyboard action is Next or Done.
                boolean isGovernment = !isPerson && specialSwitch.isChecked();
                specialLayout.setVisibility(isGovernment ? View.VISIBLE : View.GONE);
                emailInput.setImeOptions(isGovernment ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE);
                //endregion
                suggestionAdapter.setData(null, null);
                // The identity hint differs between company and government. For personal titles
                // the row is hidden, so no hint is set.
                if (!isPerson) {
                    identityCodeInput.setHint(checkedId == R.id.atom_uc_invoice_type_company_rb ?
                            R.string.atom_uc_hint_company_identity_code : R.string.atom_uc_tip_title_identity_code);
                }
                if (emailInput.hasFocus()) {
                    emailInput.clearFocus();
                }
                ViewUtils2.hideKeyboard(mActivity);
            }
        });
        // 发票抬头输入变化
        invoiceNameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // 是否清空
                boolean isEmpty = CommonUtils.isEmpty(text.toString());
                hideLoading();
                if (getInvoiceType() == InvoiceType.Person) {
                    return;
                }
                if (isEmpty) {
                    ((InvoiceEditPresenter) mPresenter).cancelSuggestion();
                    suggestionAdapter.setData(null, null);
                } else {
                    ((InvoiceEditPresenter) mPresenter).requestSuggestion(text.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable text) { }
        });
        // 发票抬头联想词点击后，自动带出纳税人识别号
        invoiceNameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped adapter item is cast to a suggestion bean, and its code fills the
                // identity field.
                InvoiceSuggestionResult.InvoiceSuggestionBean item = (InvoiceSuggestionResult.InvoiceSuggestionBean) parent.getAdapter().getItem(position);
                identityCodeInput.setText(item.code);
                ViewUtils2.hideKeyboard(UCEditInvoiceActivity.this);
                // The code was filled without a focus change, so the focus check is run by hand.
                // It clears any warning already drawn on the identity row.
                onFieldFocused(identityCodeInput);
            }
        });
        clearImage.setOnClickListener(this);

        // Touching the title always opens the drop-down, even before typing. Returning false lets
        // the touch continue to the view's normal handling, such as placing the cursor.
        invoiceNameInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                invoiceNameInput.showDropDown();
                return false;
            }
        });
        // 专票开关变化
        specialSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Shows or hides the special fields and switches the email keyboard action between
                // Next and Done. Unlike the type listener, this does not look at the invoice type.
                specialLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                emailInput.setImeOptions(isChecked ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE);
                if (emailInput.hasFocus()) {
                    emailInput.clearFocus();
                }
                ViewUtils2.hideKeyboard(mActivity);
            }
        });
        // 滚动时收起联想下拉框
        rootScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Any scroll closes an open suggestion drop-down. An exception from dismissing it
                // is reported through ACRA without crashing the screen.
                if (invoiceNameInput.isPopupShowing()) {
                    try {
                        invoiceNameInput.dismissDropDown();
                    } catch (Exception e) {
                        ACRA.getErrorReporter().handleSilentException(e);
                    }

                }
            }
        });
        identityHelpIcon.setOnClickListener(new QOnClickListener(this));
        invoiceNameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done action closes the drop-down. Returning false still lets the default
                // editor action run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    invoiceNameInput.dismissDropDown();
                }
                return false;
            }
        });
        //endregion
        invoiceNameInput.setDropDownBackgroundDrawable(
                new ColorDrawable(ContextCompat.getColor(QApplication.getApplication(), R.color.atom_uc_color_faffffff)));
        // The negative offset moves the drop-down left by the suggestion margin dimension, in
        // pixels.
        invoiceNameInput.setDropDownHorizontalOffset(-getResources().getDimensionPixelOffset(R.dimen.atom_uc_margin_left_invoice_suggestion));
        invoiceNameInput.setOnDismissListener(new AutoCompleteTextView.OnDismissListener() {
            @Override
            public void onDismiss() {
                // While the drop-down closes, the clear icon is disabled and re-enabled 300 ms
                // later, so taps on it are ignored during that span. The spinner state is also
                // reset here.
                clearImage.setEnabled(false);
                hideLoading();
                invoiceNameInput.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearImage.setEnabled(true);
                    }
                }, 300);
            }
        });
        // Container taps hide the keyboard, and confirm taps run validation and save, both through
        // onClick.
        container.setOnClickListener(new QOnClickListener(this));
        confirmButton.setOnClickListener(new QOnClickListener(this));
        //region 初始化
        if (invoiceBean != null && invoiceBean.invoiceTitleType != null) {
            switch (invoiceBean.invoiceTitleType) {
                case "company": {
                    // Runs before the radio is checked. Setting the VAT switch fires its listener,
                    // which shows specialLayout, and the type listener then recomputes that
                    // visibility from the switch state.
                    showSpecialInvoiceFields();
                    companyRadio.setChecked(true);
                    break;
                }
                case "person": {
                    personalRadio.setChecked(true);
                    break;
                }
                case "government": {
                    showSpecialInvoiceFields();
                    governmentRadio.setChecked(true);
                    break;
                }
            }
            invoiceNameInput.setText(invoiceBean.invoiceTitle);
            // Puts the cursor at the end of the restored title.
            invoiceNameInput.setSelection(invoiceNameInput.length());
            identityCodeInput.setText(invoiceBean.identityCode);
            // With encryptModel set, the field shows the bean's encrypted email instead of the
            // plain one.
            emailInput.setText(((UCTravellerParentRequest) mRequest).encryptModel ? invoiceBean.encryptEmail : invoiceBean.email);
            emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // When the field gains focus while still showing the encrypted value, both
                    // bean email fields and the text are cleared, so a fresh address is entered
                    // instead of the encrypted one being edited.
                    if (hasFocus && invoiceBean != null && Objects.equals(invoiceBean.encryptEmail, CommonUtils.getTrimmedText(emailInput))) {
                        invoiceBean.encryptEmail = null;
                        invoiceBean.email = null;
                        emailInput.setText(null);
                    }
                }
            });
            emailInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Any text that differs from the encrypted value becomes the new plain email:
                    // it is copied into bean.email and encryptEmail is dropped. The save path
                    // reads the bean's email, so it sends the edited address.
                    if (invoiceBean != null && !Objects.equals(invoiceBean.encryptEmail, CommonUtils.getTrimmedText(emailInput))) {
                        invoiceBean.email = CommonUtils.getTrimmedText(emailInput);
                        invoiceBean.encryptEmail = null;
                    }
                }
            });
            // A defaultFlag of 1 checks the box; any other value leaves it unchecked.
            defaultCheckBox.setChecked(1 == invoiceBean.defaultFlag);
        } else {
            // Checking company here also triggers the type listener, which sets up the initial
            // visibility and hints.
            companyRadio.setChecked(true);
        }
        //endregion
        UCQAVLogUtil.logPageShow(isEditMode() ? "invoiceEdit" : "invoiceAdd", null,
                null, ((UCTravellerParentRequest) mRequest).source, ((UCTravellerParentRequest) mRequest).origin);
    }

    /**
     * Makes the VAT area visible and copies the switch state and the four company and bank fields
     * from invoiceBean. It dereferences invoiceBean, and it is only called from the bean-filling
     * branch of onCreate.
     */
    private void showSpecialInvoiceFields() {
        specialDivider.setVisibility(View.VISIBLE);
        specialFrame.setVisibility(View.VISIBLE);
        specialContainer.setVisibility(View.VISIBLE);
        specialSwitch.setChecked(invoiceBean.vatInvoice);
        registerAddressInput.setText(invoiceBean.companyAddress);
        companyPhoneInput.setText(invoiceBean.companyPhone);
        bankNameInput.setText(invoiceBean.depositBankName);
        bankAccountInput.setText(invoiceBean.depositBankAccount);
    }

    /**
     * Loading state: the spinner is visible and animating, while the complete text and the clear
     * icon are hidden. Each of the three state methods sets loadingImage, completeTextView and
     * clearImage, so no two of them show at once.
     */
    public final void showLoading2() {
        loadingImage.setVisibility(View.VISIBLE);
        loadingImage.startAnimation(loadingAnimation);
        completeTextView.setVisibility(View.GONE);
        clearImage.setVisibility(View.GONE);
    }

    /**
     * Idle state: the spinner is stopped and the complete text hidden, and the clear icon shows
     * only when the title has text. It runs on every title change and whenever the drop-down
     * closes.
     */
    public final void hideLoading() {
        loadingImage.setVisibility(View.GONE);
        loadingImage.clearAnimation();
        completeTextView.setVisibility(View.GONE);
        clearImage.setVisibility(CommonUtils.isTextViewEmpty(invoiceNameInput) ? View.GONE : View.VISIBLE);
    }

    /**
     * Finished state, in which only the complete text is shown.
     */
    public final void showCompleteState() {
        loadingImage.setVisibility(View.GONE);
        loadingImage.clearAnimation();
        completeTextView.setVisibility(View.VISIBLE);
        clearImage.setVisibility(View.GONE);
    }

    /**
     * A null result, null data or empty list clears the adapter through setItems(null). Otherwise
     * the list and its prefix go to setData.
     */
    public final void showSuggestions(InvoiceSuggestionResult result) {
        if (result == null || result.data == null || CommonUtils.isCollectionEmpty(result.data.suggestionList)) {
            suggestionAdapter.setItems(null);
        } else {
            suggestionAdapter.setData(result.data.suggestionList, result.data.prefix);
        }
    }

    /**
     * The rid checked here is what the delete dialog and the update path send to the presenter.
     */
    private boolean isEditMode() {
        return invoiceBean != null && CommonUtils.isNotEmpty(invoiceBean.rid);
    }

    @Override
    public void onClick(View v) {
        // The parent's onClick runs first for every view. The clicked view is then matched by
        // identity against the known views.
        super.onClick(v);
        if (v == backTextView) {
            finish();
        } else if (v == rightTextView && invoiceBean != null) {
            // 删除发票抬头
            new AlertViewDialog.Builder(this).setMessage(getString(
                    R.string.atom_uc_ac_info_dialog_delete_message, invoiceBean.invoiceTitle))
                    .setPositiveButton(R.string.atom_uc_ac_continue_to_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((InvoiceEditPresenter) mPresenter).deleteInvoice(invoiceBean.rid);
                }
            }).setNegativeButton(R.string.atom_uc_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        } else if (v == identityHelpIcon) {
            // 纳税人识别号解释
            new AlertViewDialog.Builder(this).setTitle(R.string.atom_uc_tip_title_identity_code)
                    .setMessage(R.string.atom_uc_tip_content_identity_code)
                    .setMessageGravity(Gravity.LEFT)
                    .setPositiveButton(R.string.atom_uc_have_known, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).create()
                    .show();
        } else if (v == clearImage) {
            // Setting null text fires the title watcher, which hides this icon. For non-personal
            // types it also cancels the suggestion request and empties the list.
            invoiceNameInput.setText(null);
        } else if (v == confirmButton) {
            // The checks below run in a fixed order and keep only the first failure, so one save
            // shows at most one message.
            String errorMessage = null;
            String pageName = isEditMode() ? "invoiceEdit" : "invoiceAdd";
            UCQAVLogUtil.logClick(pageName, getString(R.string.atom_uc_ac_log_save), null,
                    ((UCTravellerParentRequest) mRequest).source, ((UCTravellerParentRequest) mRequest).origin);
            // -1 means no radio button is checked.
            if (invoiceTypeGroup.getCheckedRadioButtonId() == -1) {
                errorMessage = getString(R.string.atom_uc_tip_choose_invoice_type);
            } else {
                boolean isPerson = (invoiceTypeGroup.getCheckedRadioButtonId() == R.id.atom_uc_invoice_type_personal_rb);
                boolean isCompany = (invoiceTypeGroup.getCheckedRadioButtonId() == R.id.atom_uc_invoice_type_company_rb);
                // The title must pass hasAtLeastTwoChars. An empty field gets the fill-in message
                // and a non-empty one the correct-value message, each worded for a person or a
                // company. For example, a company titled with one character fails and shows the
                // company correct-value message.
                if (!CheckUtils.hasAtLeastTwoChars(CommonUtils.getTrimmedText(invoiceNameInput))) {
                    errorMessage = CommonUtils.isTextViewEmpty(invoiceNameInput) ?
                            (isPerson ? "请填写个人姓名" : "请填写公司名称") : (isPerson ? "请填写正确的个人姓名" : "请填写正确的公司名称");
                } else if (isCompany && !CheckUtils.isValidIdLength(CommonUtils.getTrimmedText(identityCodeInput))) {
                    errorMessage = CommonUtils.isTextViewEmpty(identityCodeInput) ? "请填写纳税人识别号" : "请填写正确的纳税人识别号";
                } else if (specialSwitch.isChecked() && !isPerson && !CheckUtils.hasAtLeastTwoChars(CommonUtils.getTrimmedText(registerAddressInput))) {
                    errorMessage = CommonUtils.isTextViewEmpty(registerAddressInput) ? "请填写公司地址" : "请输入正确的公司地址";
                } else if (specialSwitch.isChecked() && !isPerson && !CheckUtils.isNotBlank(CommonUtils.getTrimmedText(companyPhoneInput))) {
                    errorMessage = CommonUtils.isTextViewEmpty(companyPhoneInput) ? "请填写公司电话" : "请输入正确的公司电话";
                } else if (specialSwitch.isChecked() && !isPerson && !CheckUtils.hasAtLeastTwoChars(CommonUtils.getTrimmedText(bankNameInput))) {
                    errorMessage = CommonUtils.isTextViewEmpty(bankNameInput) ? "请填写开户银行名称" : "请输入正确的开户银行名称";
                } else if (specialSwitch.isChecked() && !isPerson && !CheckUtils.isNotBlank(CommonUtils.getTrimmedText(bankAccountInput))) {
                    errorMessage = CommonUtils.isTextViewEmpty(bankAccountInput) ? "请填写开户银行账号" : "请输入正确的开户银行账号";
                } else {
                    // Defaults of null and false mean a personal title sends no identity or
                    // company data. A non-VAT company or government title sends only the identity
                    // code on top of the common fields.
                    boolean vatInvoice = false;
                    String identityCode = null;
                    String depositBankName = null;
                    String companyAddress = null;
                    String companyPhone = null;
                    String depositBankAccount = null;
                    if (!isPerson) {
                        identityCode = CommonUtils.getTrimmedText(identityCodeInput);
                        if (specialSwitch.isChecked()) {
                            // 增值税专用发票
                            vatInvoice = true;
                            depositBankName = CommonUtils.getTrimmedText(bankNameInput);
                            companyAddress = CommonUtils.getTrimmedText(registerAddressInput);
                            companyPhone = CommonUtils.getTrimmedText(companyPhoneInput);
                            depositBankAccount = CommonUtils.getTrimmedText(bankAccountInput);
                        }
                    }
                    ((UCTravellerParentRequest) mRequest).invoiceTitleType = isPerson ? "person" : isCompany ? "company" : "government";
                    ((UCTravellerParentRequest) mRequest).invoiceTitle = CommonUtils.getTrimmedText(invoiceNameInput);
                    ((UCTravellerParentRequest) mRequest).email = invoiceBean != null ? invoiceBean.email : CommonUtils.getTrimmedText(emailInput);
                    // 纳税人识别号
                    ((UCTravellerParentRequest) mRequest).identityCode = identityCode;
                    // 开户银行名称
                    ((UCTravellerParentRequest) mRequest).depositBankName = depositBankName;
                    // 公司地址
                    ((UCTravellerParentRequest) mRequest).companyAddress = companyAddress;
                    // 公司电话
                    ((UCTravellerParentRequest) mRequest).companyPhone = companyPhone;
                    // 开户银行账号
                    ((UCTravellerParentRequest) mRequest).depositBankAccount = depositBankAccount;
                    // 增值税发票
                    ((UCTravellerParentRequest) mRequest).vatInvoice = vatInvoice;
                    // 默认发票
                    ((UCTravellerParentRequest) mRequest).defaultFlag = defaultCheckBox.isChecked() ? 1 : 0;
                }
            }
            // On failure a toast shows the message, the check is logged as unsuccessful and
            // nothing is sent.
            if (CommonUtils.isNotEmpty(errorMessage)) {
                ToastUtils.showToastText(errorMessage);
                UCQAVLogUtil.logCheck(pageName, mActivity.getString(R.string.atom_uc_ac_log_save),
                        getString(R.string.atom_uc_ac_log_unsuccess), errorMessage,
                        ((UCTravellerParentRequest) mRequest).source, ((UCTravellerParentRequest) mRequest).origin);
                return;
            }
            // Edit mode copies the rid onto the request before updating; add mode sends no rid.
            if (isEditMode()) {
                ((UCTravellerParentRequest) mRequest).rid = invoiceBean.rid;
                ((InvoiceEditPresenter) mPresenter).updateInvoice();
            } else {
                ((InvoiceEditPresenter) mPresenter).addInvoice();
            }
        } else if (v == container) {
            // Tapping empty space in the container closes the keyboard.
            ViewUtils2.hideKeyboard(mActivity);
        }
    }
    /**
     * 启动入口
     */
    public static void launch(QFragment fragment, UCTravellerParentRequest request, UCInvoiceResult.UCInvoiceBean invoiceBean) {
        // Does nothing if the fragment is not attached to an activity.
        if (fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), UCEditInvoiceActivity.class);
        // This key is the one createRequest reads, and extra_invoice_bean is the one onCreate
        // reads. The result returns to the fragment under request code 100.
        intent.putExtra("request_key", request);
        intent.putExtra("extra_invoice_bean", invoiceBean);
        fragment.startActivityForResult(intent, 100);
    }

    @Override
    public void finish() {
        // Runs on every call to finish, including the back button. After the activity finishes,
        // the invoice fields that save writes onto mRequest are reset.
        super.finish();
        if (mRequest != null) {
            ((UCTravellerParentRequest) mRequest).invoiceTitleType = null;
            ((UCTravellerParentRequest) mRequest).rid = null;
            ((UCTravellerParentRequest) mRequest).invoiceTitle = null;
            ((UCTravellerParentRequest) mRequest).identityCode = null;
            ((UCTravellerParentRequest) mRequest).email = null;
            ((UCTravellerParentRequest) mRequest).companyAddress = null;
            ((UCTravellerParentRequest) mRequest).companyPhone = null;
            ((UCTravellerParentRequest) mRequest).companyAddress = null;
            ((UCTravellerParentRequest) mRequest).depositBankName = null;
            ((UCTravellerParentRequest) mRequest).depositBankAccount = null;
            ((UCTravellerParentRequest) mRequest).defaultFlag = 0;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only the two input types registered in onCreate are handled. The casts below require
        // both to be EditText subclasses.
        if (!(view instanceof ClearableEditText) && !(view instanceof QAutoCompleteTextView)) {
            return;
        }
        if (hasFocus) {
            onFieldFocused((EditText) view);
        } else {
            lostFocusCheck((EditText) view);
        }
    }

    /**
     * On focus gain the field is re-validated. If its row currently shows a warning, tagged
     * inValid, that warning is cleared whatever the field's validity, so editing starts without
     * the red state.
     */
    private void onFieldFocused(EditText input) {
        if (input == null) {
            return;
        }
        QLog.d(logTag, "getFocusCheck");
        currentWarn = validateField(input);
        // validateField returns null for an input whose tag matches no rule.
        if (currentWarn == null || currentWarn.parentView == null) {
            return;
        }
        if ("inValid".equals(currentWarn.parentView.getTag())) {
            clearWarning(currentWarn);
        }
    }

    private void lostFocusCheck(EditText input) {
        if (input == null) {
            return;
        }
        // Inputs whose tag matches no rule are ignored.
        if (validateField(input) == null) {
            return;
        }
        QLog.d(logTag, "lostFocusCheck");
        currentWarn = validateField(input);
        // A valid field draws nothing and leaves other warnings as they are.
        if (currentWarn.isValid) {
            return;
        }
        WarnObject warnObject = currentWarn;
        // A warning can be drawn only when it has a row view and message text.
        if (warnObject == null || warnObject.parentView == null || TextUtils.isEmpty(warnObject.warningContent)) {
            return;
        }
        // Clearing first keeps a single warning on screen: the one for the field that most
        // recently lost focus with an invalid value.
        clearWarnings();
        // Each row view must contain the divider line, warning text and warning icon under these
        // ids.
        View line = warnObject.parentView.findViewById(R.id.atom_uc_passenger_divider_line);
        line.setBackgroundColor(mContext.getResources().getColor(R.color.atom_uc_color_FF433C));
        TextView warnTv = (TextView) warnObject.parentView.findViewById(R.id.atom_uc_passenger_common_warn_tv);
        warnTv.setVisibility(View.VISIBLE);
        warnTv.setText(warnObject.warningContent);
        IconFontTextView warnIcon = (IconFontTextView) warnObject.parentView.findViewById(R.id.atom_uc_passenger_common_warn_icon);
        warnIcon.setVisibility(View.VISIBLE);
        warnObject.parentView.setVisibility(View.VISIBLE);
        // The inValid tag tells onFieldFocused that this row needs clearing; clearWarning sets the
        // tag back to Valid.
        warnObject.parentView.setTag("inValid");
        if (warnList == null) {
            warnList = new ArrayList<WarnObject>();
        }
        warnList.add(warnObject);
        QLog.d(logTag, "addItemInWarningList: " + warnObject.toString());
    }

    /**
     * Chooses a rule by the input's view tag and returns a WarnObject holding the row view, a
     * validity flag and a message, or null for any other tag. Empty input is always invalid with a
     * fill-in message. Non-empty input is valid when it passes the field's check; for example, a
     * one-character bank name fails hasAtLeastTwoChars.
     */
    private WarnObject validateField(EditText input) {
        WarnObject warnObject = null;
        String content = CommonUtils.getTrimmedText(input);
        Object tag = input.getTag();
        // 发票抬头
        if ("INVOICE_NAME".equals(tag)) {
            if (CommonUtils.isTextViewEmpty(input)) {
                warnObject = new WarnObject(invoiceNameDivider, false,
                        getInvoiceType() == InvoiceType.Person ? "请填写个人姓名" : "请填写公司名称");
            } else {
                boolean valid = CheckUtils.hasAtLeastTwoChars(content);
                warnObject = new WarnObject(invoiceNameDivider, valid, getInvoiceType() == InvoiceType.Person ? "请填写正确的个人姓名" : "请填写正确的公司名称");
            }
        }
        // 纳税人识别号
        else if ("IDENTITY_CODE".equals(tag)) {
            // Only Company requires the identity code; for Person and Government it is valid with
            // no message. The identity warnings pass an extra true argument that the other rules
            // omit.
            if (getInvoiceType() == InvoiceType.Company) {
                if (CommonUtils.isTextViewEmpty(input)) {
                    warnObject = new WarnObject(identityCodeDivider, false, "请填写纳税人识别号", true);
                } else {
                    boolean valid = CheckUtils.isValidIdLength(content);
                    warnObject = new WarnObject(identityCodeDivider, valid, "请填写正确的纳税人识别号", true);
                }
            } else {
                warnObject = new WarnObject(identityCodeDivider, true, null, true);
            }
        }
        // 公司地址
        else if ("REGISTER_ADDRESS".equals(tag)) {
            if (CommonUtils.isTextViewEmpty(input)) {
                warnObject = new WarnObject(registerAddressDivider, false, "请填写公司地址");
            } else {
                boolean valid = CheckUtils.hasAtLeastTwoChars(content);
                warnObject = new WarnObject(registerAddressDivider, valid, "请输入正确的公司地址");
            }
        }
        // 公司电话
        else if ("COMPANY_PHONE_NUM".equals(tag)) {
            if (CommonUtils.isTextViewEmpty(input)) {
                warnObject = new WarnObject(companyPhoneDivider, false, "请填写公司电话");
            } else {
                boolean valid = CheckUtils.isNotBlank(content);
                warnObject = new WarnObject(companyPhoneDivider, valid, "请输入正确的公司电话");
            }
        }
        // 开户行名称
        else if ("COMPANY_BANK_NAME".equals(tag)) {
            if (CommonUtils.isTextViewEmpty(input)) {
                warnObject = new WarnObject(bankNameDivider, false, "请填写开户银行名称");
            } else {
                boolean valid = CheckUtils.hasAtLeastTwoChars(content);
                warnObject = new WarnObject(bankNameDivider, valid, "请输入正确的开户银行名称");
            }
        }
        // 开户行账号
        else if ("COMPANY_BANK_ACCOUNT".equals(tag)) {
            if (CommonUtils.isTextViewEmpty(input)) {
                warnObject = new WarnObject(bankAccountDivider, false, "请填写开户银行账号");
            } else {
                boolean valid = CheckUtils.isNotBlank(content);
                warnObject = new WarnObject(bankAccountDivider, valid, "请输入正确的开户银行账号");
            }
        }
        return warnObject;
    }

    /**
     * Removes every drawn warning. It is called on a type change and before a new warning is
     * drawn, and returns early when there is nothing to clear.
     */
    final void clearWarnings() {
        if (ArrayUtils.isEmpty(warnList)) {
            return;
        }
        // clearWarning removes items from warnList, so iterate over a copy
        for (final WarnObject warn : new ArrayList<WarnObject>(warnList)) {
            clearWarning(warn);
            QLog.d(logTag, "clearWarningList: " + warn.toString());
        }
    }

    /**
     * Restores a row to normal: neutral divider colour, warning text and icon hidden, tag set to
     * Valid, and the warning removed from warnList. The row itself is hidden when doneIsHide is
     * set and made visible otherwise.
     */
    private void clearWarning(WarnObject warn) {
        if (warn == null || warn.parentView == null) {
            return;
        }
        View line = warn.parentView.findViewById(R.id.atom_uc_passenger_divider_line);
        line.setBackgroundColor(mContext.getResources().getColor(R.color.atom_uc_color_edeff2));
        TextView warnTv = (TextView) warn.parentView.findViewById(R.id.atom_uc_passenger_common_warn_tv);
        warnTv.setVisibility(View.GONE);
        IconFontTextView warnIcon = (IconFontTextView) warn.parentView.findViewById(R.id.atom_uc_passenger_common_warn_icon);
        warnIcon.setVisibility(View.GONE);
        warn.parentView.setVisibility(warn.doneIsHide ? View.GONE : View.VISIBLE);
        warn.parentView.setTag("Valid");
        if (!ArrayUtils.isEmpty(warnList)) {
            warnList.remove(warn);
        }
    }

    //region 以下继承自 UCParentPresenterActivity
    @Override
    protected UCParentRequest createRequest() {
        // Reads the request that launch stored under request_key. When it is absent, a new request
        // is used, so a request object exists even when the screen was started without one.
        UCTravellerParentRequest request = (UCTravellerParentRequest) myBundle.getSerializable("request_key");
        return request == null ? new UCTravellerParentRequest() : request;
    }

    @Nullable
    @Override
    protected UCActivityPresenter createPresenter() {
        // Supplies the presenter type that every cast of mPresenter in this class expects.
        return new InvoiceEditPresenter();
    }

    @Override
    public void afterTextChange() {

    }
    //endregion
}
