/*
 * Static helpers that build request parameters: an environment code, and a map fetched by
 * reflection with vid added to it.
 */
package com.lantalio.llama.base;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lantalio.atomenv.GlobalEnv;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ParamUtils {

    public static int getACRAEnv(){
        int env;
        // Beta is checked first, so beta gives 2, dev gives 3 and anything else gives 1.
        if (GlobalEnv.getInstance().isBeta()) {
            env = 2;
        }
        else if(GlobalEnv.getInstance().isDev()){
            env = 3;
        }
        else {
            env = 1;
        }
        return env;
    }

    /**
     * 返回 c 参数
     * @param context
     * @return
     */
    @NonNull
    public static Map<String, String> getCParam(Context context) {
        try {
            // Any exception, including a cast failure when the result is not a HashMap, falls
            // through to an empty map.
            Map<String,String> cParams= (HashMap<String, String>)ReflectUtils.invokeStaticMethod("com.lantalio.libtask.HotdogConductor","cp",new Class[]{Context.class}, new Object[]{context});
            String vid=GlobalEnv.getInstance().getVid();
            if(cParams==null){
                return Collections.emptyMap();
            }
            // This overwrites any vid already in the returned map; the empty-map fallbacks cannot
            // be modified.
            cParams.put("vid",vid);
            return cParams;
        } catch (Exception e) {
        }
        return Collections.emptyMap();
    }

}
