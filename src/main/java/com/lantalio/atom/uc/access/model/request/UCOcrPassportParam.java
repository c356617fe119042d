/*
 * OCR input for passports. It follows the ID card version, but RequestParamModel adds fullCardNo
 * and letterPosition and has no id-number position fields.
 */
package com.lantalio.atom.uc.access.model.request;

import com.lantalio.patch.model.param.BaseParam;

import java.util.ArrayList;

/**
 * ocr识别入参
 *
 */
public class UCOcrPassportParam extends BaseParam {
    /**
     * This ParameterItem is its own type, separate from the one in UCOcrIDCardParam.
     */
    public static class ParameterItem extends BaseParam {
        public String key;
        public String value;
    }

    public static class RequestParamModel extends BaseParam {
        public String uuid;
        public String uid;
        public String image;
        public String cardNo;
        public String fullCardNo;
        public int cardX;
        public int cardY;
        public int cardWidth;
        public int cardHeight;
        public String letterPosition;
        public ArrayList<ParameterItem> parameterList;
        public int width;
        public int height;
    }
}
