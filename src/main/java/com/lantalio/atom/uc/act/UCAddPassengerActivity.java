/*
 * Builds a form for adding a frequent passenger: name, passenger type, ID type and number, and,
 * for any ID type but the first, gender and birthday. The chosen ID type index drives the whole
 * form: it picks the input filter for the ID number, shows or hides the gender and birthday rows,
 * and sets whether they are required. Two text watchers and the dialog callbacks all end in
 * updateSubmitState, so the submit button is enabled only when every required field has a value.
 * Pressing submit runs the checks in order, fills an AddPassengerParam and sends it, and
 * onMsgSearchComplete hands the server's passenger data back to the calling screen.
 */
package com.lantalio.atom.uc.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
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
import com.lantalio.atom.uc.model.req.AddPassengerParam;
import com.lantalio.atom.uc.model.res.AddOrModifyPassengerResult;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.DateTimeUtils;

import java.util.Calendar;

/**
 * Acts as its own TextWatcher for the ID number field; only afterTextChanged does any work, and
 * other methods call it with null to refresh the button state.
 */
public class UCAddPassengerActivity extends CommonFlipActivity implements
        TextWatcher {
    private EditText nameEdit;//姓名
    private LinearLayout passengerTypeLayout;//乘客类型的布局
    private TextView passengerTypeText;//乘客类型的内容
    private Button submitButton;//提交按钮
    private LinearLayout cardTypeLayout;//证件类型的布局
    private TextView cardTypeText;//证件类型的TextView
    private EditText cardNumEdit;//证件号的编辑框
    private LinearLayout sexRow;//性别所在的行
    private LinearLayout sexLayout;//性别所在的布局
    private TextView sexText; // 性别
    private LinearLayout birthdayRow;//生日所在的行
    private LinearLayout birthdayLayout;//生日所在的布局
    private TextView birthdayText; // 生日
    private String[] passengerTypeNames;//乘客类型
    /**
     * Index into passengerTypeNames; index 1 is the only value the submit path treats as a child
     * passenger.
     */
    private int passengerTypeIndex = 0;//乘客类型选中项
    private String[] cardTypeNames;//证件类型名
    /**
     * Index into cardTypeNames; 0 gets the 18-character ID-number rules and hides the gender and
     * birthday rows, while indices 0 to 7 each map to a card code on submit.
     */
    private int cardTypeIndex = 0;// 证件类型选中项
    private String[] genderNames;//性别名
    /**
     * Dialog index 0 is sent as gender "1" and index 1 as "2"; -1 or any other index is sent as
     * "0".
     */
    private int genderIndex = -1; // 性别选中项，-1表示未选择
    /**
     * Both flags are set only by updateOptionalFields and are true exactly when cardTypeIndex is
     * not 0.
     */
    private boolean birthdayRequired = false; // 是否必须填写生日
    private boolean genderRequired = false; // 是否必须填写性别
    /**
     * Holds the last add-passenger response; it is read only inside onMsgSearchComplete.
     */
    private AddOrModifyPassengerResult addResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_add_or_modify_passenger);
        // 获取控件
        nameEdit = (EditText) findViewById(R.id.atom_pub_et_passenger_name);
        passengerTypeLayout = (LinearLayout) findViewById(R.id.atom_pub_ll_passenger_type);
        passengerTypeText = (TextView) findViewById(R.id.atom_pub_tv_passenger_type);
        submitButton = (Button) findViewById(R.id.atom_pub_btn_add_passenger);
        cardTypeLayout = (LinearLayout) findViewById(R.id.atom_pub_ll_credentials_type);
        cardTypeText = (TextView) findViewById(R.id.atom_pub_tv_credentials_type);
        cardNumEdit = (EditText) findViewById(R.id.atom_pub_et_credentials_num);
        sexRow = (LinearLayout) findViewById(R.id.atom_pub_ll_sex_view);
        sexLayout = (LinearLayout) findViewById(R.id.atom_pub_ll_sex);
        sexText = (TextView) findViewById(R.id.atom_pub_tv_sex);
        birthdayRow = (LinearLayout) findViewById(R.id.atom_pub_ll_birthday_view);
        birthdayLayout = (LinearLayout) findViewById(R.id.atom_pub_ll_birthday);
        birthdayText = (TextView) findViewById(R.id.atom_pub_tv_birthday);

        setTitleBar("新增常用旅客", true, new TitleBarItem[0]);

        // Restores choices that onSaveInstanceState stored under the same three keys; gender falls
        // back to -1 (none chosen) when its key is absent.
        if (myBundle != null) {
            passengerTypeIndex = myBundle.getInt("selPassengerType");
            cardTypeIndex = myBundle.getInt("selCardType");
            genderIndex = myBundle.getInt("selGender", -1);
        }

        passengerTypeNames = getResources().getStringArray(
                R.array.atom_pub_passenger_type);
        cardTypeNames = getResources().getStringArray(
                R.array.atom_pub_uc_card_type);
        genderNames = getResources().getStringArray(R.array.atom_pub_gender_type);
        // 设置默认的旅客类型和证件类型
        passengerTypeText.setText(passengerTypeNames[passengerTypeIndex]);
        cardTypeText.setText(cardTypeNames[cardTypeIndex]);

        // Must run after the cardTypeIndex restore above so a restored non-zero type gets the
        // longer alphanumeric filter.
        applyCardNumFilter();

        // Sets row visibility and the required flags before any listener is attached; it also
        // disables the submit button, because both text fields are still empty.
        updateOptionalFields();

        cardTypeLayout.setOnClickListener(new QOnClickListener(this));
        passengerTypeLayout.setOnClickListener(new QOnClickListener(this));
        sexLayout.setOnClickListener(new QOnClickListener(this));
        birthdayLayout.setOnClickListener(new QOnClickListener(this));
        submitButton.setOnClickListener(new QOnClickListener(this));
        cardNumEdit.addTextChangedListener(this);
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Runs before the trimming below, so when the text is cut back, the setText call
                // fires this watcher again and the button state is checked a second time.
                updateSubmitState();
                if (s != null) {
                    // Weighted length: each character for which BusinessUtils.isChinese is true
                    // counts 2, every other character counts 1, and the limit is 54. For example,
                    // 27 such characters reach exactly 54 and are kept, but a 28th brings the
                    // total to 56, so the text is cut to the first 27. Ten such characters plus 35
                    // letters also reach 55 on the last letter, and the name is cut to 44
                    // characters.
                    int count2 = 0;
                    for (int index = 0; index < s.length(); ++index) {
                        if (BusinessUtils.isChinese(s.charAt(index)))
                            count2 += 2;
                        else
                            count2++;
                        if (count2 > 54) {
                            // Keeps only the characters before the one that crossed the limit; the
                            // shorter text then scores 54 or less, so the nested watcher call does
                            // not cut it again.
                            nameEdit.setText(s.subSequence(0, index));
                            // Moves the cursor to the end, because replacing the text would
                            // otherwise reset it.
                            nameEdit.setSelection(nameEdit.getText().length());
                            break;
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 开启输入法
        openSoftinput(nameEdit);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the selections into myBundle, which onCreate reads back, so each key here must
        // match the key used for the restore there.
        myBundle.putInt("selPassengerType", passengerTypeIndex);
        myBundle.putInt("selCardType", cardTypeIndex);
        myBundle.putInt("selGender", genderIndex);
        super.onSaveInstanceState(outState);
    }

    /** 根据证件类型应用证件号码的输入过滤器 */
    private void applyCardNumFilter() {
        if (cardTypeIndex == 0) {// 身份证过滤
            // Filter for type 0: only digits and x/X, at most 18 characters. It allows x anywhere,
            // so the submit check still rejects an x that is not the last character.
            DigitsKeyListener keyListener = DigitsKeyListener.getInstance("0123456789xX");
            InputFilter lengthFilter = new InputFilter.LengthFilter(18);
            cardNumEdit.setFilters(new InputFilter[]{keyListener, lengthFilter});
        } else {
            // Every other card type takes ASCII letters and digits, at most 26 characters.
            DigitsKeyListener keyListener = DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
            InputFilter lengthFilter = new InputFilter.LengthFilter(26);
            cardNumEdit.setFilters(new InputFilter[]{keyListener, lengthFilter});
        }
    }

    /** 更新提交按钮的状态 */
    private void updateSubmitState() {
        // Requires a non-empty name and ID number. Gender and birthday block submission only when
        // they are required, their row is visible and their text is still empty.
        if (!TextUtils.isEmpty(nameEdit.getText().toString())
                && !TextUtils.isEmpty(cardNumEdit.getText().toString())) {
            if (birthdayRequired && birthdayRow.getVisibility() == View.VISIBLE
                    && TextUtils.isEmpty(birthdayText.getText().toString())) {
                submitButton.setEnabled(false);
                return;
            }
            if (genderRequired && sexRow.getVisibility() == View.VISIBLE
                    && TextUtils.isEmpty(sexText.getText().toString())) {
                submitButton.setEnabled(false);
                return;
            }
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /** 更新可选字段的显示状态 */
    private void updateOptionalFields() {
        // Only the card type decides this, so calls made after a passenger type or gender change
        // simply keep the same rows and recheck the button.
        if (cardTypeIndex == 0) {
            birthdayRequired = false;
            genderRequired = false;
        } else {
            genderRequired = true;
            birthdayRequired = true;
        }
        if (birthdayRequired) {
            birthdayRow.setVisibility(View.VISIBLE);
        } else {
            birthdayRow.setVisibility(View.GONE);
        }
        if (genderRequired) {
            sexRow.setVisibility(View.VISIBLE);
        } else {
            sexRow.setVisibility(View.GONE);
        }
        // Passes null to reuse the watcher callback, which ignores its argument and recomputes
        // whether submit is enabled.
        this.afterTextChanged(null);
    }

    @Override
    public void onClick(View view) {
        if (passengerTypeLayout.equals(view)) {// 乘机人类型
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setTitle("选择乘客类型");
            b.setSingleChoiceItems(R.array.atom_pub_passenger_type,
                    passengerTypeIndex, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            passengerTypeIndex = which;
                            passengerTypeText
                                    .setText(passengerTypeNames[passengerTypeIndex]);
                            // The passenger type does not change which rows are shown, but
                            // updateOptionalFields also refreshes the submit button.
                            updateOptionalFields();
                        }
                    });
            b.create().show();
        } else if (cardTypeLayout.equals(view)) {// 证件类型
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setTitle(R.string.atom_uc_sel_card_type);
            b.setSingleChoiceItems(cardTypeNames, cardTypeIndex,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Picking the current type again does nothing, so an ID number already
                            // typed is kept.
                            if (cardTypeIndex != which) {
                                cardTypeIndex = which;
                                cardTypeText
                                        .setText(cardTypeNames[cardTypeIndex]);
                                updateOptionalFields();
                                // The new filter applies only to later edits, so the old number is
                                // cleared next. Clearing it also fires the watcher and disables
                                // submit until a number of the new kind is typed.
                                applyCardNumFilter();
                                cardNumEdit.setText("");
                            }
                        }
                    });
            b.create().show();
        } else if (sexLayout.equals(view)) {
            // When no gender has been chosen yet, the dialog shows the first entry as checked, but
            // genderIndex stays -1 until the user taps an item.
            int sel = 0;
            if (genderIndex != -1)
                sel = genderIndex;
            new AlertDialog.Builder(this)
                    .setTitle("选择性别")
                    .setSingleChoiceItems(R.array.atom_pub_gender_type, sel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    genderIndex = which;
                                    sexText.setText(genderNames[genderIndex]);
                                    updateOptionalFields();
                                }
                            }).create().show();
        } else if (submitButton.equals(view)) {// 提交
            String username = nameEdit.getText().toString().trim();
            String identifyNum = cardNumEdit.getText().toString().trim();
            // 检验
            int ret = PassengerValidator.checkPassengerName(username);
            if (ret == 1) {
                showErrorTip(nameEdit, "请输入乘客姓名");
                return;
            } else if (ret == 2) {
                showErrorTip(nameEdit, "乘客姓名过短，请输入正确的姓名");
                return;
            } else if (ret == 3) {
                showErrorTip(nameEdit, "乘客姓名过长，请输入正确的姓名");
                return;
            } else if (ret == 4) {
                showErrorTip(nameEdit,
                        "姓名中不能含有除汉字，字母，“空格”和“/”以外的其它字符");
                return;
            } else if (ret == 5) {
                showErrorTip(nameEdit, "乘客中文姓名中不能含有空格，请修改后再重新提交");
                return;
            } else if (ret == 6) {
                showErrorTip(nameEdit, "乘客姓名不能以“/”开头或结尾");
                return;
            } else if (ret == 7) {
                showErrorTip(nameEdit, "乘客中文姓名中不能含有“/”，请修改后再重新提交");
                return;
            } else if (ret == 8) {
                showErrorTip(nameEdit, "请在全部输入拼音或英文时，请在姓与名之间添加“/”，且只能有一个“/”，请修改后再重新提交");
                return;
            } else if (ret == 9) {
                showErrorTip(nameEdit, "拼音后面不能再输入汉字或空格，汉字需要用拼音替代，请修改后再重新提交");
                return;
            } else if (ret == 10) {
                showErrorTip(nameEdit, "乘客姓名为“汉字+英文”格式时，不能含有“/”，请修改后再重新提交");
                return;
            } else if (ret == 11) {
                showErrorTip(nameEdit, "乘客姓名为“汉字+英文”格式时不能含有空格，请修改后再重新提交");
                return;
            }

            // 姓名中的全角“／”转换为半角“/”
            username = username.replaceAll("／", "/");

            if (cardTypeIndex == 0) {// 身份证
                // Three checks on the type-0 number: exact length 18, then 17 digits followed by a
                // digit or x/X, then PassengerValidator.isValidIdCardNo. For example, a
                // 17-character number fails the first check, and one with x in the middle fails
                // the second.
                if (identifyNum.length() != 18) {
                    showErrorTip(cardNumEdit, "身份证号长度有误，请重新输入后提交");
                    return;
                } else if (!identifyNum
                        .matches("^[0-9]{17}[0-9xX]$")) {
                    showErrorTip(cardNumEdit, "身份证号码中有不能识别的字符");
                    return;
                } else if (!PassengerValidator.isValidIdCardNo(identifyNum)) {
                    showErrorTip(cardNumEdit, "身份证信息错误");
                    return;
                }
            }

            String birthDay = birthdayText.getText().toString().trim();
            // The birthday branch and the type-0 branch below cannot both apply, because
            // birthdayRequired is true only when cardTypeIndex is not 0. So a child passenger
            // always gets exactly one age check.
            if (birthdayRequired) {
                if (TextUtils.isEmpty(birthDay)) {
                    qShowAlertMessage(
                            getString(R.string.atom_uc_notice),
                            getString(R.string.atom_uc_pls_select_birthday));
                    return;
                }
                // Turns the displayed text, such as 2015年3月5日, into the yyyy-MM-dd pattern through
                // DateTimeUtils before it is checked and sent.
                birthDay = DateTimeUtils.printCalendarByPattern(
                        DateTimeUtils.getCalendar(birthDay), "yyyy-MM-dd");
                if (passengerTypeIndex == 1) {
                    int flag = PassengerValidator
                            .getAgeType(birthDay, DateTimeUtils
                                    .getCurrentDateTime());
                    // A child passenger is accepted only when getAgeType returns 2 for the chosen
                    // birthday at the current time.
                    if (flag != 2) {
                        qShowAlertMessage(
                                getString(R.string.atom_uc_notice),
                                getString(R.string.atom_uc_passenger_is_not_suit_child_birth));
                        return;
                    }
                }
            }

            // For a type-0 ID number the birthday comes from the number itself, and it is put
            // through the same age-type check.
            if (passengerTypeIndex == 1 && cardTypeIndex == 0) {
                int flag = PassengerValidator.getAgeType(
                        PassengerValidator.getBirthdayFromIdCard(identifyNum), DateTimeUtils
                                .getCurrentDateTime());
                if (flag != 2) {
                    qShowAlertMessage(getString(R.string.atom_uc_notice),
                            getString(R.string.atom_uc_passenger_is_not_suit_child_birth));
                    return;
                }
            }

            // 生成提交服务的参数
            AddPassengerParam param = new AddPassengerParam();
            if (passengerTypeIndex == 1) {
                param.isChild = true;
            } else {
                param.isChild = false;
            }
            if (birthdayRequired)
                param.birthday = birthDay;
            param.userName = UCUtils.getInstance().getUsername();
            param.uuid = UCUtils.getInstance().getUuid();
            // Sends the passenger type as the decimal text of its index, for example "1" for the
            // child type.
            param.ptype = passengerTypeIndex + "";
            param.pname = username;
            param.pCardNo = identifyNum;
            // Turns cardTypeIndex 0 through 7 into a fixed card code; any index outside that range
            // sends an empty string.
            param.pCardType = cardTypeIndex == 0 ? "NI" : cardTypeIndex == 1 ? "PP" : cardTypeIndex == 2 ? "TB" : cardTypeIndex == 3 ? "GA" : cardTypeIndex == 4 ? "HX" : cardTypeIndex == 5 ? "HY" : cardTypeIndex == 6 ? "TW" : cardTypeIndex == 7 ? "ID" : "";
            // Gender is sent only for card types whose gender row is shown; otherwise pgender is
            // not set.
            if (genderRequired) {
                if (genderIndex == 0)
                    param.pgender = "1";
                else if (genderIndex == 1)
                    param.pgender = "2";
                else
                    param.pgender = "0";
            }
            // The response arrives in onMsgSearchComplete under the UC_ADD_PASSENGER key. The
            // BLOCK and CANCELABLE request features are passed along with the param.
            Request.startRequest(taskCallback, param,
                    UCServiceMap.UC_ADD_PASSENGER, RequestFeature.BLOCK,
                    RequestFeature.CANCELABLE);
        } else if (birthdayLayout.equals(view)) {
            // Sets the picker range from today. For passenger type 0, the latest date is 12 years
            // ago and there is no earliest date. For any other type, the range runs from 12 years
            // ago plus one day up to 2 years ago, and the starting selection is that upper bound.
            final Calendar curCal = DateTimeUtils.getCurrentDateTime();
            final Calendar maxCal = (Calendar) curCal.clone();
            Calendar minCal = (Calendar) curCal.clone();
            final Calendar sel = (Calendar) curCal.clone();
            if (passengerTypeIndex == 0) {
                maxCal.add(Calendar.YEAR, -12);
                sel.add(Calendar.YEAR, -12);
                minCal = null;
            } else {
                maxCal.add(Calendar.YEAR, -2);
                minCal.add(Calendar.YEAR, -12);
                minCal.add(Calendar.DATE, 1);
                sel.add(Calendar.YEAR, -2);
            }
            String birthDay = birthdayText.getText().toString().trim();
            final DatePicker picker;
            // A date already picked is reopened as shown. Otherwise the picker starts at the
            // default selection, and the final argument differs between the two calls.
            if (!TextUtils.isEmpty(birthDay)) {
                picker = DatePickerUtils
                        .createDatePicker(this, minCal, maxCal, DateTimeUtils
                                .getCalendar(birthDay), false);
            } else {
                picker = DatePickerUtils.createDatePicker(this, minCal, maxCal, sel,
                        true);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(picker);
            builder.setTitle("请选择出生日期");
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // DatePicker months start at 0, hence the +1. For example, year 2015,
                            // month 2, day 5 is shown as 2015年3月5日.
                            birthdayText.setText(picker.getYear() + "年"
                                    + (picker.getMonth() + 1) + "月"
                                    + picker.getDayOfMonth() + "日");
                            // setText on a TextView does not pass through either text watcher, so
                            // the button state is refreshed by hand.
                            UCAddPassengerActivity.this.afterTextChanged(null);
                        }
                    });
            builder.create().show();

        }

        // Reached after every branch, except the submit-validation returns, which leave the method
        // before this line.
        super.onClick(view);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // Handles only the add-passenger response; the superclass call above sees every response
        // first.
        if (param.key == UCServiceMap.UC_ADD_PASSENGER) {
            addResult = (AddOrModifyPassengerResult) param.result;
            if (addResult != null) {
                // A status code of 0 returns the server's passenger data to the caller under
                // "PassengerListData" with RESULT_OK. Any other code shows the server's message
                // text, and a null result shows the generic network error.
                if (addResult.bstatus.code == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("PassengerListData",
                            addResult.data);
                    qBackForResult(RESULT_OK,bundle);
                } else {
                    qShowAlertMessage(R.string.atom_uc_notice,
                            addResult.bstatus.des);
                }
            } else {
                qShowAlertMessage(R.string.atom_uc_notice,
                        getString(R.string.atom_uc_net_network_error));
            }

        }
    }

    @Override
    public void afterTextChanged(Editable e) {
        // Shared by the ID number watcher and by the direct calls with null, so whatever the
        // trigger, the button state comes from updateSubmitState alone.
        updateSubmitState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
