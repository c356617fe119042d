/*
 * A debug screen that sends test data to user-center screens and shows what they return. Clicks
 * route through onClick to one branch per button, which launches a scheme URL or a fragment with a
 * request code. onActivityResult matches that code and shows the returned data as a toast. The
 * invoice and travelerArg fields carry earlier results into later requests, so a second tap on the
 * invoice or contact button sends what the first round returned.
 */
package com.lantalio.atom.uc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.uc.common.CommonActivity;
import com.lantalio.atom.uc.frg.UCSelectAddrFragment;
import com.lantalio.atom.uc.model.param.request.LoginVerifyRequest;
import com.lantalio.atom.uc.model.res.CommonAddressListResult;
import com.lantalio.atom.uc.model.res.TravelResult;
import com.lantalio.atom.uc.node.PasswordInputNode;
import com.lantalio.atom.uc.pay.frg.NoLoadingPwdInputFragment;
import com.lantalio.atom.uc.pay.frg.PayingButton;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.imagecache.ImageLoader;
import com.lantalio.json.JsonUtils;

import java.net.URLEncoder;

/**
 * 调试界面
 */
public class MisleadingnessActivity extends CommonActivity {

    public View travelDebugView, ucDebugView;
    public View invoiceButton;
    public View selectContactButton;
    public View selectAddrButton;
    public View addAddrButton;
    public View loginVerifyButton;
    public CheckBox filterCheckBox, interPhoneCheckBox;
    private View deviceManageButton;
    public Button verifyPwdButton;
    public Button authInfoButton;
    public Button selectAddrFragmentButton;
    public View fastLoginButton;

    /**
     * Null until request code 0 comes back with RESULT_OK and a non-null intent; after that, the
     * invoice button sends it as the param value.
     */
    private Invoice invoice;
    /**
     * Created lazily on the first contact-button tap or contact result, then reused, so a picked
     * traveler is kept and sent again with later contact requests.
     */
    private TravelResult.TravelerArg travelerArg;
    public PayingButton payingButton;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Every id looked up below must exist in this layout; a missing one leaves its field null,
        // and the setOnClickListener call for it throws.
        setContentView(R.layout.atom_uc_debug);

        travelDebugView = findViewById(R.id.atom_pub_debug_travel);
        ucDebugView = findViewById(R.id.atom_pub_debug_uc);

        verifyPwdButton = (Button) findViewById(R.id.atom_uc_debug_pwd_component1);
        authInfoButton = (Button) findViewById(R.id.atom_uc_debug_pwd_component2);
        selectAddrFragmentButton = (Button) findViewById(R.id.atom_uc_debug_pwd_component3);

        interPhoneCheckBox = (CheckBox) findViewById(R.id.atom_pub_debug_contact_isInter);
        filterCheckBox = (CheckBox) findViewById(R.id.atom_pub_debug_contact_filter);

        selectContactButton = findViewById(R.id.atom_pub_debug_uc_travel);
        invoiceButton = findViewById(R.id.atom_pub_debug_uc_invoice);
        selectAddrButton = findViewById(R.id.atom_pub_debug_uc_addr);
        addAddrButton = findViewById(R.id.atom_pub_debug_uc_addr_edit_add);
        fastLoginButton = findViewById(R.id.atom_uc_btn_login);
        loginVerifyButton = findViewById(R.id.atom_uc_debug_login);
        payingButton = (PayingButton) findViewById(R.id.atom_uc_pay_PayingButton);
        deviceManageButton = findViewById(R.id.atom_uc_debug_device_manage);

        // The activity itself is the listener for these views, so their taps all go to the onClick
        // override below.
        ucDebugView.setOnClickListener(this);
        travelDebugView.setOnClickListener(this);
        invoiceButton.setOnClickListener(this);
        selectAddrButton.setOnClickListener(this);
        selectContactButton.setOnClickListener(this);
        loginVerifyButton.setOnClickListener(this);
        fastLoginButton.setOnClickListener(this);
        addAddrButton.setOnClickListener(this);
        deviceManageButton.setOnClickListener(this);

        verifyPwdButton.setOnClickListener(this);
        authInfoButton.setOnClickListener(this);
        selectAddrFragmentButton.setOnClickListener(this);

        ImageLoader.getInstance(this);

        payingButton.showLoading();

        // This listener replaces the activity as handler for the paying button, so its taps skip
        // onClick; request code 777 has no branch in onActivityResult.
        payingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTransparentFragmentForResult(NoLoadingPwdInputFragment.class, myBundle, 777);
            }
        });
    }

    /**
     * Each branch returns after starting its screen, so one tap triggers at most one launch;
     * request codes 0, 1, 6, 7 and 8 are the ones onActivityResult reads back.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (R.id.atom_pub_debug_uc == view.getId()) {
            Intent intent = new Intent();
            intent.setData(Uri.parse("http://mobile.example"));
            intent.setPackage(getPackageName());
            startActivity(intent);
            return;
        }
        if (R.id.atom_pub_debug_travel == view.getId()) {
            // This key is put on the shared myBundle and nothing here removes it, so later
            // launches that pass myBundle, such as the paying button's, carry it too.
            myBundle.putString("cashierType", "fronterCashier");
            startTransparentFragmentForResult(NoLoadingPwdInputFragment.class, myBundle, 1111);
            return;
        }
        if (view.equals(selectAddrButton)) {
            CommonAddressListResult.Address address = new CommonAddressListResult.Address();
            address.cityName = "北京市";
            address.name = "张三";
            address.districtName = "海淀区";
            address.provinceName = "北京";
            address.detail = "示例路1号";
            CommonAddressListResult.Mobile mobile = new CommonAddressListResult.Mobile();
            mobile.prenum = "86";
            mobile.value = "13800000000";
            address.telObj = mobile;
            // The address JSON is appended directly, while the invoice and contact branches
            // URL-encode their JSON before appending it.
            String ALL_DATA = "http://mobile.example/selectAddr?param=" + JSON.toJSONString(address);
            Bundle bundle = new Bundle();
            bundle.putBoolean("addr_is_support_inter_phone", false);
            // Both address buttons use request code 6, so their results go through the same branch
            // in onActivityResult.
            SchemeDispatcher.sendSchemeForResult(this, ALL_DATA, 6, bundle);
            return;
        }
        if (view.equals(addAddrButton)) {
            CommonAddressListResult.Address address = new CommonAddressListResult.Address();
            address.cityName = "北京市";
            address.name = "张三";
            address.districtName = "海淀区";
            address.provinceName = "北京";
            address.detail = "示例路1号";
            address.zipcode = "100080";
            CommonAddressListResult.Mobile mobile = new CommonAddressListResult.Mobile();
            mobile.prenum = "86";
            mobile.value = "13800000000";
            address.telObj = mobile;
            String ALL_DATA = "http://mobile.example/addAddr?param=" + JSON.toJSONString(address);
            Bundle bundle = new Bundle();
            SchemeDispatcher.sendSchemeForResult(this, ALL_DATA, 6,bundle);
            return;
        }
        if (view.equals(invoiceButton)) {
            String ALL_DATA = "http://mobile.example/selectInvoice?param=";
            // On the first tap invoice is null and the URL ends at "param="; once a result has
            // been stored, the encoded JSON follows it.
            if (invoice != null) {
                ALL_DATA += URLEncoder.encode(JsonUtils.toJsonString(invoice));
            }
            SchemeDispatcher.sendSchemeForResult(this, ALL_DATA, 0);
            return;
        }
        if (view.equals(selectContactButton)) {
            if (travelerArg == null) {
                travelerArg = new TravelResult.TravelerArg();
            }
            // The flags are rewritten from the checkboxes on every tap, so only the traveler
            // survives from earlier rounds: a checked filter box sends filter "mobile", an
            // unchecked one sends null.
            if (interPhoneCheckBox.isChecked()) {
                travelerArg.isNeedInterPhone = true;
            } else {
                travelerArg.isNeedInterPhone = false;
            }
            if (filterCheckBox.isChecked()) {
                travelerArg.filter = "mobile";
            } else {
                travelerArg.filter = null;
            }
            String ALL_DATA = "http://mobile.example/selectContact?param=";
            ALL_DATA += URLEncoder.encode(JsonUtils.toJsonString(travelerArg));
            SchemeDispatcher.sendSchemeForResult(this, ALL_DATA, 1);
            return;
        }
        if (view == deviceManageButton) {
            Bundle bundle = new Bundle();
            bundle.putInt("uc_type_for_input_spwd", 2);
            bundle.putInt("uc_controller_jump_from", 2);
            bundle.putBoolean("key_uc_remove_phone", true);
            // Device management opens the password node as a transparent fragment under code 8,
            // whose result shows a success toast.
            startTransparentFragmentForResult(PasswordInputNode.class, bundle, 8);
            return;
        }
        if (view.equals(loginVerifyButton)) {
            Bundle bundle = new Bundle();
            LoginVerifyRequest request = new LoginVerifyRequest();
            bundle.putSerializable("uc_key_request", request);
            request.checkpwdType = 1;
            request.checkPasswordFrom = 1;
            // Same node as device management but opened as a normal fragment with the login-verify
            // request; code 7 returns are accepted without using their extras.
            startFragmentForResult(PasswordInputNode.class,bundle,7);
            return;
        }
        if (view.equals(fastLoginButton)) {
            // Request code 2 has no branch in onActivityResult, so the fast-login result is
            // dropped.
            SchemeDispatcher.sendSchemeForResult(this,"http://mobile.example/fastlogin",2);
            return;
        }
        if (view.equals(verifyPwdButton)) {
            // Launched without a request code, so no result comes back here.
            SchemeDispatcher.sendScheme(this,"qunaraphone://uc/verifypwd?userid=123&token=type1");
            return;
        }
        if (view.equals(authInfoButton)) {
            SchemeDispatcher.sendScheme(this,"qunaraphone://pcenter/authinfo?uuid=XXXXXXXXXXXXXXXXX&source=default&businessType=hotel" +
                    "&title=授权离店后自动付款&payTitle=自动付款方式&payDetail=优先从拿去花付款(次月15日还款)&amountTitle=订单金额" +
                    "&amount=￥355.00&protocol=同意《代扣协议》,发生其他消费离店后一并扣除&protocolUrl=http://site.example/&authBtnTitle=确认授权");
            return;
        }
        if (view.equals(selectAddrFragmentButton)) {
            startTransparentFragment(UCSelectAddrFragment.class, null);

        }
    }


    /**
     * Only RESULT_OK is read; for any other result code nothing happens beyond the superclass
     * call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0 && intent != null) {
                String selectInvoice = intent.getStringExtra("selectedInvoice");
                showToast(selectInvoice);
                // The same JSON string shown in the toast is parsed and kept, which is what makes
                // the next invoice request non-empty.
                invoice = JSON.parseObject(selectInvoice, Invoice.class);
                return;
            }
            if (requestCode == 1 && intent != null) {
                String selectContact = intent.getStringExtra("selectedTraveler");
                showToast(selectContact);
                // The traveler replaces any earlier one on travelerArg, and the checkbox flags set
                // on the next tap are added around it.
                TravelResult.Traveller traveler = JSON.parseObject(selectContact, TravelResult.Traveller.class);
                // travelerArg is null here if the activity was recreated while the picker was open.
                if (travelerArg == null) {
                    travelerArg = new TravelResult.TravelerArg();
                }
                travelerArg.traveler = traveler;
                return;
            }
            if (requestCode == 6 && intent != null) {
                Bundle bundle = intent.getExtras();
                String address = bundle
                        .getString("CommonAddressListResult_Address");
                // If the extra is missing or parses to null, the fallback toast is shown instead
                // of a name.
                CommonAddressListResult.Address selectedAddress = JSON.parseObject(address, CommonAddressListResult.Address.class);
                if (selectedAddress != null) {
                    showToast(selectedAddress.name);
                } else {
                    showToast("什么都没返回~~");
                }
                return;
            }
            // Codes 7 and 8 return early on a null intent; 7 then does nothing visible, and 8
            // toasts success.
            if (requestCode == 7) {
                if (intent == null) {
                    return;
                }
                intent.getExtras();
            } else if(requestCode == 8){
                if (intent == null) {
                    return;
                }
                intent.getExtras();
                showToast("校验成功");
            }
        }
    }

    /**
     * Has no fields, so parsing keeps no values from the returned JSON; a non-null instance only
     * switches the next invoice request to send an encoded param.
     */
    public static class Invoice {

    }

}
