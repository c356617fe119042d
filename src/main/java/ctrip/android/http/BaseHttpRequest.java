/*
 * Describes an HTTP request whose body parameters are gathered by reflection: getParams copies
 * every field not marked ParamIgnore into the parameter map, walking from the runtime class up to
 * Object. The transport settings are marked ParamIgnore, so they stay out of that map and are set
 * through chained setters. buildReqeust makes an anonymous instance from a path and a ready map
 * instead of from fields.
 */
package ctrip.android.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class BaseHttpRequest {
    @ParamIgnore
    private Map<String, Object> params;
    @ParamIgnore
    String fullUrl = "";
    /**
     * This field is not marked ParamIgnore, so getParams sends it as a parameter named head; it is
     * built once per instance from sendJson with no parameters.
     */
    protected JSONObject head = CtripHttpClient.sendJson(null);

    @ParamIgnore
    private HttpMethod method = HttpMethod.POST;
    @ParamIgnore
    private String encoding = "utf-8";
    @ParamIgnore
    private int timeout = 30 * 1000;


    @ParamIgnore
    private boolean https = true;

    @ParamIgnore
    private boolean isRetry = false;




    public BaseHttpRequest setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    public BaseHttpRequest setEncoding(String encoding) {
        this.encoding = encoding;
        return this;
    }

    public BaseHttpRequest setHead(JSONObject head) {
        this.head = head;
        return this;
    }

    public BaseHttpRequest setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public BaseHttpRequest setHttps(boolean https) {
        this.https = https;
        return this;
    }
    public void setRetry(boolean retry) {
        isRetry = retry;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getEncoding() {
        return encoding;
    }

    public JSONObject getHead() {
        return head;
    }

    public int getTimeout() {
        return timeout;
    }
    public boolean isHttps() {
        return https;
    }
    public boolean isRetry() {
        return isRetry;
    }

    /**
     * Both getters return empty strings here; subclasses override them, and buildReqeust overrides
     * getPath with the given url.
     */
    public String getUrl() {
        return "";
    }

    public String getPath() {
        return "";
    }

    public static BaseHttpRequest buildReqeust(String url, Map<String, Object> params) {
        BaseHttpRequest request = new BaseHttpRequest() {
            @Override
            public String getPath() {
                return url;
            }
        };

        // Values from org.json are replaced by their fastjson equivalents by round-tripping
        // through their JSON text, and only existing keys are written. A null map throws here, is
        // logged and leaves params null, which getParams then treats as an empty map.
        try {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value instanceof JSONArray) {
                    params.put(key, JSON.parseArray(((JSONArray) value).toString()));
                } else if (value instanceof org.json.JSONObject) {
                    params.put(key, JSON.parseObject(((org.json.JSONObject) value).toString()));
                }
            }
        } catch (Exception e) {
            HttpLog.logError("BaseHttpRequest","error: "+e.getMessage());
        }
        request.params = params;
        return request;
    }
    public BaseHttpRequest fullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
        return this;
    }

    public Map<String, Object> getParams() {
        // The stored map itself is filled, not a copy, so repeated calls write into the same map
        // the caller passed to buildReqeust.
        Map<String, Object> p = params;
        if (p == null) {
            p = new HashMap<>();
        }

        Class clazz = getClass();
        while (clazz != Object.class) {
            // Subclass fields are visited before superclass fields, so if both declare a field
            // with the same name, the superclass value is the one left in the map.
            for (Field field : clazz.getDeclaredFields()) {
                //if the field doesn't have the annotation ParamIgnore
                if (!field.isAnnotationPresent(ParamIgnore.class)) {
                    //and is not a synthetic field such as this$0 or a captured variable in the inner class
                    if (!field.isSynthetic()) {
                        field.setAccessible(true);
                        try {
                            // A head entry already in the map wins over the head field, while
                            // every other name is overwritten; for example, a subclass field
                            // orderId holding 42 ends up as orderId -> 42.
                            if (!(p.containsKey("head") && "head".equals(field.getName()))) {
                                p.put(field.getName(), field.get(this));
                            }
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
        return p;
    }
    public enum  HttpMethod{
        GET,POST,MULTIPART_POST
    }

}
