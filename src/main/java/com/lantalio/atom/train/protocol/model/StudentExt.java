/*
 * Holds the student-ticket details attached to a passenger: province, school, student number, two
 * integer values and the begin/end points of the discount section, each with a name and a code.
 * Callers can copy it with clone, check it with isValidate, and compare or hash it field by field.
 */
package com.lantalio.atom.train.protocol.model;

import android.text.TextUtils;

import java.util.Arrays;

import com.lantalio.atom.train.common.model.TrainBaseModel;

/**
 * 学生票扩展信息
 *
 */
public class StudentExt extends TrainBaseModel {
    private static final long serialVersionUID = 1L;

    /**
     * Every string field starts as an empty string rather than null, because equals calls equals
     * on this instance's strings directly.
     */
    public String province = "";
    public String provinceCode = "";
    public String schoolName = "";
    public String schoolCode = "";
    public String studentNo = "";
    public int schooling;
    public int intendedTime;
    public String discountSectionBegin = "";
    public String discountSectionBeginCode = "";
    public String discountSectionEnd = "";
    public String discountSectionEndCode = "";

    @Override
    public StudentExt clone() {
        // Builds a new instance and copies all eleven fields, which share their String values with
        // the source.
        StudentExt student = new StudentExt();
        student.province = this.province;
        student.provinceCode = this.provinceCode;
        student.schoolName = this.schoolName;
        student.schoolCode = this.schoolCode;
        student.studentNo = this.studentNo;
        student.schooling = this.schooling;
        student.intendedTime = this.intendedTime;
        student.discountSectionBegin = this.discountSectionBegin;
        student.discountSectionBeginCode = this.discountSectionBeginCode;
        student.discountSectionEnd = this.discountSectionEnd;
        student.discountSectionEndCode = this.discountSectionEndCode;
        return student;
    }

    /**
     * Returns true only when the object is non-null and all nine string fields are non-empty;
     * TextUtils.isEmpty treats null and "" alike. The int fields schooling and intendedTime are
     * not checked, so zero passes.
     */
    public static boolean isValidate(StudentExt extStudent){
        if(extStudent == null || TextUtils.isEmpty(extStudent.studentNo) || TextUtils.isEmpty(extStudent.province) || TextUtils.isEmpty(extStudent.provinceCode)
        || TextUtils.isEmpty(extStudent.schoolName) || TextUtils.isEmpty(extStudent.schoolCode) || TextUtils.isEmpty(extStudent.discountSectionBegin)
        || TextUtils.isEmpty(extStudent.discountSectionBeginCode) || TextUtils.isEmpty(extStudent.discountSectionEnd) || TextUtils.isEmpty(extStudent.discountSectionEndCode)){
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof StudentExt){
            StudentExt o = (StudentExt) obj;
            if (province.equals(o.province)&&
                    provinceCode.equals(o.provinceCode)&&
                    schoolName.equals(o.schoolName)&&
                    schoolCode.equals(o.schoolCode)&&
                    studentNo.equals(o.studentNo)&&
                    schooling == o.schooling&&
                    intendedTime ==o.intendedTime &&
                    discountSectionBegin.equals(o.discountSectionBegin) &&
                    discountSectionBeginCode.equals(o.discountSectionBeginCode) &&
                    discountSectionEnd.equals(o.discountSectionEnd) &&
                    discountSectionEndCode.equals(o.discountSectionEndCode)) {
                return true;
            }
        }
        // When any field differs, the result comes from the superclass comparison rather than a
        // plain false.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares, with the ints boxed.
        return Arrays.hashCode(new Object[]{province, provinceCode, schoolName, schoolCode, studentNo,
                schooling, intendedTime, discountSectionBegin, discountSectionBeginCode,
                discountSectionEnd, discountSectionEndCode});
    }
}
