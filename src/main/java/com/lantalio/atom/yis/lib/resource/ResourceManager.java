/*
 * Resolves text resources, such as the core script, by URL through a list of interceptors.
 * Registered interceptors are copied under the instance lock, then the optional development
 * interceptor and the internal QPInterceptor are appended, and the list goes to ResourceChain
 * starting at index 0. QPInterceptor looks the URL up in HybridManager, first with the request's
 * hybrid id and then with none, and returns the decoded bytes or null. The single instance is
 * created eagerly as a static field.
 */
package com.lantalio.atom.yis.lib.resource;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.lantalio.atom.yis.hy.debug.controller.DevController;
import com.lantalio.atom.yis.hy.util.QAVLogUtil;
import com.lantalio.atom.yis.lib.log.YisLog;
import com.lantalio.hy.res.HybridManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ResourceManager {
    private static ResourceManager resourceManager = new ResourceManager();

    public static ResourceManager getInstance() {
        return resourceManager;
    }

    private List<ResourceInterceptor> interceptorList = new ArrayList<>();
    private ResourceInterceptor devInterceptor;

    public void setDevInterceptor(ResourceInterceptor devInterceptor) {
        this.devInterceptor = devInterceptor;
    }

    public synchronized void addResourceInterceptor(ResourceInterceptor interceptor) {
        interceptorList.add(interceptor);
    }

    public synchronized void removeResourceInterceptor(ResourceInterceptor interceptor) {
        interceptorList.remove(interceptor);
    }

    /**
     * 获取JavaScript主库
     * @return JavaScript主库的文本内容。
     */
    public String getLibJs() {
        String text = getRes(
                new ResourceParams("pf_core_yis", "https://resources.example/pf_core_yis/prd/jsc/index.js")
        );
        // The flag line is prepended only when debugging in Chrome and the text is non-empty, so a
        // null or empty result passes through unchanged.
        if (DevController.getInstance().isDebugInChrome() && !TextUtils.isEmpty(text)) {
            String debugInChrome = "var __debugInChrome = true;\r\n";
            return debugInChrome + text;
        }
        return text;
    }

    public String getResource(ResourceParams params) {
        return getRes(params);
    }

    private String getRes(ResourceParams params) {
        // A null or empty URL returns null before any interceptor is built or run.
        if (TextUtils.isEmpty(params.url)) {
            return null;
        }
        List<ResourceInterceptor> chainList;
        // Copying under the lock keeps concurrent add and remove calls from changing the list
        // being walked, and keeps the appended entries out of interceptorList.
        synchronized (this) {
            chainList = new ArrayList<>(interceptorList);
        }
        if (devInterceptor != null) {
            chainList.add(devInterceptor);
        }
        // QPInterceptor is always the last entry in the list, after the optional development
        // interceptor.
        chainList.add(qpInterceptor);
        return new ResourceChain(chainList, 0).getResource(params);
    }

    private QPInterceptor qpInterceptor = new QPInterceptor();

    /**
     * 内部实现的拦截器，从HybridManager中获取资源返回。
     */
    class QPInterceptor implements ResourceInterceptor {
        @Override
        public String interceptResource(Chain chain, ResourceParams params) {
            WebResourceResponse response = null;
            try {
                response = HybridManager.getInstance()
                        .getResByUrlAndHyId(params.url, params.hybridId);
                // Falls back to a lookup without a hybrid id when the id-specific lookup yields
                // nothing.
                if (response == null) {
                    response = HybridManager.getInstance().getResByUrlAndHyId(params.url, null);
                }
                if (response != null) {
                    // The stream is read to its end, and the bytes are decoded with the
                    // default charset.
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = response.getData().read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    return new String(out.toByteArray());
                } else {
                    // A missing resource is logged, and the method ends with null without calling
                    // the chain.
                    QAVLogUtil.resNotFoundLog(params.hybridId, params.url);
                    YisLog.e("ResourceManager", "ResourceManager 加载资源为空：" + params.url);
                }

            } catch (Exception e) {
                // Lookup or read failures are logged and also end in null.
                YisLog.e(e);

            } finally {
                // Closing runs whether reading succeeded or failed, and a failure to close is only
                // logged.
                try {
                    if (response != null) {
                        response.getData().close();
                    }
                } catch (Exception e) {
                    YisLog.e(e);
                }
            }
            return null;
        }
    }

}
