/*
 * Builds the screen for adding a new traveller or editing an existing one, where edit mode means
 * the passed traveller has a non-empty rid. Three module managers own the name, identity-document
 * and other-details sections, and saving asks each in turn to validate and fill the shared
 * mRequest before the presenter adds or updates. Document scans, contact import, name
 * transliteration and the dial-code and nationality pickers all come back through onActivityResult
 * and push values into the managers. Identity-list changes recompute the mHas* flags, which decide
 * which extra name and other fields are shown, and finish resets mRequest.
 */
package com.lantalio.atom.uc.access.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.presenter.EditTravellerPresenter;
import com.lantalio.atom.uc.access.base.UCParentPresenterActivity;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.business.ContactsImport;
import com.lantalio.atom.uc.access.business.passengerModule.IdentityModuleManager;
import com.lantalio.atom.uc.access.business.passengerModule.NameModuleManager;
import com.lantalio.atom.uc.access.business.passengerModule.OtherModuleManager;
import com.lantalio.atom.uc.access.ctscan.CTScanIDCardResultModel;
import com.lantalio.atom.uc.access.ctscan.CTScanPassportResultModel;
import com.lantalio.atom.uc.access.ctscan.ScanHelper;
import com.lantalio.atom.uc.access.model.CardType;
import com.lantalio.atom.uc.access.model.IdentityInfo;
import com.lantalio.atom.uc.access.model.UCTransResult;
import com.lantalio.atom.uc.access.model.response.UCTravellerResult;
import com.lantalio.atom.uc.access.pinyin.ChineseTranslateActivity;
import com.lantalio.atom.uc.access.util.CheckUtils;
import com.lantalio.atom.uc.access.util.UCQAVLogUtil;
import com.lantalio.atom.uc.access.util.JsonUtils2;
import com.lantalio.atom.uc.access.util.ToastUtils;
import com.lantalio.atom.uc.access.util.ViewUtils2;
import com.lantalio.atom.uc.access.util.AccountHelper;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.view.AlertViewDialog;
import com.lantalio.atom.uc.act.CountryActivity;
import com.lantalio.atom.uc.act.CountryPreNumSelectActivity;
import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.atom.uc.model.res.CountryResult;
import com.lantalio.atom.uc.utils.StatusBarHelper;
import com.lantalio.atom.uc.utils.ActivityTransitionUtils;
import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.json.JsonUtils;
import com.lantalio.router.annotation.Router;
import com.lantalio.tools.ImmersiveStatusBarUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;

@Router(host = "uc", path = "/passengerinfoEdit")
public class UCEditPassengerInfoActivity extends UCParentPresenterActivity<UCEditPassengerInfoActivity,
        EditTravellerPresenter, UCTravellerParentRequest> implements IdentityModuleManager.DataChangeListener,
        NameModuleManager.ClickListener, OtherModuleManager.ClickListener {
    /**
     * Request codes handled in onActivityResult; they must stay distinct from each other and from
     * the literal 111 and 101 cases handled there.
     */
    private final int REQUEST_CODE_FOR_PRENUM = 1;
    private final int REQUEST_CODE_FOR_ADDRESS_BOOK = 2;
    private final int REQUEST_CODE_FOR_TRANSLATE_NAME = 3;

    /**
     * Intent extra keys shared by the two static launchers and initDataFromBundle; the request
     * itself travels separately under "request_key" and is read back in createRequest.
     */
    private static final String EXTRA_TRAVELLER_INFO = "traveller_info";
    private static final String EXTRA_SWITCH_ON_OCR = "switch_on_ocr";
    private static final String EXTRA_SWITCH_ON_OCR_REQUEST = "switch_on_ocr_request";
    private static final String EXTRA_IS_TO_SCAN = "is_to_scan";

    /**
     * Null in add mode when the scan launcher is used; when present, its rid decides edit mode and
     * its credentials seed the identity list.
     */
    private UCTravellerResult.Traveller mTraveller;
    private boolean mSwitchOnOCR;
    private boolean mSwitchOnOCRRequest;
    private boolean mIsToScan;

    private LinearLayout mLlContainer;

    private TextView mTvLeftBarItem;
    private TextView mTvRightBarItem;

    private LinearLayout mLlUserNameView;
    private LinearLayout mLlIdentityModuleView;
    private LinearLayout mLlOtherModuleView;
    private CheckBox mPassengerSetDefaultSwitch;
    private LinearLayout mLlScanItem;
    private Button mBtnSave;
    private LinearLayout mBottomSaveLayout;
    private View mBottomShadow;

    private NameModuleManager mNameModuleManager;
    private IdentityModuleManager mIdentityModuleManager;
    private OtherModuleManager mOtherModuleManager;

    /**
     * Document-kind flags recomputed by changeIdentifyStatus: ID number or ACCOUNT sets inland,
     * PASSPORT sets passport, any other type sets other. The passport and ID scan handlers also
     * set them directly.
     */
    public boolean mHasInlandCard = false;
    public boolean mHasPassport = false;
    public boolean mHasOtherCard = false;

    private TextView mTvScanTitle;

    private ContactsImport mContactsImport;
    /**
     * Last contact picked from the address book, kept so a save can log whether the final name
     * still matches it.
     */
    private ContactsImport.ContactResult mCacheContactsInfo;

    /**
     * Names returned by the transliteration screen, compared with the request's names on save to
     * log whether the user kept them.
     */
    private String mSurnameVerified;
    private String mGivenNameVerified;

    /**
     * Scan results for the OCR check logged on save; each scan handler nulls the other, so after
     * any scan at most one of the two is set.
     */
    private CTScanIDCardResultModel mIdCardModel;
    private CTScanPassportResultModel mPassportModel;

    private TextView mTvTipScanOCR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must precede initView because every view is looked up by id.
        // initDataFromBundle must precede it too, since the title, flags and managers read
        // mTraveller and the OCR switches.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_passenger_info_edit_page);
        // Writes the traveller's rid into mRequest, so it relies on mRequest having been created
        // from createRequest during super.onCreate.
        initDataFromBundle();
        initView();

        mContactsImport = new ContactsImport();

        ImmersiveStatusBarUtils.adaptShowKeyboard(this);

        UCQAVLogUtil.logPageShow(isEditTravellerMode() ? "credentialsEdit" :
                "credentialsAdd", null, null, null, null);

        // Only the scan launcher sets this extra, so that entry path opens the scanner at once
        // instead of waiting for a tap on the scan title.
        if (mIsToScan) {
            ScanHelper.startScan(this, mSwitchOnOCRRequest);
            UCQAVLogUtil.logPageShow("ctripOCR",
                    getString(R.string.atom_uc_ac_log_scan_id_card_or_passport), "list",
                    null, null);
        }
    }

    private void initDataFromBundle() {
        // Missing extras give a null traveller and false switches, which puts the screen in add
        // mode with the scan row hidden.
        mTraveller = (UCTravellerResult.Traveller) getIntent().getSerializableExtra(EXTRA_TRAVELLER_INFO);
        mSwitchOnOCR = getIntent().getBooleanExtra(EXTRA_SWITCH_ON_OCR, false);
        mSwitchOnOCRRequest = getIntent().getBooleanExtra(EXTRA_SWITCH_ON_OCR_REQUEST, false);
        mIsToScan = getIntent().getBooleanExtra(EXTRA_IS_TO_SCAN, false);

        if (mTraveller != null) {
            // Copying the rid here lets the update request target the existing record without the
            // modules having to set it.
            mRequest.rid = mTraveller.rid;
        }
    }

    private boolean isEditTravellerMode() {
        // A traveller whose rid is null or empty still counts as add mode, for example one
        // preloaded with names but rid "".
        return mTraveller != null && CommonUtils.isNotEmpty(mTraveller.rid);
    }

    /**
     * Launcher for the normal add or edit flow; passing a null traveller opens an empty add form.
     */
    public static void startActivityForResult(QFragment fragment, UCTravellerParentRequest request, UCTravellerResult.Traveller traveller,
                                              boolean switchOnOCR, boolean switchOnOCRRequest, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), UCEditPassengerInfoActivity.class);
        intent.putExtra(EXTRA_TRAVELLER_INFO, traveller);
        intent.putExtra(EXTRA_SWITCH_ON_OCR, switchOnOCR);
        intent.putExtra(EXTRA_SWITCH_ON_OCR_REQUEST, switchOnOCRRequest);
        intent.putExtra("request_key", request);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Launcher that opens the screen straight into scanning: OCR is forced on and no traveller is
     * passed, so it is always add mode.
     */
    public static void startActivityToScan(QFragment fragment, UCTravellerParentRequest request,
                                           boolean switchOnOCRRequest, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), UCEditPassengerInfoActivity.class);
        intent.putExtra(EXTRA_SWITCH_ON_OCR, true);
        intent.putExtra(EXTRA_SWITCH_ON_OCR_REQUEST, switchOnOCRRequest);
        intent.putExtra(EXTRA_IS_TO_SCAN, true);
        intent.putExtra("request_key", request);
        fragment.startActivityForResult(intent, requestCode);
    }

    private void initView() {
        initTitleBar(isEditTravellerMode()
                ? R.string.atom_uc_travel_edit_title
                : R.string.atom_uc_travel_add_title);

        List<IdentityInfo> identityInfos = new ArrayList<>();
        // With no traveller or no credentials, one empty ID-number row is seeded so the identity
        // section never starts blank.
        if (mTraveller == null || !CommonUtils.isCollectionNotEmpty(mTraveller.credentialses)) {
            identityInfos.add(new IdentityInfo(CardType.IdentityNUM.getType(), null, null, null));
        } else {
            for (UCTravellerResult.TravelCredential item : mTraveller.credentialses) {
                // Credentials without a numberObj are dropped; with three credentials of which one
                // lacks numberObj, the list gets two entries.
                if (item.numberObj != null) {
                    IdentityInfo identityInfo = new IdentityInfo();
                    identityInfo.credentialsNoDisplay = item.numberObj.display;
                    identityInfo.credentialsNo = item.numberObj.value;
                    identityInfo.invalidDay = item.invalidDay;
                    // Concatenation turns the credential type into its string form, which is what
                    // the CardType getType comparisons elsewhere match against.
                    identityInfo.credentialsType = item.credentialsType + "";
                    identityInfo.contactid = item.contactId;
                    identityInfo.rid = item.rid;
                    identityInfos.add(identityInfo);
                }
            }
        }

        // Flags must be computed before the managers are built, because their constructors take
        // visibility values derived from them.
        changeIdentifyStatus(identityInfos);

        mLlContainer = (LinearLayout) findViewById(R.id.atom_uc_ll_container);
        mLlContainer.setOnClickListener(new QOnClickListener(this));

        mLlUserNameView = (LinearLayout) findViewById(R.id.atom_uc_passenger_module_name);
        // The last argument shows the extra name fields whenever a passport or other document
        // exists; for example an ID number plus a passport gives true.
        mNameModuleManager = new NameModuleManager(this, mLlUserNameView, mTraveller, mRequest.encryptModel,
                mHasPassport || mHasOtherCard);
        mNameModuleManager.setClickListener(this);

        mLlIdentityModuleView = (LinearLayout) findViewById(R.id.atom_uc_passenger_module_identity);
        mIdentityModuleManager = new IdentityModuleManager(this, mLlIdentityModuleView, identityInfos, mRequest.encryptModel);
        mIdentityModuleManager.setDataChangeListener(this);

        mLlOtherModuleView = (LinearLayout) findViewById(R.id.atom_uc_passenger_module_other);
        // Extra other-details fields appear only with no inland document and some passport or
        // other document; an ID number plus a passport gives false here.
        mOtherModuleManager = new OtherModuleManager(this, mLlOtherModuleView, mTraveller, mRequest.encryptModel,
                !mHasInlandCard && (mHasOtherCard || mHasPassport));
        mOtherModuleManager.setClickListener(this);

        mBtnSave = (Button) findViewById(R.id.atom_uc_info_btn_confirm);
        mBottomSaveLayout = (LinearLayout) findViewById(R.id.atom_uc_layout_bottom_save);
        mBottomShadow = findViewById(R.id.atom_uc_view_bottom_shadow);
        mBtnSave.setText(R.string.atom_uc_save);
        mBtnSave.setOnClickListener(new QOnClickListener(this));

        // The bottom save bar is hidden while the keyboard is up. This runs on every layout pass,
        // and the listener is never removed.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Recomputed on every layout pass, so the bar follows the keyboard both
                        // ways without tracking show and hide events.
                        if (ViewUtils2.isKeyboardShown(UCEditPassengerInfoActivity.this)) {     // 键盘弹出
                            mBottomSaveLayout.setVisibility(View.GONE);
                            mBottomShadow.setVisibility(View.GONE);
                        } else {
                            mBottomSaveLayout.setVisibility(View.VISIBLE);
                            mBottomShadow.setVisibility(View.VISIBLE);
                        }
                    }
                });

        mLlScanItem = (LinearLayout) findViewById(R.id.atom_uc_ll_top_button);
        TextView mTvScanIcon = (TextView) findViewById(R.id.atom_uc_tv_top_icon);
        mTvScanIcon.setText(R.string.atom_uc_iconfont_scan);
        mTvScanTitle = (TextView) findViewById(R.id.atom_uc_tv_top_title);
        mTvScanTitle.setText(R.string.atom_uc_ac_info_traveller_scan);
        // The whole scan row is hidden unless the caller enabled OCR, but clicks are wired to the
        // title text only.
        mLlScanItem.setVisibility(mSwitchOnOCR ? View.VISIBLE : View.GONE);
        mTvScanTitle.setOnClickListener(new QOnClickListener(this));

        mPassengerSetDefaultSwitch = (CheckBox) findViewById(R.id.atom_uc_passenger_set_default_switch);
        // Only an edited traveller already marked as self starts checked; add mode always starts
        // unchecked.
        mPassengerSetDefaultSwitch.setChecked(isEditTravellerMode() && mTraveller.isSelf);

        mTvTipScanOCR = (TextView) findViewById(R.id.atom_uc_tip_scan_ocr_tv);
    }

    public void initTitleBar(@StringRes int stringRes) {
        mTvLeftBarItem = (TextView) findViewById(R.id.atom_uc_ac_comm_tv_back);
        mTvLeftBarItem.setOnClickListener(new QOnClickListener(this));
        mTvRightBarItem = (TextView) findViewById(R.id.atom_uc_ac_comm_tv_right);
        mTvRightBarItem.setOnClickListener(new QOnClickListener(this));
        // The delete action shows only in edit mode; INVISIBLE rather than GONE keeps the title
        // bar layout stable.
        mTvRightBarItem.setVisibility(isEditTravellerMode() ? View.VISIBLE : View.INVISIBLE);
        ((TextView) findViewById(R.id.atom_uc_ac_comm_tv_title)).setText(getString(stringRes));

        StatusBarHelper.applyDefaultStyle(this);
    }

    private void requestEditOrAddPassenger() {
        // Same page names as onCreate's page-show log, so save clicks and checks are attributed to
        // the add or edit page.
        String localName = isEditTravellerMode() ? "credentialsEdit" :
                "credentialsAdd";
        UCQAVLogUtil.logPageClick(localName, getString(R.string.atom_uc_ac_log_save), null, null, null);
        // checkAllParam both validates and fills mRequest, so every later comparison in this
        // method reads values the modules just wrote.
        String toast = checkAllParam();
        if (CommonUtils.isNotEmpty(toast)) {
            ToastUtils.showToastText(toast);
            UCQAVLogUtil.logCheck(localName, getString(R.string.atom_uc_ac_log_save), getString(R.string.atom_uc_ac_log_unsuccess), toast, null, null);
            return;
        }
        // Logs whether the user changed the scanned values before saving; the result is only
        // logged and never blocks the save.
        if (hasOCRIdCard()) {
            String error = checkOCRIdCardEqualToRequest();
            UCQAVLogUtil.logCheck("ctripOCR",
                    mActivity.getString(R.string.atom_uc_ac_log_scan_id_card_or_passport),
                    mActivity.getString(CommonUtils.isEmpty(error) ? R.string.atom_uc_ac_log_success : R.string.atom_uc_ac_log_unsuccess),
                    error, null, null
            );
        } else if (hasOCRPassport()) {
            String error = checkOCRPassportEqualToRequest();
            UCQAVLogUtil.logCheck("ctripOCR",
                    mActivity.getString(R.string.atom_uc_ac_log_scan_id_card_or_passport),
                    mActivity.getString(CommonUtils.isEmpty(error) ? R.string.atom_uc_ac_log_success : R.string.atom_uc_ac_log_unsuccess),
                    error, null, null
            );
        }

        // Runs only when both names are set, and compares them with the last transliteration
        // result. If the user never used transliteration, both verified names are null and any
        // non-null names are logged as a mismatch.
        if (mRequest.firstName != null && mRequest.lastName != null) {
            StringBuilder errorStr = new StringBuilder();
            if (!CommonUtils.equalsNullSafe(mRequest.lastName, mSurnameVerified)) {
                errorStr.append(getString(R.string.atom_uc_ac_log_py_mismatch_surname));
            }
            if (!CommonUtils.equalsNullSafe(mRequest.firstName, mGivenNameVerified)) {
                errorStr.append(getString(R.string.atom_uc_ac_log_py_mismatch_given_name));
            }
            String error = null;
            if (CommonUtils.isNotEmpty(errorStr.toString())) {
                // Removes the final character of the concatenated labels before they are put into
                // the not-matched message.
                errorStr.deleteCharAt(errorStr.length() - 1);
                error = getString(R.string.atom_uc_ac_log_not_matched, errorStr.toString());
            }

            UCQAVLogUtil.logCheck("ctripTransliteration",
                    getString(R.string.atom_uc_ac_log_translate_pinyin),
                    getString(CommonUtils.isEmpty(error) ? R.string.atom_uc_ac_log_success : R.string.atom_uc_ac_log_unsuccess),
                    error, null, null
            );
        }

        // Only logs success when the saved name still matches the last imported contact; no
        // contact or a non-match logs nothing.
        if (mNameModuleManager.matchesContact(mCacheContactsInfo)) {
            UCQAVLogUtil.logCheck("addressBook",
                    mActivity.getString(R.string.atom_uc_ac_log_address_book),
                    getString(R.string.atom_uc_ac_log_success),
                    null, null, null
            );
        }

        // The rid copied into mRequest at startup is what makes the update target the existing
        // traveller.
        if (isEditTravellerMode()) {
            mPresenter.updateTraveller();
        } else {
            mPresenter.addTraveller();
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; the branches below compare against the
        // exact view instances stored in initView.
        super.onClick(v);
        if (v == mTvLeftBarItem) {
            finish();
        } else if (v == mTvRightBarItem) {
            // The delete button is only visible in edit mode, and this null check keeps
            // deleteTraveller from dereferencing a missing traveller.
            if (mTraveller != null) {
                deleteTraveller();
            }
        } else if (v == mBtnSave) {
            requestEditOrAddPassenger();
        } else if (v == mTvScanTitle) {
            // Same scanner call as the auto-scan path in onCreate; its result arrives in
            // onActivityResult under code 111.
            ScanHelper.startScan(this, mSwitchOnOCRRequest);
            UCQAVLogUtil.logPageClick("ctripOCR",
                    getString(R.string.atom_uc_ac_log_scan_id_card_or_passport),
                    "add", null, null);
            UCQAVLogUtil.logPageShow("ctripOCR",
                    getString(R.string.atom_uc_ac_log_scan_id_card_or_passport),
                    "add", null, null);
        } else if (v == mLlContainer) {
            // Tapping empty space in the form container dismisses the keyboard, which also brings
            // the save bar back through the layout listener.
            ViewUtils2.hideKeyboard(mActivity);
        }
    }

    /**
     * 删除掉已经有的联系人
     */
    private void deleteTraveller() {
        // Showing a dialog for an activity that is finishing or destroyed can throw, so the
        // confirmation is skipped then.
        if (this.isFinishing() || this.isDestroyed()) {
            return;
        }
        // Builds the name shown in the prompt. With name "Li", surname "WANG" and given name
        // "MING" it reads "Li WANG/MING". With only a surname it is "WANG/", and with nothing set
        // the name part is empty.
        StringBuffer nameStr = new StringBuffer();
        if (CommonUtils.isNotEmpty(mTraveller.name)) {
            nameStr.append(mTraveller.name);
        }

        if (CommonUtils.isNotEmpty(mTraveller.lastName)) {
            if (CommonUtils.isNotEmpty(mTraveller.name)) {
                nameStr.append(" ");
            }
            nameStr.append(mTraveller.lastName);
            nameStr.append("/");
        }

        if (CommonUtils.isNotEmpty(mTraveller.firstName)) {
            nameStr.append(mTraveller.firstName);
        }

        AlertViewDialog dialog = new AlertViewDialog.Builder(this)
                .setMessage(getString(R.string.atom_uc_ac_info_dialog_delete_message, nameStr.toString()))
                .setNegativeButton(R.string.atom_uc_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(R.string.atom_uc_ac_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The delete request is sent only after confirmation and uses the
                        // traveller's own rid, not mRequest.rid.
                        mPresenter.deleteTraveller(mTraveller.rid);
                        dialogInterface.dismiss();
                    }
                })
                .create();

        dialog.show();
    }

    @Nullable
    @Override
    protected EditTravellerPresenter createPresenter() {
        return new EditTravellerPresenter();
    }

    @Override
    protected UCTravellerParentRequest createRequest() {
        // A request passed by the launcher is reused so caller-supplied fields, such as
        // encryptModel handed to the managers, carry through. Without one, a blank request is
        // used.
        UCTravellerParentRequest request = (UCTravellerParentRequest) myBundle.getSerializable("request_key");
        return request == null ? new UCTravellerParentRequest() : request;
    }

    @Override
    public void onSelectCountryCode() {
        CountryPreNum countryPreNum = new CountryPreNum();
        // Passes the current dial code so the picker can show it; the chosen value returns under
        // REQUEST_CODE_FOR_PRENUM.
        countryPreNum.prenum = mNameModuleManager.getCountryCode();
        hideSoftInput();
        ActivityTransitionUtils.enterFromBottom(this);
        CountryPreNumSelectActivity.startActivity(this, countryPreNum, REQUEST_CODE_FOR_PRENUM);
    }

    @Override
    public void onConvertPinYin(String name) {
        // Nothing to transliterate for an empty name, so no screen opens and no click is logged.
        if (CommonUtils.isEmpty(name)) {
            return;
        }
        hideSoftInput();
        UCQAVLogUtil.logPageClick("ctripTransliteration", getString(R.string.atom_uc_ac_log_translate_pinyin), null, null, null);
        // The result comes back as JSON under "uc_trans_result" and also sets the verified names
        // used by the save-time check.
        startActivityForResult(new Intent(this, ChineseTranslateActivity.class).putExtra("name", name),
                REQUEST_CODE_FOR_TRANSLATE_NAME);
    }

    @Override
    public void onImportContacts() {
        // mContactsImport is assigned in onCreate only after initView, so this guards callbacks
        // that would arrive before it exists.
        if (mContactsImport == null) {
            return;
        }
        hideSoftInput();
        ContactsImport.pickContactWithPermission(this, REQUEST_CODE_FOR_ADDRESS_BOOK);
        UCQAVLogUtil.logPageClick("addressBook", getString(R.string.atom_uc_ac_log_address_book), null, null, null);
    }

    @Override
    public void onClickHelp() {
        AccountHelper.openComNameNote(this);
    }

    @Override
    public void onSelectNationality() {
        CountryActivity.CountryArgs mArgs = new CountryActivity.CountryArgs();
        // select_type tells the country picker which kind of selection to make; the chosen country
        // comes back as a "country_tag" extra handled under case 101.
        mArgs.select_type = 101;
        hideSoftInput();
        CountryActivity.launch(this, mArgs);
        ActivityTransitionUtils.enterFromBottom(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Looks only at the first grant result, for any request code; a grant goes straight to the
        // picker, and a denial or empty result opens the settings prompt.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (mContactsImport == null) {
                return;
            }
            ContactsImport.pickContact(this, REQUEST_CODE_FOR_ADDRESS_BOOK);
        } else {
            ContactsImport.showPermissionSettingsDialog(this);
        }
    }

    private void handleScanTypeIdCard(CTScanIDCardResultModel model) {
        // The model is stored before the empty check, so even a scan with no ID number still sets
        // mIdCardModel and clears the passport model for the save-time comparison.
        mIdCardModel = model;
        mPassportModel = null;
        if (model == null || CommonUtils.isEmpty(model.getIdCardNo())) {
            return;
        }

        mTvTipScanOCR.setVisibility(View.VISIBLE);
        mTvTipScanOCR.setText(
                ViewUtils2.highlightText(
                        ContextCompat.getColor(getApplicationContext(), R.color.atom_uc_color_FF433C),
                        getString(R.string.atom_uc_tip_scan_id_card_or_passport),
                        getString(R.string.atom_uc_tip_scan_confirm)
                )
        );

        boolean isExist = false;
        int pos = -1;
        // The first ID-number entry has its number overwritten in place and its index remembered;
        // later ID-number entries are left alone.
        if (CommonUtils.isCollectionNotEmpty(mIdentityModuleManager.getIdentities())) {
            List<IdentityInfo> list = mIdentityModuleManager.getIdentities();
            for (int i = 0; i < list.size(); i++) {
                IdentityInfo info = list.get(i);
                if (info != null && CardType.IdentityNUM.getType().equals(info.credentialsType)) {
                    info.credentialsNo = model.getIdCardNo();
                    isExist = true;
                    pos = i;
                    break;
                }
            }
        }
        // With no ID-number entry, for example a list holding only a passport, a new ID-number row
        // is appended.
        if (!isExist) {
            IdentityInfo info = new IdentityInfo();
            info.credentialsNo = model.getIdCardNo();
            info.credentialsType = CardType.IdentityNUM.getType();
            mIdentityModuleManager.getIdentities().add(info);
        }

        // Set directly instead of through changeIdentifyStatus, so the passport and other flags
        // keep their previous values.
        mHasInlandCard = true;
        mIdentityModuleManager.refresh();
        // Only a card edited in place needs an extra per-card refresh; an appended card is covered
        // by refresh.
        if (pos >= 0) {
            mIdentityModuleManager.refreshCard(pos);
        }

        // Only the Chinese name is taken from an ID-card scan; the romanized names are left as
        // they were.
        mNameModuleManager.setChineseName(model.getFullName());
    }

    private void handleScanTypePassport(CTScanPassportResultModel model) {
        mIdCardModel = null;
        mPassportModel = model;
        if (model == null || CommonUtils.isEmpty(model.getPassportNO())) {
            return;
        }

        // The confirm tip is set and shown only for a scan that produced a passport number; an
        // empty scan returns before this.
        mTvTipScanOCR.setText(ViewUtils2.highlightText(
                ContextCompat.getColor(getApplicationContext(), R.color.atom_uc_color_FF433C),
                getString(R.string.atom_uc_tip_scan_id_card_or_passport),
                getString(R.string.atom_uc_tip_scan_confirm)
        ));

        mTvTipScanOCR.setVisibility(View.VISIBLE);

        boolean isExist = false;
        int pos = -1;
        if (CommonUtils.isCollectionNotEmpty(mIdentityModuleManager.getIdentities())) {
            List<IdentityInfo> list = mIdentityModuleManager.getIdentities();

            List<IdentityInfo> emptyList = new ArrayList<>();

            // Becomes true if any ID-number or ACCOUNT entry has a number; while it stays false,
            // those blank entries are collected for removal.
            boolean idNumHasContent = false;
            for (int i = 0; i < list.size(); i++) {
                IdentityInfo info = list.get(i);
                if (info == null) {
                    continue;
                }
                if (CardType.IdentityNUM.getType().equals(info.credentialsType)) {
                    if (CommonUtils.isEmpty(info.credentialsNo)) {
                        emptyList.add(info);
                    } else {
                        idNumHasContent = true;
                    }
                } else if (CardType.ACCOUNT.getType().equals(info.credentialsType)) {
                    if (CommonUtils.isEmpty(info.credentialsNo)) {
                        emptyList.add(info);
                    } else {
                        idNumHasContent = true;
                    }
                } else if (CardType.PASSPORT.getType().equals(info.credentialsType)) {
                    // There is no break, so every passport entry receives the scanned number and
                    // expiry, and pos ends at the last one.
                    isExist = true;
                    pos = i;
                    info.credentialsNo = model.getPassportNO();
                    info.invalidDay = CheckUtils.formatDate(model.getInvalidDay());
                }
            }

            // Blank ID-number or ACCOUNT rows are dropped only when none of those rows has a
            // number. For example, [ID empty] becomes empty, and a new passport row is appended
            // below, while [ID empty, ACCOUNT "123"] keeps both rows.
            if (!idNumHasContent && emptyList.size() > 0) {
                list.removeAll(emptyList);
            }
        }

        if (!isExist) {
            IdentityInfo info = new IdentityInfo();
            info.credentialsNo = model.getPassportNO();
            info.invalidDay = CheckUtils.formatDate(model.getInvalidDay());
            info.credentialsType = CardType.PASSPORT.getType();
            mIdentityModuleManager.getIdentities().add(info);
        }

        mIdentityModuleManager.refresh();
        if (pos >= 0) {
            mIdentityModuleManager.refreshCard(pos);
        }

        // A passport scan overwrites the surname, given name and Chinese name, then fills birthday
        // and gender in the other-details section.
        mNameModuleManager.setNames(model.getSurname(), model.getGivenname());
        mNameModuleManager.setChineseName(model.getName());

        mOtherModuleManager.setBirthdayAndGender(model.getBirthday(),
                AccountHelper.getPhoneNumberType(model.getGender()));
        // Set after the managers are updated; the other flags and the managers' extra-field
        // visibility are not recomputed here.
        mHasPassport = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results with data are processed; a successful result with null data is
        // ignored for every request code.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_FOR_PRENUM:
                    Bundle bundle = data.getExtras();
                    if (bundle == null) {
                        return;
                    }
                    // The dial code comes back as JSON under CountryPreNum.TAG; missing or
                    // unparseable JSON leaves the current code unchanged.
                    CountryPreNum pre = JsonUtils.parseObject(bundle.getString(CountryPreNum.TAG), CountryPreNum.class);
                    if (pre != null) {
                        mNameModuleManager.setCountryCode(pre.prenum);
                    }
                    break;

                case REQUEST_CODE_FOR_ADDRESS_BOOK:
                    // The contact is cached in the same step as it is filled in, so the save-time
                    // contact match compares against what was actually applied.
                    ContactsImport.ContactResult contact = mCacheContactsInfo = mContactsImport.readContactFromIntent(this, data);
                    mNameModuleManager.fillFromContact(contact);
                    break;

                case REQUEST_CODE_FOR_TRANSLATE_NAME:
                    // Missing extras or a missing result string end the method without touching
                    // the names or the verified values.
                    if (data.getExtras() == null || data.getExtras().getString("uc_trans_result") == null) {
                        return;
                    }
                    UCTransResult result = JsonUtils2.fromJson(data.getExtras().getString("uc_trans_result"),
                            UCTransResult.class);
                    if (result != null) {
                        mSurnameVerified = result.surname;
                        mGivenNameVerified = result.givenName;
                        mNameModuleManager.setNames(result.surname, result.givenName);
                    }
                    break;

                case 111:
                    // Scan type 0 is handled as an ID card and 1 as a passport; the default of 0
                    // treats a missing type as an ID card, and any other value is ignored.
                    int scanType = data.getIntExtra("extra_scan_type", 0);

                    if (scanType == 0) {
                        handleScanTypeIdCard((CTScanIDCardResultModel) data.getSerializableExtra(
                                "extra_scan_model"));
                    } else if (scanType == 1) {
                        handleScanTypePassport((CTScanPassportResultModel) data.getSerializableExtra(
                                "extra_scan_model"));
                    }
                    break;
                case 101:
                    CountryResult.Countries charSequence = (CountryResult.Countries) data.getSerializableExtra("country_tag");
                    if (charSequence != null) {
                        mOtherModuleManager.setNationality(charSequence.nameZh);
                    }
                    break;
            }

        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled scan is logged as abandoned and clears both models, so the next save
            // logs no OCR comparison.
            if (requestCode == 111) {
                UCQAVLogUtil.logCheck("ctripOCR",
                        mActivity.getString(R.string.atom_uc_ac_log_scan_id_card_or_passport),
                        mActivity.getString(R.string.atom_uc_ac_log_gave_up), null, null, null);
                mIdCardModel = null;
                mPassportModel = null;
            }
        }
    }

    /**
     * 根据证件类型更新是否持有各类证件的标记
     */
    private void changeIdentifyStatus(List<IdentityInfo> data) {
        // All three flags are reset first, so an empty or null list leaves every flag false.
        mHasInlandCard = false;
        mHasPassport = false;
        mHasOtherCard = false;
        if (CommonUtils.isCollectionEmpty(data)) {
            return;
        }
        for (IdentityInfo item : data) {
            // ACCOUNT counts as inland alongside the ID number. For example, types [ID, PASSPORT,
            // some other type] set all three flags.
            if (CardType.IdentityNUM.getType().equals(item.credentialsType)
                    || CardType.ACCOUNT.getType().equals(item.credentialsType)) {
                mHasInlandCard = true;
            } else if (CardType.PASSPORT.getType().equals(item.credentialsType)) {
                mHasPassport = true;
            } else {
                mHasOtherCard = true;
            }
        }
    }

    @Override
    public void dataChanged(List<IdentityInfo> data) {
        // Flags are recomputed from the full current list, so removing the only passport clears
        // mHasPassport again.
        changeIdentifyStatus(data);
        mNameModuleManager.setMoreVisible(mHasPassport || mHasOtherCard);
        // Any change to the document list wipes the entered names, since the required name fields
        // depend on the document kinds.
        mNameModuleManager.clearNames();
        mOtherModuleManager.setMoreVisible(!mHasInlandCard && (mHasOtherCard || mHasPassport));
    }

    public String checkAllParam() {
        // Checks run in a fixed order and the first non-empty message wins; later modules do not
        // fill mRequest once an earlier check fails.
        if (CommonUtils.isCollectionEmpty(mIdentityModuleManager.getIdentitiesOrWarn())) {
            return "至少添加一个证件";
        }
        // The document flags decide which name fields are required, so they must be current before
        // validation.
        String toast = mNameModuleManager.validate(mRequest, mHasInlandCard, mHasPassport, mHasOtherCard);
        if (CommonUtils.isNotEmpty(toast)) {
            return toast;
        }
        toast = mIdentityModuleManager.validate(mRequest);
        if (CommonUtils.isNotEmpty(toast)) {
            return toast;
        }
        toast = mOtherModuleManager.fillRequest(mRequest);
        if (CommonUtils.isNotEmpty(toast)) {
            return toast;
        }

        // isSelf and cardIds are written only after every module check passes.
        mRequest.isSelf = mPassengerSetDefaultSwitch.isChecked();

        // Joins the rids of the traveller's original credentials. For example, rids "a", "", "b"
        // give "a,b", and with no non-empty rid cardIds is left unchanged.
        if (mTraveller != null && mTraveller.credentialses != null) {
            List<UCTravellerResult.TravelCredential> list = mTraveller.credentialses;
            if (CommonUtils.isCollectionNotEmpty(list)) {
                StringBuilder cardIds = new StringBuilder();
                for (UCTravellerResult.TravelCredential item : list) {
                    if (item != null && CommonUtils.isNotEmpty(item.rid)) {
                        cardIds.append(item.rid);
                        cardIds.append(",");
                    }
                }
                if (cardIds.length() > 0) {
                    // 去掉最后一个逗号
                    cardIds.deleteCharAt(cardIds.length() - 1);
                    mRequest.cardIds = cardIds.toString();
                }
            }
        }

        QLog.d("checkAllParam", "isCheckValidtrue");
        return null;
    }

    public boolean hasOCRIdCard() {
        return mIdCardModel != null;
    }

    public boolean hasOCRPassport() {
        return mPassportModel != null;
    }

    /**
     * Called only when mIdCardModel is non-null. The loop appends the ID-card label at most once,
     * at the first ID-number entry whose number differs, so a matching earlier entry does not stop
     * later ones being checked.
     */
    private String checkOCRIdCardEqualToRequest() {
        StringBuilder errorStr = new StringBuilder();
        if (!CommonUtils.equalsNullSafe(mIdCardModel.getFullName(), mRequest.name)) {
            errorStr.append(getString(R.string.atom_uc_ac_log_chinese_name));
        }
        if (CommonUtils.isCollectionNotEmpty(mRequest.credentialses)) {
            for (IdentityInfo item : mRequest.credentialses) {
                if (CardType.IdentityNUM.getType().equals(item.credentialsType)) {
                    if (!CommonUtils.equalsNullSafe(mIdCardModel.getIdCardNo(), item.credentialsNo)) {
                        errorStr.append(getString(R.string.atom_uc_ac_log_id_card));
                        break;
                    }
                }
            }
        }
        if (CommonUtils.isNotEmpty(errorStr.toString())) {
            errorStr.deleteCharAt(errorStr.length() - 1);
            return getString(R.string.atom_uc_ac_log_not_matched, errorStr.toString());
        }
        return null;
    }

    /**
     * Called only when mPassportModel is non-null. Surname and given name share one label, and
     * only the first passport entry in the request is compared.
     */
    private String checkOCRPassportEqualToRequest() {
        StringBuilder errorStr = new StringBuilder();
        if (!CommonUtils.equalsNullSafe(mPassportModel.getSurname(), mRequest.lastName)
                || !CommonUtils.equalsNullSafe(mPassportModel.getGivenname(), mRequest.firstName)) {
            errorStr.append(getString(R.string.atom_uc_ac_log_english_name));
        }
        if (!CommonUtils.equalsNullSafe(mPassportModel.getName(), mRequest.name)) {
            errorStr.append(getString(R.string.atom_uc_ac_log_chinese_name));
        }
        if (!CommonUtils.equalsNullSafe(mPassportModel.getBirthday(), mRequest.birthday)) {
            errorStr.append(getString(R.string.atom_uc_ac_log_birthday));
        }
        // The scanned gender goes through the same mapping used when filling the form, so an
        // unchanged form compares equal.
        if (AccountHelper.getPhoneNumberType(mPassportModel.getGender()) != mRequest.gender) {
            errorStr.append(getString(R.string.atom_uc_ac_log_gender));
        }
        if (CommonUtils.isCollectionNotEmpty(mRequest.credentialses)) {
            for (IdentityInfo item : mRequest.credentialses) {
                if (CardType.PASSPORT.getType().equals(item.credentialsType)) {
                    if (!CommonUtils.equalsNullSafe(mPassportModel.getPassportNO(), item.credentialsNo)) {
                        errorStr.append(getString(R.string.atom_uc_ac_log_passport));
                    }
                    // The scanned expiry is formatted the same way as when it was filled in; a
                    // null scanned expiry compares as null.
                    if (!CommonUtils.equalsNullSafe(mPassportModel.getInvalidDay() == null ? null : CheckUtils.formatDate(mPassportModel.getInvalidDay()), item.invalidDay)) {
                        errorStr.append(getString(R.string.atom_uc_ac_log_invalid_date));
                    }
                    break;
                }
            }
        }
        if (CommonUtils.isNotEmpty(errorStr.toString())) {
            errorStr.deleteCharAt(errorStr.length() - 1);
            return getString(R.string.atom_uc_ac_log_not_matched, errorStr.toString());
        }
        return null;
    }

    /**
     * Resets the fields the modules and initDataFromBundle write; other request fields, such as
     * cardIds, are left as they are.
     */
    private void clearAllParameter() {
        mRequest.prenum = null;
        mRequest.mobile = null;
        mRequest.name = null;
        mRequest.firstName = null;
        mRequest.lastName = null;
        mRequest.credentialses = null;
        mRequest.birthday = null;
        mRequest.email = null;
        mRequest.gender = 0;
        mRequest.nationality = null;
        mRequest.isSelf = false;
        mRequest.rid = null;
    }

    @Override
    public void finish() {
        // The request is cleared after the activity is told to finish, covering every exit path,
        // including back, delete and after a save.
        super.finish();
        if (mRequest != null) {
            clearAllParameter();
        }
    }
}
