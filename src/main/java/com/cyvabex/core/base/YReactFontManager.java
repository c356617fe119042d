/*
 * Resolves Typefaces for React Native shadow nodes by font family and style, keeping a
 * process-wide cache and queuing nodes whose family is not yet available. getTypeFace checks the
 * cache, derives a style from the family's base font, then asks the optional Executor; on a full
 * miss the node is parked in a per-family pending list. Registering a font through cacheFont
 * stores it and, on the UI thread, flushes that family's pending nodes so they are marked updated
 * and laid out again on the native modules queue thread. A separate per-family set of hybridId
 * values counts users, and the cache entry is dropped once the last user unloads it.
 */
package com.cyvabex.core.base;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.uimanager.ReactShadowNode;
import com.facebook.react.uimanager.UIImplementation;
import com.facebook.react.uimanager.UIManagerModule;
import com.cyvabex.core.log.Timber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class YReactFontManager {

    /**
     * Family name that removeFont never evicts from the cache.
     */
    public static final String PLATFORM_TTF = "qunar_react_native";

    /**
     * Family name to its per-style Typefaces; created lazily by ensureCacheMapNotNull, so read
     * paths that test for null treat a never-used manager as empty.
     */
    private Map<String, Font> mCacheFonts;

    /**
     * Nodes that asked for a family before it was cached, keyed by family; every access is
     * synchronized on this map because ArrayMap is not thread safe.
     */
    private final Map<String, List<WeakReference<ReactShadowNode>>> mPendingIconFonts = new ArrayMap<>(0);

    /**
     * Optional loader consulted on a cache miss; when unset, misses go straight to the pending
     * list.
     */
    private Executor mExecutor;
    /**
     * Style key under which a family's base font is stored; it equals Typeface.NORMAL, and other
     * styles are derived from it.
     */
    public static final int ALL_WANT = 0;

    /**
     * Family name to the hybridId values currently using it; guarded by the synchronized methods
     * on this instance.
     */
    private Map<String, Set<String>> fontFamilyLoadMap = new HashMap<>();

    /**
     * Holder idiom: class initialization creates the single instance lazily and thread-safely on
     * the first getInstance call.
     */
    private static class YReactFontManagerHolder {
        static final YReactFontManager INSTANCE = new YReactFontManager();
    }

    private YReactFontManager() {
    }

    public static YReactFontManager getInstance() {
        return YReactFontManagerHolder.INSTANCE;
    }

    public void setExecutor(Executor executor) {
        mExecutor = executor;
    }

    /**
     * Lookup order is exact style, then the base font restyled, then the Executor. Derived and
     * loaded faces are cached with doPending false, so no flush is triggered. Example: a family
     * cached only under 0, asked for want 2, creates an italic from the base, stores it under 2,
     * then applies the weight. A full miss returns null and queues the node.
     */
    public Typeface getTypeFace(WeakReference<ReactShadowNode> cssNodeRef, String familyName, int want, int wantWeight, AssetManager assetManager) {
        ensureCacheMapNotNull();
        Font font = mCacheFonts.get(familyName);
        if (font != null) {
            Typeface typeface = font.get(want);
            if (typeface != null) {
                Timber.tag("YRN").d("从字体缓存池中找到family为%s, want为%s的字体", familyName, want);
                return getTypeFaceWithWeight(typeface, want, wantWeight);
            }
            Typeface baseFont = font.getBaseFont();
            if (null != baseFont) {
                typeface = Typeface.create(baseFont, want);
                cacheFont(familyName, want, typeface, false);
                return getTypeFaceWithWeight(typeface, want, wantWeight);
            }
        }

        Typeface typeface = mExecutor == null ? null : mExecutor.getTypeFace(familyName, want, assetManager);
        if (typeface != null) {
            cacheFont(familyName, want, typeface, false);
            return getTypeFaceWithWeight(typeface, want, wantWeight);
        }
        addToPendingIconFonts(cssNodeRef, familyName);
        return null;
    }

    private Typeface getTypeFaceWithWeight(Typeface typeface, int want, int wantWeight) {
        // Weight-aware Typeface.create exists only on API 28 and later; older devices or weights
        // outside 100..1000 keep the style-only face. Example: want 3 has the italic bit, so
        // wantWeight 700 gives a 700-weight italic.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && wantWeight >= 100 && wantWeight <= 1000) {
            return Typeface.create(typeface, wantWeight, (want & Typeface.ITALIC) != 0);
        }
        return typeface;
    }

    /**
     * 如果未命中Cache
     * 将对应的节点 和 对应的字体打包(访问下 缓存中是否存在)
     * 添加到Pending字体节点列表中, 等待 注册相应font之后 unpending并更新
     */
    private void addToPendingIconFonts(WeakReference<ReactShadowNode> cssNodeRef, String familyName) {
        // A cleared or missing reference could never be updated, so it is not queued.
        if (cssNodeRef == null || cssNodeRef.get() == null) {
            return;
        }
        synchronized (mPendingIconFonts) {
            List<WeakReference<ReactShadowNode>> cssNodeList;
            if (!mPendingIconFonts.containsKey(familyName)) {
                cssNodeList = new ArrayList<>(5);
                mPendingIconFonts.put(familyName, cssNodeList);
            } else {
                cssNodeList = mPendingIconFonts.get(familyName);
            }
            // WeakReference uses identity equality, so only the same reference object is filtered
            // as a duplicate, not another reference to the same node.
            if (cssNodeList != null && !cssNodeList.contains(cssNodeRef)) {
                cssNodeList.add(cssNodeRef);
            }
        }
    }

    /**
     * 注册完成之后
     * 刷新被等待的节点 （只触发一次, 会从等待队列中移除）
     */
    private void flushPendingIconFontIfNeed(String familyName) {
        synchronized (mPendingIconFonts) {
            if (!mPendingIconFonts.containsKey(familyName)) {
                return;
            }
            final Set<WeakReference<ReactShadowNode>> nodeRefSet = new HashSet<>(1);
            // 获取 该字体 对应的所有节点
            List<WeakReference<ReactShadowNode>> cssNodeRefList = mPendingIconFonts.get(familyName);
            Iterator<WeakReference<ReactShadowNode>> it = cssNodeRefList.iterator();
            List<String> tags = new ArrayList<>();
            while (it.hasNext()) {
                WeakReference<ReactShadowNode> nodeRef = it.next();
                ReactShadowNode node = nodeRef.get();
                // Collected nodes, or nodes without a themed context, cannot be updated and are
                // dropped.
                if (node == null || node.getThemedContext() == null) {
                    it.remove();
                    continue;
                }
                // Nodes not attached to a parent are skipped; since the whole list is removed
                // below, they are not kept for a later flush.
                if (node.getParent() == null) {
                    continue;
                }
                tags.add("" + node.getReactTag());
                nodeRefSet.add(nodeRef);
            }
            // The list is removed before dispatch so each queued node is refreshed at most once
            // per registration.
            mPendingIconFonts.remove(familyName).clear();
            dispatchViewUpdatesSafely(nodeRefSet);
        }
    }

    private void dispatchViewUpdatesSafely(Set<WeakReference<ReactShadowNode>> nodeRefSet) {
        for (final WeakReference<ReactShadowNode> nodeRef : nodeRefSet) {
            final ReactShadowNode node = nodeRef.get();
            if (node == null) {
                continue;
            }
            // The UI implementation is fetched on the calling thread, while markUpdated and
            // dispatchViewUpdates run on the native modules queue thread, where shadow-node work
            // is done; exceptions there are printed rather than propagated.
            UIManagerModule module = node.getThemedContext().getNativeModule(UIManagerModule.class);
            final UIImplementation im = module.getUIImplementation();
            node.getThemedContext().runOnNativeModulesQueueThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                node.markUpdated();
                                im.dispatchViewUpdates(-1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    private void ensureCacheMapNotNull() {
        if (mCacheFonts == null) {
            mCacheFonts = new ConcurrentHashMap<>();
        }
    }

    /**
     * Public registration path: always flushes nodes waiting on this family.
     */
    public void cacheFont(String familyName, int want, Typeface typeface) {
        cacheFont(familyName, want, typeface, true);

    }

    public void cacheFont(String familyName, int want, Typeface typeface, boolean doPending) {
        ensureCacheMapNotNull();
        Font font;
        // Get-or-create is locked so two concurrent registrations of a new family share one Font;
        // set runs outside the lock because Font's map is concurrent.
        synchronized (this) {
            if (!mCacheFonts.containsKey(familyName)) {
                font = new Font();
                mCacheFonts.put(familyName, font);
            } else {
                font = mCacheFonts.get(familyName);
            }
        }
        font.set(want, typeface);
        if (doPending)
            flushPendingFont(familyName);
    }

    public void removeFont(String familyName) {
        ensureCacheMapNotNull();
        if (!YReactFontManager.PLATFORM_TTF.equals(familyName)) {
            mCacheFonts.remove(familyName);
        }
    }


    /**
     * Flushing always happens on the UI thread, inline if already there, otherwise posted.
     */
    public void flushPendingFont(final String familyName) {
        if (UiThreadUtil.isOnUiThread()) {
            flushPendingIconFontIfNeed(familyName);
        } else {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    flushPendingIconFontIfNeed(familyName);
                }
            });
        }
    }

    /**
     * True only when every name is cached; a null or empty list, or a cache never created, gives
     * false.
     */
    public boolean containsFontFamily(List<String> fontFamilyNames) {
        if (mCacheFonts == null || fontFamilyNames == null || fontFamilyNames.size() == 0) {
            return false;
        }
        for (String fontFamilyName : fontFamilyNames) {
            if (!containsFontFamily(fontFamilyName)) {
                return false;
            }
        }

        return true;
    }

    public boolean containsFontFamily(String fontFamilyName) {
        if (mCacheFonts == null || TextUtils.isEmpty(fontFamilyName)) {
            return false;
        }
        return mCacheFonts.containsKey(fontFamilyName);
    }

    /**
     * 标记 某 hybridId 已经使用 fontFamily
     */
    public synchronized void loadFontFamily(String hybridId, String fontFamily) {
        Set<String> descSet = fontFamilyLoadMap.get(fontFamily);
        if (descSet == null) {
            descSet = new HashSet<>();
            fontFamilyLoadMap.put(fontFamily, descSet);
        }
        descSet.add(hybridId);
    }

    /**
     * 某 hybridId 移除掉 font Family 使用
     */
    public synchronized void unloadAndRemoveFontFamily(String hybridId, String fontFamily) {
        Set<String> descSet = fontFamilyLoadMap.get(fontFamily);
        if (descSet != null) {
            descSet.remove(hybridId);
        }
        // Eviction happens when no user remains, including when the family was never loaded;
        // removeFont still keeps the platform family cached.
        if (descSet == null || descSet.isEmpty()) {
            Timber.tag("Font_Test").e("Remove:" + hybridId + "==" + fontFamily);
            removeFont(fontFamily);
            fontFamilyLoadMap.remove(fontFamily);
        }
    }

    /**
     * 判断某 hybridId 是否已经 使用过 fontFamily
     */
    public synchronized boolean isLoadedFontFamily(String hybridId, String fontFamily) {
        // A missing cache or empty family reports not loaded even if the user set holds an entry.
        if (mCacheFonts == null || TextUtils.isEmpty(fontFamily)) {
            return false;
        }
        Set<String> descSet = fontFamilyLoadMap.get(fontFamily);
        if (descSet == null) {
            return false;
        }
        return descSet.contains(hybridId);
    }

    // FontFamily 存放 对应字体的 多级 别字体
    private static class Font {
        /**
         * Style integer to Typeface; concurrent so set and get can run outside the manager's lock.
         */
        private Map<Integer, Typeface> fonts = new ConcurrentHashMap<>();

        Typeface get(int style) {
            return fonts.get(style);
        }

        Typeface getBaseFont() {
            return fonts.get(ALL_WANT);
        }

        void set(int style, Typeface typeface) {
            fonts.put(style, typeface);
        }
    }

    /**
     * Pluggable loader; a null return means the family is unavailable and the requesting node is
     * queued until cacheFont registers it.
     */
    public interface Executor {
        Typeface getTypeFace(String familyName, int want, AssetManager assetManager);
    }
}
