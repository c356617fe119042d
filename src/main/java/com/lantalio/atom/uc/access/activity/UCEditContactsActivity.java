/*
 * Shows a form for adding a new saved contact, or editing one passed in through the intent, with a
 * name, a country code and an optional mobile number. It validates the number against the selected
 * code, shows per-row warnings and sends the result to the presenter through the shared mRequest.
 * Contacts can be imported from the system address book after a permission check, and country
 * codes come from a picker screen; both return through onActivityResult. In edit mode mContacts
 * holds the real mobile while the field may show an encrypted form, so the text watcher, the focus
 * handling and the import all keep mContacts.mobile and encryptMobile in step.
 */
package com.lantalio.atom.uc.access.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.presenter.EditContactsPresenter;
import com.lantalio.atom.uc.access.base.UCParentActivity;
import com.lantalio.atom.uc.access.base.UCParentPresenterActivity;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.business.ContactsImport;
import com.lantalio.atom.uc.access.business.WarnObject;
import com.lantalio.atom.uc.access.model.response.ContactsResult;
import com.lantalio.atom.uc.access.util.CheckUtils;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.access.util.ToastUtils;
import com.lantalio.atom.uc.access.util.ViewUtils2;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.view.AlertViewDialog;
import com.lantalio.atom.uc.access.view.IconFontTextView;
import com.lantalio.atom.uc.act.CountryPreNumSelectActivity;
import com.lantalio.atom.uc.common.view.ClearableEditText;
import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.atom.uc.utils.StatusBarHelper;
import com.lantalio.atom.uc.utils.ActivityTransitionUtils;
import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.json.JsonUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.router.annotation.Router;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The activity is reachable through the router at host "uc" and path "/importContacts", and it
 * also receives its own focus callbacks for the two clearable edit texts.
 */
@Router(host = "uc", path = "/importContacts")
public class UCEditContactsActivity extends UCParentPresenterActivity<UCParentActivity, EditContactsPresenter, UCTravellerParentRequest>
        implements ClearableEditText.OnFocusChangeListener {

    private static final String TAG = UCEditContactsActivity.class.getSimpleName();
    /**
     * Intent extra keys; a null contact under EXTRA_CONTACT_INFO means add mode, and
     * EXTRA_AUTO_IMPORTS opens the address book as soon as the screen is created.
     */
    private static final String EXTRA_CONTACT_INFO = "contact_info";
    private static final String EXTRA_AUTO_IMPORTS = "auto_imports";

    /**
     * Request codes that tell onActivityResult whether a result came from the address book picker
     * or from the country code picker.
     */
    private static final int REQUEST_CODE_FOR_ADDRESS_BOOK = 21;
    private static final int REQUEST_CODE_FOR_PRENUM = 11;
    private TextView mTvSetDefault;

    @Override
    public void afterTextChange() {

    }

    /**
     * Rows that hold each field's divider, warning text and warning icon; WarnObject.parentView
     * points at one of them.
     */
    private RelativeLayout mRlNameLine;
    private RelativeLayout mRlPhoneNumLine;
    private WarnObject mCurrentWarnObject;// 当前聚焦的控件对象（RL）
    /**
     * Rows currently showing a warning, created lazily by addItemInWarningList; showNormalContext
     * removes an entry once its row is back to normal.
     */
    private List<WarnObject> mWarningList;

    private TextView mTvLeftBarItem;
    private TextView mTvRightBarItem;
    private IconFontTextView mTvImportContacts;
    private TextView mTvCountryCode;
    private ClearableEditText mEtName;
    private ClearableEditText mEtPhone;
    private CheckBox mCbSetDefault;
    private LinearLayout mLlContainer;
    private Button mBtnSave;
    private LinearLayout mLlCountryCode;
    /**
     * Contact being edited; non-null means edit mode, and its mobile field holds the plain number
     * the save uses.
     */
    private ContactsResult.Contacts mContacts;
    private LinearLayout mBottomSaveLayout;//底部保存布局
    private View mBottomShadow;

    /**
     * Contact data is read before initViews because the title, the delete button and the prefilled
     * fields all depend on isEditContactsMode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_passenger_edit_contacts);
        initDataFromBundle();
        initViews();
        // Created after initViews, so the permission callback's null check on it only matters if a
        // result arrives before this line.
        mContactsImport = new ContactsImport();
        String page = isEditContactsMode() ? "contactsEdit" : "contactsAdd";
        UCQAVLogUtil.logPageShow(page, null, null, null, null);

        // 判断是否自动拉起导入联系人功能
        boolean autoImports = getIntent().getBooleanExtra(EXTRA_AUTO_IMPORTS, false);
        // Auto import runs after the import helper exists so that a later pick result can be
        // parsed.
        if (autoImports) {
            invokeImportContacts();
        }
    }
    private void initDataFromBundle(){
        mContacts = (ContactsResult.Contacts) getIntent().getSerializableExtra(EXTRA_CONTACT_INFO);
    }

    @Nullable
    @Override
    protected EditContactsPresenter createPresenter() {
        return new EditContactsPresenter();
    }

    /**
     * Uses the serialized request under "request_key" when present, otherwise a new empty request,
     * so mRequest is never null afterwards.
     */
    @Override
    protected UCTravellerParentRequest createRequest() {
        UCTravellerParentRequest serializable = (UCTravellerParentRequest) myBundle.getSerializable("request_key");
        if (serializable == null) {
            serializable = new UCTravellerParentRequest();
        }
        return serializable;
    }

    /**
     * Wires the views and, in edit mode, prefills name, country code, number and the default
     * switch from mContacts.
     */
    private void initViews() {
        initTitleBar(isEditContactsMode() ? R.string.atom_uc_edit_contact_title : R.string.atom_uc_add_contact_title);
        mLlContainer = (LinearLayout) findViewById(R.id.atom_uc_ll_container);
        mLlContainer.setOnClickListener(new QOnClickListener(this));
        mTvImportContacts = (IconFontTextView) findViewById(R.id.atom_uc_common_import_contacts);
        mTvImportContacts.setOnClickListener(new QOnClickListener(this));
        mLlCountryCode = findViewById(R.id.atom_uc_common_country_code_parent);
        mLlCountryCode.setOnClickListener(new QOnClickListener(this));
        mTvCountryCode = findViewById(R.id.atom_uc_llprenum_tv);

        mEtName = findViewById(R.id.atom_uc_common_name_edit);
        mEtPhone = findViewById(R.id.atom_uc_common_phone_num_edit);
        // The done action on the phone field makes it the last input before the keyboard closes.
        mEtPhone.setImeOptions(EditorInfo.IME_ACTION_DONE);

        mEtName.setHint("请输入联系人姓名");


        mEtPhone.setClearOnFocusChangeListener(this);
        mEtName.setClearOnFocusChangeListener(this);
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // In edit mode, any text that differs from the encrypted mobile is taken as a new
                // plain number; for example, typing one digit after the encrypted text sets mobile
                // to the new text and drops encryptMobile. While the field still equals
                // encryptMobile, mobile keeps the stored plain number.
                if (mContacts != null) {
                    if (!Objects.equals(mContacts.encryptMobile, CommonUtils.getTrimmedText(mEtPhone))) {
                        mContacts.mobile = CommonUtils.getTrimmedText(mEtPhone);
                        mContacts.encryptMobile = null;
                    }
                }

            }
        });
        mRlPhoneNumLine = findViewById(R.id.atom_uc_common_phone_num_line);
        mRlNameLine = findViewById(R.id.atom_uc_common_name_line);
        mTvSetDefault = findViewById(R.id.atom_uc_passenger_set_default_desc);
        mTvSetDefault.setText("设置为默认");

        mCbSetDefault = findViewById(R.id.atom_uc_passenger_set_default_switch);
        mBtnSave = findViewById(R.id.atom_uc_info_btn_confirm);
        mBtnSave.setText(R.string.atom_uc_save);
        mBtnSave.setOnClickListener(new QOnClickListener(this));
        mBottomSaveLayout = (LinearLayout)findViewById(R.id.atom_uc_layout_bottom_save);
        mBottomShadow = findViewById(R.id.atom_uc_view_bottom_shadow);
        //监听软键盘弹起，弹起时隐藏底部保存栏
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass, so the bottom save bar and its shadow follow the
                // keyboard: hidden while it is shown, visible after it closes.
                if (ViewUtils2.isKeyboardShown(UCEditContactsActivity.this)){
                    //软键盘弹出显示
                    mBottomSaveLayout.setVisibility(View.GONE);
                    mBottomShadow.setVisibility(View.GONE);
                }else {
                    //软键盘未弹出显示
                    mBottomSaveLayout.setVisibility(View.VISIBLE);
                    mBottomShadow.setVisibility(View.VISIBLE);
                }
            }
        });
        if (isEditContactsMode()) {
            if (!TextUtils.isEmpty(mContacts.name)) {
                mEtName.setText(mContacts.name);
            }
            // An empty stored prenum falls back to "86", so the filter and validation always have
            // a code to work with.
            mTvCountryCode.setText(CommonUtils.isNotEmpty(mContacts.prenum) ? mContacts.prenum : "86");

        }
        String mobile = "";
        if (isEditContactsMode()) {
            // With encryptModel set, the field first shows the encrypted number while
            // mContacts.mobile still carries the real one for saving.
            if (mRequest.encryptModel) {
                mobile = mContacts.encryptMobile;
            } else {
                mobile = mContacts.mobile;
            }
        }
        // The length filter is set before setText, so the prefilled number is already cut to the
        // limit for the current code.
        setMobileFilter(CommonUtils.getTrimmedText(mTvCountryCode), mEtPhone);
        mEtPhone.setText(mobile);
        if (isEditContactsMode()) {
            // A defaultFlag of 1 checks the default switch; any other value leaves it unchecked.
            mCbSetDefault.setChecked(mContacts.defaultFlag == 1);
        }
    }

    /**
     * Edit mode depends only on whether a contact came in with the intent.
     */
    public boolean isEditContactsMode() {
        return mContacts != null;
    }

    /**
     * Does nothing when the fragment has no activity; passing a null info opens the screen in add
     * mode.
     */
    public static void startActivityForResult(QFragment fragment, UCTravellerParentRequest request, ContactsResult.Contacts info, boolean autoImport, int requestCode) {
        if (fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), UCEditContactsActivity.class);
        intent.putExtra(EXTRA_CONTACT_INFO, info);
        intent.putExtra(EXTRA_AUTO_IMPORTS, autoImport);
        intent.putExtra("request_key", request);
        fragment.startActivityForResult(intent, requestCode);
    }

    public void initTitleBar(@StringRes int titleRes) {

        mTvLeftBarItem = findViewById(R.id.atom_uc_ac_comm_tv_back);
        mTvLeftBarItem.setOnClickListener(new QOnClickListener(this));

        mTvRightBarItem = findViewById(R.id.atom_uc_ac_comm_tv_right);
        mTvRightBarItem.setOnClickListener(new QOnClickListener(this));
        // The right bar item is the delete action, so it only takes space and shows in edit mode.
        mTvRightBarItem.setVisibility(isEditContactsMode() ? View.VISIBLE : View.INVISIBLE);

        TextView textView = findViewById(R.id.atom_uc_ac_comm_tv_title);
        textView.setText(getString(titleRes));
        StatusBarHelper.applyDefaultStyle(this);
    }

    /**
     * Starts the contact pick through the helper's permission-aware path; the pick result arrives
     * in onActivityResult under REQUEST_CODE_FOR_ADDRESS_BOOK.
     */
    private void invokeImportContacts() {
        ContactsImport.pickContactWithPermission(UCEditContactsActivity.this, REQUEST_CODE_FOR_ADDRESS_BOOK);
        UCQAVLogUtil.logPageClick("addressBook",getString(R.string.atom_uc_ac_log_address_book),null,null,null);
    }

    /**
     * Dispatches by comparing the clicked view with the stored fields; the delete branch also
     * needs mContacts, since deleteContact reads its name and id.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // 删除常用联系人
        if (v == mTvRightBarItem && mContacts != null) {
            deleteContact();
            // 返回
        } else if (v == mTvLeftBarItem) {
            finish();
            // 导入系统通信录
        } else if (v == mTvImportContacts) {
            invokeImportContacts();
            // 国际区号
        } else if (v == mLlCountryCode) {
            // Passes the current code to the picker so it can start from it, and hides the
            // keyboard before the bottom-entry transition.
            CountryPreNum preNum = new CountryPreNum();
            preNum.prenum = mTvCountryCode.getText().toString();
            ActivityTransitionUtils.enterFromBottom(this);
            hideSoftInput();
            CountryPreNumSelectActivity.startActivity(this, preNum, REQUEST_CODE_FOR_PRENUM);
            // 保存
        } else if (v == mBtnSave) {
            requestEditOrAddContact();
        } else if (v == mLlContainer) {
            ViewUtils2.hideKeyboard(mActivity);
        }
    }

    /**
     * Resets every field that this screen or its delete flow writes on mRequest, with numbers back
     * to 0.
     */
    private void clearAllParameter() {
        mRequest.uuid = null;
        mRequest.name = null;
        mRequest.prenum = null;
        mRequest.mobile = null;
        mRequest.defaultFlag = 0;
        mRequest.begin = 0;
        mRequest.count = 0;
        mRequest.id = null;
        mRequest.rid = null;
    }


    /**
     * Only RESULT_OK with data is handled; a cancelled address book pick is just logged as given
     * up.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_FOR_ADDRESS_BOOK) {
                // The parsed contact is cached so checkAllParam can later tell whether the saved
                // values still match the import.
                mCacheContactsInfo = mContactsImport.readContactFromIntent(this, data);
                setImportContactsInfo(mCacheContactsInfo);
            } else if (requestCode == REQUEST_CODE_FOR_PRENUM) {
                Bundle bundle=data.getExtras();
                if(bundle==null) {
                    return;
                }
                // The picker returns the chosen code as JSON under CountryPreNum.TAG; a missing
                // bundle or unparsable value leaves the current code unchanged.
                CountryPreNum countryPreNum = JsonUtils.parseObject(bundle.getString(CountryPreNum.TAG), CountryPreNum.class);
                if (countryPreNum != null) {
                    setmLlCountryCode(countryPreNum.prenum);
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == REQUEST_CODE_FOR_ADDRESS_BOOK) {
            UCQAVLogUtil.logCheck("addressBook", getString(R.string.atom_uc_ac_log_address_book), getString(R.string.atom_uc_ac_log_gave_up), null, null, null);
        }
    }

    private ContactsImport.ContactResult mCacheContactsInfo;

    private ContactsImport mContactsImport;

    /**
     * Returns the first error message to show, or null when name and number pass.
     */
    private String checkAllParam() {
        if (CommonUtils.isTextViewEmpty(mEtName)) {
            return "请输入联系人姓名";
        }
        String mobile = "";
        // Edit mode validates the number from mContacts, which the text watcher keeps in step with
        // the field.
        if (mContacts != null) {
            mobile = mContacts.mobile;
        } else {
            mobile = CommonUtils.getTrimmedText(mEtPhone);
        }
        // An empty number is allowed; only a non-empty number that fails the check for the current
        // code is rejected.
        if (!TextUtils.isEmpty(mobile) &&
                !CheckUtils.isValidPhone(CommonUtils.getTrimmedText(mTvCountryCode), mobile)) {
            return "请输入正确的手机号";
        }
        // Logs an import success only when the name and number entered still equal the imported
        // name and its first phone.
        if (mCacheContactsInfo != null && !ArrayUtils.isEmpty(mCacheContactsInfo.phones)
                && CommonUtils.getTrimmedText(mEtName).equals(mCacheContactsInfo.name)
                && CommonUtils.getTrimmedText(mEtPhone).equals(mCacheContactsInfo.phones.get(0))) {

            UCQAVLogUtil.logCheck("addressBook", mActivity.getString(R.string.atom_uc_ac_log_address_book), getString(R.string.atom_uc_ac_log_success), null, null, null);
        }
        return null;
    }

    /**
     * Validation failures show a toast and are logged with the message; otherwise mRequest is
     * filled and the presenter call is chosen by mode.
     */
    private void requestEditOrAddContact() {
        String page = isEditContactsMode() ? "contactsEdit" : "contactsAdd";
        UCQAVLogUtil.logPageClick(page, mActivity.getString(R.string.atom_uc_ac_log_save), null, null, null);

        String checkResult = checkAllParam();
        if (CommonUtils.isNotEmpty(checkResult)) {
            ToastUtils.showToastText(checkResult);
            UCQAVLogUtil.logCheck(page, mActivity.getString(R.string.atom_uc_ac_log_save), getString(R.string.atom_uc_ac_log_unsuccess), checkResult, null, null);
            return;
        }
        mRequest.name = CommonUtils.getTrimmedText(mEtName);
        // The country code is sent only with a number; an empty phone field sends "" as prenum.
        mRequest.prenum = CommonUtils.isTextViewEmpty(mEtPhone) ? "" : CommonUtils.getTrimmedText(mTvCountryCode);
        // Edit mode sends the plain number kept in mContacts, not the field text, which may still
        // show the encrypted form.
        mRequest.mobile = mContacts != null ? mContacts.mobile : CommonUtils.getTrimmedText(mEtPhone);
        mRequest.defaultFlag = mCbSetDefault.isChecked() ? 1 : 0;
        mRequest.uuid = UCUtils.getInstance().getUuid();
        if (isEditContactsMode()) {
            mRequest.id = mContacts.id;
            mPresenter.updateContact();
        } else {
            mPresenter.addContact();
        }
    }

    /**
     * Only the first grant result is checked; on grant the picker opens directly, otherwise a
     * dialog leads to the settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (mContactsImport == null) {
                return;
            }
            ContactsImport.pickContact(UCEditContactsActivity.this, REQUEST_CODE_FOR_ADDRESS_BOOK);
        } else {
            ContactsImport.showPermissionSettingsDialog(this);
        }

    }

    /**
     * An empty prenum is ignored; otherwise the new code updates the length limit, re-sets the
     * text so it is cut to that limit with the cursor at the end, and revalidates the number.
     */
    public void setmLlCountryCode(String prenum) {
        if (!TextUtils.isEmpty(prenum)) {
            mTvCountryCode.setText(prenum);
            setMobileFilter(prenum, mEtPhone);
            mEtPhone.setTextToLast(CommonUtils.getTrimmedText(mEtPhone));
            initiativeCheck();
        }

    }

    /**
     * Asks for confirmation with the contact's name; only the confirm button fills uuid and id on
     * mRequest and calls the presenter's delete.
     */
    public void deleteContact() {
        Dialog dialog = new AlertViewDialog.Builder(this).setMessage(getString(R.string.atom_uc_ac_info_dialog_delete_message, mContacts.name)).setNegativeButton(R.string.atom_uc_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton(R.string.atom_uc_ac_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mRequest.uuid = UCUtils.getInstance().getUuid();
                mRequest.id = mContacts.id;
                mPresenter.deleteContact();
                dialog.dismiss();
            }
        }).create();
        dialog.show();
    }

    /**
     * Revalidates the phone row after the country code changes, since a number valid for one code
     * may fail for another.
     */
    private void initiativeCheck() {

        mEtPhone.clearFocus();//先让输入框失去焦点

        String mobile = "";
        if (mContacts != null) {
            mobile = mContacts.mobile;
        } else {
            mobile = CommonUtils.getTrimmedText(mEtPhone);
        }
        boolean result = TextUtils.isEmpty(mobile) || CheckUtils.isValidPhone(CommonUtils.getTrimmedText(mTvCountryCode), mobile);//只有非空且不合法时才进行错误提示

        if (result != "Valid"
                .equals(mRlPhoneNumLine.getTag())) {// 通过/不通过的状态与上一次不同时才更新界面
            if (result) {// 通过的状态
                showNormalContext(new WarnObject(mRlPhoneNumLine, true, ""));
            } else {// 不通过的状态
                showWarnContext(new WarnObject(mRlPhoneNumLine, false, "请输入正确的手机号"));
            }
        }
    }

    /**
     * A null result shows the access notice instead of filling fields.
     */
    public void setImportContactsInfo(ContactsImport.ContactResult info) {
        if (info == null) {
            ContactsImport.showAccessNotice(this);
            return;
        } else {

            if (!TextUtils.isEmpty(info.name)) {
                // Only non-empty values overwrite the fields, so an import with no name keeps the
                // typed name.
                mEtName.setTextToLast(info.name);
            }
            if (!ArrayUtils.isEmpty(info.phones)) {
                String phoneNumber = info.phones.get(0);
                if (!TextUtils.isEmpty(phoneNumber)) {
                    // Clears old warnings on both rows, fills in the first phone, then validates
                    // it as if the field had lost focus, so a bad import number gets a warning at
                    // once.
                    getFocusCheck(mEtName, mEtPhone);
                    mEtPhone.setTextToLast(phoneNumber);
                    lostFocusCheck(mEtPhone);
                    mEtPhone.clearFocus();
                    // In edit mode the imported number replaces the stored plain number and drops
                    // the encrypted form, so the save sends it.
                    if (mContacts != null) {
                        mContacts.mobile = phoneNumber;
                        mContacts.encryptMobile = null;
                    }
                }
            }

        }
    }

    /**
     * Mainland code "86" limits the field to 13 characters and every other code to 15; the filter
     * replaces any filters set before.
     */
    public void setMobileFilter(String code, EditText editText) {
        if ("86".equals(code)) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        } else {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        }
    }

    /**
     * Restores the row's grey divider, hides its warning text and icon, tags the row "Valid", and
     * removes the object from mWarningList.
     */
    public void showNormalContext(WarnObject mo) {
        if (mo == null || mo.parentView == null) {
            return;
        }
        int vi = mo.parentView == mRlPhoneNumLine ? View.GONE : View.VISIBLE;
        View lineView = mo.parentView.findViewById(R.id.atom_uc_passenger_divider_line);
        lineView.setBackgroundColor(mContext.getResources().getColor(R.color.atom_uc_color_edeff2));

        TextView warnTextView = mo.parentView.findViewById(R.id.atom_uc_passenger_common_warn_tv);
        warnTextView.setVisibility(View.GONE);

        IconFontTextView warnImgView = mo.parentView.findViewById(R.id.atom_uc_passenger_common_warn_icon);
        warnImgView.setVisibility(View.GONE);
        mo.parentView.setVisibility(vi == View.VISIBLE ? View.VISIBLE : View.GONE);
        mo.parentView.setTag("Valid"); // 标识为通过状态
        if (!ArrayUtils.isEmpty(mWarningList)) {
            mWarningList.remove(mo);
        }
    }

    /**
     * Does nothing without a row or message; clearing other warnings first leaves at most one row
     * in warning at a time.
     */
    public void showWarnContext(WarnObject mo) {
        if (mo == null || mo.parentView == null || TextUtils.isEmpty(mo.warningContent)) {
            return;
        }
        // 先清空其他错误提示
        clearWarningList();

        View lineView = mo.parentView.findViewById(R.id.atom_uc_passenger_divider_line);
        lineView.setBackgroundColor(mContext.getResources().getColor(R.color.atom_uc_color_FF433C));

        TextView warnTextView = mo.parentView.findViewById(R.id.atom_uc_passenger_common_warn_tv);
        warnTextView.setVisibility(View.VISIBLE);
        warnTextView.setText(mo.warningContent);

        IconFontTextView warnImgView = mo.parentView.findViewById(R.id.atom_uc_passenger_common_warn_icon);
        warnImgView.setVisibility(View.VISIBLE);

        // The "inValid" tag lets getFocusCheck and initiativeCheck tell that this row is currently
        // showing a warning.
        mo.parentView.setVisibility(View.VISIBLE);
        mo.parentView.setTag("inValid");
        addItemInWarningList(mo);
    }

    /**
     * Focus clears the row's warning and loss of focus revalidates it.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // 聚焦
        if (hasFocus) {
            getFocusCheck((EditText) v);
            // Focusing the phone field while it still shows the encrypted number empties it and
            // both stored values, so a new number must be typed.
            if (v == mEtPhone && mContacts != null) {
                if (Objects.equals(mContacts.encryptMobile, CommonUtils.getTrimmedText(mEtPhone))) {
                    mContacts.encryptMobile = null;
                    mContacts.mobile = null;
                    mEtPhone.setText(null);
                }
            }
        } else {
            lostFocusCheck((EditText) v);
        }
    }

    /**
     * Creates the list on first use, then appends the object.
     */
    private void addItemInWarningList(WarnObject mo) {
        if (mWarningList == null) {
            mWarningList = new ArrayList<WarnObject>();
        }
        mWarningList.add(mo);
        QLog.d(TAG, "addItemInWarningList: " + mo.toString());
    }

    // 输入框聚焦时清除其错误提示
    private void getFocusCheck(EditText... views) {
        // The loop stops at the first field with no matching tag, so later fields in the call are
        // not checked.
        if (views == null) {
            return;
        }
        for (EditText vi : views) {
            mCurrentWarnObject = getWarnState(vi);
            // The result is kept in mCurrentWarnObject; only a row tagged "inValid" is reset to
            // normal.
            if (mCurrentWarnObject == null || mCurrentWarnObject.parentView == null) {
                return;
            }
            if ("inValid".equals(mCurrentWarnObject.parentView.getTag())) {
                showNormalContext(mCurrentWarnObject);
            }
        }
    }

    /**
     * Fields with no known tag are ignored; a valid field keeps its current look.
     */
    private void lostFocusCheck(EditText et) {
        if (et == null || getWarnState(et) == null) {
            return;
        }
        QLog.d(TAG, "lostFocusCheck");
        mCurrentWarnObject = getWarnState(et);
        if (!mCurrentWarnObject.isValid) {// 不通过时显示错误提示
            showWarnContext(mCurrentWarnObject);
        }
    }

    /**
     * Resets every row in warning to normal and so empties the list.
     */
    private void clearWarningList() {
        if (ArrayUtils.isEmpty(mWarningList)) {
            return;
        }
        // 错误列表中清空（showNormalContext 会从列表中移除，故遍历副本）
        for (WarnObject mo : new ArrayList<WarnObject>(mWarningList)) {
            showNormalContext(mo);
            QLog.d(TAG, "clearWarningList: " + mo.toString());
        }
    }

    // 返回输入框对应的校验结果
    public WarnObject getWarnState(EditText view) {
        // Builds a new WarnObject from the field's tag: "CHINESE_NAME" checks for a non-empty
        // name, "PHONE_NUM" checks the number, and any other tag gives null.
        String lineStatus = CommonUtils.getTrimmedText(view);
        if ("CHINESE_NAME".equals(view.getTag())) {
            return new WarnObject(mRlNameLine, CheckUtils.isNonEmptyText(lineStatus), "请输入联系人姓名");
        }
        if ("PHONE_NUM".equals(view.getTag())) {

            String mobile = "";
            // An empty phone counts as valid because the number is optional.
            if (TextUtils.isEmpty(lineStatus)) {
                return new WarnObject(mRlPhoneNumLine, true, "请输入正确的手机号");
            }
            // In edit mode the stored plain number is checked instead of the field text, as in
            // checkAllParam.
            if (mContacts != null) {
                mobile = mContacts.mobile;
            } else {
                mobile = CommonUtils.getTrimmedText(mEtPhone);
            }
            return new WarnObject(mRlPhoneNumLine, CheckUtils.isValidPhone(CommonUtils.getTrimmedText(mTvCountryCode), mobile), "请输入正确的手机号");
        }
        return null;
    }

    /**
     * Clears the request fields once the screen closes, so values from this edit do not stay on
     * the request object.
     */
    @Override
    public void finish() {
        super.finish();
        if (mRequest != null){
            clearAllParameter();

        }
    }
}
