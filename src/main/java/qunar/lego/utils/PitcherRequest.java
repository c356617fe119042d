/*
 * Builds an immutable-looking request from a Builder: construction picks one body source (raw
 * bytes, a string map or form parts), wraps it in a content struct, packs it into the final byte
 * array and derives the outgoing headers once. Body and headers are fixed at build time, but the
 * URL, proxy URL, context and timeouts are read from the retained Builder on each getter call. A
 * caller creates a Builder, sets route and data types where the constructor did not, then calls
 * build().
 */
package qunar.lego.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lantalio.libtask.HttpHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import qunar.lego.utils.content.AbsContentStruct;
import qunar.lego.utils.content.NormalContentStruct;
import qunar.lego.utils.content.TransferContentStruct;

public class PitcherRequest {

    /**
     * Kept so getters can read builder fields; later setter calls on the same Builder change what
     * those getters return.
     */
    private final Builder builder;
    private final byte[] content;
    private final HttpHeader reqHeader;

    private PitcherRequest(@NonNull Builder builder){

        this.builder = builder;

        AbsContentStruct contentStruct;
        // Precedence is raw bytes, then the string map, then multipart parts; each public Builder
        // constructor fills only one of these.
        if(builder.content != null){
            contentStruct = new TransferContentStruct(builder.content, "application/x-www-form-urlencoded", builder.routeType);
        } else if(builder.contentMap != null){
            contentStruct = new NormalContentStruct(builder.contentMap);
        } else {
            // The multipart body is serialized first so its content type can travel with the bytes
            // into the transfer struct.
            MultipartEntity multipartEntity = new MultipartEntity(builder.parts);
            byte[] multipartContent = getMultipartContent(multipartEntity);
            contentStruct = new TransferContentStruct(multipartContent, multipartEntity.getContentType(), builder.routeType);
        }

        content = contentStruct.pack();
        // Headers depend on the route type, so "hotdog" requests get no Target-Url.
        this.reqHeader = getHeaders(builder.url, builder.reqHeader, builder.routeType);

    }

    public static class Builder {

        private final Context context;
        private final String url;
        private final HttpHeader reqHeader;
        private List<FormPart> parts;
        private String proxyUrl;
        private String routeType;
        private String dataType;
        private byte[] content;
        private Map<String, String> contentMap;
        private int connectTimeout = 80000;
        private int readTimeout = 80000;
        private int writeTimeout = 80000;

        private Builder(@NonNull Context context, @NonNull String url, HttpHeader reqHeader){
            this.context = context;
            this.url = url;
            this.reqHeader = reqHeader;
            // Every Builder starts with the manager's default proxy URL; setProxyUrl replaces it.
            this.proxyUrl = PitcherManager.getInstance().getDefaultProxyUrl();
        }

        public Builder(@NonNull Context context, @NonNull String url, HttpHeader reqHeader, List<FormPart> parts) {
            this(context, url, reqHeader);
            this.parts = parts;
            // Only the parts constructor presets route and data types; the map and byte
            // constructors leave them null, so build() throws unless both setters are called.
            this.routeType = "proxy";
            this.dataType = "trans";
        }

        public Builder(@NonNull Context context, @NonNull String url, HttpHeader reqHeader, Map<String, String> contentMap){
            this(context, url, reqHeader);
            this.contentMap = contentMap;
        }

        public Builder(@NonNull Context context, @NonNull String url, HttpHeader reqHeader, byte[] bytes){
            this(context, url, reqHeader);
            this.content = bytes;
        }

        public Builder setProxyUrl(String proxyUrl) {
            this.proxyUrl = proxyUrl;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            // Zero passes this check; only negative values are rejected, and the default is 80000.
            if(connectTimeout < 0){
                throw new IllegalArgumentException("timeout can not be negative");
            }
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            if(readTimeout < 0){
                throw new IllegalArgumentException("timeout can not be negative");
            }
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setWriteTimeout(int writeTimeout) {
            if(writeTimeout < 0){
                throw new IllegalArgumentException("timeout can not be negative");
            }
            this.writeTimeout = writeTimeout;
            return this;
        }

        public Builder setRouteType(String routeType){
            this.routeType = routeType;
            return this;
        }

        public Builder setDataType(String dataType){
            this.dataType = dataType;
            return this;
        }

        public PitcherRequest build(){
            // An empty string fails this check the same way as null.
            if(TextUtils.isEmpty(routeType) || TextUtils.isEmpty(dataType))
                throw new IllegalArgumentException("must set routeType and dataType");
            return new PitcherRequest(this);
        }

    }

    public String getProxyUrl() {
        return builder.proxyUrl;
    }

    public byte[] getContent() {
        return content;
    }

    public String getUrl() {
        return builder.url;
    }

    public HttpHeader getReqHeader() {
        return reqHeader;
    }

    public Context getContext() {
        return builder.context;
    }

    public int getConnectTimeout() {
        return builder.connectTimeout;
    }

    public int getReadTimeout() {
        return builder.readTimeout;
    }

    public int getWriteTimeout() {
        return builder.writeTimeout;
    }

    /**
     * Caller headers are merged after Content-Type and Target-Url, and L-Date is set after the
     * merge.
     */
    private HttpHeader getHeaders(String url, HttpHeader header, String routeType) {
        HttpHeader httpHeader = new HttpHeader();
        httpHeader.setHeader("Content-Type", "application/x-www-form-urlencoded");
        if(!"hotdog".equals(routeType)){
            httpHeader.setHeader("Target-Url", url);
        }

        if (header != null) {
            httpHeader.addHeaders(header);
        }

        httpHeader.setHeader("L-Date", getLDate());
        // Accept-Encoding defaults to identity only when the merged headers leave it empty, so a
        // caller value is kept.
        if (TextUtils.isEmpty(httpHeader.getHeader("Accept-Encoding"))) {
            httpHeader.addHeader("Accept-Encoding", "identity");
        }
        return httpHeader;
    }

    /**
     * The stream is in memory, so close() on it is not expected to fail.
     */
    private byte[] getMultipartContent(MultipartEntity entity) {
        // If writing fails, an unchecked exception reaches the caller of build().
        byte[] data = new byte[0];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            entity.writeTo(baos);
            data = baos.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("multipart content could not be written", e);
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                //不应进入此处
            }
        }
        return data;
    }

    /**
     * A new formatter is created on each call rather than shared.
     */
    private static String getLDate() {
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z z");
        date.setLenient(false);
        String dateStr = "";
        try {
            dateStr = date.format(new Date());
            int length = dateStr.length();
            for (int i = 0; i < length; i++) {
                char c = dateStr.charAt(i);
                // Control characters other than tab, and any character from DEL upward, make the
                // whole value empty; for example, a zone name containing a non-ASCII letter yields
                // "".
                if ((c <= '\037' && c != '\011') || c >= '\177') {
                    dateStr = "";
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return dateStr;
    }

}
