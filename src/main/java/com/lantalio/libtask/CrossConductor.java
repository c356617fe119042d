/*
 * Sends one HTTP request through a shared OkHttp client and stores the response body as the
 * conductor's result. perform first unpacks the parameters with prepareParams. It then adds every
 * header except Content-Type and builds either a multipart form, a byte body or, with neither, a
 * GET. It applies the call timeout and keeps the Call so abort can cancel it. The response headers
 * are saved before the status is checked. A non-2xx answer sets the status as the error code and
 * throws. A success passes the bytes to buildResult. Builder packs a URL, a byte body and headers
 * into the parameter array that prepareParams expects.
 */
package com.lantalio.libtask;

import com.lantalio.network.okhttp.QOkHttpClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A plain HTTP request. Its parameters are url, body and headers, in that order: the body is a
 * byte[], a String or a List of FormPart (a POST; a part without data fails the request), or null
 * (a GET); the headers a Map or an HttpHeader. The result is the response body.
 */
public class CrossConductor extends AbsConductor {

    /**
     * One client, shared by every instance.
     */
    private static final QOkHttpClient CLIENT = new QOkHttpClient();

    private String url;
    private byte[] content;
    private List<FormPart> formParts;
    private final Map<String, String> reqHeader = new HashMap<String, String>();
    /**
     * Volatile, because abort runs on another thread while perform blocks in execute.
     */
    private volatile Call call;
    private volatile Map<String, Object> respHeader;

    public CrossConductor(TaskCallback... callbacks) {
        super(callbacks);
    }

    @Override
    protected void prepareParams() {
        Object[] p = getParams();
        if (p == null) {
            return;
        }
        // A missing position leaves that field as it was.
        if (p.length > 0) {
            setUrl((String) p[0]);
        }
        if (p.length > 1) {
            Object body = p[1];
            if (body instanceof byte[]) {
                setContent((byte[]) body);
            } else if (body instanceof String) {
                // A String body is sent as its UTF-8 bytes.
                setContent(((String) body).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            } else if (body instanceof List) {
                // The elements are read as FormPart when perform builds the form.
                formParts = (List<FormPart>) body;
            }
        }
        if (p.length > 2) {
            // A header argument that is neither a Map nor an HttpHeader is ignored.
            if (p[2] instanceof Map) {
                setReqHeader((Map<String, ?>) p[2]);
            } else if (p[2] instanceof HttpHeader) {
                setReqHeader(((HttpHeader) p[2]).asMap());
            }
        }
    }

    protected void setUrl(String url) {
        this.url = url;
    }

    protected String getUrl() {
        return url;
    }

    protected void setContent(byte[] content) {
        this.content = content;
    }

    protected void setReqHeader(Map<String, ?> header) {
        if (header != null) {
            for (Map.Entry<String, ?> e : header.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    // Null keys and null values are skipped, and other values become text, so an
                    // Integer 5 is sent as "5". A later key replaces an equal one.
                    reqHeader.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
    }

    @Override
    protected void perform(long timeoutMillis) throws Exception {
        // Parameters are unpacked on every perform, so setParams takes effect on the next run.
        prepareParams();
        if (url == null) {
            throw new IllegalStateException("no url");
        }
        Request.Builder request = new Request.Builder().url(url);
        String type = null;
        for (Map.Entry<String, String> e : reqHeader.entrySet()) {
            // Content-Type is not added as a header. It sets the media type of a byte body, and a
            // multipart body ignores it.
            if ("Content-Type".equalsIgnoreCase(e.getKey())) {
                type = e.getValue();
            } else {
                request.header(e.getKey(), e.getValue());
            }
        }
        // Form parts win over a byte body when both are given.
        if (formParts != null) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (FormPart part : formParts) {
                if (part.data == null) {
                    throw new IllegalStateException("no data for form part " + part.name);
                }
                MediaType partType = MediaType.parse(part.contentType == null
                        ? "application/octet-stream" : part.contentType);
                multipart.addFormDataPart(part.name, part.fileName,
                        RequestBody.create(partType, part.data));
            }
            request.post(multipart.build());
        } else if (content != null) {
            MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
            request.post(RequestBody.create(mediaType, content));
        }
        Call c = CLIENT.newCall(request.build());
        // A timeout of 0 or less leaves the client's own timeouts. A positive one bounds the whole
        // call, including reading the body.
        if (timeoutMillis > 0) {
            c.timeout().timeout(timeoutMillis, TimeUnit.MILLISECONDS);
        }
        call = c;
        Response response = c.execute();
        Map<String, Object> headers = new HashMap<String, Object>();
        // A header's values are joined in order, so two Set-Cookie values a=1 and b=2 become "a=1,
        // b=2".
        for (Map.Entry<String, List<String>> e : response.headers().toMultimap().entrySet()) {
            headers.put(e.getKey(), joined(e.getValue()));
        }
        // Saved before the status check, so getRespHeader works after a failed answer as well.
        respHeader = headers;
        try {
            if (!response.isSuccessful()) {
                // The HTTP status becomes the error code, such as 404, and ChiefGuard keeps it
                // instead of -1.
                setError(response.code());
                throw new IllegalStateException("HTTP " + response.code() + " from " + url);
            }
            ResponseBody body = response.body();
            // A missing body counts as empty, so buildResult gets a length of 0.
            byte[] bytes = body == null ? new byte[0] : body.bytes();
            buildResult(bytes, bytes.length, response.code());
        } finally {
            // The response is closed on success and on the throw.
            response.close();
        }
    }

    /** The headers of the response, each name's values joined by ", "; null before the answer. */
    public Map<String, Object> getRespHeader() {
        return respHeader;
    }

    private static String joined(List<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(v);
        }
        return sb.toString();
    }

    @Override
    void abort() {
        // Null until perform has created the call, so an earlier abort does nothing.
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    /**
     * Collects url, body and headers into the parameters of a new conductor.
     */
    public static class Builder {

        private String url;
        private byte[] content;
        private Map<String, String> header;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setContent(byte[] content) {
            this.content = content;
            return this;
        }

        public Builder addHeader(String key, String value) {
            if (header == null) {
                header = new HashMap<String, String>();
            }
            header.put(key, value);
            return this;
        }

        public CrossConductor create(TaskCallback... callbacks) {
            CrossConductor conductor = new CrossConductor(callbacks);
            // The arguments go in the order prepareParams reads. A null content gives a GET, and a
            // null header map is skipped because it is not an instance of Map.
            conductor.setParams(url, content, header);
            return conductor;
        }
    }
}
