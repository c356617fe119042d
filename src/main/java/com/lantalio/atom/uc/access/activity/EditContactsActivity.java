/*
 * Adds or edits one contact (name, country calling code, mobile number, default flag), and in edit
 * mode can also delete it. The screen gets its request object, the contact and the mode from the
 * extras that start() puts on the intent. Saving checks the fields, copies them into the shared
 * UCTravellerParentRequest (mRequest) and asks EditContactsPresenter to add, update or delete. The
 * address-book import and the country-code list come back through onActivityResult. Field warnings
 * are tracked by the line views' tags ("Valid"/"inValid") and the warnObjects list, and finish()
 * clears the request fields this screen filled.
 */
package com.lantalio.atom.uc.access.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.presenter.EditContactsPresenter;
import com.lantalio.atom.uc.access.base.UCParentPresenterActivity;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.base.UCParentPresenter;
import com.lantalio.atom.uc.access.business.ContactsImport;
import com.lantalio.atom.uc.access.business.WarnObject;
import com.lantalio.atom.uc.access.model.response.ContactsResult;
import com.lantalio.atom.uc.access.util.CheckUtils;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.access.util.PhoneTextWatcher;
import com.lantalio.atom.uc.access.util.ToastUtils;
import com.lantalio.atom.uc.access.util.StringUtil;
import com.lantalio.atom.uc.access.view.IconFontTextView;
import com.lantalio.atom.uc.access.view.AlertViewDialog;
import com.lantalio.atom.uc.act.CountryPreNumSelectActivity;
import com.lantalio.atom.uc.common.view.ClearableEditText;
import com.lantalio.atom.uc.common.view.SimpleDividingLineView;
import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.atom.uc.utils.TitleBarUtils;
import com.lantalio.atom.uc.utils.KeyboardUtils;
import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.json.JsonUtils;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;

public class EditContactsActivity extends UCParentPresenterActivity implements ClearableEditText.OnFocusChangeListener {

    /**
     * Used only as the QLog tag for the warning-list debug messages.
     */
    private final String logTag = getClass().getSimpleName();

    /**
     * 联系人信息
     */
    ContactsResult.Contacts contacts;
    /**
     * 是否是修改联系人信息
     */
    private boolean isEditContacts;
    /**
     * 导入联系人操作的请求Code,打开系统联系人列表
     */
    private final int importRequestCode = 21;
    /**
     * 选择国家码操作的请求Code,打开国家选择列表
     */
    private final int countryRequestCode = 11;
    /*
     * 返回按钮
     */
    private TextView backButton;
    /**
     * 保存按钮
     */
    private TextView rightButton;
    /**
     * 导入联系人按钮
     */
    private IconFontTextView importContactsButton;
    /**
     * 设置默认开关
     */
    private CheckBox defaultSwitch;
    /**
     * 区号选择区域
     */
    private LinearLayout countryCodeParent;
    /**
     * 名字输入框
     */
    private ClearableEditText nameEdit;
    /**
     * 手机号输入框
     */
    private ClearableEditText phoneEdit;
    /**
     * 联系人电话分割线
     */
    private RelativeLayout phoneLine;

    /**
     * 删除联系人
     */
    private TextView deleteText;
    /**
     * 联系人名字分割线
     */
    private RelativeLayout nameLine;
    /**
     * 区号选项文字
     */
    private TextView prenumText;

    /**
     * 设为默认联系人的描述
     */
    private TextView defaultDescText;

    /**
     * 导入联系人
     */
    private ContactsImport contactsImport;

    /**
     * 导入联系人成功之后获得的结果
     */
    private ContactsImport.ContactResult importResult;

    /**
     * Created lazily by attachPhoneWatcher the first time the code is "86"; it stays null while
     * only other codes have been used.
     */
    private PhoneTextWatcher phoneWatcher;

    /**
     * 错误警告列表
     */
    private List<WarnObject> warnObjects;

    /**
     * 当前的错误警告
     */
    private WarnObject currentWarning;

    /**
     * The intent extras are read before any view is filled, because both the title and the delete
     * button depend on isEditing().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_passenger_edit_contacts);
        // May be null, for example in add mode; every use below checks it or runs only in edit
        // mode.
        contacts = (ContactsResult.Contacts) getIntent().getSerializableExtra("contact_info");
        isEditContacts = getIntent().getBooleanExtra("is_edit_contacts", false);
        String title = getString(isEditing() ? R.string.atom_uc_edit_contact_title :
                R.string.atom_uc_add_contact_title);
        backButton = (TextView) findViewById(R.id.atom_uc_ac_comm_tv_back);
        // The back and save items are wrapped in QOnClickListener, while the other clickable views
        // use this activity directly; all of them end in onClick.
        backButton.setOnClickListener(new QOnClickListener(this));
        rightButton = (TextView) findViewById(R.id.atom_uc_ac_comm_tv_right);
        rightButton.setOnClickListener(new QOnClickListener(this));
        rightButton.setText(R.string.atom_uc_save); // the layout's right item is the other form's 删除
        ((TextView) findViewById(R.id.atom_uc_ac_comm_tv_title)).setText(title);
        TitleBarUtils.init(this);
        importContactsButton = (IconFontTextView) findViewById(R.id.atom_uc_common_import_contacts);
        importContactsButton.setOnClickListener(this);
        countryCodeParent = (LinearLayout) findViewById(R.id.atom_uc_common_country_code_parent);
        countryCodeParent.setOnClickListener(this);
        prenumText = (TextView) findViewById(R.id.atom_uc_llprenum_tv);
        nameEdit = (ClearableEditText) findViewById(R.id.atom_uc_common_name_edit);
        phoneEdit = (ClearableEditText) findViewById(R.id.atom_uc_common_phone_num_edit);
        // 输入法Enter标识修改
        phoneEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Both fields share this activity as focus listener, so onFocusChange clears or shows
        // their warnings.
        nameEdit.setHint("请输入联系人姓名");
        phoneEdit.setClearOnFocusChangeListener(this);
        nameEdit.setClearOnFocusChangeListener(this);
        phoneLine = (RelativeLayout) findViewById(R.id.atom_uc_common_phone_num_line);
        nameLine = (RelativeLayout) findViewById(R.id.atom_uc_common_name_line);
        defaultDescText = (TextView) findViewById(R.id.atom_uc_passenger_set_default_desc);
        defaultDescText.setText("设置为默认");
        defaultSwitch = (CheckBox) findViewById(R.id.atom_uc_passenger_set_default_switch);
        deleteText = (TextView) findViewById(R.id.atom_uc_delete_contact_tv);
        deleteText.setOnClickListener(this);
        // Delete is offered only when editing an existing contact, which is what lets the delete
        // branch of onClick rely on contacts being non-null.
        deleteText.setVisibility(isEditing() ? View.VISIBLE : View.GONE);
        // The stored number is held back and only set at the end, after the watcher and length
        // filter match the country code.
        String default86PhoneNumber = "";
        if (isEditContacts && contacts != null) { // 只有修改的时候才需要回填联系人信息
            if (!TextUtils.isEmpty(contacts.name)) {
                nameEdit.setText(contacts.name);
            }
            // An edited contact with no stored code is shown as "86"; in add mode the text from
            // the layout is kept.
            prenumText.setText(
                    StringUtil.isNotEmpty(contacts.prenum)
                            ? contacts.prenum : "86");
            default86PhoneNumber =
                    StringUtil.isNotEmpty(contacts.mobile)
                            ? contacts.mobile : "";
            defaultSwitch.setChecked(contacts.defaultFlag == 1);
        }
        // The visible code decides the watcher: it is attached for "86" and detached for any other
        // code.
        if ("86".equals(StringUtil.getText(prenumText))) {
            phoneWatcher =
                    attachPhoneWatcher(phoneWatcher, phoneEdit);
        } else {
            detachPhoneWatcher(phoneWatcher, phoneEdit);
        }
        applyLengthFilter(StringUtil.getText(prenumText), phoneEdit);
        // setText runs through the filters just applied, so a stored number longer than the limit
        // for its code is cut to 13 or 15 characters.
        phoneEdit.setText(default86PhoneNumber);
        contactsImport = new ContactsImport();
        UCQAVLogUtil.logPageShow(isEditContacts ? "contactsEdit" : "contactsAdd",
                null, null, null, null);
    }

    @Override
    public void afterTextChange() {}

    /**
     * Edit mode needs both the flag and a contact; the flag with a null contact behaves exactly
     * like add mode.
     */
    private boolean isEditing() {
        return isEditContacts && contacts != null;
    }

    /**
     * 开始编辑联系人页面
     *
     * @param fragment   跳转源Fragment
     * @param contacts   待编辑的联系人
     * @param isEditMode 是否是编辑模式
     */
    public static void start(QFragment fragment, ContactsResult.Contacts contacts, boolean isEditMode) {
        // Returns without navigating if the fragment is no longer attached to an activity.
        if (fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), EditContactsActivity.class);
        // The host activity must be a UCParentPresenterActivity; its request is passed on under
        // "request_key" and read back by createRequest.
        intent.putExtra("request_key",
                ((UCParentPresenterActivity) fragment.getActivity()).getRequest())
                .putExtra("contact_info", contacts)
                .putExtra("is_edit_contacts", isEditMode);
        // The result goes to the fragment with request code 100.
        fragment.startActivityForResult(intent, 100);
    }

    @Override
    @Nullable
    protected final EditContactsPresenter createPresenter() {
        return new EditContactsPresenter();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the branches below only react to this screen's
        // own views.
        super.onClick(v);
        if (v == rightButton) {
            String modeAction = isEditing() ? "contactsEdit" : "contactsAdd";
            UCQAVLogUtil.logClick(modeAction,
                    getString(R.string.atom_uc_ac_log_save),
                    null, null, null);
            // The name is required, and the phone is optional but must pass
            // CheckUtils.isValidPhone for the current code when given; only the first failing
            // check sets the message.
            String warningMsg = null;
            if (StringUtil.isEmpty(nameEdit)) {
                warningMsg = "请输入联系人姓名";
            } else {
                String phone = StringUtil.getTextWithoutSpace(phoneEdit);
                if (!TextUtils.isEmpty(phone) && !CheckUtils.isValidPhone(
                        StringUtil.getText(prenumText), phone)) {
                    warningMsg = "请输入正确的手机号";
                } else if (importResult != null
                        && !ArrayUtils.isEmpty(importResult.phones)
                        && StringUtil.getText(nameEdit).equals(importResult.name)
                        && StringUtil.getTextWithoutSpace(phoneEdit).equals(importResult.phones.get(0))) {
                    UCQAVLogUtil.logPageResponse("addressBook",
                            getString(R.string.atom_uc_ac_log_address_book),
                            getString(R.string.atom_uc_ac_log_success),
                            null, null, null);
                }
            }
            // On a failed check the toast and a failure log are shown and no request is sent.
            if (StringUtil.isNotEmpty(warningMsg)) {
                ToastUtils.showToastText(warningMsg);
                UCQAVLogUtil.logPageResponse(modeAction,
                        getString(R.string.atom_uc_ac_log_save),
                        getString(R.string.atom_uc_ac_log_unsuccess),
                        warningMsg, null, null);
                return;
            }
            ((UCTravellerParentRequest) mRequest).name = StringUtil.getText(nameEdit);
            ((UCTravellerParentRequest) mRequest).prenum = StringUtil.isEmpty(phoneEdit) ? "" : StringUtil.getText(prenumText);
            ((UCTravellerParentRequest) mRequest).mobile = StringUtil.getTextWithoutSpace(phoneEdit);
            ((UCTravellerParentRequest) mRequest).defaultFlag = defaultSwitch.isChecked() ? 1 : 0;
            ((UCTravellerParentRequest) mRequest).uuid = UCUtils.getInstance().getUuid();
            // Only an update needs the contact's id; an add sends the form fields without one.
            if (isEditing()) {
                ((UCTravellerParentRequest) mRequest).id = contacts.id;
                ((EditContactsPresenter) mPresenter).updateContact();
            } else {
                ((EditContactsPresenter) mPresenter).addContact();
            }
        } else if (v == backButton) {
            // finish() is overridden below and also clears the request fields.
            finish();
        } else if (v == importContactsButton) {
            // The contact picker result comes back in onActivityResult under importRequestCode; if
            // a permission prompt is shown, onRequestPermissionsResult opens the picker instead.
            ContactsImport.pickContactWithPermission(this, importRequestCode);
            UCQAVLogUtil.logClick("addressBook",
                    getString(R.string.atom_uc_ac_log_address_book),
                    null, null, null);
        } else if (v == countryCodeParent) {
            // The current code is passed on to the country list, and the keyboard is closed before
            // leaving.
            CountryPreNum cpn = new CountryPreNum();
            cpn.prenum = prenumText.getText().toString();
            KeyboardUtils.hide(this);
            hideSoftInput();
            CountryPreNumSelectActivity.startActivity(this,
                    cpn, countryRequestCode);
        } else if (v == deleteText) {
            // Showing a dialog on an activity that is finishing or destroyed would fail, so the
            // click is ignored then.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // contacts is non-null here because the delete view is visible only when isEditing()
            // is true.
            new AlertViewDialog.Builder(this)
                    .setMessage(getString(R.string.atom_uc_ac_info_dialog_delete_message,
                            contacts.name))
                    .setNegativeButton(R.string.atom_uc_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.atom_uc_ac_confirm,
                            new DialogInterface.OnClickListener() {
                                // Only uuid and id are set for deletion; the other request fields
                                // keep whatever a previous save left in them.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((UCTravellerParentRequest) mRequest).uuid = UCUtils.getInstance().getUuid();
                                    ((UCTravellerParentRequest) mRequest).id = contacts.id;
                                    ((EditContactsPresenter) mPresenter).deleteContact();
                                    dialog.dismiss();
                                }
                            })
                    .create().show();
        }
    }

    /**
     * Handles the two screens this activity starts: the address-book picker and the country-code
     * list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data changes nothing; only cancelling the address book is
        // logged, as given up.
        if (resultCode != RESULT_OK || data == null) {
            if (resultCode == RESULT_CANCELED && requestCode == importRequestCode) {
                UCQAVLogUtil.logPageResponse("addressBook",
                        getString(R.string.atom_uc_ac_log_address_book),
                        getString(R.string.atom_uc_ac_log_gave_up),
                        null, null, null);
            }
            return;
        }
        switch (requestCode) {
            // The parsed result is also kept in importResult so that a later save can tell whether
            // the imported values were kept.
            case importRequestCode:
                // 导入联系人
                ContactsImport.ContactResult importedContact =
                        importResult = contactsImport.readContactFromIntent(this, data);
                // A null result means the contact could not be read, and the access notice is
                // shown instead.
                if (importedContact == null) {
                    ContactsImport.showAccessNotice(this);
                } else {
                    // An empty imported name leaves the typed name as it is.
                    if (!TextUtils.isEmpty(importedContact.name)) {
                        nameEdit.setTextToLast(importedContact.name);
                    }
                    if (!ArrayUtils.isEmpty(importedContact.phones)) {
                        // Only the first phone number of the contact is used.
                        String preNum = importedContact.phones.get(0);
                        if (!TextUtils.isEmpty(preNum)) {
                            // Red warnings on both fields are cleared before filling, then the
                            // phone is checked as if it had lost focus, so an invalid number shows
                            // its warning at once.
                            checkTexts(nameEdit, phoneEdit);
                            phoneEdit.setTextToLast(preNum);
                            lostFocusCheck(phoneEdit);
                            phoneEdit.clearFocus();
                        }
                    }
                }
                break;
            case countryRequestCode:
                // 选择国家码
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    break;
                }
                // The choice comes back as JSON under CountryPreNum.TAG; an empty code leaves the
                // screen unchanged.
                CountryPreNum preNum =
                        JsonUtils.parseObject(bundle.getString(CountryPreNum.TAG), CountryPreNum.class);
                if (preNum != null) {
                    String num = preNum.prenum;
                    if (!TextUtils.isEmpty(num)) {
                        // Watcher and length filter are switched the same way as in onCreate, so
                        // they always match the code shown.
                        prenumText.setText(num);
                        if ("86".equals(num)) {
                            phoneWatcher =
                                    attachPhoneWatcher(phoneWatcher, phoneEdit);
                        } else {
                            detachPhoneWatcher(phoneWatcher, phoneEdit);
                        }
                        applyLengthFilter(num, phoneEdit);
                        // The text is put back without spaces, for example "138 0013 8000" becomes
                        // "13800138000", so the new watcher and filter work on plain digits.
                        phoneEdit.setTextToLast(StringUtil.getTextWithoutSpace(phoneEdit));
                        phoneEdit.clearFocus();
                        // An empty phone counts as valid, the same rule validateText uses.
                        boolean valid = TextUtils.isEmpty(StringUtil.getText(phoneEdit))
                                || CheckUtils.isValidPhone(StringUtil.getText(prenumText),
                                StringUtil.getText(phoneEdit));
                        // The tag holds "Valid" or "inValid", set by clearWarning and showWarning.
                        // The warning is only touched when validity changed. A line with no tag
                        // yet shows no warning, so it counts as valid.
                        if (valid != !"inValid".equals(phoneLine.getTag())) {
                            if (valid) {
                                clearWarning(new WarnObject(phoneLine, true, ""));
                            } else {
                                showWarning(new WarnObject(phoneLine, false, "请输入正确的手机号"));
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam networkParam) {
        super.onMsgSearchComplete(networkParam);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first entry of grantResults is checked, and requestCode is not looked at. If
        // granted, the picker opens; otherwise a dialog points to the permission settings.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // contactsImport is created in onCreate, so this return applies only if that has not
            // run.
            if (contactsImport == null) {
                return;
            }
            ContactsImport.pickContact(this, importRequestCode);
        } else {
            ContactsImport.showPermissionSettingsDialog(this);
        }
    }

    /**
     * Removing before adding keeps exactly one registration. For example, "86" in onCreate and
     * "86" again from the country list still leaves one listener. The returned watcher must be
     * stored so it can be detached later.
     */
    private static PhoneTextWatcher attachPhoneWatcher(PhoneTextWatcher watcher, EditText target) {
        if (watcher == null) {
            watcher = new PhoneTextWatcher(target, 2);
        }
        detachPhoneWatcher(watcher, target);
        target.addTextChangedListener(watcher);
        return watcher;
    }

    /**
     * A null watcher was never attached, so there is nothing to remove.
     */
    private static void detachPhoneWatcher(PhoneTextWatcher watcher, EditText target) {
        if (watcher == null) {
            return;
        }
        target.removeTextChangedListener(watcher);
    }

    /**
     * Limits the phone field to 13 characters for "86" and 15 for any other code; the limit counts
     * every character, spaces included.
     */
    private static void applyLengthFilter(String prenum, EditText target) {
        if ("86".equals(prenum)) {
            target.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        } else {
            target.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        }
    }

    /**
     * Resets the line's divider colour and hides its text and icon. The phone line is then hidden
     * completely, while the name line stays visible. The tag becomes "Valid" and the object is
     * removed from warnObjects.
     */
    private void clearWarning(WarnObject warn) {
        if (warn == null || warn.parentView == null)
            return;
        // 手机号的警告行清除后隐藏
        boolean isPhoneLine =
                phoneLine == warn.parentView;
        ((SimpleDividingLineView) warn.parentView
                .findViewById(R.id.atom_uc_passenger_dividle_line))
                .setBackgroundColor(
                        getResources().getColor(R.color.atom_uc_color_eeeeee));
        ((TextView) warn.parentView.findViewById(R.id.atom_uc_passenger_common_warn_tv))
                .setVisibility(View.GONE);
        ((IconFontTextView) warn.parentView.findViewById(R.id.atom_uc_passenger_common_warn_icon))
                .setVisibility(View.GONE);
        warn.parentView.setVisibility(isPhoneLine ? View.GONE : View.VISIBLE);
        warn.parentView.setTag("Valid");
        if (!ArrayUtils.isEmpty(warnObjects))
            warnObjects.remove(warn);
    }

    /**
     * Warnings with no text are ignored.
     */
    private void showWarning(WarnObject warn) {
        if (warn == null || warn.parentView == null || TextUtils.isEmpty(warn.warningContent))
            return;
        // All tracked warnings are cleared first, so after this method warnObjects holds only this
        // warning and just one red line shows.
        clearWarnings();
        ((SimpleDividingLineView) warn.parentView.findViewById(R.id.atom_uc_passenger_dividle_line))
                .setBackgroundColor(getResources().getColor(R.color.atom_uc_color_FF433C));
        TextView warnText =
                (TextView) warn.parentView.findViewById(R.id.atom_uc_passenger_common_warn_tv);
        warnText.setVisibility(View.VISIBLE);
        warnText.setText(warn.warningContent);
        ((IconFontTextView) warn.parentView.findViewById(R.id.atom_uc_passenger_common_warn_icon))
                .setVisibility(View.VISIBLE);
        // Makes the line visible again, including the phone line that clearWarning hid.
        warn.parentView.setVisibility(View.VISIBLE);
        warn.parentView.setTag("inValid");
        addWarning(warn);
    }

    /**
     * Gaining focus clears a shown warning for the field, and losing focus validates it and may
     * show one.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof ClearableEditText) {
            if (hasFocus) {
                checkTexts((EditText) v);
            } else {
                lostFocusCheck((EditText) v);
            }
        }
    }

    /**
     * The list is created on the first warning.
     */
    private void addWarning(WarnObject warnObject) {
        if (warnObjects == null)
            warnObjects = new ArrayList<>();
        warnObjects.add(warnObject);
        QLog.d(logTag, "addItemInWarningList: " + warnObject.toString());
    }

    /**
     * Stops at the first field whose tag has no rule, so later fields in the call are not checked.
     * A line's warning is cleared only when its tag is "inValid".
     */
    private void checkTexts(EditText... editTexts) {
        for (EditText editText : editTexts) {
            currentWarning = validateText(editText);
            if (currentWarning == null || currentWarning.parentView == null) {
                return;
            }
            if ("inValid".equals(currentWarning.parentView.getTag())) {
                clearWarning(currentWarning);
            }
        }
    }

    /**
     * A null from validateText means the field's tag has no rule, and nothing is shown.
     */
    private void lostFocusCheck(EditText editText) {
        if (editText == null || validateText(editText) == null) {
            return;
        }
        QLog.d(logTag, "lostFocusCheck");
        currentWarning = validateText(editText);
        if (!currentWarning.isValid)
            showWarning(currentWarning);
    }

    /**
     * Clears every tracked warning; each entry is removed from the list as it is cleared.
     */
    private void clearWarnings() {
        if (ArrayUtils.isEmpty(warnObjects))
            return;
        // clearWarning removes entries from the list, so iterate over a copy
        for (WarnObject warn : new ArrayList<>(warnObjects)) {
            clearWarning(warn);
            QLog.d(logTag, "clearWarningList: " + warn.toString());
        }
    }

    /**
     * The field's tag picks the rule: "CHINESE_NAME" must be non-empty, and "PHONE_NUM" is valid
     * when empty or when it passes isValidPhone for the current code. Any other tag returns null.
     */
    private WarnObject validateText(EditText editText) {
        WarnObject warnObject = null;
        String text = StringUtil.getText(editText);
        if ("CHINESE_NAME"
                .equals(editText.getTag())) {
            boolean valid = CheckUtils.isNonEmptyText(text);
            warnObject = new WarnObject(nameLine, valid, "请输入联系人姓名");
        } else if ("PHONE_NUM"
                .equals(editText.getTag())) {
            boolean valid = TextUtils.isEmpty(text)
                    || CheckUtils.isValidPhone(StringUtil.getText(prenumText), text);
            warnObject = new WarnObject(phoneLine, valid, "请输入正确的手机号");
        }
        return warnObject;
    }

    /**
     * Reuses the request passed by start() under "request_key", or makes a new one when none was
     * passed.
     */
    @Override
    protected final UCParentRequest createRequest() {
        UCTravellerParentRequest res = (UCTravellerParentRequest) myBundle
                .getSerializable("request_key");
        return res == null ? new UCTravellerParentRequest() : res;
    }

    /**
     * After closing, every field this screen writes into mRequest, plus begin, count and rid, is
     * reset, so the request keeps none of this contact's data.
     */
    @Override
    public void finish() {
        super.finish();
        if (mRequest != null) {
            ((UCTravellerParentRequest) mRequest).uuid = null;
            ((UCTravellerParentRequest) mRequest).name = null;
            ((UCTravellerParentRequest) mRequest).prenum = null;
            ((UCTravellerParentRequest) mRequest).mobile = null;
            ((UCTravellerParentRequest) mRequest).defaultFlag = 0;
            ((UCTravellerParentRequest) mRequest).begin = 0;
            ((UCTravellerParentRequest) mRequest).count = 0;
            ((UCTravellerParentRequest) mRequest).id = null;
            ((UCTravellerParentRequest) mRequest).rid = null;
        }
    }

}
