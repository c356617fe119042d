/*
 * Keeps one boolean font switch whose default comes from the device build.
 */
package com.cyvabex.core.util;

import android.os.Build;
import android.text.TextUtils;

public class MiuiOperation {
    
    private boolean isOpenMiuiFontOperation = false;

    public MiuiOperation(){
        String system = Build.VERSION.INCREMENTAL;
        // An incremental version of "V12.0.5" starts the switch as true, while "V12.5.1" or an
        // empty value leaves it false until the setter changes it.
        if(!TextUtils.isEmpty(system) && system.startsWith("V12.0.")){
            isOpenMiuiFontOperation = true;
        }
    }

    public boolean getOpenMiuiFontOperation() {
        return isOpenMiuiFontOperation;
    }

    public void setOpenMiuiFontOperation(boolean isOpenMiuiFontOperation) {
        this.isOpenMiuiFontOperation = isOpenMiuiFontOperation;
    }
}
