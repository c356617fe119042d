/*
 * Holds the default international section counts, plus a flag for treating the first tab
 * specially, which is off by default; serializable.
 */
package com.lantalio.llama.qdesign.cityList.manager;

import java.io.Serializable;

public class QDInterConfig implements Serializable {

    private static final long serialVersionUID = 1L;
    public int interHisLimit = 2, interHotLimit = 7, interRecLimit = 1, interBoradLimit = 4
            , interHotCountries = 6, interCityLimit = 4;
    ;

    public boolean isFirTabSpecial = false; //首个tab是否特殊处理
}
