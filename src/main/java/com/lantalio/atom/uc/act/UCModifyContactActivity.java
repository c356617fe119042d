/*
 * Lets the user edit an existing contact handed in through myBundle: the form is filled from the
 * contact and its first address, and the finish button stays enabled only while the name, phone
 * length and address fields pass the checks. On submit, the fields are checked again and a
 * modify-contact request is sent; the reply arrives in onMsgSearchComplete, which hands the
 * serialized result back to the caller or opens login. The region and country pickers return
 * through onActivityResult and update the shared address and countryPreNum fields that the submit
 * reads. onCreate finishes early without a contact, because updateSubmitState and onTextChanged
 * read contact.prenum whenever no country has been chosen.
 */
package com.lantalio.atom.uc.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.common.CommonFlipActivity;
import com.lantalio.atom.uc.common.utils.UcUtils;
import com.lantalio.atom.uc.common.view.ItemLayout;
import com.lantalio.atom.uc.login.UCFastLoginActivity;
import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.atom.uc.model.req.ModifyContactParam;
import com.lantalio.atom.uc.model.req.UCAddContactParam;
import com.lantalio.atom.uc.model.req.UCAddContactParam.Address;
import com.lantalio.atom.uc.model.res.ContactListResult;
import com.lantalio.atom.uc.model.res.ContactListResult.Contact;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.TextUtil;

import java.util.ArrayList;

/**
 * Modify contact
 *
 */
public class UCModifyContactActivity extends CommonFlipActivity implements TextWatcher {
	/**
	 * Request codes that tell the login, region and country screens apart in onActivityResult.
	 */
	private static int REQUEST_LOGIN = 1;
	private static int REQUEST_PROVINCE = 2;
	private static final int REQUEST_COUNTRY = 3;

	private LinearLayout citySelectLayout;
	private TextView cityText;
	private Button finishButton;

	private EditText nameEdit;
	private ItemLayout countryItem;
	private EditText phoneEdit;
	private EditText streetEdit;
	private EditText zipcodeEdit;
	private LinearLayout countryLayout;
	/**
	 * Last reply of the modify request, kept after onMsgSearchComplete parses it.
	 */
	private ContactListResult contactResult;
	/**
	 * Chosen dial code; while null, contact.prenum is used for both the length rule and the
	 * request.
	 */
	private CountryPreNum countryPreNum;
	private Contact contact;

	/**
	 * The single address sent on submit: the contact's first address, the region picker's result,
	 * or one created at submit time.
	 */
	private Address address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.atom_uc_add_or_modify_contact);
		citySelectLayout = (LinearLayout) findViewById(R.id.atom_pub_selcity_lay);
		cityText = (TextView) findViewById(R.id.atom_pub_city_tv);

		finishButton = (Button) findViewById(R.id.atom_pub_btn_finish);
		nameEdit = (EditText) findViewById(R.id.atom_pub_et_contact_name);
		countryItem = (ItemLayout) findViewById(R.id.atom_uc_item_country);
		phoneEdit = (EditText) findViewById(R.id.atom_pub_et_contact_phone);
		streetEdit = (EditText) findViewById(R.id.atom_pub_et_contact_street);
		zipcodeEdit = (EditText) findViewById(R.id.atom_pub_et_contact_zipcode);
		countryLayout = (LinearLayout) findViewById(R.id.atom_uc_ll_country);

		setTitleBar(getString(R.string.atom_uc_edit_contact_title), true);
		// Every later step reads contact, so without it the screen closes before any listener is
		// set.
		contact = (ContactListResult.Contact) myBundle.getSerializable("Contact");
		if (contact == null) {
			finish();
			return;
		}
		nameEdit.setText(contact.name);
		countryItem.setText("+" + contact.prenum);
		phoneEdit.setText(contact.tel);
		if (!ArrayUtils.isEmpty(contact.addresses)) {
			// Only the first address is edited, and the request sends a one-element list built
			// from it.
			Address address = contact.addresses.get(0);
			streetEdit.setText(address.detail);
			zipcodeEdit.setText(address.zipcode);
			if (!TextUtils.isEmpty(address.provinceName) && !TextUtils.isEmpty(address.cityName)) {
				// The region text is shown only when both province and city names exist. The
				// district is appended only when present.
				cityText.setText(address.provinceName + "/" + address.cityName
						+ (TextUtils.isEmpty(address.districtName) ? "" : "/" + address.districtName));
			}
			// Keeping this object lets the region picker and the submit change it in place.
			this.address = address;
		}

		// May be null (for example on a first launch), and then the contact's own prenum stays in
		// effect.
		countryPreNum = (CountryPreNum) myBundle.getSerializable(CountryPreNum.TAG);
		if (myBundle.getBoolean("isNeedSelectCountry")) {
			countryLayout.setVisibility(View.VISIBLE);
		} else {
			countryLayout.setVisibility(View.GONE);
		}

		// All three views route to onClick, which tells them apart by identity.
		finishButton.setOnClickListener(new QOnClickListener(this));
		citySelectLayout.setOnClickListener(new QOnClickListener(this));
		countryItem.setOnClickListener(new QOnClickListener(this));
		// 使用TextUtil可以改变hint部分字号
		phoneEdit.setHint(TextUtil.toSize(phoneEdit.getHint().toString(), 18));

		// 修改按钮状态
		updateSubmitState();

		// 监听输入框变化
		nameEdit.addTextChangedListener(this);
		// The zipcode field is not watched; it plays no part in enabling the button.
		phoneEdit.addTextChangedListener(this);
		streetEdit.addTextChangedListener(this);
	}


	@Override
	public void onClick(View v) {
		if (v.equals(finishButton)) {// 完成按钮
			// checkInputCode returns 1 to 4 for the four failures below, and any other value lets
			// the name through.
			String cname = nameEdit.getText().toString().trim();
			// 验证收货人姓名
			int return_code = UcUtils.checkInputCode(cname);
			if (return_code == 1) {
				showErrorTip(nameEdit, "请输入联系人姓名");
				return;
			} else if (return_code == 2) {
				showErrorTip(nameEdit, "联系人姓名不能以\"/\"开头或结尾");
				return;
			} else if (return_code == 3) {
				showErrorTip(nameEdit, "联系人姓名中不能含有除汉字，字母，\"空格\"和\"/\"以外的其它字符，请您确认再输入一次");
				return;
			} else if (return_code == 4) {
				showErrorTip(nameEdit, "联系人姓名过短，请输入正确姓名");
				return;
			}
			// Full-width slashes are turned into ASCII ones only after validation, so the check
			// sees the raw input.
			cname = cname.replaceAll("／", "/");

			String prenum;
			String cardNum;
			ModifyContactParam modifyContactParam = new ModifyContactParam();

			modifyContactParam.cname = cname;
			// A country picked on this screen overrides the contact's stored dial code.
			prenum = (countryPreNum == null) ? contact.prenum : countryPreNum.prenum;
			modifyContactParam.prenum = prenum;

			cardNum = phoneEdit.getText().toString().trim();
			modifyContactParam.cphone = cardNum;
			modifyContactParam.userName = UCUtils.getInstance().getUsername();
			modifyContactParam.uuid = UCUtils.getInstance().getUuid();
			// A street is required only once a region is shown; after trimming it needs at least 4
			// characters, so a 3-character entry is rejected.
			if (!TextUtils.isEmpty(cityText.getText().toString())) {
				String addressStr = streetEdit.getText().toString().trim();
				if (TextUtils.isEmpty(addressStr)) {
					showErrorTip(streetEdit, R.string.atom_uc_groupbuy_order_add_address);
					return;
				}
				if (addressStr.length() < 4) {
					showErrorTip(streetEdit, R.string.atom_uc_groupbuy_order_add_address_len);
					return;
				}
			}

			// Always true here, since onCreate finishes when contact is null.
			if (contact != null) {
				modifyContactParam.cid = contact.id;
			}
			// With no stored or picked address, a fresh one carries only zipcode and street
			// detail, with no region.
			if (address == null) {
				address = new UCAddContactParam.Address();
			}
			address.zipcode = zipcodeEdit.getText().toString().trim();
			address.detail = streetEdit.getText().toString().trim();
			modifyContactParam.addresses = new ArrayList<UCAddContactParam.Address>();
			modifyContactParam.addresses.add(address);
			modifyContactParam.isNeedInterPhone = true;
			// The reply comes back through onMsgSearchComplete under the same service key.
			Request.startRequest(taskCallback, modifyContactParam, UCServiceMap.UC_MODIFY_CONTACT,
					RequestFeature.BLOCK, RequestFeature.CANCELABLE);
		} else if (v.equals(citySelectLayout)) {// 选择城市
			qStartActivityForResult(SelProvinceActivity.class, null, REQUEST_PROVINCE);
		} else if (v.equals(countryItem)) {// 国家列表
			CountryPreNumSelectActivity.startActivity(this, countryPreNum, REQUEST_COUNTRY);
		}

		// Reached for every click except when a validation step returned early.
		super.onClick(v);
	}

	@Override
	public void onMsgSearchComplete(NetworkParam networkParam) {
		super.onMsgSearchComplete(networkParam);
		// Replies for other service keys are left to the superclass call above.
		if (UCServiceMap.UC_MODIFY_CONTACT.equals(networkParam.key)) {
			contactResult = (ContactListResult) networkParam.result;
			if (contactResult != null) {
				// Code 0 passes the whole result back as a JSON string under "ContactListResult".
				if (contactResult.bstatus.code == 0) {// 修改成功，返回上一页
					Bundle bundle = new Bundle();
					bundle.putString("ContactListResult", JSON.toJSONString(contactResult));
					qBackForResult(RESULT_OK, bundle);
				} else if (contactResult.bstatus.code == 12014 || contactResult.bstatus.code == 600) {
					qStartActivityForResult(UCFastLoginActivity.class, null, REQUEST_LOGIN);
				} else {
					qShowAlertMessage(R.string.atom_uc_notice, contactResult.bstatus.des);
				}
			} else {
				// A null result is reported as a network error.
				qShowAlertMessage(R.string.atom_uc_notice, getString(R.string.atom_uc_net_network_error));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 登录返回，返回给上一层
		if (resultCode == RESULT_OK) {
			// If the login screen returns non-empty "jsonData", it is parsed and re-serialized
			// under "ContactListResult" so the caller gets the same key as on success; otherwise
			// the login extras are passed back unchanged.
			if (requestCode == REQUEST_LOGIN) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String response = bundle.getString("jsonData");
					if (response != null && !"".equals(response)) {
						ContactListResult bookerResult = JSON.parseObject(response, ContactListResult.class);
						Bundle bundle2 = new Bundle();
						bundle2.putString("ContactListResult", JSON.toJSONString(bookerResult));
						bundle = bundle2;
					}
				}
				qBackForResult(RESULT_OK, bundle);
			} else if (requestCode == REQUEST_PROVINCE) {
				Bundle bundle = data.getExtras();
				Address tmpAddress = (Address) bundle.getSerializable("qAddress");
				if (tmpAddress != null) {
					if (TextUtils.isEmpty(tmpAddress.districtName)) {
						cityText.setText(tmpAddress.provinceName + "/" + tmpAddress.cityName);
					} else {
						cityText.setText(tmpAddress.provinceName + "/" + tmpAddress.cityName + "/"
								+ tmpAddress.districtName);
					}
					// Only the region fields are copied into an existing address, so its other
					// fields stay as they were.
					if (address == null) {
						address = tmpAddress;
					} else {
						address.city = tmpAddress.city;
						address.province = tmpAddress.province;
						address.district = tmpAddress.district;
						address.cityName = tmpAddress.cityName;
						address.provinceName = tmpAddress.provinceName;
						address.districtName = tmpAddress.districtName;
					}
					// A non-empty region now makes the street required, so the button state must
					// be re-evaluated.
					updateSubmitState();
				}
			}
			// 选择国家与地区
			else if (requestCode == REQUEST_COUNTRY) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String response = bundle.getString(CountryPreNum.TAG);
					// The picker returns the country as a JSON string, not a serialized object.
					countryPreNum = JSON.parseObject(response, CountryPreNum.class);

					if (countryPreNum != null) {
						// An empty prenum shows a blank row instead of a lone "+".
						countryItem.setText(TextUtils.isEmpty(countryPreNum.prenum) ? ""
								: ("+" + countryPreNum.prenum));
					}
					// Changing to or from "86" changes both the length rule and the maximum
					// length.
					updateSubmitState();
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Written into myBundle, the same bundle onCreate reads the chosen country back from.
		myBundle.putSerializable(CountryPreNum.TAG, countryPreNum);
		super.onSaveInstanceState(outState);
	}

	/**
	 * 控制提交按钮状态
	 *
	 */
	private void updateSubmitState() {
		String name = nameEdit.getText().toString().trim();
		String phone = phoneEdit.getText().toString().trim();
		String city = cityText.getText().toString().trim();
		String street = streetEdit.getText().toString().trim();
		int length = phone.length();
		// Relies on contact being non-null whenever no country has been chosen.
		String prenum = (countryPreNum == null ? contact.prenum : countryPreNum.prenum);
		boolean isDomestic = "86".equals(prenum);
		// "86" caps input at 11 characters, unless more than 11 are already typed, in which case
		// the cap stays at 15; every other code caps at 15.
		if (isDomestic && length <= 11) {
			setPhoneMaxLength(11);
		} else {
			setPhoneMaxLength(15);
		}
		// For "86" the phone needs exactly 11 characters, and for any other code 5 to 15. For
		// example, prenum "1" with 7 digits passes, while "86" with 10 digits fails.
		boolean flag = (isDomestic && length == 11) || (!isDomestic && length >= 5 && length <= 15);

		// The name and phone must be filled, and a street is needed only when a region is set.
		boolean enable = !TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone)
				&& ((!TextUtils.isEmpty(city) && !TextUtils.isEmpty(street)) || TextUtils.isEmpty(city)) && flag;

		finishButton.setEnabled(enable);
	}

	/**
	 * 设置手机号码的最大长度
	 *
	 * @param max 最大长度
	 */
	private void setPhoneMaxLength(int max) {
		// The first LengthFilter is replaced in place, and one is appended only when none exists,
		// so repeated calls never stack length limits.
		InputFilter[] filters = phoneEdit.getFilters();
		boolean set = false;
		for (int i = 0; i < filters.length; i++) {
			if (filters[i] instanceof LengthFilter) {
				filters[i] = new LengthFilter(max);
				set = true;
				break;
			}
		}
		if (set) {
			phoneEdit.setFilters(filters);
		} else {
			// The new array is one slot longer, so the existing filters are kept in front of the
			// added limit.
			InputFilter[] newFilters = new InputFilter[filters.length + 1];
			System.arraycopy(filters, 0, newFilters, 0, filters.length);
			newFilters[filters.length] = new InputFilter.LengthFilter(max);
			phoneEdit.setFilters(newFilters);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Same enabling rule as updateSubmitState, but without resetting the maximum length, so
		// typing alone never changes the cap.
		String name = nameEdit.getText().toString().trim();
		String phone = phoneEdit.getText().toString().trim();
		String city = cityText.getText().toString().trim();
		String street = streetEdit.getText().toString().trim();
		int length = phone.length();
		// Like updateSubmitState, this reads contact.prenum while no country has been picked.
		String prenum = (countryPreNum == null ? contact.prenum : countryPreNum.prenum);
		boolean isDomestic = "86".equals(prenum);
		boolean flag = (isDomestic && length == 11) || (!isDomestic && length >= 5 && length <= 15);

		boolean enable = !TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone)
				&& ((!TextUtils.isEmpty(city) && !TextUtils.isEmpty(street)) || TextUtils.isEmpty(city)) && flag;

		finishButton.setEnabled(enable);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
