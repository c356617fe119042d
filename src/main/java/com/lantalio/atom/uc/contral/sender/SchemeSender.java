package com.lantalio.atom.uc.contral.sender;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SchemeSender {

    /**
     * HashMap keeps no order, so parameter order in the URL is not fixed; a repeated key keeps
     * only its last value.
     */
    private HashMap<String,String> mParam = new HashMap<>();

    public String scheme;
    public String host;
    public String lastPath;

    public int requestCode = -1;

    /**
     * Each constructor sets only one of act and fragment; send uses act when it is non-null, else
     * fragment.
     */
    public Activity act;
    public Fragment fragment;

    private SchemeSender(Activity act , int code){
        this.act = act;
        this.requestCode = code;
    }

    private SchemeSender(Fragment fragment , int code){
        this.fragment = fragment;
        this.requestCode = code;
    }

    public static SchemeSender newSender(Activity act , int code){
        return new SchemeSender(act,code);
    }


    public static SchemeSender newSender(Fragment fragment , int code){
        return new SchemeSender(fragment,code);
    }
    public static SchemeSender newSender(Activity act){
        return new SchemeSender(act,-1);
    }



    public SchemeSender addParam(String key , String value){
        mParam.put(key,value);
        return this;
    }

    /**
     * Returns null for an empty map, else "?" plus key=value pairs joined by "&", encoding values
     * but not keys; {a="1 b"} gives ?a=1+b once the trailing & is cut.
     */
    String genParam(HashMap<String,String> param){
        if (param.size() == 0){
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("?");
        Iterator<Map.Entry<String,String>> iterator = param.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<String,String> entry = iterator.next();
            String k = entry.getKey();
            String c = entry.getValue();
            builder.append(k+"="+encode(c));
            builder.append("&");
        }
        return builder.substring(0,builder.length()-1);
    }
    String encode(String content){
        String result ;
        try {
             result = URLEncoder.encode(content , "UTF-8");
        }catch (UnsupportedEncodingException e){
            return null;
        }
        return result;
    }


    void send(){
        send(true);
    }

    void send(boolean filter) {
        if (TextUtils.isEmpty(scheme)||TextUtils.isEmpty(host)){
            throw new RuntimeException("must set scheme & host");
        }
        String result = scheme+"://"+host+"/"+(TextUtils.isEmpty(lastPath)?"":lastPath);
        String param = genParam(mParam);
        if (!TextUtils.isEmpty(param)){
            result+=param;
        }

        QLog.d("travler", "SchemeSender send requestcode=" + requestCode, new Object[0]);

        if (requestCode==-1) {

            if (act != null) {
                SchemeDispatcher.sendScheme(act, result);
            } else {
                SchemeDispatcher.sendScheme(fragment, result);
            }
        }else{
            if (act != null) {
                SchemeDispatcher.sendSchemeForResult(act, result,requestCode);
            } else {
                SchemeDispatcher.sendSchemeForResult(fragment, result,requestCode);
            }
        }

    }



    /**
     * Reflection needs a public constructor taking SchemeSender; any failure, including one thrown
     * inside that constructor, is rethrown unchecked.
     */
    public <T extends SenderWrapper>T asSender(Class<T> senderClass){
        try {
            Constructor<T> constructor = senderClass.getConstructor(SchemeSender.class);
            return constructor.newInstance(this);
        }catch (Throwable e){
            throw new RuntimeException(e);
        }
    }

}
