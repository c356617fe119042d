/*
 * Runs the screen for adding a new delivery address or editing an existing one: recipient name,
 * phone number with a country prefix, region, detail text, zip code and a default flag. It is in
 * edit mode when the passed address bean has a non-empty rid. On save, the form values are copied
 * into the request object held in mRequest, and the presenter then adds, updates or deletes the
 * address. Three pickers report back through onActivityResult: the country prefix picker, the
 * contact picker and the region fragment. Warnings on field lines are tracked in a list and tagged
 * on the line views, and finish wipes the form fields from the request.
 */
package com.lantalio.atom.uc.access.activity;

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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCActivityPresenter;
import com.lantalio.atom.uc.access.base.UCParentPresenterActivity;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.business.ContactsImport;
import com.lantalio.atom.uc.access.business.WarnObject;
import com.lantalio.atom.uc.access.model.response.UCAddressResult;
import com.lantalio.atom.uc.access.presenter.UCEditAddressPresenter;
import com.lantalio.atom.uc.access.util.CheckUtils;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.util.ToastUtils;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.access.util.ViewUtils2;
import com.lantalio.atom.uc.access.view.AlertViewDialog;
import com.lantalio.atom.uc.access.view.IconFontTextView;
import com.lantalio.atom.uc.act.CountryPreNumSelectActivity;
import com.lantalio.atom.uc.common.view.ClearableEditText;
import com.lantalio.atom.uc.frg.UCSelectAddrFragment;
import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.atom.uc.model.req.UCAddContactParam;
import com.lantalio.atom.uc.utils.ActivityTransitionUtils;
import com.lantalio.atom.uc.utils.StatusBarHelper;
import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.json.JsonUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.ImmersiveStatusBarUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Also listens for focus changes on the name, phone and detail fields. Focus gain clears a field's
 * warning, and focus loss validates the field and may show one.
 */
public class UCEditAddressActivity extends UCParentPresenterActivity implements ClearableEditText.OnFocusChangeListener {

    /**
     * Used only as the tag for the debug log lines written when warnings are added or cleared.
     */
    private final String logTag = getClass().getSimpleName();

    private TextView backView;

    private TextView rightView;

    private LinearLayout container;

    private IconFontTextView importContactsView;

    LinearLayout bottomSaveLayout;
    View bottomShadowView;
    private Button saveButton;

    /**
     * Request code for the country prefix picker, matched by the first case in onActivityResult.
     */
    private final int countryCodeRequest = 11;
    private LinearLayout countryCodeLayout;
    private TextView prenumView;

    private ClearableEditText nameEdit;
    ClearableEditText phoneEdit;

    private RelativeLayout nameLine;
    private RelativeLayout phoneLine;
    private RelativeLayout detailLine;

    /**
     * Request code for the contact picker. It is passed both when picking with a permission check
     * and when picking again after the permission is granted.
     */
    private final int contactRequest = 21;
    private ContactsImport contactsImport;
    /**
     * Holds the most recent contact read from the picker. On save it is compared with the form so
     * a success can be logged when the saved name and phone match the contact's name and first
     * number.
     */
    private ContactsImport.ContactResult contactResult;

    private CheckBox defaultSwitch;
    private TextView defaultDescView;

    ClearableEditText detailEdit;
    private ClearableEditText zipEdit;
    private LinearLayout locationLayout;
    private TextView locationText;

    /**
     * Holds the last result of validateField, as set by checkFields and checkLostFocus.
     */
    private WarnObject currentWarning;

    /**
     * Created lazily by addWarning. Because showWarning clears every listed warning before adding
     * its own, at most one line shows a red warning at a time.
     */
    private List<WarnObject> warnings;

    /**
     * Null in add mode when no bean is passed. In edit mode the two text watchers keep it in step
     * with the phone and detail fields, so save reads the phone and detail from this bean rather
     * than from the fields.
     */
    UCAddressResult.UCAddressBean addressBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_ac_activity_edit_address);

        // The bean must be read before the first isEditMode call on the next line, because edit
        // mode is decided from it.
        addressBean = (UCAddressResult.UCAddressBean) getIntent().getSerializableExtra("address_data");
        int title = isEditMode() ? R.string.atom_uc_ac_info_edit_address : R.string.atom_uc_ac_info_add_address;
        backView = (TextView) findViewById(R.id.atom_uc_ac_comm_tv_back);
        backView.setOnClickListener(new QOnClickListener(this));
        rightView = (TextView) findViewById(R.id.atom_uc_ac_comm_tv_right);
        rightView.setOnClickListener(new QOnClickListener(this));
        // The right-hand action opens the delete dialog, so it only appears in edit mode.
        // INVISIBLE keeps its space in the title bar.
        rightView.setVisibility(isEditMode() ? View.VISIBLE : View.INVISIBLE);
        ((TextView) findViewById(R.id.atom_uc_ac_comm_tv_title)).setText(getString(title));

        StatusBarHelper.applyDefaultStyle(this);
        ImmersiveStatusBarUtils.adaptShowKeyboard(this);

        container = (LinearLayout) findViewById(R.id.atom_uc_ll_container);
        container.setOnClickListener(new QOnClickListener(this));

        importContactsView = (IconFontTextView) findViewById(R.id.atom_uc_common_import_contacts);
        importContactsView.setOnClickListener(this);
        countryCodeLayout = (LinearLayout) findViewById(R.id.atom_uc_common_country_code_parent);
        countryCodeLayout.setOnClickListener(this);
        prenumView = (TextView) findViewById(R.id.atom_uc_llprenum_tv);
        nameEdit = (ClearableEditText) findViewById(R.id.atom_uc_common_name_edit);
        phoneEdit = (ClearableEditText) findViewById(R.id.atom_uc_common_phone_num_edit);
        phoneEdit.setClearOnFocusChangeListener(this);
        nameEdit.setClearOnFocusChangeListener(this);
        nameEdit.setHint("请输入收件人姓名");
        phoneEdit.setHint("请输入手机号码");

        phoneLine = (RelativeLayout) findViewById(R.id.atom_uc_common_phone_num_line);
        nameLine = (RelativeLayout) findViewById(R.id.atom_uc_common_name_line);

        locationLayout = (LinearLayout) findViewById(R.id.atom_uc_ac_address_ll_location);
        locationText = (TextView) findViewById(R.id.atom_uc_ac_address_tv_location);
        detailEdit = (ClearableEditText) findViewById(R.id.atom_uc_ac_address_et_detail);
        detailEdit.setClearOnFocusChangeListener(this);

        // When the detail text no longer equals the stored encrypted detail, the user is taken to
        // have typed a new address. The plain text is stored in detail and encryptDetail is
        // dropped, so save sends what was typed. When there is no bean, this watcher does nothing
        // and save reads the field directly.
        detailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (addressBean != null) {
                    if (!Objects.equals(addressBean.encryptDetail, CommonUtils.getTrimmedText(detailEdit))) {
                        addressBean.detail = CommonUtils.getTrimmedText(detailEdit);
                        addressBean.encryptDetail = null;
                    }
                }
            }
        });

        zipEdit = (ClearableEditText) findViewById(R.id.atom_uc_ac_address_et_zip);
        locationLayout.setOnClickListener(new QOnClickListener(this));
        locationText.setOnClickListener(new QOnClickListener(this));
        defaultDescView = (TextView) findViewById(R.id.atom_uc_passenger_set_default_desc);
        defaultSwitch = (CheckBox) findViewById(R.id.atom_uc_passenger_set_default_switch);
        bottomSaveLayout = (LinearLayout) findViewById(R.id.atom_uc_layout_bottom_save);
        bottomShadowView = findViewById(R.id.atom_uc_view_bottom_shadow);
        saveButton = (Button) findViewById(R.id.atom_uc_info_btn_confirm);
        saveButton.setText(R.string.atom_uc_save);
        saveButton.setOnClickListener(new QOnClickListener(this));

        // Runs on every layout pass of the window, so the save bar follows the keyboard as it
        // opens and closes.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Hide the bottom save bar while the soft keyboard covers part of the window
                if (ViewUtils2.isKeyboardShown(UCEditAddressActivity.this)) {
                    bottomSaveLayout.setVisibility(View.GONE);
                    bottomShadowView.setVisibility(View.GONE);
                } else {
                    bottomSaveLayout.setVisibility(View.VISIBLE);
                    bottomShadowView.setVisibility(View.VISIBLE);
                }
            }
        });

        defaultDescView.setText(getString(R.string.atom_uc_ac_info_address_default));
        // Fetches the same view id as the earlier phoneLine lookup and makes sure the phone line
        // is visible.
        phoneLine = (RelativeLayout) findViewById(R.id.atom_uc_common_phone_num_line);
        phoneLine.setVisibility(View.VISIBLE);
        detailLine = (RelativeLayout) findViewById(R.id.atom_uc_address_detail_line);

        // In add mode the length limit comes from whatever prefix the layout shows at start.
        if (!isEditMode()) {
            String prenum = CommonUtils.getTrimmedText(prenumView);
            setPhoneLengthFilter(prenum, phoneEdit);
        } else {
            // Seeding province, city and district into the request lets an unchanged region pass
            // the save check without opening the region picker again.
            if (addressBean != null) {
                ((UCTravellerParentRequest) mRequest).province = addressBean.province;
                ((UCTravellerParentRequest) mRequest).city = addressBean.city;
                ((UCTravellerParentRequest) mRequest).district = addressBean.district;

                nameEdit.setText(CommonUtils.isNotEmpty(addressBean.name) ? addressBean.name : "");
                String phone = "";
                if (addressBean.telObj != null && CommonUtils.isNotEmpty(addressBean.telObj.prenum)) {
                    prenumView.setText(addressBean.telObj.prenum);
                    // In encrypt mode the field shows telObj.display, while telObj.value still
                    // holds the number used for checks and save.
                    phone = ((UCTravellerParentRequest) mRequest).encryptModel ? addressBean.telObj.display : addressBean.telObj.value;
                } else {
                    // A stored phone without a prefix falls back to 86, which also selects the
                    // 13-character limit below.
                    prenumView.setText("86");
                }
                // The filter is set before the text, so the loaded number also passes through the
                // new length limit.
                setPhoneLengthFilter(CommonUtils.getTrimmedText(prenumView), phoneEdit);
                phoneEdit.setText(phone);

                // This watcher is attached only after the initial setText, so loading the stored
                // number does not null out its display form.
                phoneEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Typing anything other than the masked display replaces the stored value
                        // with the typed number and drops the display. From then on, save and
                        // validation use the typed number.
                        if (addressBean != null && addressBean.telObj != null) {
                            if (!Objects.equals(addressBean.telObj.display, CommonUtils.getTrimmedText(phoneEdit))) {
                                addressBean.telObj.value = CommonUtils.getTrimmedText(phoneEdit);
                                addressBean.telObj.display = null;
                            }
                        }
                    }
                });
                locationText.setText(addressBean.displayPCD());
                detailEdit.setText(((UCTravellerParentRequest) mRequest).encryptModel ? addressBean.encryptDetail : addressBean.detail);
                zipEdit.setText(addressBean.zipcode);
                // A defaultFlag of 1 checks the switch, and save writes 1 or 0 back from it.
                defaultSwitch.setChecked(addressBean.defaultFlag == 1);
            }
        }
        // Created last in onCreate. The permission callback returns early if it is still null.
        contactsImport = new ContactsImport();

        UCQAVLogUtil.logPageShow(isEditMode() ? "addressEdit" : "addressAdd", null, null, null, null);
    }

    /**
     * A bean without a non-empty rid counts as add mode, although save still reads its telObj and
     * detail when they are present.
     */
    private boolean isEditMode() {
        return addressBean != null && CommonUtils.isNotEmpty(addressBean.rid);
    }

    /**
     * Starts the screen for a result with request code 100. The request goes under "request_key",
     * which createRequest reads back, and the bean goes under "address_data". Nothing happens if
     * the fragment has no activity.
     */
    public static void start(QFragment fragment, UCTravellerParentRequest request, UCAddressResult.UCAddressBean addressBean) {
        if (fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), UCEditAddressActivity.class);
        intent.putExtra("request_key", request);
        intent.putExtra("address_data", addressBean);
        fragment.startActivityForResult(intent, 100);
    }

    /**
     * Dispatches on which view was clicked: delete, back, contact import, country prefix, save,
     * region, or a tap on the background.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == rightView && addressBean != null) {
            // Asks for confirmation with the address name in the message. Only the positive button
            // fills uuid and rid into the request and calls the presenter's delete.
            new AlertViewDialog.Builder(this).setMessage(getString(R.string.atom_uc_ac_info_dialog_delete_message,
                    addressBean.name)).setNegativeButton(R.string.atom_uc_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setPositiveButton(R.string.atom_uc_ac_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((UCTravellerParentRequest) mRequest).uuid = UCUtils.getInstance().getUuid();
                    ((UCTravellerParentRequest) mRequest).rid = addressBean.rid;
                    ((UCEditAddressPresenter) mPresenter).deleteAddress();
                    dialog.dismiss();
                }
            }).create().show();
        } else if (v == backView) {
            finish();
        } else if (v == importContactsView) {
            ContactsImport.pickContactWithPermission(this, contactRequest);
            UCQAVLogUtil.logClick("addressBook", getString(R.string.atom_uc_ac_log_address_book), null, null, null);
        } else if (v == countryCodeLayout) {
            // Carries the prefix currently shown to the picker. The reply comes back under
            // countryCodeRequest.
            CountryPreNum preNum = new CountryPreNum();
            preNum.prenum = prenumView.getText().toString();
            CountryPreNumSelectActivity.startActivity(this, preNum, countryCodeRequest);
        } else if (v == saveButton) {
            // Checks run in a fixed order: name present, phone present, phone valid for the
            // prefix, province, city and district all set, then detail present. Only the first
            // failure is reported. For example, an empty name together with an empty phone shows
            // only the name message.
            String tag = isEditMode() ? "addressEdit" : "addressAdd";
            UCQAVLogUtil.logClick(tag, getString(R.string.atom_uc_ac_log_save), null, null, null);

            String phone;
            String errorTip = null;
            if (CommonUtils.isTextViewEmpty(nameEdit)) {
                errorTip = "请输入收件人姓名";
            } else {
                // With a bean that has telObj, the phone comes from telObj.value and not from the
                // field. The field may show only the masked display, while the watcher and focus
                // handler keep value current.
                phone = addressBean != null && addressBean.telObj != null ? addressBean.telObj.value :
                        CommonUtils.getTrimmedText(phoneEdit);
                if (TextUtils.isEmpty(phone)) {
                    errorTip = "请输入手机号码";
                } else {
                    boolean isValid = CheckUtils.isValidPhone(CommonUtils.getTrimmedText(prenumView), phone);
                    if (!isValid) {
                        errorTip = "请输入正确的手机号";
                    } else if (((UCTravellerParentRequest) mRequest).province == null
                            || ((UCTravellerParentRequest) mRequest).city == null
                            || ((UCTravellerParentRequest) mRequest).district == null) {
                        errorTip = "请选择所在地区";
                    } else if (CommonUtils.isTextViewEmpty(detailEdit)) {
                        errorTip = "请输入详细地址";
                    }
                }
            }
            // Any failure shows a toast, is logged as an unsuccessful save, and stops here.
            // Nothing is written to the request.
            if (CommonUtils.isNotEmpty(errorTip)) {
                ToastUtils.showToastText(errorTip);
                UCQAVLogUtil.logPageResponse(tag, mActivity.getString(R.string.atom_uc_ac_log_save), getString(R.string.atom_uc_ac_log_unsuccess),
                        errorTip, null, null);
                return;
            }

            ((UCTravellerParentRequest) mRequest).name = CommonUtils.getTrimmedText(nameEdit);
            ((UCTravellerParentRequest) mRequest).prenum = CommonUtils.isTextViewEmpty(phoneEdit) ? "" : CommonUtils.getTrimmedText(prenumView);
            // Below, prenum is sent as an empty string when the phone field is empty. detail comes
            // from the bean whenever one exists, matching how the detail watcher keeps the bean's
            // detail up to date.
            phone = addressBean != null && addressBean.telObj != null ? addressBean.telObj.value :
                    CommonUtils.getTrimmedText(phoneEdit);
            ((UCTravellerParentRequest) mRequest).mobile = phone;
            ((UCTravellerParentRequest) mRequest).defaultFlag = defaultSwitch.isChecked() ? 1 : 0;
            ((UCTravellerParentRequest) mRequest).detail = addressBean != null ? addressBean.detail : CommonUtils.getTrimmedText(detailEdit);
            ((UCTravellerParentRequest) mRequest).zipcode = CommonUtils.getTrimmedText(zipEdit);

            // This only logs. It reports an address book success when the saved name and phone
            // equal the contact's name and first number.
            if (contactResult != null && !ArrayUtils.isEmpty(contactResult.phones)) {
                if (CommonUtils.getTrimmedText(nameEdit).equals(contactResult.name) && phone.equals(contactResult.phones.get(0))) {
                    UCQAVLogUtil.logPageResponse("addressBook", mActivity.getString(R.string.atom_uc_ac_log_address_book), getString(R.string.atom_uc_ac_log_success),
                            null, null, null);
                }
            }

            // An update also needs the bean's rid and contactId in the request. An add sends the
            // request without them.
            if (isEditMode()) {
                ((UCTravellerParentRequest) mRequest).rid = addressBean.rid;
                ((UCTravellerParentRequest) mRequest).contactId = addressBean.contactId;
                ((UCEditAddressPresenter) mPresenter).updateAddress();
            } else {
                ((UCEditAddressPresenter) mPresenter).addAddress();
            }
        } else if (v == locationLayout || v == locationText) {
            Bundle bundle = new Bundle();
            // The request's isNeedInterPhone flag goes to the region fragment. Its result comes
            // back with request code 1, handled by case 1 in onActivityResult.
            bundle.putBoolean("isInterF", ((UCTravellerParentRequest) mRequest).isNeedInterPhone);
            startTransparentFragmentForResult(UCSelectAddrFragment.class, bundle, 1);
            ActivityTransitionUtils.enterFromBottom(this);
        } else if (v == container) {
            // A tap on the background only dismisses the keyboard.
            ViewUtils2.hideKeyboard(mActivity);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers and replies without data leave the form unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case countryCodeRequest:
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The picker returns the prefix as JSON under CountryPreNum.TAG. An empty
                    // prefix is ignored.
                    CountryPreNum preNum = JsonUtils.parseObject(bundle.getString(CountryPreNum.TAG), CountryPreNum.class);
                    if (preNum != null) {
                        String num = preNum.prenum;
                        if (!TextUtils.isEmpty(num)) {
                            prenumView.setText(num);
                            // The length limit follows the new prefix, and the current number is
                            // set again afterwards so it passes through the new filter.
                            setPhoneLengthFilter(num, phoneEdit);
                            phoneEdit.setTextToLast(CommonUtils.getTrimmedText(phoneEdit));
                            if (CommonUtils.isNotEmpty(phoneEdit.getText().toString().trim())) {
                                phoneEdit.clearFocus();
                                String phone = addressBean != null && addressBean.telObj != null ?
                                        addressBean.telObj.value : CommonUtils.getTrimmedText(phoneEdit);
                                boolean isValid =
                                        CheckUtils.isValidPhone(CommonUtils.getTrimmedText(prenumView), phone);
                                // The earlier validity is read from the "inValid" tag that
                                // showWarning puts on phoneLine. The warning is changed only when
                                // validity flips. For example, a number that was invalid under one
                                // prefix and is valid under the new one gets its warning cleared.
                                boolean preIsValid = !"inValid".equals(phoneLine.getTag());
                                if (isValid != preIsValid) {
                                    if (isValid) {
                                        clearWarning(new WarnObject(phoneLine, true, ""));
                                    } else {
                                        showWarning(new WarnObject(phoneLine, false, "请输入正确的手机号"));
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case contactRequest:
                // A null contact result is treated as missing access, and a notice is shown
                // instead.
                contactResult = contactsImport.readContactFromIntent(this, data);
                if (contactResult == null) {
                    ContactsImport.showAccessNotice(this);
                    break;
                }
                if (!TextUtils.isEmpty(contactResult.name)) {
                    nameEdit.setTextToLast(contactResult.name);
                }
                if (!ArrayUtils.isEmpty(contactResult.phones)) {
                    String phone = contactResult.phones.get(0);
                    if (!TextUtils.isEmpty(phone)) {

                        // Any warning on the name and phone lines is cleared first. The phone is
                        // then set and checked as if the field had lost focus, so an unusable
                        // number shows a warning at once.
                        checkFields(nameEdit, phoneEdit);
                        phoneEdit.setTextToLast(phone);
                        checkLostFocus(phoneEdit);
                        phoneEdit.clearFocus();
                        // Without this update, save would keep using the bean's old phone value
                        // instead of the imported number.
                        if (addressBean != null && addressBean.telObj != null) {
                            addressBean.telObj.display = null;
                            addressBean.telObj.value = phone;
                        }
                    }
                }
                break;
            case 1:
                Bundle location = data.getExtras();
                if (location == null) {
                    return;
                }
                // The region fragment returns the address under "qAddress". The label is
                // province/city, with /district appended only when a district name is present; for
                // example, an empty district gives "A/B".
                UCAddContactParam.Address qAddress =
                        ((UCAddContactParam.Address) location.getSerializable("qAddress"));
                if (qAddress != null) {
                    StringBuilder locStr = new StringBuilder();
                    locStr.append(qAddress.provinceName);
                    locStr.append("/");
                    locStr.append(qAddress.cityName);
                    if (!TextUtils.isEmpty(qAddress.districtName)) {
                        locStr.append("/");
                        locStr.append(qAddress.districtName);
                    }
                    // The province, city and district codes stored here are what the save check
                    // tests for null.
                    locationText.setText(locStr.toString());
                    ((UCTravellerParentRequest) mRequest).province = qAddress.province;
                    ((UCTravellerParentRequest) mRequest).city = qAddress.city;
                    ((UCTravellerParentRequest) mRequest).district = qAddress.district;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the first grant result is checked, and the request code is not looked at. A grant
        // opens the contact picker directly; otherwise a dialog pointing to the permission
        // settings is shown.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            if (contactsImport == null) {
                return;
            }
            ContactsImport.pickContact(UCEditAddressActivity.this, contactRequest);
        } else {
            ContactsImport.showPermissionSettingsDialog(UCEditAddressActivity.this);
        }
    }

    /**
     * Prefix "86" allows 13 characters, and any other prefix allows 15. The prefix must not be
     * null, because equals is called on it.
     */
    private static void setPhoneLengthFilter(String prenum, EditText editText) {
        if (prenum.equals("86")) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        } else {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        }
    }


    /**
     * Restores the neutral divider colour, hides the warning text and icon, and tags the line
     * "Valid" so later validity checks read it as clean. The warning is then taken out of the
     * list.
     */
    private void clearWarning(WarnObject warning) {
        if (warning == null || warning.parentView == null) {
            return;
        }
        View dividerLine = warning.parentView.findViewById(R.id.atom_uc_passenger_divider_line);
        dividerLine.setBackgroundColor(mContext.getResources().getColor(R.color.atom_uc_color_edeff2));

        TextView warnTv = (TextView) warning.parentView.findViewById(R.id.atom_uc_passenger_common_warn_tv);
        warnTv.setVisibility(View.GONE);
        IconFontTextView warnIcon = (IconFontTextView) warning.parentView.findViewById(R.id.atom_uc_passenger_common_warn_icon);
        warnIcon.setVisibility(View.GONE);
        warning.parentView.setTag("Valid");

        if (!ArrayUtils.isEmpty(warnings)) {
            warnings.remove(warning);
        }
    }

    /**
     * Warnings without text are ignored. All other warnings are cleared first, then this line
     * turns red with its message and icon, is made visible and is tagged "inValid".
     */
    private void showWarning(WarnObject warning) {
        if (warning == null || warning.parentView == null) {
            return;
        }
        if (TextUtils.isEmpty(warning.warningContent)) {
            return;
        }

        clearWarnings();

        View dividerLine = warning.parentView.findViewById(R.id.atom_uc_passenger_divider_line);
        dividerLine.setBackgroundColor(mContext.getResources().getColor(R.color.atom_uc_color_FF433C));

        TextView warnTv = (TextView) warning.parentView.findViewById(R.id.atom_uc_passenger_common_warn_tv);
        warnTv.setVisibility(View.VISIBLE);
        warnTv.setText(warning.warningContent);
        IconFontTextView warnIcon = (IconFontTextView) warning.parentView.findViewById(R.id.atom_uc_passenger_common_warn_icon);
        warnIcon.setVisibility(View.VISIBLE);
        warning.parentView.setVisibility(View.VISIBLE);
        warning.parentView.setTag("inValid");

        addWarning(warning);
    }


    /**
     * On focus gain, any warning on the field is cleared. If the phone or detail field still shows
     * only the masked or encrypted stored value, that value is emptied from both the bean and the
     * field, so the user has to retype it in full. On focus loss, the field is validated and a
     * warning shown if it fails.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            EditText editText = (EditText) v;
            checkFields(editText);
            if (phoneEdit == v) {
                if (addressBean != null && addressBean.telObj != null) {
                    if (Objects.equals(addressBean.telObj.display, CommonUtils.getTrimmedText(phoneEdit))) {
                        addressBean.telObj.display = null;
                        addressBean.telObj.value = null;
                        phoneEdit.setText(null);
                    }
                }
            } else if (detailEdit == v) {
                if (addressBean != null && Objects.equals(addressBean.encryptDetail, CommonUtils.getTrimmedText(detailEdit))) {
                    addressBean.detail = null;
                    addressBean.encryptDetail = null;
                    detailEdit.setText(null);
                }
            }
        } else {
            EditText editText = (EditText) v;
            checkLostFocus(editText);
        }
    }

    /**
     * Required by the ClearableEditText listener interface. Text changes need no handling here.
     */
    @Override
    public void afterTextChange() {
    }

    /**
     * Logs each warning that is added.
     */
    private void addWarning(WarnObject warning) {
        if (warnings == null) {
            warnings = new ArrayList<>();
        }
        warnings.add(warning);
        QLog.d(logTag, "addItemInWarningList: " + warning.toString());
    }

    /**
     * Iterates over a copy, because clearWarning removes entries from the warnings list during the
     * loop.
     */
    private void clearWarnings() {
        if (ArrayUtils.isEmpty(warnings)) {
            return;
        }
        for (WarnObject warning : new ArrayList<>(warnings)) {
            clearWarning(warning);
            QLog.d(logTag, "clearWarningList: " + warning.toString());
        }
    }

    /**
     * Only clears warnings and never shows one. It stops at the first field that validateField
     * does not recognise or whose result has no parent view, so fields after that one are skipped.
     */
    private void checkFields(EditText... editTexts) {
        int length = editTexts.length;
        for (int i = 0; i < length; i++) {
            EditText editText = editTexts[i];

            currentWarning = validateField(editText);

            if (currentWarning == null) {
                return;
            }

            if (currentWarning.parentView == null) {
                return;
            }

            if ("inValid".equals(currentWarning.parentView.getTag())) {
                clearWarning(currentWarning);
            }
        }
    }

    /**
     * Fields whose tag validateField does not recognise are skipped. For the rest, a warning is
     * shown only when the check fails.
     */
    private void checkLostFocus(EditText editText) {
        if (editText == null || validateField(editText) == null) {
            return;
        }
        QLog.d(logTag, "lostFocusCheck");
        currentWarning = validateField(editText);
        if (!currentWarning.isValid) {
            showWarning(currentWarning);
        }
    }

    /**
     * Chooses the check and the warning line from the field's tag: name, phone or detail address.
     * Any other tag returns null. An empty phone gives the "missing number" warning. Otherwise the
     * phone is checked against the shown prefix, using the bean's telObj.value when present, just
     * as save does.
     */
    private WarnObject validateField(EditText editText) {
        String text = CommonUtils.getTrimmedText(editText);
        boolean isValid;

        if ("CHINESE_NAME".equals(editText.getTag())) {
            isValid = CheckUtils.isNonEmptyText(text);
            return new WarnObject(nameLine, isValid, "请输入收件人姓名");
        } else if ("PHONE_NUM".equals(editText.getTag())) {
            if (TextUtils.isEmpty(text)) {
                return new WarnObject(phoneLine, false, "请输入手机号码");
            }
            String phone = addressBean != null && addressBean.telObj != null ? addressBean.telObj.value : CommonUtils.getTrimmedText(phoneEdit);
            isValid = CheckUtils.isValidPhone(CommonUtils.getTrimmedText(prenumView), phone);
            return new WarnObject(phoneLine, isValid, "请输入正确的手机号");
        } else if ("DETAIL_ADDRESS".equals(editText.getTag())) {
            isValid = CheckUtils.isNotBlank(text);
            return new WarnObject(detailLine, isValid, "请输入详细地址");
        }
        return null;
    }

    /**
     * After the activity finishes, the form's fields are reset in the request object so it does
     * not carry this screen's name, phone, region or address data. Fields such as uuid are left as
     * they are.
     */
    @Override
    public void finish() {
        super.finish();
        // defaultFlag goes back to 0 rather than null, which is the same value an unchecked switch
        // would send.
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

    /**
     * Reads the request passed by start under "request_key", or creates an empty one when none was
     * passed.
     */
    @Override
    protected UCParentRequest createRequest() {
        UCTravellerParentRequest request =
                (UCTravellerParentRequest) myBundle.getSerializable("request_key");
        if (request == null) {
            request = new UCTravellerParentRequest();
        }
        return request;
    }

    @Nullable
    @Override
    protected UCActivityPresenter createPresenter() {
        // Every mPresenter cast in this activity depends on this returning UCEditAddressPresenter.
        return new UCEditAddressPresenter();
    }
}
