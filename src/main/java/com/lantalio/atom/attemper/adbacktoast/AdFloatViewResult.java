package com.lantalio.atom.attemper.adbacktoast;

import com.lantalio.atom.attemper.BaseResult;

import java.io.Serializable;

/**
 * How to show the "back to the app" bar: showStatus 1 shows it, with its name, link, logo,
 * colours and its size as parts of the screen height.
 */
public class AdFloatViewResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public AdFloatViewData data;

    public static class AdFloatViewData implements Serializable {
        private static final long serialVersionUID = 1L;
        public int showStatus;
        public String floatName;
        public String partnerLink;
        public String logo;
        public String fontColor;
        public String viewColor;
        public double viewHeightCoefficient;
        public double fontSizeCoefficient;
    }
}
