package com.lantalio.hy.browser;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Which processor serves a container link: processors are registered under the link's scheme and
 * host (for example "qunaraphone://yis").
 */
public class HyWebBaseProcessorController {
    private static final HyWebBaseProcessorController INSTANCE = new HyWebBaseProcessorController();

    private final Map<String, HyWebBaseProcessorProvider> providers = new HashMap<String, HyWebBaseProcessorProvider>();

    public interface HyWebBaseProcessorProvider {
        IHyWebBaseProcessor createHyWebBaseProcessor(String url);
    }

    public static HyWebBaseProcessorController getInstance() {
        return INSTANCE;
    }

    public static String buildProcessorKey(String scheme, String host) {
        return (scheme == null ? "" : scheme.toLowerCase()) + "://" + (host == null ? "" : host.toLowerCase());
    }

    /**
     * The key of a link, or null when it is no link.
     */
    public static String getProcessorKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(uri.getScheme())) {
            return null;
        }
        return buildProcessorKey(uri.getScheme(), uri.getHost());
    }

    public synchronized void registerHyWebBaseProcessor(String key, HyWebBaseProcessorProvider provider) {
        providers.put(key, provider);
    }

    /**
     * A new processor for the link, or null when none is registered for its key.
     */
    public synchronized IHyWebBaseProcessor createHyWebBaseProcessor(String key, String url) {
        HyWebBaseProcessorProvider provider = key == null ? null : providers.get(key);
        return provider == null ? null : provider.createHyWebBaseProcessor(url);
    }
}
