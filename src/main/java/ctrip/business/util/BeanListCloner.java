/*
 * Copies a list of business beans by calling clone on each element, returning a new list that is
 * empty for null input.
 */
package ctrip.business.util;

import ctrip.business.BusinessBean;

import java.util.ArrayList;

public class BeanListCloner {

    public static <T extends BusinessBean> ArrayList<T> cloneList(ArrayList<T> sourceList) {
        ArrayList<T> result;

        if (sourceList == null)
            result = new ArrayList<>();
        else {
            result = new ArrayList<>(sourceList.size());
            for (T bean : sourceList) {
                try {
                    //noinspection unchecked
                    BusinessBean tempBean = (BusinessBean) bean.clone();
                    //noinspection unchecked
                    result.add((T) tempBean);
                } catch (CloneNotSupportedException e) {
                    // A bean that cannot be cloned is left out, so the result can be shorter than
                    // the source.
                    e.printStackTrace();
                }

            }
        }
        return result;
    }

}
