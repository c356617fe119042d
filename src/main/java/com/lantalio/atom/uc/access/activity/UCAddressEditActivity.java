/*
 * Implements the add or edit screen for one mailing address. onCreate reads the "address_data"
 * extra and treats the screen as editing only when that address has a non-empty rid; it fills the
 * form and sets up phone formatting from the current calling-code prefix. Form values are staged
 * on mRequest, cast to UCTravellerParentRequest: the region picker result and the save click write
 * to it before the presenter's addAddress, updateAddress or deleteAddress runs, and finish resets
 * those fields. Inline warnings are tracked by a "Valid" or "inValid" tag on each row view plus
 * the warnings list. showWarning clears every listed warning first, so at most one row shows a
 * warning at a time.
 */
package com.lantalio.atom.uc.access.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.presenter.UCEditAddressPresenter;
import com.lantalio.atom.uc.access.base.UCParentPresenterActivity;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.base.UCPresenter;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.business.ContactsImport;
import com.lantalio.atom.uc.access.business.WarnObject;
import com.lantalio.atom.uc.access.model.response.UCAddressResult;
import com.lantalio.atom.uc.access.util.CheckUtils;
import com.lantalio.atom.uc.access.util.PhoneNumberWatcher;
import com.lantalio.atom.uc.access.util.TextHelper;
import com.lantalio.atom.uc.access.util.ToastUtils;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.access.view.AlertViewDialog;
import com.lantalio.atom.uc.access.view.IconFontTextView;
import com.lantalio.atom.uc.act.CountryPreNumSelectActivity;
import com.lantalio.atom.uc.common.view.ClearableEditText;
import com.lantalio.atom.uc.common.view.SimpleDividingLineView;
import com.lantalio.atom.uc.frg.UCSelectAddrFragment;
import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.atom.uc.model.req.UCAddContactParam;
import com.lantalio.atom.uc.utils.ActivityUtils;
import com.lantalio.atom.uc.utils.KeyboardUtils;
import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.json.JsonUtils;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.ImmersiveStatusBarUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮寄地址编辑页
 */
public class UCAddressEditActivity extends UCParentPresenterActivity implements ClearableEditText.OnFocusChangeListener {

    /**
     * Used only as the QLog tag for warning-list debug output.
     */
    private final String tag = getClass().getSimpleName();

    // 输入框
    private ClearableEditText nameEdit, phoneEdit, detailEdit, zipEdit;
    /**
     * prenumText holds the calling-code prefix shown to the user; its text decides the phone
     * watcher, the length filter and phone validation.
     */
    private TextView prenumText, tvLocation;
    // 选择国家区号的父控件
    private LinearLayout countryCodeLayout;
    // 选择地址
    private LinearLayout locationLayout;
    // 本页结束掉的button
    private TextView backButton;

    /**
     * Row containers that hold each field's divider line, warning text and icon; their view tag
     * records the last warning state.
     */
    private RelativeLayout nameLine, phoneLine, detailLine;

    /**
     * Shown only in edit mode; tapping it asks for confirmation before deleting the address.
     */
    private TextView deleteButton;
    private IconFontTextView importContactsIcon;
    private TextView saveButton;
    // 设为默认地址
    private TextView defaultDesc;
    private CheckBox defaultCheck;
    // 联系名片导入相关
    private ContactsImport contactsImport;

    // 手机号限制
    private PhoneNumberWatcher phoneWatcher;

    /**
     * Created lazily in addWarning and holds the WarnObjects whose rows currently show a warning.
     */
    private List<WarnObject> warnings;
    // 警告对象，预定义
    private WarnObject currentWarning;
    // 请求的唯一码
    private final int countryRequestCode = 11;
    /**
     * Request codes for the country-code picker and the contact picker, matched in
     * onActivityResult; the region picker uses the literal code 1.
     */
    private final int contactsRequestCode = 21;
    // 导入联系人匹配
    private ContactsImport.ContactResult contactsResult;

    /**
     * Null in add mode; a non-null address without an rid is also handled as add mode.
     */
    UCAddressResult.UCAddressBean address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_ac_activity_edit_address);

        // Must be read before the title is chosen, because isEditing depends on it.
        address = (UCAddressResult.UCAddressBean) getIntent().getSerializableExtra("address_data");
        int titleId;
        if (!isEditing()) {
            titleId = R.string.atom_uc_ac_info_add_address;
        } else {
            titleId = R.string.atom_uc_ac_info_edit_address;
        }
        backButton = findViewById(R.id.atom_uc_ac_comm_tv_back);
        // Back and save are wrapped in QOnClickListener, while the other clickable views use this
        // activity directly; all of them end up in onClick.
        backButton.setOnClickListener(new QOnClickListener(this));
        saveButton = findViewById(R.id.atom_uc_ac_comm_tv_right);
        saveButton.setOnClickListener(new QOnClickListener(this));
        TextView titleText = findViewById(R.id.atom_uc_ac_comm_tv_title);
        titleText.setText(getString(titleId));
        ActivityUtils.initStatusBar(this);
        ImmersiveStatusBarUtils.adaptShowKeyboard(this);

        importContactsIcon = findViewById(R.id.atom_uc_common_import_contacts);
        importContactsIcon.setOnClickListener(this);

        // 手机
        countryCodeLayout = findViewById(R.id.atom_uc_common_country_code_parent);
        countryCodeLayout.setOnClickListener(this);
        prenumText = findViewById(R.id.atom_uc_llprenum_tv);
        nameEdit = findViewById(R.id.atom_uc_common_name_edit);
        phoneEdit = findViewById(R.id.atom_uc_common_phone_num_edit);
        // Focus changes drive validateFields on focus and checkOnLostFocus on blur; zipEdit gets
        // no listener, so it never shows an inline warning.
        phoneEdit.setClearOnFocusChangeListener(this);
        nameEdit.setClearOnFocusChangeListener(this);
        nameEdit.setHint("请输入收件人姓名");
        phoneEdit.setHint("请输入手机号码");

        phoneLine = findViewById(R.id.atom_uc_common_phone_num_line);
        nameLine = findViewById(R.id.atom_uc_common_name_line);
        // 选择地址
        locationLayout = findViewById(R.id.atom_uc_ac_address_ll_location);
        tvLocation = findViewById(R.id.atom_uc_ac_address_tv_location);
        // 详细地址
        detailEdit = findViewById(R.id.atom_uc_ac_address_et_detail);
        detailEdit.setClearOnFocusChangeListener(this);
        // 邮编
        zipEdit = findViewById(R.id.atom_uc_ac_address_et_zip);
        // set 事件
        locationLayout.setOnClickListener(this);
        tvLocation.setOnClickListener(this);
        // 默认地址
        defaultDesc = findViewById(R.id.atom_uc_passenger_set_default_desc);
        defaultCheck = findViewById(R.id.atom_uc_passenger_set_default_switch);
        deleteButton = findViewById(R.id.atom_uc_ac_address_tv_delete);
        // The delete button appears only when an existing address with an rid is being edited.
        deleteButton.setVisibility(isEditing() ? View.VISIBLE : View.GONE);
        deleteButton.setOnClickListener(this);
        defaultDesc.setText(getString(R.string.atom_uc_ac_info_address_default));
        phoneLine = findViewById(R.id.atom_uc_common_phone_num_line);
        phoneLine.setVisibility(View.VISIBLE);
        detailLine = findViewById(R.id.atom_uc_address_detail_line);
        // Add mode keeps whatever prefix the layout first shows in prenumText and sets the watcher
        // and length filter from it.
        if (!isEditing()) {
            phoneWatcher = attachPhoneWatcher(phoneWatcher, phoneEdit);
            applyPhoneLengthFilter(TextHelper.textOf(prenumText), phoneEdit);
        } else {
            // The stored region codes are copied into the request so that the save check passes
            // without choosing a region again.
            if (address != null) {


                ((UCTravellerParentRequest) mRequest).province = address.province;
                ((UCTravellerParentRequest) mRequest).city = address.city;
                ((UCTravellerParentRequest) mRequest).district = address.district;

                // 填充参数
                nameEdit.setText(TextHelper.isNotEmpty(address.name) ? address.name : "");

                // phoneText stays empty unless telObj has both a prefix and a value; when telObj
                // is null or its prefix is empty, the prefix falls back to "86" and the phone box
                // is left blank.
                String phoneText = "";
                if (address.telObj != null && TextHelper.isNotEmpty(address.telObj.prenum)) {
                    prenumText.setText(address.telObj.prenum);
                    if (TextHelper.isNotEmpty(address.telObj.value)) {
                        phoneText = address.telObj.value;
                    }
                } else {
                    prenumText.setText("86");
                }
                // The watcher and the length filter are set before setText, so the loaded number
                // is formatted and limited by the rules for its own prefix.
                if ("86".equals(TextHelper.textOf(prenumText))) {
                    phoneWatcher = attachPhoneWatcher(phoneWatcher, phoneEdit);
                } else {
                    detachPhoneWatcher(phoneWatcher, phoneEdit);
                }
                applyPhoneLengthFilter(TextHelper.textOf(prenumText), phoneEdit);
                phoneEdit.setText(phoneText);

                tvLocation.setText(TextHelper.isNotEmpty(address.displayPCD()) ? address.displayPCD() : "");
                detailEdit.setText(TextHelper.isNotEmpty(address.detail) ? address.detail : "");
                zipEdit.setText(TextHelper.isNotEmpty(address.zipcode) ? address.zipcode : "");
                // Only defaultFlag 1 checks the box; 0 or any other value leaves it unchecked.
                defaultCheck.setChecked(address.defaultFlag == 1);
            }
        }
        // onRequestPermissionsResult returns without opening the contact picker while this is
        // still null.
        contactsImport = new ContactsImport();
        UCQAVLogUtil.logPageShow(isEditing() ? "addressEdit" : "addressAdd", null, null, null, null);
    }

    /**
     * 是否是编辑
     */
    private boolean isEditing() {
        // Editing requires both an address and a non-empty rid.
        return address != null && TextHelper.isNotEmpty(address.rid);
    }


    /**
     * 打开地址编辑页
     *
     * @param fragment 发起页面
     * @param address  要编辑的地址
     * @param isEdit   是否编辑
     */
    public static void openAddressEdit(QFragment fragment, @Nullable UCAddressResult.UCAddressBean address, boolean isEdit) {
        // 判断不满足所需条件
        if (fragment.getActivity() == null) {
            // Without an attached activity there is nothing to launch from, so the call does
            // nothing; the cast below also requires that activity to be a
            // UCParentPresenterActivity, or it throws ClassCastException.
            return;
        }
        // An edit request with no address is silently dropped; whether the screen edits is decided
        // again by isEditing from the address rid.
        if (isEdit) {
            if (address == null) {
                return;
            }
        }
        Intent intent = new Intent(fragment.getActivity(), UCAddressEditActivity.class);
        intent.putExtra("request_key", ((UCParentPresenterActivity) fragment.getActivity()).getRequest());
        intent.putExtra("address_data", address);
        intent.putExtra("is_edit_address", isEdit);
        // The result goes back to the calling fragment under request code 100.
        fragment.startActivityForResult(intent, 100);
    }


    /**
     * 初始化请求参数
     */
    @Override
    protected final UCParentRequest createRequest() {
        // Reuses the request passed under "request_key" so the form shares the caller's request
        // fields; a fresh empty request is used when none was passed.
        UCTravellerParentRequest req = (UCTravellerParentRequest) myBundle.getSerializable("request_key");
        if (req == null) {
            return new UCTravellerParentRequest();
        }
        return req;
    }


    /**
     * 绑定顶级P层
     */
    @Nullable
    @Override
    protected final UCEditAddressPresenter createPresenter() {
        return new UCEditAddressPresenter();
    }

    /**
     * Required by the parent class; this screen does nothing when text changes.
     */
    @Override
    public void afterTextChange() {

    }


    @Override
    public void onClick(View view) {
        // super.onClick runs first, then the view is compared against each stored view to pick the
        // action.
        super.onClick(view);
        if (view == saveButton) {
            // content keeps only the first failing check, in this order: name, empty phone, phone
            // format for the current prefix, region, detail. Example: with both name and phone
            // empty, only "请输入收件人姓名" is shown and nothing is submitted.
            String content = null;
            String vvt = isEditing() ? "addressEdit" : "addressAdd";
            UCQAVLogUtil.logPageClick(vvt, getString(R.string.atom_uc_ac_log_save), null, null, null);
            // 验证姓名
            if (TextHelper.isEmpty(nameEdit)) {
                content = "请输入收件人姓名";
            } else {
                // 验证手机号
                String phoneText = TextHelper.getTextNoSpace(phoneEdit);
                if (TextUtils.isEmpty(phoneText)) {
                    content = "请输入手机号码";
                } else if (!CheckUtils.isValidPhone(TextHelper.textOf(prenumText), phoneText)) {
                    content = "请输入正确的手机号";
                } else if (((UCTravellerParentRequest) mRequest).province == null || ((UCTravellerParentRequest) mRequest).city == null || ((UCTravellerParentRequest) mRequest).district == null) {
                    content = "请选择所在地区";
                } else if (TextHelper.isEmpty(detailEdit)) {
                    content = "请输入详细地址";
                }

            }
            // A non-empty message means validation failed: it is shown as a toast and logged, and
            // no request is sent.
            if (TextHelper.isNotEmpty(content)) {
                ToastUtils.showToastText(content);
                UCQAVLogUtil.logPageResponse(vvt, getString(R.string.atom_uc_ac_log_save), getString(R.string.atom_uc_ac_log_unsuccess), content, null, null);
            } else {
                // 检查完后提交参数
                ((UCTravellerParentRequest) mRequest).name = TextHelper.textOf(nameEdit);
                ((UCTravellerParentRequest) mRequest).prenum = TextHelper.isEmpty(phoneEdit) ? "" : TextHelper.textOf(prenumText);
                ((UCTravellerParentRequest) mRequest).mobile = TextHelper.getTextNoSpace(phoneEdit);
                ((UCTravellerParentRequest) mRequest).defaultFlag = defaultCheck.isChecked() ? 1 : 0;
                ((UCTravellerParentRequest) mRequest).detail = TextHelper.textOf(detailEdit);
                ((UCTravellerParentRequest) mRequest).zipcode = TextHelper.textOf(zipEdit);
                // The address-book success log fires only when the submitted name and number still
                // equal the imported contact's name and first number; editing either after import
                // skips it.
                if (contactsResult != null && !ArrayUtils.isEmpty(contactsResult.phones) &&
                        TextHelper.textOf(nameEdit).equals(contactsResult.name) && TextHelper.getTextNoSpace(phoneEdit).equals(contactsResult.phones.get(0))) {
                    UCQAVLogUtil.logPageResponse("addressBook", getString(R.string.atom_uc_ac_log_address_book), getString(R.string.atom_uc_ac_log_success), null, null, null);
                }

                // Update needs the existing rid and contactId; add sends neither, because finish
                // has cleared them.
                if (isEditing()) {
                    ((UCTravellerParentRequest) mRequest).rid = address.rid;
                    ((UCTravellerParentRequest) mRequest).contactId = address.contactId;
                    ((UCEditAddressPresenter) mPresenter).updateAddress();
                } else {
                    ((UCEditAddressPresenter) mPresenter).addAddress();
                }
            }
        } else if (view == backButton) {
            finish();
        } else if (view == importContactsIcon) {
            // 点击导入文字，请求读取通讯录权限
            ContactsImport.pickContactWithPermission(this, contactsRequestCode);
            UCQAVLogUtil.logPageClick("addressBook", getString(R.string.atom_uc_ac_log_address_book), null, null, null);
        } else if (view == countryCodeLayout) {
            // The current prefix is passed to the picker, and the chosen one returns under
            // countryRequestCode.
            CountryPreNum countryPreNum = new CountryPreNum();
            countryPreNum.prenum = prenumText.getText().toString();
            CountryPreNumSelectActivity.startActivity(this, countryPreNum, countryRequestCode);
        } else if (view == deleteButton) {
            // Building a dialog on a finishing or destroyed activity would fail, so the tap is
            // ignored then.
            if (!isFinishing() && !isDestroyed()) {
                (new AlertViewDialog.Builder(this))
                        .setMessage(getString(R.string.atom_uc_ac_info_dialog_delete_message, address.name))
                        .setNegativeButton(R.string.atom_uc_cancel, (dialog, which) -> {
                            dialog.dismiss();
                        }).setPositiveButton(R.string.atom_uc_ac_confirm, (dialog, which) -> {
                    ((UCTravellerParentRequest) mRequest).uuid = UCUtils.getInstance().getUuid();
                    ((UCTravellerParentRequest) mRequest).rid = address.rid;
                    ((UCEditAddressPresenter) mPresenter).deleteAddress();
                    dialog.dismiss();
                }).create().show();
            }
        } else if (view == locationLayout || view == tvLocation) {
            // 城市选择
            Bundle bundle = new Bundle();
            // The picker's result returns to onActivityResult with request code 1.
            bundle.putBoolean("isInterF", ((UCTravellerParentRequest) mRequest).isNeedInterPhone);
            startTransparentFragmentForResult(UCSelectAddrFragment.class, bundle, 1);
            KeyboardUtils.hideKeyboard(this);
        }
    }


    /**
     * 为输入框添加手机号监听
     */
    private static PhoneNumberWatcher attachPhoneWatcher(PhoneNumberWatcher watcher, EditText editText) {
        // The watcher instance is reused, and it is removed before being added so repeated calls
        // never register it twice; callers must keep the returned instance.
        if (watcher == null)
            watcher = new PhoneNumberWatcher(editText, 2);
        detachPhoneWatcher(watcher, editText);
        editText.addTextChangedListener(watcher);
        return watcher;
    }

    private static void detachPhoneWatcher(PhoneNumberWatcher phoneWatcher, EditText editText) {
        // A null watcher was never attached, so there is nothing to remove.
        if (phoneWatcher == null)
            return;
        editText.removeTextChangedListener(phoneWatcher);
    }

    private static void applyPhoneLengthFilter(String prenum, EditText editText) {
        // Prefix "86" allows 13 characters and any other prefix 15; the limit applies to the text
        // as it appears in the box.
        if (prenum.equals("86")) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        } else {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results are ignored for every request code.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            // Region picker result. Example: provinceName "A", cityName "B" and an empty
            // districtName show "A/B"; with districtName "C" they show "A/B/C". The codes replace
            // the ones the save check reads.
            case 1: {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    UCAddContactParam.Address qAddress = (UCAddContactParam.Address) bundle.getSerializable("qAddress");
                    if (qAddress != null) {
                        if (TextUtils.isEmpty(qAddress.districtName)) {
                            tvLocation.setText(qAddress.provinceName + "/" + qAddress.cityName);
                        } else {
                            tvLocation.setText(qAddress.provinceName + "/" + qAddress.cityName + "/" + qAddress.districtName);
                        }

                        ((UCTravellerParentRequest) mRequest).province = qAddress.province;
                        ((UCTravellerParentRequest) mRequest).city = qAddress.city;
                        ((UCTravellerParentRequest) mRequest).district = qAddress.district;
                    }
                }
                break;
            }
            case countryRequestCode: {
                final Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // The chosen prefix comes back as a JSON string and is parsed into CountryPreNum.
                CountryPreNum countryPreNum = JsonUtils.parseObject(bundle.getString(CountryPreNum.TAG), CountryPreNum.class);
                if (countryPreNum != null) {
                    String prenum = countryPreNum.prenum;
                    if (!TextUtils.isEmpty(prenum)) {
                        prenumText.setText(prenum);
                        // Same watcher switch as in onCreate, so the formatting follows the new
                        // prefix.
                        if ("86".equals(TextHelper.textOf(prenumText))) {
                            phoneWatcher = attachPhoneWatcher(phoneWatcher, phoneEdit);
                        } else {
                            detachPhoneWatcher(phoneWatcher, phoneEdit);
                        }
                        applyPhoneLengthFilter(prenum, phoneEdit);
                        // Setting the space-stripped number again runs it through the new filter
                        // and watcher.
                        phoneEdit.setTextToLast(TextHelper.getTextNoSpace(phoneEdit));
                        if (TextHelper.isNotEmpty(phoneEdit.getText().toString().trim())) {
                            // A non-empty number is checked again against the new prefix so the
                            // warning matches the new rules.
                            phoneEdit.clearFocus();
                            boolean phoneResult = CheckUtils.isValidPhone(TextHelper.textOf(prenumText), TextHelper.getTextNoSpace(phoneEdit));
                            // The line's tag holds the last shown state ("Valid" or "inValid").
                            // The warning changes only when the new result differs from it. An
                            // untagged line shows no warning, so it counts as valid.
                            if (phoneResult != !"inValid".equals(phoneLine.getTag())) {
                                // Example: the tag is "inValid" and the number is now valid, so
                                // the warning is cleared; had it stayed invalid, nothing would
                                // change.
                                if (phoneResult) {
                                    clearWarning(new WarnObject(phoneLine, true, ""));
                                } else {
                                    showWarning(new WarnObject(phoneLine, false, "请输入正确的手机号"));
                                }
                            }
                        }
                    }
                }
                break;
            }
            case contactsRequestCode:
                // 获取联系人信息完毕
                contactsResult = contactsImport.readContactFromIntent(this, data);
                // A null result shows the access notice and leaves every field as it was.
                if (contactsResult == null) {
                    ContactsImport.showAccessNotice(this);
                    return;
                }
                if (!TextUtils.isEmpty(contactsResult.name)) {
                    nameEdit.setTextToLast(contactsResult.name);
                }
                // Only the contact's first phone number is used.
                if (!ArrayUtils.isEmpty(contactsResult.phones)) {
                    String phoneNum = contactsResult.phones.get(0);
                    if (!TextUtils.isEmpty(phoneNum)) {
                        // Existing warnings on both rows are cleared before filling, then the
                        // phone is checked as if it had lost focus, so a number that does not fit
                        // the prefix shows a warning at once.
                        validateFields(nameEdit, phoneEdit);
                        phoneEdit.setTextToLast(phoneNum);
                        checkOnLostFocus(phoneEdit);
                        phoneEdit.clearFocus();
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any grant result at index 0 is handled the same way, whatever the request code: granted
        // opens the contact picker, anything else shows the settings dialog.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (contactsImport == null) {
                return;
            }
            ContactsImport.pickContact(this, contactsRequestCode);
        } else {
            ContactsImport.showPermissionSettingsDialog(this);
        }
    }

    /**
     * 清空单个warning
     *
     * @param obj
     */
    private void clearWarning(WarnObject obj) {
        // Restores the row's normal line color, hides the warning text and icon, tags the row
        // "Valid" and removes the object from warnings if it is there.
        if (obj == null || obj.parentView == null) {
            return;
        }
        SimpleDividingLineView lineView = obj.parentView.findViewById(R.id.atom_uc_passenger_dividle_line);
        Resources resources = getResources();
        lineView.setBackgroundColor(resources.getColor(R.color.atom_uc_color_eeeeee));
        TextView warn = obj.parentView.findViewById(R.id.atom_uc_passenger_common_warn_tv);
        warn.setVisibility(View.GONE);
        IconFontTextView warnIcon = obj.parentView.findViewById(R.id.atom_uc_passenger_common_warn_icon);
        warnIcon.setVisibility(View.GONE);
        obj.parentView.setTag("Valid");
        if (!ArrayUtils.isEmpty(warnings)) {
            warnings.remove(obj);
        }
    }


    /**
     * 展示单个警告
     *
     * @param warnObject
     */
    private void showWarning(WarnObject warnObject) {
        // A warning with no message is not shown at all.
        if (warnObject == null || warnObject.parentView == null
                || TextUtils.isEmpty(warnObject.warningContent)) {
            return;
        }
        // 展示警告，清理之前的警告
        clearAllWarnings();

        Resources resources = getResources();
        // 修改line
        SimpleDividingLineView lineView = warnObject.parentView.findViewById(R.id.atom_uc_passenger_dividle_line);
        lineView.setBackgroundColor(resources.getColor(R.color.atom_uc_color_FF433C));
        // 展示警告文字
        TextView warnText = warnObject.parentView.findViewById(R.id.atom_uc_passenger_common_warn_tv);
        warnText.setVisibility(View.VISIBLE);
        warnText.setText(warnObject.warningContent);
        // 警告icon
        IconFontTextView warnIcon = warnObject.parentView.findViewById(R.id.atom_uc_passenger_common_warn_icon);
        warnIcon.setVisibility(View.VISIBLE);
        warnObject.parentView.setVisibility(View.VISIBLE);
        // The "inValid" tag is what validateFields and the country-code result check read later.
        warnObject.parentView.setTag("inValid");
        addWarning(warnObject);
    }

    /**
     * 编辑框 焦点切换事件
     *
     * @param v
     * @param hasFocus
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only ClearableEditText fields are checked; other views are ignored.
        if (v instanceof ClearableEditText) {
            if (hasFocus) {
                validateFields((EditText) v);
            } else {
                // 失焦判断，
                checkOnLostFocus((EditText) v);
            }
        }
    }

    /**
     * 加入警告列表
     *
     * @param obj
     */
    private void addWarning(WarnObject obj) {
        if (warnings == null) {
            warnings = new ArrayList<>();
        }
        warnings.add(obj);
        QLog.d(tag, "addItemInWarningList: " + obj.toString());
    }

    /**
     * 清空所有警告
     */
    private void clearAllWarnings() {
        if (ArrayUtils.isEmpty(warnings)) {
            return;
        }
        // Iterates over a copy because clearWarning removes entries from warnings, and changing
        // the list during the loop would throw ConcurrentModificationException.
        for (WarnObject warningObj : new ArrayList<>(warnings)) {
            clearWarning(warningObj);
            QLog.d(tag, "clearWarningList: " + warningObj.toString());
        }
    }


    /**
     * 获取焦点时，即清空warning
     *
     * @param etArr
     */
    private void validateFields(EditText... etArr) {
        // Each field's warning is rebuilt from its current text; the first field with no warning
        // ends the whole loop, so fields after it are not cleared.
        for (EditText et : etArr) {
            currentWarning = buildWarning(et);
            if (currentWarning == null || currentWarning.parentView == null) {
                return;
            }
            // 输入框获得焦点时
            if ("inValid".equals(currentWarning.parentView.getTag())) {
                clearWarning(currentWarning);
            }
        }
    }

    /**
     * 失去焦点的时候验证
     *
     * @param et
     */
    private void checkOnLostFocus(EditText et) {
        // buildWarning returns null for boxes without a known tag, so they are never checked.
        if (et == null || buildWarning(et) == null) return;
        QLog.d(tag, "lostFocusCheck");
        currentWarning = buildWarning(et);
        // Only an invalid result changes the display; a valid one leaves any existing warning in
        // place.
        if (!currentWarning.isValid) {
            showWarning(currentWarning);
        }
    }


    /**
     * 构造warning
     *
     * @param editText
     */
    private WarnObject buildWarning(EditText editText) {
        // The box's view tag picks the rule: "CHINESE_NAME" needs non-empty text, "PHONE_NUM"
        // needs a number valid for the current prefix, and "DETAIL_ADDRESS" needs non-blank text;
        // any other tag gives null.
        WarnObject warning = null;
        String value = TextHelper.textOf(editText);
        if ("CHINESE_NAME".equals(editText.getTag())) {
            boolean isValidate = CheckUtils.isNonEmptyText(value);
            warning = new WarnObject(nameLine, isValidate, "请输入收件人姓名");

        } else if ("PHONE_NUM".equals(editText.getTag())) {
            if (TextUtils.isEmpty(value)) {
                // An empty phone box gets its own message, separate from the format error below.
                warning = new WarnObject(phoneLine, false, "请输入手机号码");
            } else {
                // Spaces are removed before validating, as on save, so formatted input is judged
                // by its digits.
                boolean isValidate = CheckUtils.isValidPhone(TextHelper.textOf(prenumText), value.replace(" ", ""));
                warning = new WarnObject(phoneLine, isValidate, "请输入正确的手机号");
            }
        } else if ("DETAIL_ADDRESS".equals(editText.getTag())) {
            boolean isValidate = CheckUtils.isNotBlank(value);
            warning = new WarnObject(detailLine, isValidate, "请输入详细地址");
        }
        return warning;
    }


    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // Adds nothing to the parent's handling of finished requests.
        super.onMsgSearchComplete(param);
    }


    @Override
    public void finish() {
        // Clears the form fields on the request after finishing so a later open starts blank;
        // fields not listed here, such as uuid and isNeedInterPhone, keep their values.
        super.finish();
        if (mRequest != null) {
            ((UCTravellerParentRequest) mRequest).name = null;
            ((UCTravellerParentRequest) mRequest).prenum = null;
            ((UCTravellerParentRequest) mRequest).mobile = null;
            ((UCTravellerParentRequest) mRequest).defaultFlag = 0;
            ((UCTravellerParentRequest) mRequest).contactId = null;
            ((UCTravellerParentRequest) mRequest).rid = null;
            ((UCTravellerParentRequest) mRequest).province = null;
            ((UCTravellerParentRequest) mRequest).city = null;
            ((UCTravellerParentRequest) mRequest).district = null;
            ((UCTravellerParentRequest) mRequest).detail = null;
            ((UCTravellerParentRequest) mRequest).zipcode = null;
        }
    }
}
