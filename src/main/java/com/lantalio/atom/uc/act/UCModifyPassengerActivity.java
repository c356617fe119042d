/*
 * Edits one saved passenger that arrives as the "Passengers" intent extra and sends the edited
 * data back to the server. onCreate binds the views and fills them from the passenger's first
 * certificate. onClick then handles every tap: it opens the pickers, opens CountryActivity for the
 * nationality and the issuing place, or checks the form and sends a ModifyPassengerParam. The
 * card-type picker, onCreate and fillCertDetails all write the same state: passenger.cardType,
 * cardTypeIndex, certId, cardValidity, cardIssuePlace and nationality. The save branch reads that
 * state when it builds the request. The server reply comes back through onMsgSearchComplete, and
 * the country choices come back through onActivityResult.
 */
package com.lantalio.atom.uc.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.UCServiceMap;
import com.lantalio.atom.uc.common.CommonFlipActivity;
import com.lantalio.atom.uc.common.utils.DatePickerUtils;
import com.lantalio.atom.uc.common.utils.PassengerValidator;
import com.lantalio.atom.uc.model.bean.Cert;
import com.lantalio.atom.uc.model.bean.Passenger;
import com.lantalio.atom.uc.model.req.ModifyPassengerParam;
import com.lantalio.atom.uc.model.res.AddOrModifyPassengerResult;
import com.lantalio.atom.uc.model.res.CountryResult;
import com.lantalio.atom.uc.utils.UCFastLoginHelper;
import com.lantalio.atom.uc.utils.UCHelper;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * @desc 编辑常用旅客
 * 
 */
public class UCModifyPassengerActivity extends CommonFlipActivity {

    /**
     * Loaded in onCreate, and the activity finishes if it is missing. Its cardType field is
     * overwritten each time the user picks a card type, and that value is what gets sent as
     * pCardType.
     */
    private Passenger passenger;

    private EditText nameEditText;

    private LinearLayout eLayout;

    /**
     * First-name field: it is checked by checkEnglishFirstName and goes after the "/" in the
     * submitted English name.
     */
    private EditText eLEt;

    private LinearLayout eDivideLayout;

    /**
     * Surname field: it is checked by checkEnglishLastName and goes before the "/" in the
     * submitted English name.
     */
    private EditText eNEt;

    private LinearLayout ptypeLayout;

    private TextView ptypeTextView;

    private String[] passengerTypes;

    /**
     * 0 means adult and 1 means child, following the branch comments in onClick. It is sent as the
     * string form of the index.
     */
    private int passengerTypeIndex = 0;

    private Button addPass;

    /**
     * Holds the last reply to the modify request. It is read only inside onMsgSearchComplete.
     */
    private AddOrModifyPassengerResult modifyResult;

    private LinearLayout cardTypeRootLayout;

    private TextView cardTypeTextView;

    private EditText cardNoEditText;

    private String[] cardTypes;

    /**
     * Parallel to cardTypes: the entry at the chosen index becomes passenger.cardType. onCreate
     * maps type codes to fixed indexes, so the order of the two arrays must match those indexes.
     */
    private String[] cardTypeValues;

    /**
     * Index into genderNames. It is sent as genderIndex + 1, so 0 gives "1" and 1 gives "2", which
     * are the same codes onCreate reads from passenger.gender.
     */
    private int genderIndex = 0;

    /**
     * Index into cardTypes. Index 0 gets the 18-character ID checks on save and the narrower input
     * filter in updateCertNumberFilters.
     */
    private int cardTypeIndex = 0;

    private String[] genderNames;

    // 国内身份证，不选和隐藏；其它证件必选，显示
    private LinearLayout birthdayLayout, birthdayLayoutV, nationalityLayout;

    private LinearLayout sexLayoutV, sexLayout;

    private TextView birthdayTextView, certValidityEt, certIssueEt,
            nationalityTextView, sexTextView;

    // 旅客证件有效期，证件签发国（地区），国籍
    private String cardValidity;

    /**
     * Set either from a CountryActivity result or in fillCertDetails from the stored certificate
     * and passenger data. Both are null while their rows are hidden, and then the matching request
     * fields are left unset.
     */
    private CountryResult.Countries cardIssuePlace, nationality;

    /**
     * certId of the passenger's certificate for the current card type, or "" when the passenger
     * has none of that type. It is sent as pCertID.
     */
    private String certId = "";

    private TextView usageTip;

    /**
     * Dispatches on the tapped view. Each picker only updates the fields and widgets; nothing
     * reaches the server until the save button passes every check.
     */
    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v.equals(ptypeLayout)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(getString(R.string.atom_uc_sel_ticket_person_type));
            // The dialog preselects the current index. Tapping an item updates the label and the
            // index and closes the dialog.
            dialog.setSingleChoiceItems(passengerTypes, passengerTypeIndex,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ptypeTextView.setText(passengerTypes[which]);
                            passengerTypeIndex = which;
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        } else if (v.equals(cardTypeRootLayout)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.atom_uc_sel_card_type);
            // Switching card type rebuilds the whole certificate part of the form from the
            // certificate the passenger already holds for the new type.
            dialog.setSingleChoiceItems(cardTypes, cardTypeIndex,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cardTypeTextView.setText(cardTypes[which]);
                            cardTypeIndex = which;
                            passenger.cardType = cardTypeValues[which];
                            // Type "NI" hides the birthday and gender rows, which also skips their
                            // checks on save. Every other type shows both rows and restores the
                            // stored birthday when there is one.
                            if (passenger.cardType.equals("NI")) {
                                birthdayLayoutV.setVisibility(View.GONE);
                                sexLayoutV.setVisibility(View.GONE);
                            } else {
                                sexLayoutV.setVisibility(View.VISIBLE);
                                birthdayLayoutV.setVisibility(View.VISIBLE);
                                if (passenger.birthday != null
                                        && !"".equals(passenger.birthday)) {
                                    birthdayTextView.setText(passenger.birthday);
                                }
                            }

                            // 证件有效期，证件签发国（地区），国籍
                            if (passenger.cardType.equals("NI") || passenger.cardType.equals("ID")) {
                                // "NI" and "ID" never show validity, issuing place or nationality.
                                // They are cleared so a value left from an earlier type is not
                                // sent.
                                cardInfoLayout.setVisibility(View.GONE);
                                nationalityLayout.setVisibility(View.GONE);
                                cardValidity = null;
                                cardIssuePlace = null;
                                nationality = null;
                            } else {
                                // This is null when the passenger has no certificate of this type.
                                // fillCertDetails then shows blank rows only if a nationality is
                                // stored.
                                Cert curCert = passenger
                                        .getCertByType(passenger.cardType);
                                fillCertDetails(curCert);
                            }

                            // Only "PP" can show the English-name rows. Hiding them for other
                            // types also turns off the English-name checks at save time, because
                            // those checks depend on eDivideLayout being visible.
                            if (passenger.cardType.equals("PP")) {
                                fillEnglishName();
                            }
                            else {
                                eLayout.setVisibility(View.GONE);
                                eDivideLayout.setVisibility(View.GONE);
                            }

                            String certNumber = passenger
                                    .getCertNumberByType(passenger.cardType);
                            // Replaces the typed number with the stored number for the new type,
                            // so switching types discards unsaved input.
                            cardNoEditText.setText(certNumber);

                            Cert cert = passenger.getCertByType(passenger.cardType);
                            if (cert != null) {
                                certId = cert.certId;
                            } else {
                                certId = "";
                            }
                            // Runs after cardTypeIndex changes, so switching to or away from index
                            // 0 swaps between the 18-character and 26-character filters.
                            updateCertNumberFilters();
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        } else if (v.equals(addPass)) {
            // Checks run in a fixed order: name, English name, certificate number, then gender,
            // birthday and age. The first failure shows a tip and returns without sending
            // anything.
            ModifyPassengerParam param = new ModifyPassengerParam();
            String name = nameEditText.getText().toString().trim();
            // Results 1 to 11 each map to one tip below. Any other value is treated as a valid
            // name.
            int ret = PassengerValidator.checkPassengerName(name);
            if (ret == 1) {
                showErrorTip(nameEditText, "请输入乘客姓名");
                return;
            }
            if (ret == 2) {
                showErrorTip(nameEditText, "乘客姓名过短，请输入正确的姓名");
                return;
            }
            if (ret == 3) {
                showErrorTip(nameEditText, "乘客姓名过长，请输入正确的姓名");
                return;
            }
            if (ret == 4) {
                showErrorTip(nameEditText, "姓名中不能含有除汉字，字母，“空格”和“/”以外的其它字符");
                return;
            }
            if (ret == 5) {
                showErrorTip(nameEditText, "乘客中文姓名中不能含有空格，请修改后再重新提交");
                return;
            }
            if (ret == 6) {
                showErrorTip(nameEditText, "乘客姓名不能以“/”开头或结尾");
                return;
            }
            if (ret == 7) {
                showErrorTip(nameEditText, "乘客中文姓名中不能含有“/”，请修改后再重新提交");
                return;
            }
            if (ret == 8) {
                showErrorTip(nameEditText, "请在全部输入拼音或英文时，请在姓与名之间添加“/”，且只能有一个“/”，请修改后再重新提交");
                return;
            }
            if (ret == 9) {
                showErrorTip(nameEditText, "拼音后面不能再输入汉字或空格，汉字需要用拼音替代，请修改后再重新提交");
                return;
            }
            if (ret == 10) {
                showErrorTip(nameEditText, "乘客姓名为“汉字+英文”格式时，不能含有“/”，请修改后再重新提交");
                return;
            }
            if (ret == 11) {
                showErrorTip(nameEditText, "乘客姓名为“汉字+英文”格式时不能含有空格，请修改后再重新提交");
                return;
            }

            // Full-width slashes are turned into ASCII "/" only after validation, so the validator
            // sees the text exactly as typed.
            name = name.replaceAll("／", "/");

            // The English name is checked and sent only while its rows are visible. That happens
            // only for "PP" after fillEnglishName found a stored English name.
            if (eDivideLayout.getVisibility() == View.VISIBLE) {
                int ret2 = PassengerValidator.checkEnglishFirstName(eLEt.getText().toString());
                if (ret2 == 1) {
                    showErrorTip(eLEt, "乘客英文名字不能为空");
                    return;
                }
                if (ret2 == 2) {
                    showErrorTip(eLEt, "乘客英文名只能是英文字母");
                    return;
                }
                int ret3 = PassengerValidator.checkEnglishLastName(eNEt.getText().toString());
                if (ret3 == 1) {
                    showErrorTip(eNEt, "乘客英文名字不能为空");
                    return;
                }
                if (ret3 == 2) {
                    showErrorTip(eNEt, "乘客英文姓氏不能含有空格");
                    return;
                }
                if (ret3 == 3) {
                    showErrorTip(eNEt, "乘客英文名只能是英文字母");
                    return;
                }
                // Built as SURNAME/FIRST in upper case, for example surname "zhang" and first name
                // "san" give "ZHANG/SAN". This is the same order fillEnglishName splits.
                param.englishName = eNEt.getText().toString().toUpperCase() + "/"
                        + eLEt.getText().toString().toUpperCase();
            }
            String certNumber = cardNoEditText.getText().toString().trim();
            // 证件验证
            if (cardTypeIndex == 0) {// 二代身份证号验证
                if (certNumber.length() != 18) {
                    showErrorTip(cardNoEditText, "身份证号长度有误，请重新输入后提交");
                    return;
                }
                else if (!certNumber.matches("^[0-9]{17}[0-9xX]$")) {
                    showErrorTip(cardNoEditText, "身份证号码中有不能识别的字符");
                    return;
                }
                else if (!PassengerValidator.isValidIdCardNo(certNumber)) {
                    showErrorTip(cardNoEditText, "身份证信息错误");
                    return;
                }
            }
            // Covers the other card types. An empty number at index 0 has already failed the
            // length check.
            if (TextUtils.isEmpty(certNumber)) {
                showErrorTip(cardNoEditText, "证件号码不能为空");
                return;
            }

            param.pname = name;
            // Re-reads and trims the same field as certNumber, so it holds the same validated
            // value.
            param.pCardNo = cardNoEditText.getText().toString().trim();
            param.pCardType = passenger.cardType;

            // 出生日期
            String bir = birthdayTextView.getText().toString();
            // The picker writes the birthday text as year年month月day日. It is converted to
            // "yyyy-MM-dd" through DateTimeUtils, and it stays "" when no birthday is set.
            String birthday = "";
            if (bir != null && !"".equals(bir)) {
                Calendar calendar = DateTimeUtils.getCalendar(bir);
                birthday = DateTimeUtils.printCalendarByPattern(calendar, "yyyy-MM-dd");
            }
            // Any type except "NI" needs a gender and a birthday. A child must also get age type 2
            // from getAgeType, measured from the current time.
            if (!param.pCardType.equals("NI")) {
                if (genderIndex != 0 && genderIndex != 1) {
                    showErrorTip(null, getString(R.string.atom_uc_pls_select_gender));
                    return;
                }
                // Turns index 0 or 1 into the code "1" or "2".
                param.pgender = String.valueOf(genderIndex + 1);

                if (passengerTypeIndex == 0) {// 成人
                    if (bir == null || "".equals(bir)) {
                        showErrorTip(null, getString(R.string.atom_uc_pls_select_birthday));
                        return;
                    }

                }
                else {// 儿童
                    if (bir == null || "".equals(bir)) {
                        showErrorTip(null, getString(R.string.atom_uc_pls_select_birthday));
                        return;
                    }

                    int age = PassengerValidator.getAgeType(birthday, Calendar.getInstance());
                    // Any age type other than 2 rejects a child passenger.
                    if (age != 2) {
                        showErrorTip(null,
                                getString(R.string.atom_uc_passenger_is_not_suit_child_birth));
                        return;
                    }
                }
            }
            else {
                // For "NI" the birthday row is hidden, so a child's age is checked against the
                // birth date taken from the ID number instead. Adults are not age-checked here.
                if (passengerTypeIndex == 1) {// 儿童，出生日期取自身份证号
                    String idBirthday = PassengerValidator.getBirthdayFromIdCard(cardNoEditText.getText().toString().trim());

                    int age = PassengerValidator.getAgeType(idBirthday, Calendar.getInstance());
                    if (age != 2) {
                        showErrorTip(null,
                                getString(R.string.atom_uc_passenger_is_not_suit_child_birth));
                        return;
                    }
                }
            }
            // Sent as worked out above for every card type, including "NI".
            param.birthday = birthday;

            param.ptype = String.valueOf(passengerTypeIndex);
            param.pCertID = certId;
            param.userName = UCUtils.getInstance().getUsername();
            param.uuid = UCUtils.getInstance().getUuid();
            // rid carries the passenger's id, so the request edits this existing record.
            param.rid = passenger.id;

            // The optional certificate details are copied only when they are set, so hidden rows
            // add nothing to the request.
            if (cardValidity != null) {
                param.invalidday = cardValidity;
            }
            if (cardIssuePlace != null && cardIssuePlace.nameZh != null) {
                param.cardlssuePlaceName = cardIssuePlace.nameZh;
            }
            if (nationality != null) {
                param.nationalityName = nationality.nameZh;
            }

            // Sent with the BLOCK and CANCELABLE features. The reply comes back in
            // onMsgSearchComplete under the UC_MODIFY_PASSENGER key.
            Request.startRequest(taskCallback, param, UCServiceMap.UC_MODIFY_PASSENGER,
                    RequestFeature.BLOCK, RequestFeature.CANCELABLE);
        }
        else if (v.equals(birthdayLayout)) {// 选择出生日期
            // Three copies of now are shifted by passenger type. For an adult, min and d move back
            // 12 years and max is null. For a child, min and d move back 2 years and max moves
            // back 12 years plus one day.
            Calendar now = DateTimeUtils.getCurrentDateTime();
            Calendar min = (Calendar) now.clone();
            Calendar max = (Calendar) now.clone();
            Calendar d = (Calendar) now.clone();
            if (passengerTypeIndex == 0) {// 成人
                min.add(Calendar.YEAR, -12);
                d.add(Calendar.YEAR, -12);
                max = null;
            }
            else {// 儿童
                min.add(Calendar.YEAR, -2);
                max.add(Calendar.YEAR, -12);
                max.add(Calendar.DATE, 1);
                d.add(Calendar.YEAR, -2);
            }

            DatePicker datePicker = null;
            String birthday = birthdayTextView.getText().toString().trim();
            // A birthday already shown seeds the picker. Otherwise the picker opens at d.
            if (!TextUtils.isEmpty(birthday)) {
                Calendar calendar = DateTimeUtils.getCalendar(birthday);
                datePicker = DatePickerUtils.createDatePicker(this, max, min, calendar, true);
            }
            else {
                datePicker = DatePickerUtils.createDatePicker(this, max, min, d, true);
            }
            final DatePicker finalDatePicker = datePicker;
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setView(datePicker);
            dialog.setTitle("请选择出生日期");
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // DatePicker months are zero-based, so 1 is added before writing the
                    // year年month月day日 text that the save branch later converts.
                    dialog.dismiss();
                    birthdayTextView.setText(finalDatePicker.getYear() + "年"
                            + (finalDatePicker.getMonth() + 1) + "月"
                            + finalDatePicker.getDayOfMonth() + "日");
                }
            });
            dialog.create().show();
        }
        else if (v.equals(sexLayout)) {// 性别
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(getString(R.string.atom_uc_pls_select_gender));
            dialog.setSingleChoiceItems(genderNames, genderIndex,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sexTextView.setText(genderNames[which]);
                            genderIndex = which;
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        }
        else if (v.equals(nationalityTextView)) {// 国籍
            // Request code 101 is used for nationality and 102 for issuing place. onActivityResult
            // switches on these same codes to tell the two replies apart.
            CountryActivity.CountryArgs ca = new CountryActivity.CountryArgs();
            ca.select_type = 101;
            CountryActivity.startForResult(this, ca, 101);
        }
        else if (v.equals(certValidityEt)) {// 证件有效期
            // The picker opens on the existing validity date or on today. Now is passed as its
            // first bound and null as its second.
            String validity = certValidityEt.getText().toString();
            Calendar now = DateTimeUtils.getCurrentDateTime();
            Calendar calendar = null;
            if (!TextUtils.isEmpty(validity)) {
                calendar = DateTimeUtils.getCalendar(validity);
            }
            else {
                calendar = (Calendar) now.clone();
            }
            final DatePicker datePicker = DatePickerUtils.createDatePicker(this, now, null, calendar, true);
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setView(datePicker);
            dialog.setTitle("请选择证件有效期");
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Calendar c = Calendar.getInstance();
                    // Calendar.set takes the zero-based month just as the picker gives it, so no
                    // adjustment is needed here.
                    c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    // Stored as "yyyy-MM-dd" in cardValidity, which the save branch copies into
                    // invalidday.
                    cardValidity = sdf.format(c.getTime());
                    certValidityEt.setText(cardValidity);
                }
            });
            dialog.create().show();
        }
        else if (v.equals(certIssueEt)) {// 证件签发国家
            CountryActivity.CountryArgs ca = new CountryActivity.CountryArgs();
            ca.select_type = 102;
            CountryActivity.startForResult(this, ca, 102);
        }

        // Reached after every branch that does not return early. A failed check in the save branch
        // returns before this call.
        super.onClick(v);
    }

    /**
     * Wraps the validity and issuing-place rows. It is always shown or hidden together with
     * nationalityLayout.
     */
    private LinearLayout cardInfoLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before the passenger is read, because every fill step below writes into
        // them.
        this.setContentView(R.layout.atom_uc_add_or_modify_passenger);
        nameEditText = (EditText) findViewById(R.id.atom_pub_et_passenger_name);
        eLayout = (LinearLayout) findViewById(R.id.atom_pub_ll_passenger_englishname);
        eLEt = (EditText) findViewById(R.id.atom_pub_et_passenger_englishname);
        eDivideLayout = (LinearLayout) findViewById(R.id.atom_pub_ll_passenger_lastname);
        eNEt = (EditText) findViewById(R.id.atom_pub_et_passenger_lastname);
        ptypeLayout = (LinearLayout) findViewById(R.id.atom_pub_ll_passenger_type);
        ptypeTextView = (TextView) findViewById(R.id.atom_pub_tv_passenger_type);
        addPass = (Button) findViewById(R.id.atom_pub_btn_add_passenger);
        cardTypeRootLayout = (LinearLayout) findViewById(R.id.atom_pub_ll_credentials_type);
        cardTypeTextView = (TextView) findViewById(R.id.atom_pub_tv_credentials_type);
        cardNoEditText = (EditText) findViewById(R.id.atom_pub_et_credentials_num);
        cardInfoLayout = (LinearLayout) findViewById(R.id.atom_pub_ll_card_info_view);
        certValidityEt = (TextView) findViewById(R.id.atom_pub_tv_credentials_validity);
        certIssueEt = (TextView) findViewById(R.id.atom_pub_tv_credentials_issue_at);
        nationalityLayout = (LinearLayout) findViewById(R.id.atom_pub_ll_nationality_view);
        nationalityTextView = (TextView) findViewById(R.id.atom_pub_tv_nationality);
        sexLayoutV = (LinearLayout) findViewById(R.id.atom_pub_ll_sex_view);
        sexLayout = (LinearLayout) findViewById(R.id.atom_pub_ll_sex);
        sexTextView = (TextView) findViewById(R.id.atom_pub_tv_sex);
        birthdayLayoutV = (LinearLayout) findViewById(R.id.atom_pub_ll_birthday_view);
        birthdayLayout = (LinearLayout) findViewById(R.id.atom_pub_ll_birthday);
        birthdayTextView = (TextView) findViewById(R.id.atom_pub_tv_birthday);
        usageTip = (TextView) findViewById(R.id.atom_pub_tv_usage_tip);

        setTitleBar("编辑常用旅客", true, new TitleBarItem[0]);

        // These four arrays must load before any index into them is used by the gender, type and
        // card fills below.
        cardTypes = getApplicationContext().getResources().getStringArray(R.array.atom_pub_uc_card_type);
        passengerTypes = getApplicationContext().getResources().getStringArray(R.array.atom_pub_passenger_type);
        cardTypeValues = getApplicationContext().getResources().getStringArray(R.array.atom_pub_card_type_type);
        genderNames = getApplicationContext().getResources().getStringArray(R.array.atom_pub_gender_type);

        cardTypeTextView.setText(cardTypes[0]);
        birthdayLayout.setClickable(true);

        // A missing passenger closes the screen before anything reads it.
        passenger = (Passenger) getIntent().getExtras().getSerializable("Passengers");
        if (passenger == null) {
            finish();
            return;
        }

        // Code "1" selects index 0 and "2" selects index 1. Any other code leaves genderIndex at 0
        // with the label as laid out.
        if (passenger.gender.equals("1")) {
            sexTextView.setText(genderNames[0]);
            genderIndex = 0;
        }
        else if (passenger.gender.equals("2")) {
            sexTextView.setText(genderNames[1]);
            genderIndex = 1;
        }
        nameEditText.setText(passenger.name);

        if (passenger.isChild) {
            ptypeTextView.setText(passengerTypes[1]);
            passengerTypeIndex = 1;
        }
        else {
            ptypeTextView.setText(passengerTypes[0]);
            passengerTypeIndex = 0;
        }

        // Only the first certificate sets the starting card type, number and certId. Each type
        // code maps to a fixed cardTypes index: NI 0, PP 1, TB 2, GA 3, HX 4, HY 5, TW 6, ID 7.
        if (passenger.certs != null && passenger.certs.size() > 0) {
            Cert cert = passenger.certs.get(0);
            certId = cert.certId;
            passenger.cardType = cert.type;

            // "NI" hides gender and birthday, matching the card-type picker, and shows no
            // certificate details.
            if (cert.type.equals("NI")) {
                cardTypeIndex = 0;
                cardTypeTextView.setText(cardTypes[cardTypeIndex]);
                sexLayoutV.setVisibility(View.GONE);
                birthdayLayoutV.setVisibility(View.GONE);
            }
            else if (cert.type.equals("PP")) {
                cardTypeIndex = 1;
                cardTypeTextView.setText(cardTypes[cardTypeIndex]);
                birthdayLayoutV.setVisibility(View.VISIBLE);
                birthdayTextView.setText(passenger.birthday);
                sexLayoutV.setVisibility(View.VISIBLE);

                // English name first, then certificate details: both are read from the passenger,
                // and the English rows are shown only for "PP".
                fillEnglishName();
                fillCertDetails(cert);
            }
            else if (cert.type.equals("TB")) {
                cardTypeIndex = 2;
                cardTypeTextView.setText(cardTypes[cardTypeIndex]);
                birthdayLayoutV.setVisibility(View.VISIBLE);
                birthdayTextView.setText(passenger.birthday);
                sexLayoutV.setVisibility(View.VISIBLE);
                fillCertDetails(cert);
            }
            else if (cert.type.equals("GA")) {
                cardTypeIndex = 3;
                cardTypeTextView.setText(cardTypes[cardTypeIndex]);
                birthdayLayoutV.setVisibility(View.VISIBLE);
                birthdayTextView.setText(passenger.birthday);
                sexLayoutV.setVisibility(View.VISIBLE);
                fillCertDetails(cert);
            }

            else if (cert.type.equals("ID")) {
                // "ID" shows birthday and gender but skips fillCertDetails, so its detail rows
                // stay as the layout defines them.
                cardTypeIndex = 7;
                cardTypeTextView.setText(cardTypes[cardTypeIndex]);
                birthdayLayoutV.setVisibility(View.VISIBLE);
                birthdayTextView.setText(passenger.birthday);
                sexLayoutV.setVisibility(View.VISIBLE);
            }
            else if (cert.type.equals("HX")) {
                cardTypeIndex = 4;
                cardTypeTextView.setText(cardTypes[cardTypeIndex]);
                birthdayLayoutV.setVisibility(View.VISIBLE);
                birthdayTextView.setText(passenger.birthday);
                sexLayoutV.setVisibility(View.VISIBLE);
                fillCertDetails(cert);
            }
            else if (cert.type.equals("HY")) {
                cardTypeIndex = 5;
                cardTypeTextView.setText(cardTypes[cardTypeIndex]);
                birthdayLayoutV.setVisibility(View.VISIBLE);
                birthdayTextView.setText(passenger.birthday);
                sexLayoutV.setVisibility(View.VISIBLE);
                fillCertDetails(cert);
            }
            else if (cert.type.equals("TW")) {
                cardTypeIndex = 6;
                cardTypeTextView.setText(cardTypes[cardTypeIndex]);
                birthdayLayoutV.setVisibility(View.VISIBLE);
                birthdayTextView.setText(passenger.birthday);
                sexLayoutV.setVisibility(View.VISIBLE);
                fillCertDetails(cert);
            }

            if (sexLayoutV.getVisibility() == View.VISIBLE) {
                if (passenger.gender.equals("1")) {
                    sexTextView.setText(genderNames[0]);
                }
                else if (passenger.gender.equals("1")) {
                    sexTextView.setText(genderNames[1]);
                }
            }

            // The number is shown for whichever type matched. A code with no branch keeps index 0
            // but still shows this number.
            cardNoEditText.setText(cert.number);
        }
        // Runs once cardTypeIndex is final, so the input limits match the starting card type.
        updateCertNumberFilters();

        ptypeLayout.setOnClickListener(new QOnClickListener(this));
        cardTypeRootLayout.setOnClickListener(new QOnClickListener(this));
        certValidityEt.setOnClickListener(new QOnClickListener(this));
        certIssueEt.setOnClickListener(new QOnClickListener(this));
        nationalityTextView.setOnClickListener(new QOnClickListener(this));
        addPass.setOnClickListener(new QOnClickListener(this));
        birthdayLayout.setOnClickListener(new QOnClickListener(this));
        sexLayout.setOnClickListener(new QOnClickListener(this));

        // When the field loses focus its text is upper-cased, so the value matches the upper-case
        // form sent on save.
        eLEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    String a = eLEt.getText().toString();
                    if (a != null && !"".equals(a)) {
                        a = a.toUpperCase();
                    }
                    eLEt.setText(a);
                }
            }
        });
        eLEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A null event comes from a soft-keyboard action and ACTION_DOWN from a hardware
                // key. Both upper-case the text, and returning false keeps the default editor
                // action.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    String a = eLEt.getText().toString();
                    if (a != null && !"".equals(a)) {
                        a = a.toUpperCase();
                    }
                    eLEt.setText(a);
                }
                return false;
            }
        });
        
        // Same upper-casing on focus loss as the first-name field.
        eNEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    String a = eNEt.getText().toString();
                    if (a != null && !"".equals(a)) {
                        a = a.toUpperCase();
                    }
                    eNEt.setText(a);
                }
            }
        });
        eNEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Same editor-action handling as the first-name field.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    String a = eNEt.getText().toString();
                    if (a != null && !"".equals(a)) {
                        a = a.toUpperCase();
                    }
                    eNEt.setText(a);
                }
                return false;
            }
        });
        
        usageTip.setText("常用旅客使用范围：机票、酒店、火车票、度假");
    }

    /**
     * 填充英文姓名信息
     */
    private void fillEnglishName() {
        // Splits a stored English name such as "ZHANG/SAN" into surname "ZHANG" and first name
        // "SAN". When nothing is stored, the rows keep their current visibility.
        if (passenger.englishName != null && !"".equals(passenger.englishName)) {
            String et[] = passenger.englishName.split("/");
            if (et != null && et.length > 0) {
                eLayout.setVisibility(View.VISIBLE);
                eDivideLayout.setVisibility(View.VISIBLE);
                eNEt.setText(et[0]);
                // A name with no "/" fills only the surname field.
                if (et.length > 1) {
                    eLEt.setText(et[1]);
                }
            }
            else {
                eLayout.setVisibility(View.GONE);
                eDivideLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 填充证件信息 包括：有效期，签发地，国籍
     * 
     * @param cert
     */
    private void fillCertDetails(Cert cert) {
        // 为空，说明没有该证件
        if (cert == null) {
            // With no certificate, the rows are shown only when a nationality is stored. Validity
            // and issuing place then start blank and null, and nationality is rebuilt from the
            // passenger's name and code.
            if (!TextUtils.isEmpty(passenger.nationalityName)) {// 证件信息为空，因为nationalityName非空，所以国籍不能隐藏
                cardInfoLayout.setVisibility(View.VISIBLE);
                nationalityLayout.setVisibility(View.VISIBLE);

                certValidityEt.setText("");
                certIssueEt.setText("");
                nationalityTextView.setText(passenger.nationalityName);

                cardValidity = null;
                cardIssuePlace = null;
                nationality = new CountryResult.Countries();
                nationality.country2code = passenger.nationality2Code;
                nationality.nameZh = passenger.nationalityName;
            }
            else {// 证件有效期，签发地，国籍全部隐藏掉
                cardInfoLayout.setVisibility(View.GONE);
                nationalityLayout.setVisibility(View.GONE);

                cardValidity = null;
                nationality = null;
                cardIssuePlace = null;
            }
        }
        else {
            // Everything is hidden only when nationality, validity and issuing place are all
            // empty.
            if (TextUtils.isEmpty(passenger.nationalityName) // 证件不为空，nationalityName 空
                    && TextUtils.isEmpty(cert.invalidday) // invalidday 空
                    && TextUtils.isEmpty(cert.cardlssuePlaceName)) {// cardlssuePlaceName 空，则说明证件有效期，签发地，国籍全部隐藏掉
                cardInfoLayout.setVisibility(View.GONE);
                nationalityLayout.setVisibility(View.GONE);

                cardValidity = null;
                nationality = null;
                cardIssuePlace = null;
            }
            else {
                // If any one of the three has a value, all three rows are shown. Both Countries
                // objects are built even when some of their names are null.
                cardInfoLayout.setVisibility(View.VISIBLE);
                nationalityLayout.setVisibility(View.VISIBLE);

                certValidityEt.setText(cert.invalidday != null ? cert.invalidday : "");
                certIssueEt.setText(cert.cardlssuePlaceName != null ? cert.cardlssuePlaceName : "");
                nationalityTextView.setText(passenger.nationalityName != null ? passenger.nationalityName : "");

                cardValidity = cert.invalidday;
                cardIssuePlace = new CountryResult.Countries();
                cardIssuePlace.nameZh = cert.cardlssuePlaceName;
                cardIssuePlace.country2code = cert.cardlssuePlace2Code;

                nationality = new CountryResult.Countries();
                nationality.nameZh = passenger.nationalityName;
                nationality.country2code = passenger.nationality2Code;
            }
        }
    }

    /**
     * Index 0 accepts only digits, x and X, up to 18 characters. Every other type accepts letters
     * and digits up to 26 characters. Each call replaces the field's earlier filters.
     */
    private void updateCertNumberFilters() {
        if (cardTypeIndex == 0) {// 二代身份证
            DigitsKeyListener dki = DigitsKeyListener.getInstance("0123456789xX");
            InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(18);
            cardNoEditText.setFilters(new InputFilter[] {dki, lengthFilter});
        }
        else {
            DigitsKeyListener dki = DigitsKeyListener
                    .getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
            InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(26);
            cardNoEditText.setFilters(new InputFilter[] {dki, lengthFilter});
        }
    }

    /**
     * super runs first, then only the modify reply is handled here. A null result does nothing.
     */
    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        if (param.key == UCServiceMap.UC_MODIFY_PASSENGER) {
            modifyResult = (AddOrModifyPassengerResult) param.result;
            if (modifyResult != null) {
                // Code 0 returns the server's passenger list data to the caller with RESULT_OK.
                if (modifyResult.bstatus.code == 0) {
                    Bundle b = new Bundle();
                    b.putSerializable("PassengerListData", modifyResult.data);
                    qBackForResult(RESULT_OK, b);
                }
                else if (modifyResult.bstatus.code == 600) {// 需要重新登录
                    UCHelper.logout();
                    new UCFastLoginHelper.Builder(this, 0, true).setRequestCode(0).build().sendFastLogin();
                }
                else {
                    qShowAlertMessage(R.string.atom_uc_notice, modifyResult.bstatus.des);
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks are ignored, so the values chosen earlier stay in place.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 102:
                 // The result data holds the issuing place under "country_issuance". The label
                 // changes only when a country came back.
                 cardIssuePlace = (CountryResult.Countries) data.getSerializableExtra("country_issuance");
                 if (cardIssuePlace != null) {
                     certIssueEt.setText(cardIssuePlace.nameZh);
                 }
                break;
            case 101:
                // Nationality comes back under "country_tag" and is sent as nationalityName on
                // save.
                nationality = (CountryResult.Countries) data.getSerializableExtra("country_tag");
                if (nationality != null) {
                    nationalityTextView.setText(nationality.nameZh);
                }
                break;
            default:
                break;
        }
    }
}
