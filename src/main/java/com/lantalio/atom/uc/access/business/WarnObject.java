/*
 * Holds the data for one warning line shown before submission: the input field it concerns, the
 * container hosting the line, its text, a validity flag and whether the done button is hidden
 * while it shows. Four constructors set different subsets of the public mutable fields. Two
 * @StringDef annotations define string constants for form parts and warning line states.
 */
package com.lantalio.atom.uc.access.business;

import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.StringDef;

/**
 * @Desc 提交前警告行数据封装类
 */
public final class WarnObject {

    /**
     * Null when the object is built by a constructor without an EditText parameter.
     */
    public EditText editText;

    //提示行的父容器
    public ViewGroup parentView;

    //出现时完成按钮是否即隐藏
    public boolean doneIsHide = false;

    //提示文本
    public String warningContent;

    // 提示 - 合法不合法？
    public boolean isValid;


    /**
     * The first two constructors leave doneIsHide at its default of false.
     */
    public WarnObject(ViewGroup parentView, boolean isValid, String warningContent) {
        this.isValid = isValid;
        this.parentView = parentView;
        this.warningContent = warningContent;
    }

    public WarnObject(EditText editText, ViewGroup parentView, boolean isValid, String warningContent) {
        this.editText = editText;
        this.isValid = isValid;
        this.parentView = parentView;
        this.warningContent = warningContent;
    }

    /**
     * The only constructor that takes doneIsHide explicitly from the caller.
     */
    public WarnObject(ViewGroup parentView, boolean isValid, String warningContent, boolean doneIsHide) {
        this.parentView = parentView;
        this.doneIsHide = doneIsHide;
        this.warningContent = warningContent;
        this.isValid = isValid;
    }

    // 末尾的 byte 参数仅用于区分重载，构造后完成按钮即隐藏
    public WarnObject(EditText editText, ViewGroup parentView, boolean isValid, String warningContent, byte overloadTag) {
        // overloadTag is never read; doneIsHide is set to true whatever its value.
        this.editText = editText;
        this.parentView = parentView;
        this.doneIsHide = true;
        this.warningContent = warningContent;
        this.isValid = isValid;
    }

    @Override
    public String toString() {
        return "WarnObject{" +
                "editText=" + editText +
                ", parentView=" + parentView +
                ", doneIsHide=" + doneIsHide +
                ", warningContent='" + warningContent + '\'' +
                ", isValid=" + isValid +
                '}';
    }

    /**
     * Allowed values where a form part tag is expected; each constant's value equals its own name.
     */
    @StringDef(value = {
            PartTag.CHINESE_NAME,
            PartTag.SUR_NAME,
            PartTag.GIVEN_NAME,
            PartTag.IDENTITY_CODE,
            PartTag.PHONE_NUM,
            PartTag.REGISTER_ADDRESS,
            PartTag.DETAIL_ADDRESS,
            PartTag.INVOICE_NAME,
            PartTag.COMPANY_PHONE_NUM,
            PartTag.COMPANY_BANK_NAME,
            PartTag.COMPANY_BANK_ACCOUNT,
    })
    public @interface PartTag {
        String CHINESE_NAME = "CHINESE_NAME";
        String SUR_NAME = "SUR_NAME";
        String GIVEN_NAME = "GIVEN_NAME";
        String IDENTITY_CODE = "IDENTITY_CODE";
        String PHONE_NUM = "PHONE_NUM";
        String REGISTER_ADDRESS = "REGISTER_ADDRESS";
        String DETAIL_ADDRESS = "DETAIL_ADDRESS";
        String INVOICE_NAME = "INVOICE_NAME";
        String COMPANY_PHONE_NUM = "COMPANY_PHONE_NUM";
        String COMPANY_BANK_NAME = "COMPANY_BANK_NAME";
        String COMPANY_BANK_ACCOUNT = "COMPANY_BANK_ACCOUNT";
    }

    /**
     * Only two warning line states, compared as plain strings.
     */
    @StringDef(value = {
            WarnLineState.Valid,
            WarnLineState.inValid,
    })
    public @interface WarnLineState {
        String Valid = "Valid";
        String inValid = "inValid";
    }

}
