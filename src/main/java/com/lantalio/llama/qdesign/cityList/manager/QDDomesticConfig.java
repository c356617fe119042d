/*
 * Holds the default domestic section counts (history 2, hot 7, recommend 1, city 4) as a
 * serializable object.
 */
package com.lantalio.llama.qdesign.cityList.manager;

import java.io.Serializable;

public class QDDomesticConfig implements Serializable {

    private static final long serialVersionUID = 1L;
    public int domesticHisLimit = 2, domesticHotLimit = 7, domesticRecLimit = 1, domesticCityLimit = 4;

}
