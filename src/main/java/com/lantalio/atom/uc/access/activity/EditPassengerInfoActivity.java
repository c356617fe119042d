/*
 * Drives a form for adding a new traveller or editing an existing one, split into name, credential
 * and other sections, each run by a module manager bound to its own layout. The activity listens
 * to all three managers and relays their requests to country-code, nationality, transliteration,
 * contact-picker and document-scan screens, whose results come back through onActivityResult or
 * callbacks and are written into the managers. On save, the managers validate and fill the shared
 * request object in turn, and the presenter then adds or updates the traveller. Scan,
 * transliteration and contact results are kept so that save can log whether the submitted values
 * still match them. Closing the page clears the traveller fields on the request.
 */
package com.lantalio.atom.uc.access.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCParentPresenterActivity;
import com.lantalio.atom.uc.access.base.UCParentRequest;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.business.ContactsImport;
import com.lantalio.atom.uc.access.business.passengerModule.IdentityModuleManager;
import com.lantalio.atom.uc.access.business.passengerModule.NameModuleManager;
import com.lantalio.atom.uc.access.business.passengerModule.OtherModuleManager;
import com.lantalio.atom.uc.access.ctscan.CTScanIDCardResultModel;
import com.lantalio.atom.uc.access.ctscan.ScanHelper;
import com.lantalio.atom.uc.access.ctscan.CTScanPassportResultModel;
import com.lantalio.atom.uc.access.model.CardType;
import com.lantalio.atom.uc.access.model.IdentityInfo;
import com.lantalio.atom.uc.access.model.response.UCTravellerResult;
import com.lantalio.atom.uc.access.pinyin.ChineseTranslateActivity;
import com.lantalio.atom.uc.access.presenter.PassengerInfoPresenter;
import com.lantalio.atom.uc.access.util.AccountHelper;
import com.lantalio.atom.uc.access.util.CheckUtils;
import com.lantalio.atom.uc.access.util.TextHelper;
import com.lantalio.atom.uc.access.util.ToastUtils;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.access.util.ViewUtils2;
import com.lantalio.atom.uc.access.view.AlertViewDialog;
import com.lantalio.atom.uc.access.view.UCAddItemLayout;
import com.lantalio.atom.uc.act.CountryActivity;
import com.lantalio.atom.uc.act.CountryPreNumSelectActivity;
import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.atom.uc.model.res.CountryResult;
import com.lantalio.atom.uc.utils.ActivityUtils;
import com.lantalio.atom.uc.utils.KeyboardUtils;
import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.json.JsonUtils;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.tools.ImmersiveStatusBarUtils;
import com.lantalio.tools.log.QLog;

import ctrip.android.view.trans.pinyin.ChineseTranslateCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The three listener interfaces let the name, credential and other modules call back here; their
 * callbacks open other screens or recompute the credential flags.
 */
public class EditPassengerInfoActivity extends UCParentPresenterActivity implements IdentityModuleManager.DataChangeListener, NameModuleManager.ClickListener, OtherModuleManager.ClickListener {
    /**
     * Created at the end of onCreate; the null checks in onImportContacts and
     * onRequestPermissionsResult stop contact picking before it exists.
     */
    private ContactsImport contactsImport;
    /**
     * Set from the contacts result; at save it is passed to matchesContact to decide whether the
     * address-book success is logged, and it stays null if no contact was picked.
     */
    private ContactsImport.ContactResult selectedContact;
    /**
     * At most one of the two scan results is non-null: each scan branch in onActivityResult clears
     * the other, and a cancelled scan clears both.
     */
    private CTScanIDCardResultModel idCardScanResult;//扫描结果对应的证件信息
    private CTScanPassportResultModel passportScanResult;//扫描结果对应的证件信息
    /**
     * Last surname and given name returned by the transliteration callback; save compares them
     * with the request's lastName and firstName for logging only.
     */
    private String surnamePinyin;
    private String givenNamePinyin;

    //模块布局顶级目录布局
    private TextView rightButton;
    private TextView backButton;
    private LinearLayout nameModuleLayout;
    private LinearLayout identityModuleLayout;
    private LinearLayout otherModuleLayout;

    //模块布局内部
    private NameModuleManager nameModuleManager;
    private OtherModuleManager otherModuleManager;
    private IdentityModuleManager identityModuleManager;

    //其他变量
    UCTravellerResult.Traveller traveller;
    /**
     * switchOnOcr shows or hides the scan entry, switchOnOcrRequest is only passed on to
     * ScanHelper.startScan, and isToScan makes onCreate open the scanner at once.
     */
    private boolean switchOnOcr;
    private boolean switchOnOcrRequest;
    private boolean isToScan;
    private TextView deleteButton;
    private UCAddItemLayout scanLayout;
    /**
     * Hidden until a scan returns a non-empty document number, then shown with highlighted text.
     */
    private TextView scanTipView;
    // 默认常用
    private CheckBox defaultSwitch;

    /**
     * Both are compile-time constants and serve as case labels in onActivityResult, next to the
     * literals 101 (nationality) and 111 (scan); they must stay final and distinct from those
     * values.
     */
    private final int countryCodeRequestCode = 1;
    private final int contactsRequestCode = 2;

    //记录卡信息
    public boolean hasIdCardCredential = false;
    public boolean hasPassportCredential = false;
    public boolean hasOtherCredential = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate must come first, because mRequest is cast and written a few lines
        // below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_passenger_info_edit_page);

        // A null traveller means a new entry; start passes one, startForScan never does.
        traveller = (UCTravellerResult.Traveller) getIntent().getSerializableExtra("traveller_info");
        switchOnOcr = getIntent().getBooleanExtra("switch_on_ocr", false);
        switchOnOcrRequest = getIntent().getBooleanExtra("switch_on_ocr_request", false);
        isToScan = getIntent().getBooleanExtra("is_to_scan", false);
        // Copies the record id into the shared request so that update and delete target this
        // traveller.
        if (traveller != null) {
            ((UCTravellerParentRequest) mRequest).rid = traveller.rid;
        }
        // Edit mode requires both a traveller and a non-empty rid, so the same check drives the
        // title, the delete button, the default switch and the save path.
        int id = isEditMode() ? R.string.atom_uc_travel_edit_title : R.string.atom_uc_travel_add_title;
        backButton = findViewById(R.id.atom_uc_ac_comm_tv_back);
        backButton.setOnClickListener(new QOnClickListener(this));
        rightButton = findViewById(R.id.atom_uc_ac_comm_tv_right);
        rightButton.setOnClickListener(new QOnClickListener(this));
        rightButton.setText(R.string.atom_uc_save); // the layout's right item is the other form's 删除
        ((TextView) (findViewById(R.id.atom_uc_ac_comm_tv_title))).setText(getString(id));
        ActivityUtils.setup(this);

        // Each credential with a numberObj becomes one row, and its numeric type is turned into a
        // string by appending "". With no traveller or no credentials, a single empty ID-card row
        // is added. If every credential lacks numberObj, the list stays empty.
        List<IdentityInfo> identityInfos = new ArrayList<>();
        if (traveller != null && TextHelper.isNotEmptyList(traveller.credentialses)) {
            for (UCTravellerResult.TravelCredential credential : traveller.credentialses) {
                if (credential.numberObj != null) {
                    IdentityInfo identityInfo = new IdentityInfo();
                    identityInfo.credentialsNo = credential.numberObj.value;
                    identityInfo.invalidDay = credential.invalidDay;
                    identityInfo.credentialsType = credential.credentialsType + "";
                    identityInfo.contactid = credential.contactId;
                    identityInfo.rid = credential.rid;
                    identityInfos.add(identityInfo);
                }
            }
        } else {
            identityInfos.add(new IdentityInfo(CardType.IdentityNUM.getType(), null, null, null));
        }

        // The flags must be set before the managers are built, because their constructors take
        // values derived from them.
        updateCredentialFlags(identityInfos);

        //实例化各模块
        nameModuleLayout = findViewById(R.id.atom_uc_passenger_module_name);
        // The last argument is true when any passport or other non-ID credential exists.
        nameModuleManager = new NameModuleManager(this, nameModuleLayout, traveller, ((UCTravellerParentRequest) mRequest).encryptModel, hasPassportCredential||hasOtherCredential);
        nameModuleManager.setClickListener(this);

        identityModuleLayout = findViewById(R.id.atom_uc_passenger_module_identity);
        identityModuleManager = new IdentityModuleManager(this, identityModuleLayout, identityInfos, ((UCTravellerParentRequest) mRequest).encryptModel);
        identityModuleManager.setDataChangeListener(this);

        otherModuleLayout = findViewById(R.id.atom_uc_passenger_module_other);
        // Extra other fields show only with no ID card or account row and at least one passport or
        // other row; passport alone gives true, ID card plus passport gives false.
        otherModuleManager = new OtherModuleManager(this, otherModuleLayout, traveller, ((UCTravellerParentRequest) mRequest).encryptModel, !hasIdCardCredential&&(hasOtherCredential||hasPassportCredential));
        otherModuleManager.setClickListener(this);

        //只有编辑模式显示删除按钮，新增模式隐藏删除按钮
        deleteButton = findViewById(R.id.atom_uc_delete_traveller_tv);
        deleteButton.setVisibility(isEditMode() ? View.VISIBLE : View.GONE);
        deleteButton.setOnClickListener(this);

        scanLayout = findViewById(R.id.atom_uc_passenger_scan_ll);
        scanLayout.setVisibility(switchOnOcr ? View.VISIBLE : View.GONE);
        scanLayout.setOnClickScanListener(new QOnClickListener(this));

        defaultSwitch = findViewById(R.id.atom_uc_passenger_set_default_switch);
        // In add mode isEditMode is false first, so traveller.isSelf is never read on a null
        // traveller.
        defaultSwitch.setChecked(isEditMode() && traveller.isSelf);
        scanTipView = findViewById(R.id.atom_uc_tip_scan_ocr_tv);

        contactsImport = new ContactsImport();

        ImmersiveStatusBarUtils.adaptShowKeyboard(this);
        UCQAVLogUtil.logPageShow(isEditMode() ? "credentialsEdit" : "credentialsAdd", null, null, null, null);
        // 直接跳转至扫描页面
        if (isToScan) {
            // The scanner result comes back to onActivityResult under request code 111.
            ScanHelper.startScan(this, switchOnOcrRequest);
            UCQAVLogUtil.logPageShow("ctripOCR", getString(R.string.atom_uc_ac_log_scan_id_card_or_passport), "list", null, null);
        }
    }

    /**
     * A traveller with an empty rid still prefills the modules but is handled as a new entry: add
     * title, no delete button, addTraveller on save.
     */
    private boolean isEditMode() {
        return traveller != null && TextHelper.isNotEmpty(traveller.rid);
    }

    /**
     * Opened for result with request code 100, so the calling fragment gets the outcome in its own
     * onActivityResult.
     */
    public static void start(QFragment fragment, UCTravellerResult.Traveller traveller, boolean switchOnOcr, boolean switchOnOcrRequest) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), EditPassengerInfoActivity.class)
                .putExtra("traveller_info", traveller)
                .putExtra("switch_on_ocr", switchOnOcr)
                .putExtra("switch_on_ocr_request", switchOnOcrRequest), 100);
    }

    /**
     * No traveller extra is put, so the page opens in add mode with the scan entry forced visible
     * and the scanner launched from onCreate.
     */
    public static void startForScan(QFragment fragment, boolean switchOnOcrRequest) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), EditPassengerInfoActivity.class)
                .putExtra("switch_on_ocr", true)
                .putExtra("switch_on_ocr_request", switchOnOcrRequest)
                .putExtra("is_to_scan", true), 100);
    }

    @Override
    public void onClick(View v) {
        // The base handling runs before the view comparisons below.
        super.onClick(v);
        if (v == backButton) {
            finish();
        } else if (v == rightButton) {
            String logKey = isEditMode() ? "credentialsEdit" : "credentialsAdd";
            UCQAVLogUtil.logClick(logKey, getString(R.string.atom_uc_ac_log_save), null, null, null);
            String tip = null;
            // The checks stop at the first failure: an empty credential list, then name
            // validation, identity validation and the other module's fillRequest, each returning a
            // message or empty. Because of the short-circuit ||, a later module is not called once
            // an earlier one returns text, and tip holds that first message. Each manager is given
            // the shared request, and the names, credentials, birthday and gender read later in
            // this method come from it.
            if (TextHelper.isEmptyList(identityModuleManager.getIdentities())) {
                tip = "至少添加一个证件";
            } else if (TextHelper.isNotEmpty(tip = nameModuleManager.validate((UCTravellerParentRequest) mRequest, hasIdCardCredential, hasPassportCredential, hasOtherCredential))
                    || TextHelper.isNotEmpty(tip = identityModuleManager.validate((UCTravellerParentRequest) mRequest))
                    || TextHelper.isNotEmpty(tip = otherModuleManager.fillRequest((UCTravellerParentRequest) mRequest))
            ) {
            } else {
                ((UCTravellerParentRequest) mRequest).isSelf = defaultSwitch.isChecked();
                //添加联系人上传卡rid
                if (traveller != null && traveller.credentialses != null) {
                    // Joins the non-empty credential rids with commas and drops the trailing
                    // comma; rids "r1", "" and "r2" give "r1,r2". Null entries and empty rids are
                    // skipped, and if none remain, cardIds is left as it was.
                    List<UCTravellerResult.TravelCredential> list = traveller.credentialses;
                    if (TextHelper.isNotEmptyList(list)) {
                        StringBuilder s = new StringBuilder();
                        for (UCTravellerResult.TravelCredential credential : list) {
                            if (credential != null && TextHelper.isNotEmpty(credential.rid)) {
                                s.append(credential.rid).append(",");
                            }
                        }
                        if (s.length() > 0) {
                            ((UCTravellerParentRequest) mRequest).cardIds = s.deleteCharAt(s.length() - 1).toString();
                        }
                    }
                }
                QLog.d("checkAllParam", "isCheckValidtrue");
            }
            // Any validation message is shown as a toast and logged as a failed save, and the
            // method returns before the presenter is called.
            if (TextHelper.isNotEmpty(tip)) {
                ToastUtils.showToastText(tip);
                UCQAVLogUtil.logPageResponse(logKey, getString(R.string.atom_uc_ac_log_save), getString(R.string.atom_uc_ac_log_unsuccess), tip, null, null);
                return;
            }
            //扫描证件
            if (hasScannedIdCard()) {
                // The ID-card scan is checked first, but only one scan result can be set at a
                // time, so at most one comparison is logged.
                String mismatch = buildIdCardMismatch();
                UCQAVLogUtil.logPageResponse("ctripOCR", getString(R.string.atom_uc_ac_log_scan_id_card_or_passport), getString(TextHelper.isEmpty(mismatch) ? R.string.atom_uc_ac_log_success : R.string.atom_uc_ac_log_unsuccess), mismatch, null, null);
            } else if (hasScannedPassport()) {
                String mismatch = buildPassportMismatch();
                UCQAVLogUtil.logPageResponse("ctripOCR", getString(R.string.atom_uc_ac_log_scan_id_card_or_passport), getString(TextHelper.isEmpty(mismatch) ? R.string.atom_uc_ac_log_success : R.string.atom_uc_ac_log_unsuccess), mismatch, null, null);
            }
            //字母识别
            if (((UCTravellerParentRequest) mRequest).firstName != null && ((UCTravellerParentRequest) mRequest).lastName != null) {
                // Runs only when the request has both name parts, and logs whether they still
                // equal the transliterated values.
                StringBuilder sb = new StringBuilder();
                if (!TextHelper.isEqual(((UCTravellerParentRequest) mRequest).lastName, surnamePinyin)) {
                    sb.append(getString(R.string.atom_uc_ac_log_py_mismatch_surname));
                }
                if (!TextHelper.isEqual(((UCTravellerParentRequest) mRequest).firstName, givenNamePinyin)) {
                    sb.append(getString(R.string.atom_uc_ac_log_py_mismatch_given_name));
                }
                String mismatch = null;
                if (TextHelper.isNotEmpty(sb.toString())) {
                    // Drops the last character of the joined labels before they are placed in the
                    // not-matched message; both mismatch builders do the same.
                    sb.deleteCharAt(sb.length() - 1);
                    mismatch = getString(R.string.atom_uc_ac_log_not_matched, sb.toString());
                }
                UCQAVLogUtil.logPageResponse("ctripTransliteration", getString(R.string.atom_uc_ac_log_translate_pinyin), getString(TextHelper.isEmpty(mismatch) ? R.string.atom_uc_ac_log_success : R.string.atom_uc_ac_log_unsuccess), mismatch, null, null);
            }
            //添加联系人
            if (nameModuleManager.matchesContact(selectedContact)) {
                UCQAVLogUtil.logPageResponse("addressBook", getString(R.string.atom_uc_ac_log_address_book), getString(R.string.atom_uc_ac_log_success), null, null, null);
            }
            // The network result comes back through onMsgSearchComplete to the presenter's
            // handleResult.
            if (isEditMode()) {
                ((PassengerInfoPresenter) mPresenter).updateTraveller();
            } else {
                ((PassengerInfoPresenter) mPresenter).addTraveller();
            }
        } else if (v == deleteButton) {
            // The delete button is only visible in edit mode, and the null check also protects the
            // rid read in the confirm handler.
            if (traveller != null) {
                // Showing a dialog on an activity that is finishing or destroyed would fail, so
                // the prompt is skipped then.
                if(!isFinishing() && !isDestroyed()) {
                    // Builds the label shown in the prompt: name "N", lastName "L" and firstName
                    // "F" give "N L/F"; without name it is "L/F"; with only name it is "N".
                    StringBuffer name = new StringBuffer();
                    if (TextHelper.isNotEmpty(traveller.name)) {
                        name.append(traveller.name);
                    }
                    if (TextHelper.isNotEmpty(traveller.lastName)) {
                        if (TextHelper.isNotEmpty(traveller.name)) {
                            name.append(" ");
                        }
                        name.append(traveller.lastName);
                        name.append("/");
                    }
                    if (TextHelper.isNotEmpty(traveller.firstName)) {
                        name.append(traveller.firstName);
                    }
                    new AlertViewDialog.Builder(this)
                            .setMessage(getString(R.string.atom_uc_ac_info_dialog_delete_message, name.toString()))
                            .setNegativeButton(R.string.atom_uc_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.atom_uc_ac_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((PassengerInfoPresenter) mPresenter).deleteTraveller(traveller.rid);
                                    dialog.dismiss();
                                }
                            }).create().show();
                }
            }
        } else if (v == scanLayout.getLlButtonScan()) {
            ScanHelper.startScan(this, switchOnOcrRequest);
            UCQAVLogUtil.logClick("ctripOCR", getString(R.string.atom_uc_ac_log_scan_id_card_or_passport), "add", null, null);
            UCQAVLogUtil.logPageShow("ctripOCR", getString(R.string.atom_uc_ac_log_scan_id_card_or_passport), "add", null, null);
        }

    }

    @Override
    public void onSelectCountryCode() {
        // Seeds the selector with the module's current code; the pick returns under
        // countryCodeRequestCode and is written back through setCountryCode.
        CountryPreNum arg = new CountryPreNum();
        arg.prenum = nameModuleManager.getCountryCode();
        hideSoftInput();
        KeyboardUtils.hide(this);
        CountryPreNumSelectActivity.startActivity(this, arg, countryCodeRequestCode);
    }

    @Override
    public void onConvertPinYin(String text) {
        // Empty text returns before any logging or navigation.
        if(TextHelper.isEmpty(text)) {
            return;
        }
        hideSoftInput();
        UCQAVLogUtil.logClick("ctripTransliteration", getString(R.string.atom_uc_ac_log_translate_pinyin), null, null, null);
        ChineseTranslateActivity.start(this, text, new ChineseTranslateCallback() {
            @Override
            public void onTransResult(int index, String surname, String givenName) {
                // The pinyin is kept for the save-time comparison before being written into the
                // name fields.
                surnamePinyin = surname;
                givenNamePinyin = givenName;
                nameModuleManager.setNames(surname, givenName);
            }
        });
    }

    @Override
    public void onImportContacts() {
        // Returns quietly if the importer has not been created yet.
        if(contactsImport == null) {
            return;
        }
        hideSoftInput();
        // The picked contact arrives in onActivityResult under contactsRequestCode, either
        // directly or after onRequestPermissionsResult grants access.
        ContactsImport.pickContactWithPermission(this, contactsRequestCode);
        UCQAVLogUtil.logClick("addressBook", getString(R.string.atom_uc_ac_log_address_book), null, null, null);
    }

    @Override
    public void onClickHelp() {
        AccountHelper.openComNameNote(this);
    }

    @Override
    public void onSelectNationality() {
        CountryActivity.CountryArgs args = new CountryActivity.CountryArgs();
        // The value 101 is also the case label in onActivityResult that reads the chosen country
        // from the "country_tag" extra.
        args.select_type = 101;
        hideSoftInput();
        CountryActivity.launch(this, args);
        KeyboardUtils.hide(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // requestCode is not checked, so every permission result here is treated as the contacts
        // one, and only the first grant result is looked at.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 用户同意使用contact
            if(contactsImport == null) {
                return;
            }
            ContactsImport.pickContact(this, contactsRequestCode);
        } else {
            // 用户禁止使用contact
            ContactsImport.showPermissionSettingsDialog(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result or missing data ends handling here; only a cancelled scan (111) is
        // logged as abandoned, and it clears both scan results so that save logs no scan
        // comparison.
        if (resultCode != Activity.RESULT_OK || data == null) {
            // 取消扫描
            if (resultCode == Activity.RESULT_CANCELED && requestCode == 111) {
                UCQAVLogUtil.logPageResponse("ctripOCR", getString(R.string.atom_uc_ac_log_scan_id_card_or_passport), getString(R.string.atom_uc_ac_log_gave_up), null, null, null);
                idCardScanResult = null;
                passportScanResult = null;
            }
            return;
        }

        CountryResult.Countries counties;
        switch (requestCode) {
            case countryCodeRequestCode:// 国际区号
                // The chosen code comes back as JSON in the extras under CountryPreNum.TAG; a
                // missing bundle or failed parse leaves the module's code unchanged.
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                CountryPreNum codeResult = JsonUtils.parseObject(bundle.getString(CountryPreNum.TAG), CountryPreNum.class);
                if (codeResult != null) {
                    nameModuleManager.setCountryCode(codeResult.prenum);
                }
                break;
            case 101:// 国籍
                // Only the Chinese country name is passed to the other module.
                counties = (CountryResult.Countries) data.getSerializableExtra("country_tag");
                if (counties != null) {
                    otherModuleManager.setNationality(counties.nameZh);
                }
                break;
            case 111://扫描证件
                CTScanIDCardResultModel idCardResultModel;//扫描结果对应的证件信息
                CTScanPassportResultModel passportResultModel;//扫描结果对应的证件信息
                // A missing scan type defaults to 0, so it is handled as an ID card.
                int type = data.getIntExtra("extra_scan_type", 0);
                if (type == 0) {
                    idCardResultModel = (CTScanIDCardResultModel) data.getSerializableExtra("extra_scan_model");
                    // The result is stored and the passport result cleared before the empty-number
                    // check, so even a scan without a number makes hasScannedIdCard true for
                    // save-time logging.
                    idCardScanResult = idCardResultModel;
                    passportScanResult = null;
                    if (idCardResultModel == null || TextHelper.isEmpty(idCardResultModel.getIdCardNo())) {
                        return;
                    }
                    //显示扫描tip
                    scanTipView.setVisibility(View.VISIBLE);
                    scanTipView.setText(ViewUtils2.highlightText(ContextCompat.getColor(getApplicationContext(), R.color.atom_uc_color_FF433C), getString(R.string.atom_uc_tip_scan_id_card_or_passport), getString(R.string.atom_uc_tip_scan_confirm)));
                    boolean hasIdCard = false;
                    int idCardIndex = -1;
                    // The scanned number goes into the first ID-card row only; if no such row
                    // exists, a new ID-card row is appended. Changes are made in the list from
                    // getIdentities, and refresh then redraws the module.
                    if (TextHelper.isNotEmptyList(identityModuleManager.getIdentities())) {
                        List<IdentityInfo> identityInfos = identityModuleManager.getIdentities();
                        for (int i = 0; i < identityInfos.size(); i++) {
                            IdentityInfo identity = identityInfos.get(i);
                            if (identity != null && CardType.IdentityNUM.getType().equals(identity.credentialsType)) {
                                hasIdCard = true;
                                idCardIndex = i;
                                identity.credentialsNo = idCardResultModel.getIdCardNo();
                                break;
                            }
                        }
                    }
                    if (!hasIdCard) {
                        IdentityInfo idCard = new IdentityInfo();
                        idCard.credentialsNo = idCardResultModel.getIdCardNo();
                        idCard.credentialsType = CardType.IdentityNUM.getType();
                        identityModuleManager.getIdentities().add(idCard);
                    }
                    // Only this flag is set; the other flags are not recomputed and dataChanged is
                    // not called, so the name and other modules keep their current extra-field
                    // visibility.
                    hasIdCardCredential = true;
                    //重新绘制证件信息模块
                    identityModuleManager.refresh();
                    // refreshCard runs only when an existing row was overwritten; an appended row
                    // is drawn by refresh alone.
                    if (idCardIndex >= 0) {
                        identityModuleManager.refreshCard(idCardIndex);
                    }
                    nameModuleManager.setChineseName(idCardResultModel.getFullName());
                } else if (type == 1) {
                    // As in the ID-card branch, the result is stored and the other cleared before
                    // the empty-number check.
                    passportResultModel = (CTScanPassportResultModel) data.getSerializableExtra("extra_scan_model");
                    passportScanResult = passportResultModel;
                    idCardScanResult = null;

                    if (passportResultModel == null || TextHelper.isEmpty(passportResultModel.getPassportNO())) {
                        return;
                    }
                    //模块间联动 - 证件识别
                    //显示扫描tip
                    scanTipView.setText(ViewUtils2.highlightText(ContextCompat.getColor(getApplicationContext(), R.color.atom_uc_color_FF433C), getString(R.string.atom_uc_tip_scan_id_card_or_passport), getString(R.string.atom_uc_tip_scan_confirm)));
                    scanTipView.setVisibility(View.VISIBLE);
                    boolean hasPassport = false;
                    int passportIndex = -1;
                    if (TextHelper.isNotEmptyList(identityModuleManager.getIdentities())) {
                        List<IdentityInfo> identityInfos = identityModuleManager.getIdentities();
                        // Rows of ID-card or account type with an empty number are collected. They
                        // are removed only when no ID-card or account row has a number: [empty ID
                        // card, passport] drops the ID-card row, while [ID card "123", empty
                        // account] removes nothing.
                        List<IdentityInfo> identityNoNum = new ArrayList<>();
                        boolean hasId = false;
                        for (int i = 0; i < identityInfos.size(); i++) {
                            IdentityInfo identity = identityInfos.get(i);
                            if (identity == null) {
                                continue;
                            }
                            if (CardType.IdentityNUM.getType().equals(identity.credentialsType)) {
                                if (TextHelper.isEmpty(identity.credentialsNo)) {
                                    identityNoNum.add(identity);
                                } else {
                                    hasId = true;
                                }
                            } else if (CardType.ACCOUNT.getType().equals(identity.credentialsType)) {
                                if (TextHelper.isEmpty(identity.credentialsNo)) {
                                    identityNoNum.add(identity);
                                }else {
                                    hasId = true;
                                }
                            } else if (CardType.PASSPORT.getType().equals(identity.credentialsType)) {
                                // The loop does not break, so every passport row gets the scanned
                                // number and expiry, and passportIndex ends at the last of them.
                                passportIndex = i;
                                hasPassport = true;
                                identity.credentialsNo = passportResultModel.getPassportNO();
                                // The expiry is stored in CheckUtils.formatDate form, the same
                                // form buildPassportMismatch uses when it compares.
                                identity.invalidDay = CheckUtils.formatDate(passportResultModel.getInvalidDay());
                            }
                        }
                        if (!hasId && identityNoNum.size() > 0) {
                            identityInfos.removeAll(identityNoNum);
                        }
                    }
                    // With no passport row, a new one is appended after any removals.
                    if (!hasPassport) {
                        IdentityInfo passport = new IdentityInfo();
                        passport.credentialsNo = passportResultModel.getPassportNO();
                        passport.invalidDay = CheckUtils.formatDate(passportResultModel.getInvalidDay());
                        passport.credentialsType = CardType.PASSPORT.getType();
                        identityModuleManager.getIdentities().add(passport);
                    }
                    //重新绘制证件信息模块
                    identityModuleManager.refresh();
                    if (passportIndex >= 0) {
                        identityModuleManager.refreshCard(passportIndex);
                    }
                    nameModuleManager.setNames(passportResultModel.getSurname(), passportResultModel.getGivenname());
                    nameModuleManager.setChineseName(passportResultModel.getName());
                    // Gender goes through AccountHelper.getPhoneNumberType here and in
                    // buildPassportMismatch, so the save-time comparison uses the same mapping.
                    otherModuleManager.setBirthdayAndGender(passportResultModel.getBirthday(), AccountHelper.getPhoneNumberType(passportResultModel.getGender()));
                    hasPassportCredential = true;
                }
                break;
            case contactsRequestCode://通讯录
                // The contact read from the intent is kept for the save-time match and passed
                // straight into the name module.
                selectedContact = contactsImport.readContactFromIntent(this, data);
                nameModuleManager.fillFromContact(selectedContact);
                break;
            default:
                break;
        }


    }

    /**
     * Resets all three flags, then classifies each row: ID card or account sets the ID flag,
     * passport sets the passport flag, and any other type, including a null one, sets the other
     * flag. [ID card, passport] gives true, true, false; an empty or null list leaves all three
     * false.
     */
    private void updateCredentialFlags(List<IdentityInfo> identityInfos) {
        hasIdCardCredential = false;
        hasPassportCredential = false;
        hasOtherCredential = false;
        if (TextHelper.isEmptyList(identityInfos)) {
            return;
        }
        for (IdentityInfo info : identityInfos) {
            String type = info.credentialsType;
            if (CardType.IdentityNUM.getType().equals(type) || CardType.ACCOUNT.getType().equals(type)) {
                hasIdCardCredential = true;
            } else if (CardType.PASSPORT.getType().equals(type)) {
                hasPassportCredential = true;
            } else {
                hasOtherCredential = true;
            }
        }
    }

    @Override
    public void dataChanged(List<IdentityInfo> credentials) {
        // The identity module calls this when its credential list changes; the flags are
        // recomputed and both other modules update their extra-field visibility.
        updateCredentialFlags(credentials);
        nameModuleManager.setMoreVisible(hasPassportCredential||hasOtherCredential);
        // The names are cleared on every credential change, including scan-driven ones that reach
        // this callback.
        nameModuleManager.clearNames();
        otherModuleManager.setMoreVisible(!hasIdCardCredential&&(hasOtherCredential||hasPassportCredential));
    }

    /**
     * 是否已扫描证件
     */
    public final boolean hasScannedIdCard() {
        // True from a type-0 scan result until a cancelled scan or a passport scan replaces it.
        return idCardScanResult != null;
    }

    public final boolean hasScannedPassport() {
        return passportScanResult != null;
    }

    /**
     * 数据异常，返回不匹配的字段
     */
    private String buildIdCardMismatch() {
        // The full name is compared with the request's name. Every ID-card row is then checked,
        // and the loop stops at the first differing one, so the ID-card label is added at most
        // once, even if an earlier row matched.
        StringBuilder mismatch = new StringBuilder();
        if (!TextHelper.isEqual(idCardScanResult.getFullName(), ((UCTravellerParentRequest) mRequest).name)) {
            mismatch.append(getString(R.string.atom_uc_ac_log_chinese_name));
        }
        if (TextHelper.isNotEmptyList(((UCTravellerParentRequest) mRequest).credentialses)) {
            for (IdentityInfo idInfo : ((UCTravellerParentRequest) mRequest).credentialses) {
                if (CardType.IdentityNUM.getType().equals(idInfo.credentialsType)) {
                    if (!TextHelper.isEqual(idCardScanResult.getIdCardNo(), idInfo.credentialsNo)) {
                        mismatch.append(getString(R.string.atom_uc_ac_log_id_card));
                        break;
                    }
                }
            }
        }
        // Returns null when everything matches, which the caller logs as success.
        if (TextHelper.isNotEmpty(mismatch.toString())) {
            mismatch.deleteCharAt(mismatch.length()-1);
            return getString(R.string.atom_uc_ac_log_not_matched, mismatch.toString());
        }
        return null;
    }

    /**
     * Call this only when passportScanResult is non-null. Only the first passport row in the
     * request is compared. Gender is compared after the same AccountHelper.getPhoneNumberType
     * mapping (the scan's "0" to 2, anything else to 1) used when filling the form.
     */
    private String buildPassportMismatch() {
        // One English-name label covers a difference in either surname or given name.
        StringBuilder mismatch = new StringBuilder();
        if (!TextHelper.isEqual(passportScanResult.getSurname(), ((UCTravellerParentRequest) mRequest).lastName)
                || !TextHelper.isEqual(passportScanResult.getGivenname(), ((UCTravellerParentRequest) mRequest).firstName)) {
            mismatch.append(getString(R.string.atom_uc_ac_log_english_name));
        }
        if (!TextHelper.isEqual(passportScanResult.getName(), ((UCTravellerParentRequest) mRequest).name)) {
            mismatch.append(getString(R.string.atom_uc_ac_log_chinese_name));
        }
        if (!TextHelper.isEqual(passportScanResult.getBirthday(), ((UCTravellerParentRequest) mRequest).birthday)) {
            mismatch.append(getString(R.string.atom_uc_ac_log_birthday));
        }
        // Compared as numbers against the request's gender, which finish resets to 0.
        if (AccountHelper.getPhoneNumberType(passportScanResult.getGender()) != ((UCTravellerParentRequest) mRequest).gender) {
            mismatch.append(getString(R.string.atom_uc_ac_log_gender));
        }
        if (TextHelper.isNotEmptyList(((UCTravellerParentRequest) mRequest).credentialses)) {
            for (IdentityInfo idInfo : ((UCTravellerParentRequest) mRequest).credentialses) {
                if (CardType.PASSPORT.getType().equals(idInfo.credentialsType)) {
                    if (!TextHelper.isEqual(passportScanResult.getPassportNO(), idInfo.credentialsNo)) {
                        mismatch.append(getString(R.string.atom_uc_ac_log_passport));
                    }
                    // A null scan expiry stays null instead of being formatted; otherwise both
                    // sides are in formatDate form.
                    if (!TextHelper.isEqual(passportScanResult.getInvalidDay() == null ? null : CheckUtils.formatDate(passportScanResult.getInvalidDay()), idInfo.invalidDay)) {
                        mismatch.append(getString(R.string.atom_uc_ac_log_invalid_date));
                    }
                    break;
                }
            }
        }
        if (TextHelper.isNotEmpty(mismatch.toString())) {
            mismatch.deleteCharAt(mismatch.length()-1);
            return getString(R.string.atom_uc_ac_log_not_matched, mismatch.toString());
        }

        return null;
    }


    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // Network results are passed to the presenter after the base handling, for add, update and
        // delete responses alike.
        super.onMsgSearchComplete(param);
        ((PassengerInfoPresenter) mPresenter).handleResult(param);
    }

    @Override
    public void finish() {
        // After the base finish, the traveller fields on the shared request are reset so entered
        // values do not stay on that object; cardIds is not among the fields reset here.
        super.finish();
        if (mRequest != null) {
            ((UCTravellerParentRequest) mRequest).prenum = null;
            ((UCTravellerParentRequest) mRequest).mobile = null;
            ((UCTravellerParentRequest) mRequest).name = null;
            ((UCTravellerParentRequest) mRequest).firstName = null;
            ((UCTravellerParentRequest) mRequest).lastName = null;
            ((UCTravellerParentRequest) mRequest).credentialses = null;
            ((UCTravellerParentRequest) mRequest).birthday = null;
            ((UCTravellerParentRequest) mRequest).email = null;
            ((UCTravellerParentRequest) mRequest).gender = 0;
            ((UCTravellerParentRequest) mRequest).nationality = null;
            ((UCTravellerParentRequest) mRequest).isSelf = false;
            ((UCTravellerParentRequest) mRequest).rid = null;
        }
    }

    @Override
    protected final UCParentRequest createRequest() {
        // Reuses a request stored in myBundle under "request_key" when present, otherwise starts a
        // new one.
        UCTravellerParentRequest req = (UCTravellerParentRequest) myBundle.getSerializable("request_key");
        if (req == null) {
            req = new UCTravellerParentRequest();
        }
        return req;
    }

    @Nullable
    @Override
    protected final PassengerInfoPresenter createPresenter() {
        // Each call returns a new presenter; the activity casts mPresenter to this type for add,
        // update, delete and result handling.
        return new PassengerInfoPresenter();
    }
}
