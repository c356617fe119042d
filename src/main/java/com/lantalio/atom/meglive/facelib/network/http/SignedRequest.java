/*
 * Serializes a body object with fastjson into sorted key/value pairs and renders them as a
 * URL-encoded form string that ends in a signature from SignUtil. The Builder only carries the
 * body, and toSignedQuery does all the work on each call, so changes to the body object after
 * build show up in later calls.
 */
package com.lantalio.atom.meglive.facelib.network.http;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.meglive.facelib.constact.AppConfig;
import com.lantalio.atom.meglive.facelib.util.SignUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class SignedRequest {

    private Map<String, Object> params;
    private Object body;

    private SignedRequest(Builder builder) {
        this.params = builder.params;
        this.body = builder.body;
    }

    public final String toSignedQuery() {
        // The body's fields become map keys, and each value is cast to String, so the body must
        // hold only String fields.
        Map<String, Object> bodyParam = (Map<String, Object>) JSON.toJSON(this.body);
        Map<String, String> signParams = null;
        if (bodyParam != null && !bodyParam.isEmpty()) {
            // Sorting by key makes the parameter order, and so the input to SignUtil, independent
            // of the field order in the body class.
            signParams = new TreeMap<String, String>(new SignedRequest.KeyComparator());
            Iterator<String> keyIterator = bodyParam.keySet().iterator();

            while (keyIterator.hasNext()) {
                String paramKey = keyIterator.next();
                signParams.put(paramKey, (String) bodyParam.get(paramKey));
            }
        }

        StringBuffer query = new StringBuffer();
        StringBuffer signedValues = new StringBuffer();
        if (signParams != null) {
            Iterator<String> sortedKeys = signParams.keySet().iterator();

            while (sortedKeys.hasNext()) {
                String key = (String) sortedKeys.next();
                String value = signParams.get(key);
                // Null values stay in signParams for signing but are left out of the query.
                if (value != null) {
                    signedValues.append(value);

                    try {
                        // Each pair is prefixed with an ampersand, so the result starts with one;
                        // e.g. {token="a b", delta="x"} gives "&delta=x&token=a+b&sign=...".
                        query.append("&").append(key).append("=").append(URLEncoder.encode(value, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        String sign = SignUtil.sign(signParams, AppConfig.getSignKey());
        String result = query.append("&sign=").append(sign).toString();
        return result;
    }

    /**
     * Orders keys by String.compareTo, which compares UTF-16 code units, so uppercase letters sort
     * before lowercase.
     */
    private static final class KeyComparator implements Comparator<String> {
        private KeyComparator() {
        }

        public final int compare(String lhs, String rhs) {
            return lhs.compareTo(rhs);
        }
    }

    public static final class Builder {
        private Map<String, Object> params;
        private Object body;

        public Builder() {
        }

        public final Builder withBody(Object body) {
            this.body = body;
            return this;
        }

        public final SignedRequest build() {
            return new SignedRequest(this);
        }
    }
}
