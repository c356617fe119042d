/*
 * Drives the name and phone part of the passenger edit form: Chinese name, English surname and
 * given name, country code and phone number, plus an expandable section with the pinyin button. A
 * traveller's phone object carries both a display form and a real value. The text watcher, focus
 * handler and contact import keep these two in step, and validation uses the real value whenever
 * that object exists. Clicks are forwarded to a ClickListener. buildWarnObject decides per tagged
 * field whether a warning applies, and validate copies checked fields into the save request.
 */
package com.lantalio.atom.uc.access.business.passengerModule;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.activity.UCEditPassengerInfoActivity;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.business.ContactsImport;
import com.lantalio.atom.uc.access.business.WarnObject;
import com.lantalio.atom.uc.access.model.response.UCTravellerResult;
import com.lantalio.atom.uc.access.util.CheckUtils;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.view.IconFontTextView;
import com.lantalio.atom.uc.common.view.ClearableEditText;
import com.lantalio.tools.ArrayUtils;

import java.util.Objects;

/**
 * 描述: 联系人姓名操作
 */
public final class NameModuleManager extends PassengerModuleBase {

    private final String tag = getClass().getSimpleName();

    /**
     * 姓名部分是否展开
     */
    private boolean expanded = false;

    /**
     * 正在编辑的联系人
     */
    private UCTravellerResult.Traveller traveller;

    /**
     * 联系人国家区号选择
     */
    private LinearLayout countryCodeParent;
    private TextView countryCodeText;

    /**
     * 中文姓名布局
     */
    private RelativeLayout chineseNameLine;
    private RelativeLayout surnameLine;
    private RelativeLayout givenNameLine;
    /**
     * Row that receives the phone warnings; its tag "inValid" marks a shown warning, and
     * setCountryCode reads that tag.
     */
    private RelativeLayout cardNumLine;

    private ClearableEditText chineseNameEdit;
    private ClearableEditText surnameEdit;
    private ClearableEditText givenNameEdit;
    private ClearableEditText phoneEdit;

    private LinearLayout moreLayout;
    private TextView pinyinButton;

    private IconFontTextView helpIcon;
    private IconFontTextView importContactsButton;
    /**
     * Receives country-code, contact-import, pinyin and help clicks; while it is null those clicks
     * do nothing.
     */
    private ClickListener clickListener;

    public NameModuleManager(Context context, LinearLayout container,
                             UCTravellerResult.Traveller traveller, boolean fillPhone,
                             boolean expanded) {
        super(context);
        this.expanded = expanded;
        this.traveller = traveller;
        // Without a container no views are looked up and every view field stays null.
        if (container != null) {
            moreLayout = container.findViewById(R.id.atom_uc_passenger_module_name_more);
            helpIcon = container.findViewById(R.id.atom_uc_passenger_name_help);
            chineseNameEdit = container.findViewById(R.id.atom_uc_passenger_chinese_name_edit);
            surnameEdit = container.findViewById(R.id.atom_uc_passenger_surname_edit);
            givenNameEdit = container.findViewById(R.id.atom_uc_passenger_given_name_edit);
            phoneEdit = container.findViewById(R.id.atom_uc_passenger_phone_num_edit);
            chineseNameLine = container.findViewById(R.id.atom_uc_passenger_chinese_name_line);
            surnameLine = container.findViewById(R.id.atom_uc_passenger_surname_line);
            givenNameLine = container.findViewById(R.id.atom_uc_passenger_given_name_line);
            cardNumLine = container.findViewById(R.id.atom_uc_passenger_card_num_line);

            countryCodeParent = container.findViewById(R.id.atom_uc_card_name_parent);
            countryCodeText = countryCodeParent.findViewById(R.id.atom_uc_llprenum_tv);
            countryCodeParent.setOnClickListener(this);

            helpIcon.setOnClickListener(this);
            // The more section and the pinyin button share the expanded state, and setMoreVisible
            // keeps them together afterwards.
            moreLayout.setVisibility(this.expanded ? View.VISIBLE : View.GONE);
            chineseNameEdit.setClearOnFocusChangeListener(this);
            surnameEdit.setClearOnFocusChangeListener(this);
            givenNameEdit.setClearOnFocusChangeListener(this);
            phoneEdit.setClearOnFocusChangeListener(this);

            pinyinButton = container.findViewById(R.id.atom_uc_passenger_to_pinyin);
            pinyinButton.setOnClickListener(this);
            pinyinButton.setVisibility(this.expanded ? View.VISIBLE : View.GONE);

            importContactsButton = container.findViewById(R.id.atom_uc_passenger_import_contacts);
            importContactsButton.setOnClickListener(this);

            phoneEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (NameModuleManager.this.traveller != null) {
                        if (NameModuleManager.this.traveller.telObj != null) {
                            if (!Objects.equals(NameModuleManager.this.traveller.telObj.display, CommonUtils.getTrimmedText(phoneEdit))) {
                                NameModuleManager.this.traveller.telObj.value = CommonUtils.getTrimmedText(phoneEdit);
                                NameModuleManager.this.traveller.telObj.display = null;
                            }
                        }
                    }

                }
            });

        }
        //手机号显示展示值或真值
        String phone = "";
        if (this.traveller != null) {
            chineseNameEdit.setText(this.traveller.name);
            givenNameEdit.setText(this.traveller.firstName);
            surnameEdit.setText(this.traveller.lastName);
            if (this.traveller.telObj != null) {
                countryCodeText.setText(this.traveller.telObj.prenum);
                // fillPhone shows the display form, otherwise the real value is shown; with no
                // phone object the field starts empty.
                phone = fillPhone ? this.traveller.telObj.display : this.traveller.telObj.value;
            }
        }
        // The length filter for the current country code is applied before the phone text is set,
        // so the initial number passes through it.
        applyLengthFilter(CommonUtils.getTrimmedText(countryCodeText), phoneEdit);
        phoneEdit.setText(phone);
    }

    /**
     * Returns the first error message or null, and writes to request only when every check passes.
     * The checks run in order: the Chinese name if required, both English parts if required, then
     * a Chinese name or both English parts when nameMustMatch is set, then the phone. E.g.
     * nameMustMatch alone with a Chinese name and blank English parts passes. lastName and
     * firstName are copied only under nameMustMatchEnglish or nameMustMatch.
     */
    public final String validate(UCTravellerParentRequest request, boolean nameMustMatchChinese, boolean nameMustMatchEnglish, boolean nameMustMatch) {
        /**中文必须匹配*/
        String errorMsg;
        if (nameMustMatchChinese) {
            if (!(CheckUtils.isNonEmptyText(CommonUtils.getTrimmedText(chineseNameEdit)))) {
                errorMsg = "姓名需与所持证件一致";
                return errorMsg;
            }
        }
        String _surName = CommonUtils.getTrimmedText(surnameEdit);
        String _givenName = CommonUtils.getTrimmedText(givenNameEdit);

        /**英文必须匹配*/
        if (nameMustMatchEnglish) {
            // Empty parts get the "fill in English name" message; parts that are present but fail
            // CheckUtils.bothNotBlank get the name-mismatch message instead.
            if (TextUtils.isEmpty(_surName) || TextUtils.isEmpty(_givenName)) {
                errorMsg = "请填写英文姓名";
                return errorMsg;
            }
            if (!(CheckUtils.bothNotBlank(_surName, _givenName))) {
                errorMsg = "姓名需与所持证件一致";
                return errorMsg;
            }
        }
        /**中英文必须匹配*/
        if (nameMustMatch) {
            if (!(CheckUtils.isNonEmptyText(CommonUtils.getTrimmedText(chineseNameEdit)) || CheckUtils.bothNotBlank(_surName, _givenName))) {
                errorMsg = "姓名需与所持证件一致";
                return errorMsg;
            }
        }

        String _phoneValue;
        ///手机号，不管手机号是否有改变，验证取真值
        if (this.traveller != null && this.traveller.telObj != null) {
            _phoneValue = this.traveller.telObj.value;
        } else {
            _phoneValue = CommonUtils.getTrimmedText(phoneEdit);
        }
        if (!TextUtils.isEmpty(_phoneValue)) {
            if (!CheckUtils.isValidPhone(CommonUtils.getTrimmedText(countryCodeText), _phoneValue)) {
                errorMsg = "请输入正确的手机号";
                return errorMsg;
            }
        }

        request.name = CommonUtils.getTrimmedText(chineseNameEdit);
        if (nameMustMatchEnglish || nameMustMatch) {
            request.lastName = _surName;
            request.firstName = _givenName;
        }
        // mobile is the same real value that was validated, not the field text.
        request.mobile = _phoneValue;
        request.prenum = CommonUtils.getTrimmedText(countryCodeText);
        return null;
    }


    /**
     * Null only when no container was given and the view was never found.
     */
    public String getCountryCode() {
        return countryCodeText == null ? null : CommonUtils.getTrimmedText(countryCodeText);
    }

    /**
     * 设置展开状态
     *
     * @param visible true 展开；false 隐藏
     */
    public void setMoreVisible(boolean visible) {
        if (visible) {
            moreLayout.setVisibility(View.VISIBLE);
            pinyinButton.setVisibility(View.VISIBLE);
            this.expanded = true;
        } else {
            moreLayout.setVisibility(View.GONE);
            pinyinButton.setVisibility(View.GONE);
            this.expanded = false;
        }
    }

    /**
     * 检查到的联系人是否是当前联系人
     *
     * @param contact 通讯录联系人
     * @return true 相同；false 不相同
     */
    public boolean matchesContact(ContactsImport.ContactResult contact) {
        // True only when the contact has at least one phone and the trimmed name and phone fields
        // equal the contact's name and first phone exactly; the contact's own values are not
        // trimmed.
        return contact != null
                && !ArrayUtils.isEmpty(contact.phones)
                && CommonUtils.getTrimmedText(chineseNameEdit).equals(contact.name)
                && CommonUtils.getTrimmedText(phoneEdit).equals(contact.phones.get(0));
    }

    @Override
    public void onClick(View v) {
        // Each click is forwarded only when a listener is set; the pinyin click passes the trimmed
        // Chinese name.
        if (v == this.countryCodeParent) {
            if (clickListener != null) {
                clickListener.onSelectCountryCode();
            }
        } else if (v == this.importContactsButton) {
            if (clickListener != null) {
                clickListener.onImportContacts();
            }
        } else if (v == this.pinyinButton) {
            if (clickListener != null && chineseNameEdit != null) {
                clickListener.onConvertPinYin(chineseNameEdit.getText().toString().trim());
            }
        } else if (v == helpIcon && this.clickListener != null) {
            clickListener.onClickHelp();
        }
    }

    /**
     * Picks the rule by the edit view's tag and returns null for any other tag. The Chinese name
     * is checked only when the activity has an inland card, and the surname and given name only
     * when it has a passport; otherwise the field counts as valid. An empty phone is valid, and a
     * non-empty one is checked using the real value and the shown country code. E.g. tag SUR_NAME
     * with a passport and empty text gives an invalid warning on surnameLine.
     */
    @Override
    public WarnObject buildWarnObject(EditText editView) {
        String inputValue = CommonUtils.getTrimmedText(editView);
        if ("CHINESE_NAME".equals(editView.getTag())) {
            boolean isValid = true;
            boolean isInterCard;
            // A context that is not an Activity is treated as having no inland card.
            if (context instanceof Activity) {
                isInterCard = ((UCEditPassengerInfoActivity) context).mHasInlandCard;
            } else {
                isInterCard = false;
            }
            if (isInterCard) {
                isValid = CheckUtils.isNonEmptyText(inputValue);
                return new WarnObject(editView, this.chineseNameLine, isValid, "姓名需与所持证件一致");
            } else {
                return new WarnObject(editView, this.chineseNameLine, isValid, "姓名需与所持证件一致");
            }
        }
        if ("SUR_NAME".equals(editView.getTag())) {
            boolean isValid = true;
            if (isPassport()) {
                isValid = CheckUtils.isNotEmptyTextStrict(inputValue);
                return new WarnObject(editView, this.surnameLine, isValid, "姓名需与所持证件一致");
            } else {
                return new WarnObject(editView, this.surnameLine, isValid, "姓名需与所持证件一致");
            }
        }
        if ("GIVEN_NAME".equals(editView.getTag())) {
            boolean isValid = true;
            if (isPassport()) {
                isValid = CheckUtils.isNotEmptyTextStrict(inputValue);
                return new WarnObject(editView, this.givenNameLine, isValid, "姓名需与所持证件一致");
            } else {
                return new WarnObject(editView, this.givenNameLine, isValid, "姓名需与所持证件一致");
            }

        }
        if ("PHONE_NUM".equals(editView.getTag())) {
            //为空时不提示
            if (TextUtils.isEmpty(inputValue)) {
                return new WarnObject(editView, this.cardNumLine, true, "请输入正确的手机号", (byte) 0);
            } else {
                //不为空
                //判断值是否有效，手机号，不管手机号是否有改变，验证取真值
                String value;
                if (this.traveller != null && this.traveller.telObj != null) {
                    value = this.traveller.telObj.value;
                } else {
                    value = CommonUtils.getTrimmedText(phoneEdit);
                }
                boolean isValid = CheckUtils.isValidPhone(CommonUtils.getTrimmedText(countryCodeText), value);
                return new WarnObject(editView, this.cardNumLine, isValid, "请输入正确的手机号", (byte) 0);
            }
        }
        return null;
    }

    public void clearNames() {
        this.revalidateTexts(chineseNameEdit, surnameEdit, givenNameEdit);
    }

    /**
     * False for any context that is not an Activity.
     */
    private boolean isPassport() {
        boolean isPassport = false;
        if (context instanceof Activity) {
            isPassport = ((UCEditPassengerInfoActivity) context).mHasPassport;
        }
        return isPassport;
    }

    public void setCountryCode(String prenum) {
        // An empty code is ignored and leaves the field, filter and warning as they were.
        if (!TextUtils.isEmpty(prenum)) {
            countryCodeText.setText(prenum);
            applyLengthFilter(prenum, phoneEdit);
            // The current text is set again so that it passes through the new length filter, and
            // then focus is cleared.
            phoneEdit.setTextToLast(CommonUtils.getTrimmedText(phoneEdit));
            phoneEdit.clearFocus();
            boolean isValid;
            if ("PHONE_NUM".equals("PHONE_NUM")) {
                //为空时不提示
                if (TextUtils.isEmpty(CommonUtils.getTrimmedText(phoneEdit))) {
                    isValid = true;
                } else {
                    //不为空
                    //判断值是否有效，手机号，不管手机号是否有改变，验证取真值
                    String value;
                    if (this.traveller != null && this.traveller.telObj != null) {
                        value = this.traveller.telObj.value;
                    } else {
                        value = CommonUtils.getTrimmedText(phoneEdit);
                    }
                    isValid = CheckUtils.isValidPhone(CommonUtils.getTrimmedText(countryCodeText), value);
                }
                //验证结果是否需要更新
                // An untagged line shows no warning, so it counts as valid.
                if (isValid != !"inValid".equals(cardNumLine.getTag())) {
                    if (isValid) {
                        clearWarning(cardNumLine, true);
                    } else {
                        addWarningMessage(this.cardNumLine, "请输入正确的手机号", phoneEdit);
                    }
                }
            }
        }
    }

    public void fillFromContact(ContactsImport.ContactResult contact) {
        if (contact == null) {
            // A null contact only shows the access notice; no field changes.
            ContactsImport.showAccessNotice(context);
        } else {
            if (!TextUtils.isEmpty(contact.name)) {
                this.chineseNameEdit.setTextToLast(contact.name);
            }
            if (!ArrayUtils.isEmpty(contact.phones)) {
                // Only the first phone is used; the name is filled even when no phone is present.
                String phone = contact.phones.get(0);
                if (!TextUtils.isEmpty(phone)) {
                    // The name and phone are revalidated before the new number is set, and the
                    // phone is validated again after it.
                    revalidateTexts(this.chineseNameEdit, this.phoneEdit);
                    phoneEdit.setTextToLast(phone);
                    validateText(this.phoneEdit);
                    phoneEdit.clearFocus();
                    // The phone object is overwritten after the text change, so its value is the
                    // imported number and display stays null. The focus handler then no longer
                    // empties the field, because the text no longer equals display.
                    if (this.traveller != null) {
                        if (this.traveller.telObj != null) {
                            this.traveller.telObj.display = null;
                            this.traveller.telObj.value = phone;
                        }
                    }

                }
            }
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        // On gaining focus, a phone field still showing the display form is emptied along with
        // value and display, so the user types a fresh number instead of editing the shown one.
        // Once the text differs from display, nothing is cleared.
        if (hasFocus) {
            if (v == phoneEdit && this.traveller != null) {
                if (this.traveller.telObj != null) {
                    if (Objects.equals(this.traveller.telObj.display, CommonUtils.getTrimmedText(phoneEdit))) {
                        this.traveller.telObj.value = null;
                        this.traveller.telObj.display = null;
                        phoneEdit.setText(null);
                    }
                }
            }
        }
    }

    public void setNames(String sname, String gname) {
        // Both parts are required; if either is empty, neither field changes.
        if (CommonUtils.isEmpty(sname) || CommonUtils.isEmpty(gname)) {
            return;
        }
        givenNameEdit.setTextToLast(gname);
        surnameEdit.setTextToLast(sname);
        this.revalidateTexts(givenNameEdit, surnameEdit);
    }

    public void setChineseName(String name) {
        // An empty name leaves the field unchanged.
        if (CommonUtils.isEmpty(name)) {
            return;
        }
        chineseNameEdit.setTextToLast(name);
        this.revalidateTexts(this.chineseNameEdit);
    }

    /**
     * 点击监听
     */
    public interface ClickListener {
        /**
         * 转换拼音点击
         *
         * @param chineseName 中文姓名
         */
        void onConvertPinYin(String chineseName);

        /**
         * 导入通讯录联系人
         */
        void onImportContacts();

        /**
         * 选择电话国家区号
         */
        void onSelectCountryCode();

        /**
         * 帮助点击
         */
        void onClickHelp();
    }

}
