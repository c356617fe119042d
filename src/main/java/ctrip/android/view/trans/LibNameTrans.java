/*
 * Binds a native library that turns a character's uppercase hexadecimal code into a bracketed
 * pinyin record, and exposes the application context.
 */
package ctrip.android.view.trans;

import ctrip.foundation.AppContext;

/**
 *
 * 中文转汉语拼音
 *
 */
public class LibNameTrans {
    /**
     * 初始化，加载动态库
     */
    static {
        //加载动态库
        try {
            System.loadLibrary("nameTrans");
        } catch (UnsatisfiedLinkError e) {
            // A load failure is only logged, so the class still loads and a later native call
            // throws UnsatisfiedLinkError.
            e.printStackTrace();
        }
    }

    /**
     * 方法描述：汉语拼音换算
     *
     * @param hexStr 汉字的16进制表示，字母为大写
     * @return 拼音记录
     */
    public synchronized static native String getNameTrans(String hexStr);

    /**
     * 方法描述：获取应用上下文
     *
     * @return
     */
    public static Object getAppContext() {
        return AppContext.getContext().getApplicationContext();
    }
}
