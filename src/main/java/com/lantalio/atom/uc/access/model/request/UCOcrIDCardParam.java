/*
 * OCR input for identity cards. The outer class is empty, and the nested RequestParamModel carries
 * the image, card number, card box, extra key-value items, overall size and id-number position.
 */
package com.lantalio.atom.uc.access.model.request;

import com.lantalio.patch.model.param.BaseParam;

import java.util.ArrayList;

/**
 * ocr 识别入参
 *
 */
public class UCOcrIDCardParam extends BaseParam {
    public static class ParameterItem extends BaseParam {
        public String key;
        public String value;
    }

    public static class RequestParamModel extends BaseParam {
        public String uuid;
        public String uid;
        public String image;
        public String cardNo;
        public int cardX;
        public int cardY;
        public int cardWidth;
        public int cardHeight;
        public ArrayList<ParameterItem> parameterList;
        public int width;
        public int height;
        /**
         * The four id-number position fields are doubles, while the card box and overall size are
         * ints.
         */
        public double positionIdX;
        public double positionIdY;
        public double positionIdWidth;
        public double positionIdHeight;
    }
}
