/*
 * Binds the passenger form's gender, nationality, birthday and email views to a traveller record
 * and copies them into a save request. The constructor looks up the views, fills them from the
 * optional traveller and attaches click, focus and text listeners. The email listeners keep the
 * traveller's email and encrypted-email fields in step with what the user types. fillRequest then
 * reads the views, plus the traveller's email, into the request, and checks birthday and gender
 * only while the extra section is visible. Birthday taps open a date picker, nationality taps go
 * to a registered ClickListener, and setNationality writes a chosen nationality into its view.
 */
package com.lantalio.atom.uc.access.business.passengerModule;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantalio.atom.uc.R;
import com.lantalio.atom.uc.access.base.UCTravellerParentRequest;
import com.lantalio.atom.uc.access.business.WarnObject;
import com.lantalio.atom.uc.access.model.response.UCTravellerResult;
import com.lantalio.atom.uc.access.util.CheckUtils;
import com.lantalio.atom.uc.access.util.CommonUtils;
import com.lantalio.atom.uc.access.view.IconFontTextView;
import com.lantalio.atom.uc.access.view.TimeSelector;
import com.lantalio.atom.uc.common.view.ClearableEditText;
import com.lantalio.framework.utils.QUnit;

import java.util.Objects;

/**
 * 性别，国籍，生日，邮箱
 */
public final class OtherModuleManager extends PassengerModuleBase {

    private final String tag = getClass().getSimpleName();

    /**
     * Optional record the form was opened with. When it is present, the email listeners edit its
     * email fields in place, and fillRequest sends its email.
     */
    private UCTravellerResult.Traveller traveller;
    private TextView nationalityView;
    private LinearLayout moreLayout;
    private RadioGroup genderGroup;
    private IconFontTextView birthdayIcon;
    private IconFontTextView nationalityIcon;
    private RadioButton manButton;
    private RadioButton womanButton;
    TextView birthdayView;
    private ClearableEditText emailEdit;

    /**
     * Mirrors whether the birthday, gender and nationality block is shown; fillRequest only checks
     * and copies those three values while it is true.
     */
    private boolean moreVisible = false;


    /**
     * Keeps the view's visibility and the flag in step, so toggling the section also switches
     * whether fillRequest requires a birthday and a gender. It needs an instance built with a
     * non-null rootView, because moreLayout stays null otherwise.
     */
    public final void setMoreVisible(boolean moreVisible) {
        if (moreVisible) {
            moreLayout.setVisibility(View.VISIBLE);
            this.moreVisible = true;
        } else {
            moreLayout.setVisibility(View.GONE);
            this.moreVisible = false;
        }
    }

    public OtherModuleManager(Context context, ViewGroup rootView, UCTravellerResult.Traveller traveller, boolean useEncryptedEmail, boolean moreVisible) {
        super(context);
        this.moreVisible = moreVisible;
        this.traveller = traveller;
        // With no root view, the flag and the traveller are stored but every view field stays
        // null, so later calls that touch views need an instance built with a real root.
        if (rootView == null) {
            return;
        }
        moreLayout = rootView.findViewById(R.id.atom_uc_passenger_module_other_more);
        birthdayView = rootView.findViewById(R.id.atom_uc_passenger_birthday_tv);
        birthdayIcon = rootView.findViewById(R.id.atom_uc_passenger_birthday_icon);
        birthdayIcon.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        nationalityView = rootView.findViewById(R.id.atom_uc_passenger_country_select_tv);
        nationalityIcon = rootView.findViewById(R.id.atom_uc_passenger_country_select_icon);
        nationalityIcon.setOnClickListener(this);
        nationalityView.setOnClickListener(this);
        genderGroup = rootView.findViewById(R.id.atom_uc_passenger_gender_selector);

        manButton = (RadioButton) rootView.findViewById(R.id.atom_uc_passenger_gender_man);
        womanButton = (RadioButton) rootView.findViewById(R.id.atom_uc_passenger_gender_woman);
        // Each radio button gets its own drawable from the same selector. setCompoundDrawables
        // draws using the drawable's own bounds, so both drawables are sized to a 16dp square
        // first.
        Drawable drawableManSelect = ContextCompat.getDrawable(context, R.drawable.atom_uc_passenger_cb_selector);
        if (drawableManSelect != null) {
            drawableManSelect.setBounds(0, 0, QUnit.dpToPxI(16), QUnit.dpToPxI(16));
            manButton.setCompoundDrawables(drawableManSelect, null, null, null);

        }
        Drawable drawableWomanSelect = ContextCompat.getDrawable(context, R.drawable.atom_uc_passenger_cb_selector);
        if (drawableWomanSelect != null) {
            drawableWomanSelect.setBounds(0, 0, QUnit.dpToPxI(16), QUnit.dpToPxI(16));
            womanButton.setCompoundDrawables(drawableWomanSelect, null, null, null);

        }

        emailEdit = rootView.findViewById(R.id.atom_uc_passenger_email_edit);
        moreLayout.setVisibility(this.moreVisible ? View.VISIBLE : View.GONE);
        // Everything below, including both email listeners, is set up only when a traveller is
        // given. Without one, fillRequest reads the email field directly.
        if (traveller != null){
            //显示出生日期
            birthdayView.setText(traveller.birthday);
            //设置性别选择状态
            if ((PassengerGender.MAN == traveller.gender) || (PassengerGender.WOMAN == traveller.gender)) {
                // Only the two known codes pre-select a button; any other gender value, such as
                // NO_KNOW, leaves the group unchecked.
                genderGroup.check(PassengerGender.MAN == traveller.gender ? R.id.atom_uc_passenger_gender_man : R.id.atom_uc_passenger_gender_woman);
            }
            if (!TextUtils.isEmpty(traveller.nationality)) {
                //设置国籍
                nationalityView.setText(traveller.nationality);
            }

            // 根据参数显示加密后的邮箱或明文邮箱
            emailEdit.setText(useEncryptedEmail ? traveller.encryptEmail : traveller.email);
            // The field text is set before these listeners are attached, so the initial fill does
            // not reach the text watcher and traveller.email stays as loaded.
            emailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // 获取焦点时，如果显示的是加密后的邮箱，则清空，让用户重新填写
                    if (hasFocus && traveller != null && Objects.equals(traveller.encryptEmail, CommonUtils.getTrimmedText(emailEdit))) {
                        // Clearing both stored values and the text lets the user type a fresh
                        // address. For example, a field showing the encrypted value becomes empty
                        // as soon as it gains focus.
                        traveller.encryptEmail = null;
                        traveller.email = null;
                        emailEdit.setText(null);
                    }
                }
            });
            emailEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Any trimmed text that differs from the encrypted value counts as a plain
                    // address typed by the user. It becomes traveller.email and the encrypted
                    // value is dropped, so fillRequest sends the new text.
                    if (traveller != null && !Objects.equals(traveller.encryptEmail, CommonUtils.getTrimmedText(emailEdit))) {
                        traveller.email = CommonUtils.getTrimmedText(emailEdit);
                        traveller.encryptEmail = null;
                    }
                }
            });
        }
    }


    /**
     * Returns null, so the base class focus handlers never build or show a warning for this
     * module's fields.
     */
    @Override
    public final WarnObject buildWarnObject(EditText editText) {

        return null;
    }


    /**
     * Returns null when the request was filled. Otherwise it returns before writing anything: the
     * birthday prompt text when the birthday is blank, or an empty string when no gender is
     * checked. Both checks run only while the extra section is visible.
     */
    public final String fillRequest(UCTravellerParentRequest request) {
        if (moreVisible) {
            if (TextUtils.isEmpty(CommonUtils.getTrimmedText(birthdayView))) {
                return "请完善出生日期";
            } else if (genderGroup.getCheckedRadioButtonId() == -1) {
                return "";
            }

            // Reached only with a birthday and a checked gender. The man button maps to MAN and
            // any other checked id to WOMAN; nationality is copied as-is and may be empty.
            request.birthday = CommonUtils.getTrimmedText(birthdayView);
            request.gender = (genderGroup.getCheckedRadioButtonId() == R.id.atom_uc_passenger_gender_man
                    ? PassengerGender.MAN : PassengerGender.WOMAN);
            request.nationality = CommonUtils.getTrimmedText(nationalityView);
        }
        // With a traveller, the email comes from the record the listeners keep in step, not from
        // the field. An untouched field still showing the encrypted value therefore sends whatever
        // traveller.email held at load.
        request.email = traveller != null ? traveller.email : CommonUtils.getTrimmedText(emailEdit);
        return null;
    }

    /**
     * Writes only the view; fillRequest later reads nationality back from this text.
     */
    public final void setNationality(String nationality) {
        nationalityView.setText(nationality);
    }

    /**
     * The birthday is reformatted with CheckUtils.formatDate and replaces the view only when it is
     * non-empty. Gender is always applied, and any value other than MAN checks the woman button.
     */
    public final void setBirthdayAndGender(String birthday, int gender) {
        if (CommonUtils.isNotEmpty(birthday)) {
            String format = CheckUtils.formatDate(birthday);
            birthdayView.setText(format);
        }
        genderGroup.check(PassengerGender.MAN == gender ? R.id.atom_uc_passenger_gender_man : R.id.atom_uc_passenger_gender_woman);
    }

    @Override
    public final void onClick(View v) {
        super.onClick(v);
        // Calls super first, then routes birthday and nationality taps; each text view and its
        // icon act the same.
        if (v == birthdayIcon || v == birthdayView) {
            // The picker opens at the current birthday text, and an empty choice keeps the old
            // value.
            TimeSelector.getInstance().showDatePicker(context, "选择出生日期", birthdayView.getText().toString(), true, new TimeSelector.TimeSelectorListener() {
                @Override
                public void onPostiveButton(String str) {
                    if (!TextUtils.isEmpty(str)) {
                        birthdayView.setText(str);

                    }
                }
            });
        } else if (v == nationalityView || v == nationalityIcon) {
            // A nationality tap does nothing until setClickListener has been called.
            if (clickListener != null) {
                clickListener.onSelectNationality();
            }
        }
    }

    private ClickListener clickListener;

    public final void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onSelectNationality();
    }

    /**
     * Integer gender codes used by the traveller record, the request, the constructor and
     * setBirthdayAndGender.
     */
    public @interface PassengerGender {
        int MAN = 1;
        int WOMAN = 2;
        int NO_KNOW = 3;
    }
}
