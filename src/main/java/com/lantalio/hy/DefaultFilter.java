/*
 * Intercepts WebView navigation and resource loading for hybrid pages. shouldOverrideUrlLoading
 * turns the project scheme and two fixed custom schemes into calls to the scheme dispatcher.
 * shouldInterceptRequest serves resources from HybridManager's local packages and adds a wildcard
 * CORS header on Lollipop and later. Below Lollipop, CSS on the two listed domains is passed
 * through ReplaceURLStream, which points font URLs at the page's own host and carries the real
 * host in a query parameter; shouldInterceptRequest later restores such URLs and fetches the fonts
 * over the network. getFontUrl caches font lists per hyId in a static map that every instance
 * shares.
 */
package com.lantalio.hy;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.filter.IFilter;
import com.lantalio.hy.res.HybridManager;
import com.lantalio.hy.res.model.HybridInfo;
import com.lantalio.hy.util.LogUtil;
import com.lantalio.hy.util.QHepburnMimeTypeUtils;
import com.lantalio.hy.util.QunarWebResourceResponse;
import com.lantalio.hy.util.StatisticsUtil;
import com.lantalio.hy.util.UrlUtils;
import com.lantalio.hy.util.scheme.SchemeDispatcherControler;
import com.lantalio.network.okhttp.QOkHttpClient;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 默认的资源过滤类<br>
 */
public class DefaultFilter implements IFilter {
    public static final String hyScheme="qunarhy";//qunar hybrid scheme
    public static final String QUNAR_SCHEME="qunarphone";//qunar手机协议
    
    private static final String TAG = "DefaultFilter";
    
    /**
     *是否android5.0以上
     */
    public static boolean hasL = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    /**
     *字体处理的前缀
     */
    public static final String crossDomainPrefix = "Hy_origin_host_domain=";
    /**
     * Font URL lists keyed by hyId. The map is static, so all filters share it, and getFontUrl
     * synchronizes on it for every read and write.
     */
    private static Map<String, List<String>> fontUrl = new HashMap<String, List<String>>();
    /**
     * Built once in the constructor with a 5-second connect timeout. Every call through it uses
     * execute(), so each network fetch blocks the thread that asked for the resource.
     */
    private QOkHttpClient okHttpClient = null;

    /**
     * 构造方法
     */
    public DefaultFilter() {
        //创建OKHttpClient
        QOkHttpClient.Builder builder = new QOkHttpClient.Builder();
        builder.connectTimeout(5,TimeUnit.SECONDS);
        okHttpClient=builder.build();
    }
    
    /**
     * hybrid自定义scheme处理
     */
    @Override
    public boolean shouldOverrideUrlLoading(IHyWebView view, String url) {
        // The project scheme and QUNAR_SCHEME are matched case-insensitively, but hyScheme is
        // matched exactly.
        Uri uri=Uri.parse(url);
        //hybrid自定义scheme协议
        if(ProjectManager.getInstance().getScheme().equalsIgnoreCase(uri.getScheme())||hyScheme.equals(uri.getScheme())||QUNAR_SCHEME.equalsIgnoreCase(uri.getScheme())){
            //qunarhy、qunarphone类型的scheme协议转成项目自身的scheme
            if(hyScheme.equals(uri.getScheme())){
                // replaceFirst rewrites only the first occurrence, which is the leading scheme, so
                // the rest of the URL is left as it is.
                url=url.replaceFirst(hyScheme, ProjectManager.getInstance().getScheme());
            }else if(QUNAR_SCHEME.equals(uri.getScheme())){
                url=url.replaceFirst(QUNAR_SCHEME,ProjectManager.getInstance().getScheme());
            }
            // Dispatch errors are only logged. The method still returns true, so the WebView never
            // tries to load a custom-scheme URL itself.
            try {
                SchemeDispatcherControler.getInstance().getHySchemeDispatcher().sendScheme(view.getContext(),url);
            } catch (Exception e) {
                LogUtil.e("TEST",e.getMessage());
            }
            return true;
        }
        // Any other scheme is left to the WebView.
        return false;
    }
    
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public QunarWebResourceResponse shouldInterceptRequest(IHyWebView view, String requestUrl,String hyId) {
        LogUtil.i(TAG, "interceptRequest url=" + requestUrl);
        //不要拦截
        if (!ProjectManager.getInstance().isResourceIntercept()) {
            return null;
        }
        
        // For a URL with no host, getHost() returns null, the call throws inside the try, and the
        // flag stays false.
        boolean isQunarhost=false;
        //是否为去哪儿主站的资源
        try {
            Uri uri=Uri.parse(requestUrl);
            isQunarhost=uri.getHost().endsWith(".vallalia.com")||uri.getHost().endsWith(".qunarzz.com");
        } catch (Exception e) {
            LogUtil.e("TEST",e.getMessage());
        }
        //4.4以及以下的系统才需要过滤处理 + 且不是去哪儿主站的资源不用拦截
        if (!hasL&&!isQunarhost&&!UrlUtils.getHostByUrl(requestUrl).equals(UrlUtils.getHostByUrl(hyId))) {
            return null;
        }
        // 处理字体跨域
        boolean isFontProcessed = false;
        // Restores a font URL that ReplaceURLStream rewrote. Example, with page host P and font
        // host F: P/f.woff?Hy_origin_host_domain=F becomes F/f.woff?Hy_origin_host_domain=F, then
        // F/f.woff?, and then F/f.woff.
        if (!hasL && requestUrl.contains(crossDomainPrefix) && UrlUtils.getHostByUrl(requestUrl).equals(UrlUtils.getHostByUrl(hyId))) {
            String hostDomain = UrlUtils.getQuery(requestUrl, crossDomainPrefix.replace("=", ""));
            requestUrl = requestUrl.replace(UrlUtils.getHostByUrl(hyId), hostDomain).replace(crossDomainPrefix + hostDomain, "");
            if(requestUrl.endsWith("?"))
            {
                // This removes every '?'. ReplaceURLStream only rewrites URLs without a query, so
                // the trailing one is normally the only one.
                requestUrl = requestUrl.replace("?", "");
            }
            isFontProcessed = true;
            LogUtil.i(TAG, "font url replaced=" + requestUrl);
        }
        
        //非主站的字体不拦截            
        if (!hasL && UrlUtils.isFont(requestUrl) && !isFontProcessed && !UrlUtils.getHostByUrl(requestUrl).equals(UrlUtils.getHostByUrl(hyId))) {
            return null;
        }

        // getResByUrl returns null when the URL is not in a local package.
        WebResourceResponse responsefile = null;
        // 本地获取
        responsefile = HybridManager.getInstance().getResByUrl(requestUrl);
        //资源统计
        resourcesStatistics(requestUrl,responsefile!=null);

        // 设置mime
        if (responsefile != null) {
            // A MIME type derived from the URL replaces the package's own whenever one can be
            // found.
            String mimeType = QHepburnMimeTypeUtils.obtainMimeType(requestUrl);
            if(!TextUtils.isEmpty(mimeType)) {
                responsefile.setMimeType(mimeType);
            }
        }

        if (hasL && responsefile != null) {
            Map<String, String> responseHeaders = new HashMap<String, String>();
            responseHeaders.put("Access-Control-Allow-Origin", "*");
            responsefile.setResponseHeaders(responseHeaders);
        }

        // 4.4以下且拦截的url是去哪儿域名下的.css
        if (!hasL && UrlUtils.urlSuffixed(requestUrl, ".css") && isQunarhost) {
            if (responsefile != null) {
                LogUtil.i(TAG, "css replaced=" + requestUrl);
                responsefile.setData(new ReplaceURLStream(responsefile.getData(), null, getFontUrl(requestUrl, hyId), UrlUtils.getHostByUrl(hyId)));
            } else {
                // 去网络获取
                LogUtil.i(TAG, "net css replaced=" + requestUrl);
                Request request = new Request.Builder().url(requestUrl).build();
                Response response = null;
                try {
                    response = okHttpClient.newCall(request).execute();
                    // The whole body is copied into memory before the finally block closes the
                    // response, so the stream stays valid after close.
                    InputStream is = new ByteArrayInputStream(response.body().bytes());
                    String encode = UrlUtils.getOkHttpEncoding(response);
                    InputStream steam = new ReplaceURLStream(is, encode, getFontUrl(requestUrl, hyId), UrlUtils.getHostByUrl(hyId));
                    responsefile = new WebResourceResponse(UrlUtils.getOkHttpContenttype(response), UrlUtils.getOkHttpEncoding(response), steam);
                } catch (IOException e) {
                    // On failure responsefile stays null, the method returns null, and the WebView
                    // loads the CSS itself.
                    LogUtil.e(TAG, String.format("网络请求异常url=%s", requestUrl));
                } finally {
                    if (response != null) {
                        response.close();
                    }
                }
            }
        }

        // 请求网络获取字体
        if (!hasL && isFontProcessed && responsefile == null) {
            Request request = new Request.Builder().url(requestUrl).build();
            Response fontRes = null;
            try {
                fontRes = okHttpClient.newCall(request).execute();
                InputStream fontIs = new ByteArrayInputStream(fontRes.body().bytes());
                responsefile = new WebResourceResponse(UrlUtils.getOkHttpContenttype(fontRes), UrlUtils.getOkHttpEncoding(fontRes), fontIs);
            } catch (IOException e) {
                LogUtil.e(TAG, String.format("网络请求异常url=%s", requestUrl), e);
            } finally {
                if (fontRes != null) {
                    fontRes.close();
                }
            }
        }
        
        //如果有增加头部(byte[],header)的数据比较特殊，需要自己构造一个WebResourceResponse
        if(responsefile!=null){
            // On Lollipop and later, headers force the full constructor with a fixed 200 "OK"
            // status.
            if (hasL && responsefile.getResponseHeaders() != null) {
                return new QunarWebResourceResponse(responsefile.getMimeType(), responsefile.getEncoding(), 200, "OK", responsefile.getResponseHeaders(), responsefile.getData());
            }else {
                return new QunarWebResourceResponse(responsefile.getMimeType(), responsefile.getEncoding(), responsefile.getData());
            }
        }
        
        return null;
    }

    /**
     * 获取直接获取流<br>
     * 
     * @param url
     * @return InputStream
     */
    public InputStream netGetStream(String url) {
        Request request = new Request.Builder().url(url).build();
        try {
            Response response = okHttpClient.newCall(request).execute();
            return response.body().byteStream();
        } catch (IOException e) {
            LogUtil.e("HyLog", String.format("网络请求异常url=%s", url), e);
        }
        return null;
    }

    /**
     * Buffers the whole source on the first read(), rewrites font references line by line, then
     * serves the rewritten bytes one at a time.
     */
    public static class ReplaceURLStream extends InputStream {
        private InputStream originInputStream;
        /**
         * Fallback used when the constructor receives an empty or null encoding.
         */
        private String encode = "utf-8";
        private boolean readFinished = false;
        private StringBuilder resultStr = new StringBuilder();
        private List<String> urls = new ArrayList<String>();
        /**
         * Next position to serve in byteResult.
         */
        private int index = 0;
        private byte[] byteResult;
        /**
         * Holds each raw line while reading and is set to null once reading ends.
         */
        private List<String> noUsedForNotGC = new ArrayList<String>();
        private String hostDomain;

        public ReplaceURLStream(InputStream ins, String encode, List<String> urls,String hostDomain) {
            this.originInputStream = ins;
            if (!TextUtils.isEmpty(encode)) {
                this.encode = encode;
            }
            if (urls != null) {
                this.urls = urls;
            }
            this.hostDomain=hostDomain;
        }

        @Override
        public int available() throws IOException {
            return originInputStream.available();
        }

        @Override
        public int read() throws IOException {
            // The flag is set even if readAllStream fails. In that case byteResult stays null and
            // every read returns -1, so the stream looks empty.
            if (!readFinished) {
                readAllStream();
                readFinished = true;
            }
            if (byteResult == null) {
                return -1;
            }
            if (index < byteResult.length) {
                // Masking turns the signed byte into 0..255, as InputStream.read requires; -1 is
                // kept for end of stream.
                return byteResult[index++] & 0xff;
            }
            return -1;
        }

        private void readAllStream() {
            try {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(originInputStream, encode));
                String str = null;
                while ((str = bufferedReader.readLine()) != null) {
                    noUsedForNotGC.add(str);
                    for (String url : urls) {
                        Uri uri=Uri.parse(url);
                        String scheme=uri.getScheme();
                        //当前协议可能不是和activity的协议一样，都要替换处理下
                        if(!TextUtils.isEmpty(scheme)){
                            url =url.replace(scheme+":", "");
                        }
                        if (str.contains(url)) {
                            // URLs that already have a query are left alone, because appending "?"
                            // would produce a second '?'.
                            if(!url.contains("?")){
                               str = str.replace(url, url.replace(uri.getHost(), hostDomain) + "?" + crossDomainPrefix + uri.getHost());
                            }
                        }
                    }
                    resultStr.append(str).append("\n");
                }
                noUsedForNotGC = null;
                // Re-encodes with the same charset used to decode, so the output bytes match the
                // declared encoding.
                byteResult = resultStr.toString().getBytes(encode);
            } catch (UnsupportedEncodingException e) {
                LogUtil.e("input", "", e);
            } catch (IOException e) {
                LogUtil.e("input", "", e);
            }
        }
    }

    /**
     * 获取webview内所有的字体地址<br>
     * 
     * @param requestUrl
     * @param hyId
     * @return
     */
    public List<String> getFontUrl(String requestUrl, String hyId) {
        synchronized (fontUrl) {
            //本页面,重新进来，需要重新处理，否则缓存没了
            if (requestUrl.equals(hyId)) {
                fontUrl.remove(hyId);
            }
            if (fontUrl.containsKey(hyId)) {
                return fontUrl.get(hyId);
            }
            // Looks up the hybrid id from the resource URL first, then from the page URL.
            String hybridid=HybridManager.getInstance().getHybrididByUrl(requestUrl);
            if(TextUtils.isEmpty(hybridid)){
                hybridid=HybridManager.getInstance().getHybrididByUrl(hyId);
            }
            List<String> fonts = new ArrayList<String>();

            //本地有hybrid配置
            if (!TextUtils.isEmpty(hybridid)) {
                List<String> urls = HybridManager.getInstance().getUrlsByHyId(hybridid);
                for (String str : urls) {
                    if (UrlUtils.isFont(str)) {
                        fonts.add(str);
                    }
                }
                // A list is cached only when a hybrid id was found. Otherwise an empty, uncached
                // list is returned and the lookup repeats on the next call. Callers get the cached
                // list itself.
                fontUrl.put(hyId, fonts);
            }
            return fonts;
        }
    }
    
    private void resourcesStatistics(String url,boolean hasResource){
        HybridManager hybridManager=HybridManager.getInstance();
        String hybridid=hybridManager.getHybrididByUrl(url);
        HybridInfo hybridInfo=hybridManager.getHybridInfoById(hybridid);
        // Reported as 0 when no HybridInfo exists for the id.
        int version=0;
        if(hybridInfo!=null){
            version=hybridInfo.version;
        }
        StatisticsUtil.resourcesStatictics(hybridid,version,url,hasResource);
    }

}
