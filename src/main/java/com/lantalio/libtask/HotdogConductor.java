/*
 * Turns positional parameters into a form-urlencoded POST that CrossConductor sends. prepareParams
 * rebuilds the form on every run from four URL-encoded fields: the service key, the body text, the
 * GlobalEnv common params merged with caller extras as JSON, and the optional cqp. It replaces the
 * parent's param parsing and fills url, content and headers through the parent's setters. The
 * fifth parameter is the key ChiefGuard caches under, and sameAs lets ADD_CANCELSAMET drop queued
 * calls with an equal url, key and body.
 */
package com.lantalio.libtask;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lantalio.atomenv.GlobalEnv;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A call to the app's hotdog gateway. Parameters: gateway url, service key, the request body (a
 * String, or an object sent as JSON), then optionally extra common params (Map), the cache key and
 * extra headers (Map). It POSTs the form qrt=key&b=body&c=common params (JSON)&cqp=caller; the
 * result is the response body.
 */
public class HotdogConductor extends CrossConductor {

    private String cqp;

    public HotdogConductor(TaskCallback... callbacks) {
        super(callbacks);
    }

    public void setCqp(String cqp) {
        this.cqp = cqp;
    }

    public String getServiceType() {
        Object[] p = getParams();
        return p != null && p.length > 1 ? (String) p[1] : null;
    }

    @Override
    protected String getCacheKey() {
        Object[] p = getParams();
        return p != null && p.length > 4 && p[4] instanceof String ? (String) p[4] : null;
    }

    @Override
    protected void prepareParams() {
        Object[] p = getParams();
        // This exception fails the run, and ChiefGuard reports it as error -1.
        if (p == null || p.length < 2) {
            throw new IllegalArgumentException("params must be url, service key, body");
        }
        Object body = p.length > 2 ? p[2] : null;
        // A null body is sent as "{}", and a body that is not a String is serialized to JSON by
        // fastjson.
        String b = body == null ? "{}" : body instanceof String ? (String) body : JSON.toJSONString(body);
        Map<String, String> extra = p.length > 3 && p[3] instanceof Map ? (Map<String, String>) p[3] : null;
        String c = buildCVwithParams(GlobalEnv.getInstance().getApplication(), extra);
        StringBuilder form = new StringBuilder();
        form.append("qrt=").append(encode((String) p[1]))
                .append("&b=").append(encode(b))
                .append("&c=").append(encode(c));
        if (cqp != null) {
            form.append("&cqp=").append(encode(cqp));
        }
        Map<String, String> header = new HashMap<String, String>();
        if (p.length > 5 && p[5] instanceof Map) {
            header.putAll((Map<String, String>) p[5]);
        }
        // Put last so it overrides any Content-Type among the extra headers; CrossConductor makes
        // it the body's media type.
        header.put("Content-Type", "application/x-www-form-urlencoded");
        setUrl((String) p[0]);
        setContent(form.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        setReqHeader(header);
    }

    private static String encode(String s) {
        try {
            // Null becomes ""; a space becomes '+' and reserved characters become percent escapes,
            // so "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The common params that every gateway call carries. */
    public static HashMap<String, String> cp(Context context) {
        GlobalEnv env = GlobalEnv.getInstance();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", env.getUid());
        map.put("gid", env.getGid());
        map.put("pid", env.getPid());
        map.put("cid", env.getCid());
        map.put("vid", env.getVid());
        map.put("un", env.getUserName());
        // Read on every call, so the c field differs between two runs of the same request.
        map.put("t", String.valueOf(System.currentTimeMillis()));
        return map;
    }

    /** The common params with the given ones added, as the JSON text of the c field. */
    public static String buildCVwithParams(Context context, Map<String, String> params) {
        HashMap<String, String> map = cp(context);
        if (params != null) {
            // A given param overrides the common one of the same name, so passing uid replaces the
            // environment's uid.
            map.putAll(params);
        }
        return JSON.toJSONString(map);
    }

    @Override
    public <T extends AbsConductor> boolean sameAs(T conductor) {
        if (!(conductor instanceof HotdogConductor)) {
            return false;
        }
        Object[] a = getParams();
        Object[] b = conductor.getParams();
        // With fewer than three params on either side, two conductors match only when both have no
        // params or they share the same array.
        if (a == null || b == null || a.length < 3 || b.length < 3) {
            return a == b;
        }
        return eq(a[0], b[0]) && eq(a[1], b[1]) && eq(a[2], b[2]);
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
