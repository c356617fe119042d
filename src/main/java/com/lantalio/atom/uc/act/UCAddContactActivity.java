/*
 * Shows a form for adding a contact, or for adding or editing a delivery address, and sends it to
 * the contact-add service or hands it back to the caller. onCreate runs findView first, then
 * initIntent, which turns the JSON "param" of the launching URI into myBundle entries that
 * onCreate reads to choose the mode, prefill fields and pick the country prefix. Text changes, the
 * province picker result and the country picker result all recompute whether the confirm button is
 * enabled. onClick validates the form and builds a UCAddContactParam. onMsgSearchComplete turns
 * the service reply into an activity result or an alert.
 */
package com.lantalio.atom.uc.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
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
import com.lantalio.atom.uc.access.util.JsonUtils2;
import com.lantalio.atom.uc.common.CommonFlipActivity;
import com.lantalio.atom.uc.common.utils.IntentUtils;
import com.lantalio.atom.uc.common.utils.UcUtils;
import com.lantalio.atom.uc.common.view.ItemLayout;
import com.lantalio.atom.uc.contral.SenderUtils;
import com.lantalio.atom.uc.model.req.CountryPreNum;
import com.lantalio.atom.uc.model.req.UCAddContactParam;
import com.lantalio.atom.uc.model.res.ContactListResult;
import com.lantalio.atom.uc.utils.CipherParamParser;
import com.lantalio.atom.uc.utils.UCFastLoginHelper;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.router.annotation.Router;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 新增联系人、新增常用配送地址、修改配送地址
 */
 @Router(host = "mob.uc.vallalia.com", path = "/address", scheme = "http")
public class UCAddContactActivity extends CommonFlipActivity implements TextWatcher
{	
	 /**
	  * JSON shape of the "param" query value read by initIntent; TYPE, InterF and
	  * IsNeedSelectCountry are also the myBundle keys that onCreate reads back.
	  */
	 public static class UCAddContactArgs implements Serializable {

        private static final long serialVersionUID = 7197902576876223378L;

        public static final String TYPE = "type";

        public static final String InterF = "isInterF";

        public static final String IsNeedSelectCountry = "isNeedSelectCountry";

        /**
         * Same key that onCreate uses to read the country from myBundle, so a prefix passed in the
         * arguments reaches the form.
         */
        private static final String COUNTRY_PRE_NUM_KEY = CountryPreNum.TAG;

        // 联系人信息
        public ContactListResult.Contact contact;

        public CountryPreNum countryPreNum;

        // 类型
        public int type = 0;

        // 是否是国际
        public boolean isInterF = false;

        // 是否显示国家区号选择
        public boolean isNeedSelectCountry = false;
     }


    /**
     * Request code for the province picker; onActivityResult tells it apart from
     * REQUEST_CODE_FOR_COUNTRY_PRE.
     */
    public static final int REQUESTPROVINCE = 1;

	/* 是否国际 */
	private boolean isInterF = false;

	private ItemLayout itemCountry; // 国家区号

	private LinearLayout llCountry; // 存放国家区号的大布局

	/**
	 * Never null after onCreate, because it falls back to CountryPreNum.getDefault(); the phone
	 * checks read its prenum.
	 */
	private CountryPreNum country; // 国家区号实体

	private int type; // 添加、编辑都是共用界面 int标志(1为常用配送地址，0为普通联系人)

	private LinearLayout selcityLay; // 城市layout

   private TextView cityTextView;

	private Button sureBtn;

	private EditText cnameEt;

	private EditText cphoneEt;

	private EditText streetEt; // 街道

	private EditText zipcodeEt; // 邮编

	/**
	 * Comes from the first address of the edited contact or from the province picker, and onClick
	 * fills in its zipcode and detail before sending.
	 */
	private UCAddContactParam.Address address; // 地址实体

	private ContactListResult contactListResult;

	/**
	 * Only read from the bundle in delivery-address mode (type 1).
	 */
	private ContactListResult.Contact contact;

	private static final int REQUEST_CODE_FOR_COUNTRY_PRE = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
			setContentView(R.layout.atom_uc_add_or_modify_contact);
			findView();
        initIntent();
        setTitleBar(getString(R.string.atom_uc_add_contact_title), true, new TitleBarItem[0]);
        // Reads values that initIntent has just copied in, so initIntent must run before these
        // reads.
        type = myBundle.getInt("type", 0);
        isInterF = myBundle.getBoolean("isInterF");
        if (myBundle.getBoolean("isNeedSelectCountry")) {
            llCountry.setVisibility(View.VISIBLE);
        } else {
            llCountry.setVisibility(View.GONE);
        }
			sureBtn.setEnabled(false);
        country = (CountryPreNum)myBundle.getSerializable(CountryPreNum.TAG);
        if (country == null) {
            country = CountryPreNum.getDefault();
        }
       
         // Shows the prefix as "+" plus prenum, or nothing when prenum is empty.
         itemCountry.setText(TextUtils.isEmpty(country.prenum)?"":("+" + country.prenum));
			// Delivery-address mode: the title is set several times and the last call wins, giving
			// "add new" without a contact, or "edit" when the contact has at least one address.
			if (type == 1) {
            setTitleBar("新增配送地址", true, new TitleBarItem[0]);
				streetEt.setHint(getString(R.string.atom_uc_contact_street_hint));

            cityTextView.setHint("请选择");
            contact = (ContactListResult.Contact) myBundle.getSerializable("Contact");
				if (contact == null) {
                setTitleBar("添加新配送地址", true, new TitleBarItem[0]);
            } else {
            		if (!ArrayUtils.isEmpty(contact.addresses)) {
            			setTitleBar("编辑配送地址", true, new TitleBarItem[0]);
            		}
					if (!TextUtils.isEmpty(contact.name)) {
						cnameEt.setText(contact.name);
					}

					if (!TextUtils.isEmpty(contact.tel)) {
						cphoneEt.setText(contact.tel);
					}
					if (!ArrayUtils.isEmpty(contact.addresses)) {
						// Only the first address of the contact is edited; the others are not
						// shown.
						address = contact.addresses.get(0);

                    // The city line is "province/city" or "province/city/district"; with no
                    // district and a missing province or city it stays empty, so the hint shows
                    // and the button stays disabled.
                    if (TextUtils.isEmpty(address.districtName)) {
                        if (!TextUtils.isEmpty(address.provinceName)
                                && !TextUtils.isEmpty(address.cityName)) {
        					cityTextView.setText(address.provinceName + "/" + address.cityName);
    					}
                    } else {
        					cityTextView.setText(address.provinceName + "/" + address.cityName + "/"
							        + address.districtName);
    					}
						if (!TextUtils.isEmpty(address.detail)) {
							streetEt.setText(address.detail);
						}
						if (!TextUtils.isEmpty(address.zipcode)) {
							zipcodeEt.setText(address.zipcode);
						}
					}
            	refreshBtnState();
				}
			}
        
        cphoneEt.setHint(TextUtil.toSize(cphoneEt.getHint().toString(), 18));
        // Also sets the phone length filter from the current prefix before any listener is
        // attached.
        refreshBtnState();

			// Only name, phone and street trigger onTextChanged; the city text and the prefix
			// change through onActivityResult, which calls refreshBtnState instead.
			cnameEt.addTextChangedListener(this);
			cphoneEt.addTextChangedListener(this);
			streetEt.addTextChangedListener(this);

			selcityLay.setOnClickListener(new QOnClickListener(this));
			sureBtn.setOnClickListener(new QOnClickListener(this));
        itemCountry.setOnClickListener(new QOnClickListener(this));

			openSoftinput(cnameEt);
    }

    
    private void initIntent() {
        // The intent data is split into query params, CipherParamParser parses them, and the
        // "param" value is read as UCAddContactArgs JSON; if this yields null, myBundle is left as
        // it was.
        UCAddContactArgs args = JsonUtils2.fromJson(
                CipherParamParser.parseQuery(IntentUtils.splitParams(getIntent().getData())).get("param"),
                UCAddContactArgs.class);
        if (args != null) {
            myBundle.putInt(UCAddContactArgs.TYPE, args.type);
            myBundle.putBoolean(UCAddContactArgs.InterF, args.isInterF);
            myBundle.putBoolean(UCAddContactArgs.IsNeedSelectCountry,
                    args.isNeedSelectCountry);
            if (args.contact != null) {
                myBundle.putSerializable("Contact", args.contact);
            }
            if (args.countryPreNum != null) {
                myBundle.putSerializable(UCAddContactArgs.COUNTRY_PRE_NUM_KEY,
                        args.countryPreNum);
            }
        }
    }
    
    
    private void findView()
    {
			selcityLay = (LinearLayout) findViewById(R.id.atom_pub_selcity_lay);
        cityTextView = (TextView) findViewById(R.id.atom_pub_city_tv);
			sureBtn = (Button) findViewById(R.id.atom_pub_btn_finish);
			cnameEt = (EditText) findViewById(R.id.atom_pub_et_contact_name);
			cphoneEt = (EditText) findViewById(R.id.atom_pub_et_contact_phone);

        streetEt = (EditText) findViewById(R.id.atom_pub_et_contact_street);
        zipcodeEt = (EditText) findViewById(R.id.atom_pub_et_contact_zipcode);
       itemCountry = (ItemLayout) findViewById(R.id.atom_uc_item_country);

        llCountry = (LinearLayout) findViewById(R.id.atom_uc_ll_country);
    }

    @Override
    public void onClick(View v)
    {
		if (v.equals(sureBtn)) {
			// 完成点击事件
			 String cname = cnameEt.getText().toString().trim();
			 String cphone = cphoneEt.getText().toString().trim();
				// Codes 1 to 4 mean, in order: empty, starts or ends with "/", disallowed
				// characters, too short; any other code passes.
				int lastCheckcode = UcUtils.checkInputCode(cname);
				if (lastCheckcode == 1) {
					showErrorTip(cnameEt, "请输入联系人姓名");
					return;
				} else if (lastCheckcode == 2) {
					showErrorTip(cnameEt, "联系人姓名不能以\"/\"开头或结尾");
					return;
				} else if (lastCheckcode == 3) {
					showErrorTip(cnameEt, "联系人姓名中不能含有除汉字，字母，\"空格\"和\"/\"以外的其它字符，请您确认再输入一次");
					return;
				} else if (lastCheckcode == 4) {
					showErrorTip(cnameEt, "联系人姓名过短，请输入正确姓名");
					return;
				}

			// Full-width slashes become ASCII "/" only after validation, so the check sees the
			// name as typed.
			cname = cname.replaceAll("／", "/");

			UCAddContactParam param = new UCAddContactParam();
        param.type = type;
			param.cname = cname;
        param.prenum = country.prenum;
        param.cphone = cphone;
		param.userName = UCUtils.getInstance().getUsername();
        param.uuid = UCUtils.getInstance().getUuid();

				// A delivery address needs a city, a street of at least 4 characters and a zipcode
				// that is either empty or at least 6 characters long, e.g. "12345" is rejected.
				if (type == 1) {

            if (TextUtils.isEmpty(cityTextView.getText().toString())) {
                qShowAlertMessage(R.string.atom_uc_notice,
                        getString(R.string.atom_uc_groupbuy_order_add_address));
					return;
				}

				if (TextUtils.isEmpty(streetEt.getText().toString().trim())) {
                showErrorTip(streetEt, R.string.atom_uc_groupbuy_order_add_address);
					return;
				}
				if (streetEt.getText().toString().trim().length() < 4) {
                showErrorTip(streetEt, R.string.atom_uc_groupbuy_order_add_address_len);
					return;
				}

				if (!TextUtils.isEmpty(zipcodeEt.getText().toString().trim())
                        && zipcodeEt.getText().toString().trim().length() < 6) {
                showErrorTip(zipcodeEt, R.string.atom_uc_groupbuy_order_add_zipcode);
					return;
				}
			} else {
            // For a plain contact the street is required only once a city has been chosen.
            if (!TextUtils.isEmpty(cityTextView.getText().toString())) {
					if (TextUtils.isEmpty(streetEt.getText().toString().trim())) {
                    showErrorTip(streetEt, R.string.atom_uc_groupbuy_order_add_address);
						return;
					}
					if (streetEt.getText().toString().trim().length() < 4) {
                    showErrorTip(streetEt, R.string.atom_uc_groupbuy_order_add_address_len);
						return;
					}
				}
			}
			// The address is always attached, even for a plain contact with no city; zipcode and
			// detail are overwritten from the fields.
			if (address == null)
				address = new UCAddContactParam.Address();

				address.zipcode = zipcodeEt.getText().toString().trim();
				address.detail = streetEt.getText().toString().trim();
				param.addresses = new ArrayList<UCAddContactParam.Address>();
				param.addresses.add(address);

			param.isNeedInterPhone = true;

		// Plain contacts always go to the service; a delivery address goes only for a logged-in
		// user, otherwise the contact and the country are returned as JSON without a network call.
		if (UCUtils.getInstance().userValidate() || type != 1) {
				Request.startRequest(taskCallback, param, UCServiceMap.UC_ADD_CONTACT, RequestFeature.BLOCK,
                    RequestFeature.CANCELABLE);
			} else {
				// 未登录且添加常用配送地址时，直接将结果返回
				Bundle b = new Bundle();
				ContactListResult.Contact c = new ContactListResult.Contact();
				c.name = cname;
				c.tel = cphone;
				c.prenum = country.prenum;
				c.addresses = param.addresses;
				b.putString("Contact", SenderUtils.toJsonString(c));
            b.putString(CountryPreNum.TAG, SenderUtils.toJsonString(country));
				qBackForResult(RESULT_OK, b);
			}
        } else if (v.equals(selcityLay)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isInterF", isInterF);
            // 三级区域
            qStartActivityForResult(SelProvinceActivity.class, bundle, REQUESTPROVINCE);
        } else if (v.equals(itemCountry)) {
            CountryPreNumSelectActivity.startActivity(this, country,
                    REQUEST_CODE_FOR_COUNTRY_PRE);
        }
        // Reached for the picker clicks and for a confirm click that passes validation and gets to
        // this point; each validation return skips it.
        super.onClick(v);
    }

    
     @Override
     protected void onSaveInstanceState(Bundle outState) {
         // Writes into myBundle rather than outState, and these are the same keys onCreate reads
         // type and the country from.
         myBundle.putInt(UCAddContactArgs.TYPE, type);
        myBundle.putSerializable(CountryPreNum.TAG, country);
         super.onSaveInstanceState(outState);
     }
    
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker or one that returns no data leaves the form unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
    
		if (requestCode == REQUESTPROVINCE) {
    		Bundle bundle = data.getExtras();
    		if (null != bundle) {
    			// Replaces any earlier address object, so a zipcode or street stored on it is
    			// lost; onClick refills both from the fields anyway.
    			address = (UCAddContactParam.Address) bundle.getSerializable("qAddress");
    			if (address != null) {
    				// 拼装&显示
                    if (TextUtils.isEmpty(address.districtName)) {
                        cityTextView.setText(address.provinceName + "/" + address.cityName);
    				} else {
                        cityTextView.setText(address.provinceName + "/" + address.cityName + "/" + address.districtName);
    				}
    
    				refreshBtnState();
    			}
    		}
		} else if (requestCode == REQUEST_CODE_FOR_COUNTRY_PRE) {
			Bundle bundle = data.getExtras();
			if (null != bundle) {
                // The country picker returns the country as a JSON string under CountryPreNum.TAG,
                // not as a Serializable.
                country = JSON.parseObject(bundle.getString(CountryPreNum.TAG),
                        CountryPreNum.class);
                if (country != null) {
                      itemCountry.setText(TextUtils.isEmpty(country.prenum)?"":("+" + country.prenum));
        }
				refreshBtnState();
		}
		}
    }

	@Override
    public void afterTextChanged(Editable s) {
	}

	@Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * Uses the same rules as refreshBtnState but never changes the length filter, which is
	 * adjusted only when refreshBtnState runs.
	 */
	@Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
		String cname = cnameEt.getText().toString().trim();
		String cphone = cphoneEt.getText().toString().trim();
        String streetyh = cityTextView.getText().toString().trim();
        String street = streetEt.getText().toString().trim();
        int len = cphone.length();
        // Prefix "86" needs exactly 11 digits; any other prefix accepts 5 to 15, e.g. 10 digits
        // are valid under "1" and invalid under "86".
        boolean isChinaCode = "86".equals(country.prenum) && len == 11;
        boolean isInternCode = !"86".equals(country.prenum) && len >= 5
				&& len <= 15;
		boolean phoneValid = isChinaCode || isInternCode;
			if (type == 1) {
            sureBtn.setEnabled(!TextUtils.isEmpty(cname) && !TextUtils.isEmpty(cphone)
                    && !TextUtils.isEmpty(streetyh) && !TextUtils.isEmpty(street) && phoneValid);
			} else {
            // A plain contact may leave the city empty, but once a city is chosen the street must
            // be filled too.
            sureBtn.setEnabled(!TextUtils.isEmpty(cname) && !TextUtils.isEmpty(cphone)
                    && (!TextUtils.isEmpty(streetyh) && !TextUtils.isEmpty(street) || TextUtils
                            .isEmpty(streetyh)) && phoneValid);
			}

	}

	private void refreshBtnState() {
		String cname = cnameEt.getText().toString().trim();
		String cphone = cphoneEt.getText().toString().trim();
        String streetyh = cityTextView.getText().toString().trim();
        String street = streetEt.getText().toString().trim();
        int len = cphone.length();
		// With prefix "86" the limit is 11, unless more than 11 digits are already typed, e.g. 13
		// digits kept after switching prefixes; the limit then stays 15 so the text is not cut,
		// and the phone stays invalid until it is shortened to 11.
		boolean isChinaCode = "86".equals(country.prenum);
        if (isChinaCode && len <= 11) {
			setPhoneMaxLength(11);
		} else {
			setPhoneMaxLength(15);
		}
        isChinaCode = isChinaCode && len == 11;
        boolean isInternCode = !"86".equals(country.prenum) && len >= 5
                && len <= 15;
        boolean phoneValid = isChinaCode || isInternCode;
			if (type == 1) {
            sureBtn.setEnabled(!TextUtils.isEmpty(cname) && !TextUtils.isEmpty(cphone)
                    && !TextUtils.isEmpty(streetyh) && !TextUtils.isEmpty(street) && phoneValid);
			} else {
            sureBtn.setEnabled(!TextUtils.isEmpty(cname) && !TextUtils.isEmpty(cphone)
                    && (!TextUtils.isEmpty(streetyh) && !TextUtils.isEmpty(street) || TextUtils
                            .isEmpty(streetyh)) && phoneValid);
			}
	}

	/**
	 * Replaces the first LengthFilter in the array and leaves the other filters as they are; if
	 * the array has no LengthFilter, a new one is appended at the end.
	 */
	private void setPhoneMaxLength(final int maxLength) {

		InputFilter[] sfilters = cphoneEt.getFilters();
		boolean hasLenFilter = false;
		if (sfilters != null && sfilters.length > 0) {
			for (int i = 0; i < sfilters.length; i++) {
				if (sfilters[i] instanceof InputFilter.LengthFilter) {
					sfilters[i] = new InputFilter.LengthFilter(maxLength);
					hasLenFilter = true;
					break;
				}
			}
		}
		if (hasLenFilter) {
			cphoneEt.setFilters(sfilters);
		} else {
			InputFilter[] tempfilters = new InputFilter[sfilters.length + 1];
			System.arraycopy(sfilters, 0, tempfilters, 0, sfilters.length);
			tempfilters[sfilters.length] = new InputFilter.LengthFilter(
					maxLength);
			cphoneEt.setFilters(tempfilters);
		}
	}

	@Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
			// Replies for other service keys are left to the superclass.
			if (UCServiceMap.UC_ADD_CONTACT.equals(param.key)) {
				contactListResult = (ContactListResult) param.result;
            if (contactListResult != null) {
                if (contactListResult.bstatus.code == 0) {
					// 成功
					Bundle b = new Bundle();
					// A plain contact returns the whole service result as JSON under
					// "ContactListResult".
					if (type != 1) {
							b.putString("ContactListResult", SenderUtils.toJsonString(contactListResult));
							qBackForResult(RESULT_OK, b);
                    } else if (type == 1) {
							// A delivery address is rebuilt from the request that was sent
							// (param.param), not from the reply, and returned as JSON under
							// "Contact".
							UCAddContactParam contactParam = (UCAddContactParam) param.param;

						ContactListResult.Contact contact = new ContactListResult.Contact();
						contact.name = contactParam.cname;
						contact.tel = contactParam.cphone;
						contact.email = contactParam.cemail;
						contact.addresses = contactParam.addresses;
						contact.prenum = contactParam.prenum;

							b.putString("Contact", SenderUtils.toJsonString(contact));
						qBackForResult(RESULT_OK, b);
					}
				} else {
						// These two status codes start a fast login; any other non-zero code shows
						// the server's des text.
						if (contactListResult.bstatus.code == 12014 || contactListResult.bstatus.code == 600) {
							new UCFastLoginHelper.Builder(this, 4, false).build().sendFastLogin();
					
					} else {
						qShowAlertMessage(R.string.atom_uc_notice, contactListResult.bstatus.des);
                        }
				}
			} else {
				// A null result means the reply could not be read, so a generic network error is
				// shown.
				qShowAlertMessage(R.string.atom_uc_notice, getString(R.string.atom_uc_net_network_error));
            }
        }
    }

}
