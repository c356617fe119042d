/*
 * Hosts the form for adding or editing one saved address: name, dialing prefix, phone, region,
 * detail and optional zipcode. Setup in onActivityCreated copies arguments into the request
 * object, fills the fields from any address being edited and records a snapshot of their starting
 * values. Text watchers and picker results keep the save button's enabled state current. Saving
 * either returns the address as JSON to the caller, hands the request to the presenter when the
 * user is logged in, or writes to CommonAddressStorage when not. On back press, the snapshot is
 * compared with the current fields to decide whether to offer saving.
 */
package com.lantalio.atom.uc.frg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.act.CountryPreNumSelectActivity;
import com.lantalio.atom.uc.base.BaseRequest;
import com.lantalio.atom.uc.base.UCBasePresenterFragment;
import com.lantalio.atom.uc.base.VcodePresenter;
import com.lantalio.atom.uc.verify.AddOrEditCommonAddressPresenter;
import com.lantalio.atom.uc.common.view.ItemLayout;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.atom.uc.model.param.request.AddOrEditCommonAddressRequest;
import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.atom.uc.model.req.UCAddContactParam;
import com.lantalio.atom.uc.model.res.CommonAddressListResult;
import com.lantalio.atom.uc.utils.ObjectCopier;
import com.lantalio.atom.uc.utils.StatusBarHelper;
import com.lantalio.atom.uc.utils.CommonAddressStorage;
import com.lantalio.atom.uc.utils.ActivityTransitionUtils;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.json.JsonUtils;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.qav.uelog.QAVLog;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;

/**
 * Listens to its own edit fields as a TextWatcher so any edit re-evaluates whether saving is
 * allowed.
 */
public class AddOrEditCommonAddressFragment extends UCBasePresenterFragment
        implements TextWatcher {

    private LinearLayout selectCityLayout;
    private TextView cityText;
    private Button saveButton;
    private TextView saveAddInfoText;
    public EditText nameEdit;
    /**
     * Shows the dialing prefix; its text, not the country object, is what validation compares with
     * "86" and what goes into the saved phone's prenum.
     */
    public ItemLayout countryItem;
    public EditText phoneEdit;
    public EditText detailEdit;
    private TextView nameText;
    private TextView phoneText;
    private TextView belongToText;
    private TextView detailAddrText;
    /**
     * Left empty means optional unless the zipcodeRequired argument is true.
     */
    public EditText zipcodeEdit;

    /**
     * 构建请求对象
     *
     * @return
     */
    @Override
    protected final BaseRequest createRequest() {
        // The base fragment takes its request from here, so the request comes from buildRequest
        // rather than a plain constructor.
        return buildRequest();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Returns early with no views bound if the fragment is detached, so later callbacks assume
        // this method ran to the end.
        super.onActivityCreated(savedInstanceState);
        if (getActivity() == null) {
            return;
        }
        selectCityLayout = (LinearLayout) getView().findViewById(R.id.atom_uc_select_city);
        cityText = (TextView) getView().findViewById(R.id.atom_uc_tv_city);
        nameEdit = (EditText) getView().findViewById(R.id.atom_uc_name);
        phoneEdit = (EditText) getView().findViewById(R.id.atom_uc_phone);
        detailEdit = (EditText) getView().findViewById(R.id.atom_uc_detail);
        zipcodeEdit = (EditText) getView().findViewById(R.id.atom_uc_zipcode);
        countryItem = (ItemLayout) getView().findViewById(R.id.atom_uc_item_country);
        saveButton = (Button) getView().findViewById(R.id.atom_uc_recepit_addr_save_btn);
        saveAddInfoText = (TextView) getView().findViewById(R.id.atom_uc_save_add_info);
        nameText = (TextView) getView().findViewById(R.id.atom_uc_tv_name);
        phoneText = (TextView) getView().findViewById(R.id.atom_uc_phone_textview);
        belongToText = (TextView) getView().findViewById(R.id.atom_uc_belogto_textview);
        detailAddrText = (TextView) getView().findViewById(R.id.atom_uc_detail_addr_textview);
        // Every listener routes back to this fragment's onClick, which tells views apart by
        // identity.
        saveButton.setOnClickListener(new QOnClickListener(this));
        selectCityLayout.setOnClickListener(new QOnClickListener(this));
        countryItem.setOnClickListener(new QOnClickListener(this));
        nameText.setOnClickListener(new QOnClickListener(this));
        phoneText.setOnClickListener(new QOnClickListener(this));
        belongToText.setOnClickListener(new QOnClickListener(this));
        detailAddrText.setOnClickListener(new QOnClickListener(this));
        saveAddInfoText.setOnClickListener(new QOnClickListener(this));
        ((AddOrEditCommonAddressRequest) mRequest).country = (CountryPreNum) args.getSerializable(CountryPreNum.TAG);
        ((AddOrEditCommonAddressRequest) mRequest).address = (CommonAddressListResult.Address) args.getSerializable("CommonAddressListResult_Address");
        // When editing, newAddress is the same object as address, so region picks in
        // onActivityResult write straight into the address being edited; when adding, a blank
        // Address collects them.
        if (((AddOrEditCommonAddressRequest) mRequest).address != null) {
            ((AddOrEditCommonAddressRequest) mRequest).newAddress = ((AddOrEditCommonAddressRequest) mRequest).address;
        } else {
            ((AddOrEditCommonAddressRequest) mRequest).newAddress = new CommonAddressListResult.Address();
        }
        showTitleBar("常用地址", new TitleBarItem(getActivity()));
        new QAVLog(getActivity());

        // The default country is used only when no country was passed and the edited address has
        // no telObj prenum; otherwise the stored prefix is kept.
        if (((AddOrEditCommonAddressRequest) mRequest).country == null && (((AddOrEditCommonAddressRequest) mRequest).address == null || ((AddOrEditCommonAddressRequest) mRequest).address.telObj == null || TextUtils.isEmpty(((AddOrEditCommonAddressRequest) mRequest).address.telObj.prenum))) {
            ((AddOrEditCommonAddressRequest) mRequest).country = CountryPreNum.getDefault();
        }
        ((AddOrEditCommonAddressRequest) mRequest).isNeedInterPhone = args.getBoolean("need_inter_phone", false);
        ((AddOrEditCommonAddressRequest) mRequest).isEnablePreChoose = args.getBoolean("enablePreChoose", true);
        ((AddOrEditCommonAddressRequest) mRequest).isFromOtherModule = args.getBoolean("addr_is_from_other_module", false);
        // The zipcode field gets its watcher further down, after its required flag is read.
        nameEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);
        detailEdit.addTextChangedListener(this);

        ((AddOrEditCommonAddressRequest) mRequest).zipcodeRequired = args.getBoolean("zipcode_required", false);
        if (((AddOrEditCommonAddressRequest) mRequest).zipcodeRequired) {
            // Only the hint changes here; whether zipcode blocks saving is decided in
            // updateSaveButton.
            zipcodeEdit.setHint("必填");
        }
        zipcodeEdit.addTextChangedListener(this);
        // A passed or default country wins; otherwise the edited address's own prefix is shown,
        // with empty falling back to "86".
        if (((AddOrEditCommonAddressRequest) mRequest).country != null) {
            countryItem.setText(((AddOrEditCommonAddressRequest) mRequest).country.prenum);
        } else {
            if (((AddOrEditCommonAddressRequest) mRequest).address != null && ((AddOrEditCommonAddressRequest) mRequest).address.telObj != null) {
                countryItem.setText(TextUtils.isEmpty(((AddOrEditCommonAddressRequest) mRequest).address.telObj.prenum) ? "86" : ((AddOrEditCommonAddressRequest) mRequest).address.telObj.prenum);
            } else {
                countryItem.setText("+86");
            }
        }
        // 15 is the phone length limit unless the prefix is "86".
        int inputLength = 15;
        if (((AddOrEditCommonAddressRequest) mRequest).address != null) {
            nameEdit.setText(((AddOrEditCommonAddressRequest) mRequest).address.name);
            if (((AddOrEditCommonAddressRequest) mRequest).address.telObj != null) {
                phoneEdit.setText(((AddOrEditCommonAddressRequest) mRequest).address.telObj.value);
            }
            // The region line uses the address's own display string, while later picks build
            // "province/city[/district]" in onActivityResult.
            cityText.setText(((AddOrEditCommonAddressRequest) mRequest).address.displayPCD());
            detailEdit.setText(((AddOrEditCommonAddressRequest) mRequest).address.detail);
            zipcodeEdit.setText(((AddOrEditCommonAddressRequest) mRequest).address.zipcode);
        }
        // Measured after the edited phone was filled in, so the limit reflects the prefilled
        // number.
        int length = phoneEdit.getText().toString().trim().length();

        // Example: prefix "86" with an empty or 11-digit phone gets limit 11; prefix "86" with a
        // prefilled 13-character number keeps 15, as does any other prefix.
        if ("86".equals(countryItem.getText().toString()) && length <= 11) {
            inputLength = 11;
            handleNavigation(inputLength);
        } else {
            handleNavigation(inputLength);
        }
        // Computes the initial enabled state once, since setText on the edits above may run before
        // the watchers see a complete form.
        updateSaveButton();
        // Re-wraps the hint with an 18dp size span covering its whole length, so only the phone
        // hint is resized, not typed text.
        SpannableString hl = new SpannableString(phoneEdit.getHint());
        hl.setSpan(new AbsoluteSizeSpan(18, true), 0, hl.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneEdit.setHint(new SpannedString(hl));

        ((AddOrEditCommonAddressRequest) mRequest).recordAddrInfo = new RecordAddrInfo();
        ((AddOrEditCommonAddressRequest) mRequest).recordAddrInfo.name = nameEdit.getText().toString().trim();
        ((AddOrEditCommonAddressRequest) mRequest).recordAddrInfo.pre = countryItem.getText().toString().trim();
        ((AddOrEditCommonAddressRequest) mRequest).recordAddrInfo.phone = phoneEdit.getText().toString().trim();
        ((AddOrEditCommonAddressRequest) mRequest).recordAddrInfo.addr = cityText.getText().toString().trim();
        ((AddOrEditCommonAddressRequest) mRequest).recordAddrInfo.detail = detailEdit.getText().toString().trim();
        ((AddOrEditCommonAddressRequest) mRequest).recordAddrInfo.code = zipcodeEdit.getText().toString().trim();

        // Runs last, after all fields are populated.
        StatusBarHelper.applyStatusBarColor(getActivity(), R.color.atom_uc_atom_pub_button_blue_new_normal);
    }

    /**
     * 构建原始的请求
     *
     * @return
     */
    private AddOrEditCommonAddressRequest buildRequest() {
        // A request passed under "uc_key_request" is reused as-is when it already has this type;
        // any other BaseRequest has its fields copied onto a fresh request; with none, the fresh
        // request is used.
        BaseRequest request = (BaseRequest) args.getSerializable("uc_key_request");
        AddOrEditCommonAddressRequest r = new AddOrEditCommonAddressRequest();
        if (request != null) {
            if (request instanceof AddOrEditCommonAddressRequest) {
                r = (AddOrEditCommonAddressRequest) request;
            } else {
                try {
                    ObjectCopier.copyFields(request, r);
                } catch (IllegalAccessException e) {
                    // On a copy failure the error is logged and the fresh request is still
                    // returned.
                    QLog.e(e);
                }
            }
        }
        return r;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is wrapped by the base class so showTitleBar in onActivityCreated has a title
        // bar to fill.
        return createLayoutWithTitleBar(inflater, R.layout.atom_uc_add_or_edit_common_address);
    }

    /**
     * 更新保存Button状态
     */
    private void updateSaveButton() {
        // Reads trimmed text, so whitespace-only input counts as empty.
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String cityStr = cityText.getText().toString().trim();
        String detail = detailEdit.getText().toString().trim();
        String zipcode = zipcodeEdit.getText().toString().trim();
        // Enabled only when every required field is non-empty; zipcode joins the required set only
        // when zipcodeRequired is true. Example: all filled but zipcode empty and required gives
        // disabled.
        if (((AddOrEditCommonAddressRequest) mRequest).zipcodeRequired) {
            saveButton.setEnabled(TextUtils.isEmpty(name)
                    || TextUtils.isEmpty(phone)
                    || TextUtils.isEmpty(cityStr)
                    || TextUtils.isEmpty(detail)
                    || TextUtils.isEmpty(zipcode) ? false : true);
        } else {
            saveButton.setEnabled(TextUtils.isEmpty(name)
                    || TextUtils.isEmpty(phone)
                    || TextUtils.isEmpty(cityStr)
                    || TextUtils.isEmpty(detail) ? false : true);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this method compares the view against the
        // bound widgets.
        super.onClick(v);
        // 收货地信息
        if (v.equals(selectCityLayout)) {
            // The local bundle shadows the fragment's args field; it only tells the region picker
            // whether the international flag is on.
            Bundle args = new Bundle();
            args.putBoolean("isInterF", ((AddOrEditCommonAddressRequest) mRequest).isNeedInterPhone);
            // Request code 1 is the code onActivityResult reads the picked region under.
            startTransparentFragmentForResult(UCSelectAddrFragment.class, args, 1);
            ActivityTransitionUtils.enterFromBottom(getActivity());
        } else if (v.equals(countryItem)) {
            // With isEnablePreChoose false the prefix row ignores taps, so the prefix from setup
            // stays fixed.
            if (((AddOrEditCommonAddressRequest) mRequest).isEnablePreChoose) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(CountryPreNum.TAG, ((AddOrEditCommonAddressRequest) mRequest).country);
                openActivityWithResultCode(CountryPreNumSelectActivity.class, bundle);
            }
        } else if (v.equals(saveButton)) {
            // For callers from another module, the address goes back as a JSON string under
            // "CommonAddressListResult_Address" without running validateInput; only a logged-out
            // user also gets it stored locally.
            if (((AddOrEditCommonAddressRequest) mRequest).isFromOtherModule) {
                CommonAddressListResult.Address mAddress = buildAddress();
                Bundle b = new Bundle();
                String result = JsonUtils.toJsonString(mAddress);

                b.putString("CommonAddressListResult_Address", result);
                //未登录时将地址存储到本地
                if (!UCUtils.getInstance().userValidate()) {
                    CommonAddressStorage.getInstance().addAddress(mAddress);
                }
                finishWithResult(Activity.RESULT_OK, b);
            } else {
                // A non-null address means edit, null means add; logged-in users go through the
                // presenter, whose network reply arrives in onMsgSearchComplete.
                if (((AddOrEditCommonAddressRequest) mRequest).address != null) {
                    if (UCUtils.getInstance().userValidate()) {
                        ((AddOrEditCommonAddressPresenter) mPresenter).submitUpdate();
                    } else if (validateInput()) {
                        CommonAddressListResult.Address address = buildAddress();
                        // Logged-out edits replace the stored entry keyed by the original
                        // address's rid, converting the built Address to the storage bean.
                        CommonAddressStorage.getInstance().updateAddress(((AddOrEditCommonAddressRequest) mRequest).address.rid, CommonAddressStorage.convertToBean(address));
                        finishWithResult();
                    }
                } else {
                    if (UCUtils.getInstance().userValidate()) {
                        ((AddOrEditCommonAddressPresenter) mPresenter).submitAdd();
                    } else if (validateInput()) {
                        CommonAddressListResult.Address address = buildAddress();
                        CommonAddressStorage.getInstance().addAddress(address);
                        finishWithResult();
                    }
                }
            }
        } else if (v.equals(saveAddInfoText) || v.equals(nameText) || v.equals(phoneText)
                || v.equals(belongToText) || v.equals(detailAddrText)) {
            // Tapping any of these labels only dismisses the keyboard.
            hideKeyboard();
        }
    }

    /**
     * Sets the phone field's maximum length without dropping its other filters: the first
     * LengthFilter found is replaced in the same array slot, otherwise a new LengthFilter is
     * appended. Example: [A, LengthFilter(20)] with 11 becomes [A, LengthFilter(11)]; [A] becomes
     * [A, LengthFilter(11)].
     */
    private void handleNavigation(int inputLength) {
        InputFilter[] filters = phoneEdit.getFilters();
        boolean isReplaced = false;
        for (int i = 0; i < filters.length; i++) {
            InputFilter filter = filters[i];
            if (filter instanceof InputFilter.LengthFilter) {
                isReplaced = true;
                InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(inputLength);
                filters[i] = lengthFilter;
                break;
            }
        }

        if (isReplaced) {
            // Filters must be set again, since changing the array returned by getFilters alone
            // does not apply it.
            phoneEdit.setFilters(filters);
        } else {
            InputFilter[] newFilters = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, newFilters, 0, filters.length);
            InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(inputLength);
            newFilters[filters.length] = lengthFilter;
            phoneEdit.setFilters(newFilters);
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // The presenter interprets the add or update reply from the network call.
        super.onMsgSearchComplete(param);
        ((AddOrEditCommonAddressPresenter) mPresenter).handleAddressResult(param);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only afterTextChanged reacts; the other two TextWatcher callbacks are intentionally
        // empty.
        updateSaveButton();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and missing data leave the form unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                // Region picker result: the district segment is shown only when present, so "P/C"
                // or "P/C/D".
                case 1:
                    Bundle extras = data.getExtras();
                    if (extras == null) {
                        return;
                    }
                    UCAddContactParam.Address qAddress = (UCAddContactParam.Address) extras.getSerializable("qAddress");
                    if (qAddress != null) {
                        if (TextUtils.isEmpty(qAddress.districtName)) {
                            cityText.setText(qAddress.provinceName + "/" + qAddress.cityName);
                        } else {
                            cityText.setText(qAddress.provinceName + "/" + qAddress.cityName + "/" + qAddress.districtName);
                        }

                        ((AddOrEditCommonAddressRequest) mRequest).newAddress.provinceName = qAddress.provinceName;
                        ((AddOrEditCommonAddressRequest) mRequest).newAddress.province = qAddress.province;
                        ((AddOrEditCommonAddressRequest) mRequest).newAddress.cityName = qAddress.cityName;
                        ((AddOrEditCommonAddressRequest) mRequest).newAddress.city = qAddress.city;
                        ((AddOrEditCommonAddressRequest) mRequest).newAddress.districtName = qAddress.districtName;
                        ((AddOrEditCommonAddressRequest) mRequest).newAddress.district = qAddress.district;

                        // Needed here because cityText is not watched, so picking a region would
                        // not otherwise re-check the save button.
                        updateSaveButton();
                    }
                    break;
                case 2:
                    Bundle extrasP = data.getExtras();
                    if (extrasP == null) {
                        return;
                    }
                    // The country arrives as a JSON string and is parsed with fastjson; a null
                    // parse falls back to the edited address's prefix, then to "86".
                    String pre = extrasP.getString(CountryPreNum.TAG);
                    ((AddOrEditCommonAddressRequest) mRequest).country = JSON.parseObject(pre, CountryPreNum.class);
                    if (((AddOrEditCommonAddressRequest) mRequest).country != null) {
                        countryItem.setText(((AddOrEditCommonAddressRequest) mRequest).country.prenum);
                    } else {
                        if (((AddOrEditCommonAddressRequest) mRequest).address != null && ((AddOrEditCommonAddressRequest) mRequest).address.telObj != null) {
                            countryItem.setText(TextUtils.isEmpty(((AddOrEditCommonAddressRequest) mRequest).address.telObj.prenum) ? "86" : ((AddOrEditCommonAddressRequest) mRequest).address.telObj.prenum);
                        } else {
                            countryItem.setText("86");
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 结束并返回结果
     */
    private void finishWithResult() {
        // Returns the whole locally stored list under "CommonAddressListResult", not just the
        // changed entry, so the caller can refresh from it.
        CommonAddressListResult qchat = CommonAddressStorage.getInstance().emptyResult();
        qchat.data.addresses = CommonAddressStorage.getInstance().getAddresses();
        Bundle b = new Bundle();
        b.putSerializable("CommonAddressListResult", qchat);
        finishWithResult(Activity.RESULT_OK, b);
    }

    /**
     * 构建收货地址信息
     *
     * @return
     */
    private CommonAddressListResult.Address buildAddress() {
        // Builds a new Address from the current field values; the original address object is not
        // modified here.
        CommonAddressListResult.Address mAddress = new CommonAddressListResult.Address();
        mAddress.name = nameEdit.getText().toString().trim();

        CommonAddressListResult.Mobile telObj = new CommonAddressListResult.Mobile();
        // The prefix is stored untrimmed, unlike the other fields.
        telObj.prenum = countryItem.getText().toString();
        telObj.value = phoneEdit.getText().toString().trim();
        mAddress.telObj = telObj;
        // Region values come from newAddress, which holds either the edited address's region or
        // the latest pick.
        mAddress.province = ((AddOrEditCommonAddressRequest) mRequest).newAddress.province;
        mAddress.provinceName = ((AddOrEditCommonAddressRequest) mRequest).newAddress.provinceName;
        mAddress.city = ((AddOrEditCommonAddressRequest) mRequest).newAddress.city;
        mAddress.cityName = ((AddOrEditCommonAddressRequest) mRequest).newAddress.cityName;
        mAddress.district = ((AddOrEditCommonAddressRequest) mRequest).newAddress.district;
        mAddress.districtName = ((AddOrEditCommonAddressRequest) mRequest).newAddress.districtName;
        mAddress.detail = detailEdit.getText().toString().trim();
        mAddress.zipcode = zipcodeEdit.getText().toString().trim();
        // Only logged-out saves get a masked display number, since they are kept locally.
        if (!UCUtils.getInstance().userValidate()) {
            try {
                CommonAddressListResult.Mobile mobile = mAddress.telObj;
                String mobileStr = mAddress.telObj.value;
                // An 11-character number has indices 3 to 6 replaced, e.g. "12345678901" becomes
                // "123****8901"; any other length is shown unmasked.
                if (!TextUtils.isEmpty(mobileStr) && mobileStr.length() == 11) {
                    char[] chars = mobileStr.toCharArray();
                    for (int i = 0; i < chars.length; i++) {
                        if (i >= 3 && i <= 6) {
                            chars[i] = '*';
                        }
                    }
                    mobileStr = new String(chars);
                }
                // Any exception in masking is swallowed, leaving display unset but the address
                // still returned.
                mobile.display = mobileStr;
            } catch (Exception e) {

            }
        }
        return mAddress;
    }

    @Override
    public boolean onBackPressed() {
        // A prompt is shown only when all five required fields are filled and at least one of the
        // six values differs from the starting snapshot; incomplete forms leave without asking.
        boolean needSave = false;
        if (((AddOrEditCommonAddressRequest) mRequest).recordAddrInfo != null
                && !TextUtils.isEmpty(nameEdit.getText().toString().trim())
                && !TextUtils.isEmpty(countryItem.getText().toString().trim())
                && !TextUtils.isEmpty(phoneEdit.getText().toString().trim())
                && !TextUtils.isEmpty(cityText.getText().toString().trim())
                && !TextUtils.isEmpty(detailEdit.getText().toString().trim())) {
            needSave = !(((AddOrEditCommonAddressRequest) mRequest).recordAddrInfo.name.equals(nameEdit.getText().toString().trim())
                    && ((AddOrEditCommonAddressRequest) mRequest).recordAddrInfo.pre.equals(countryItem.getText().toString().trim())
                    && ((AddOrEditCommonAddressRequest) mRequest).recordAddrInfo.phone.equals(phoneEdit.getText().toString().trim())
                    && ((AddOrEditCommonAddressRequest) mRequest).recordAddrInfo.addr.equals(cityText.getText().toString().trim())
                    && ((AddOrEditCommonAddressRequest) mRequest).recordAddrInfo.detail.equals(detailEdit.getText().toString().trim())
                    && ((AddOrEditCommonAddressRequest) mRequest).recordAddrInfo.code.equals(zipcodeEdit.getText().toString().trim()));
        }
        if (needSave) {
            // Saving from the dialog re-runs validation and then reuses the save button's click
            // path, so it follows the same login and module branches as a normal save.
            new AlertDialog.Builder(getActivity()).setTitle("确认修改信息")
                    .setMessage("请确认修改的常用地址信息是否需要保存?")
                    .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (validateInput()) {
                                if (saveButton.isEnabled()) {
                                    saveButton.performClick();
                                } else {
                                    showMessageDialog("提示", "请输入的信息不完整");
                                }
                            }
                        }
                    })
                    .setNegativeButton("不保存", new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Declining closes the activity directly, without a result bundle.
                            getActivity().finish();
                        }
                    }).show();
        } else {
            // Unchanged or incomplete forms close with RESULT_CANCELED.
            finishWithResultAndNavigate(Activity.RESULT_CANCELED, new Bundle(), 4);
        }
        // Returns false in every branch, after handling the back press itself.
        return false;
    }

    /**
     * Checks in a fixed order and stops at the first failure, showing one message; the "86" check
     * uses BusinessUtils.checkPhoneNumber only for that prefix.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            showMessageDialog("提示", "请输入姓名");
            return false;
        }
        if (TextUtils.isEmpty(countryItem.getText().toString().trim())) {
            showMessageDialog("提示", "请选择国家");
            return false;
        }
        if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            showMessageDialog("提示", "请输入手机号");
            return false;
        }
        if ("86".equals(countryItem.getText().toString().trim()) && !BusinessUtils.checkPhoneNumber(phoneEdit.getText().toString().trim())) {
            showMessageDialog("提示", "您输入手机号不正确");
            return false;
        }
        if (TextUtils.isEmpty(cityText.getText().toString().trim())) {
            showMessageDialog("提示", "您未选择所在地区 ");
            return false;
        }
        if (TextUtils.isEmpty(detailEdit.getText().toString().trim())) {
            showMessageDialog("提示", "请输入详细地址");
            return false;
        }
        // Example: a trimmed detail of "abc" has length 3 and fails; "abcd" passes. The upper
        // bound named in the message is not checked here.
        if (detailEdit.getText().toString().trim().length() < 4) {
            showMessageDialog("提示", "详细地址字数必须在4~100之间");
            return false;
        }
        return true;
    }

    /**
     * 构建 AddOrEditCommonAddressPresenter
     *
     * @return
     */
    @Override
    protected final VcodePresenter createPresenter() {
        // The casts to AddOrEditCommonAddressPresenter in onClick and onMsgSearchComplete rely on
        // this being the presenter created.
        return new AddOrEditCommonAddressPresenter();
    }

    /**
     * 保存修改信息的类
     *
     */
    public static class RecordAddrInfo implements Serializable {
        /**
         * Fixed serial version so serialized snapshots stay readable by this class.
         */
        private static final long serialVersionUID = 1L;
        public String name;
        public String pre;
        public String phone;
        public String addr;
        public String detail;
        public String code;
    }
}
