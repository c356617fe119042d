/*
 * Bridges a React Native front end to native QAV tracking. Calls from JavaScript carry view tags,
 * which are resolved to native views through the UI manager to gather their text, on-screen bounds
 * and identity. These are forwarded to a dynamically produced QTrigger, a lazily built
 * ComponentTrigger, or OpenApiForQAV callbacks. The module's hashCode is the key that links its
 * init, responses and release in OpenApiForQAV. pageToPage stores the latest root tag and target
 * page id, which getFullTextUseRootTag and getLastPageId later read.
 */
package com.lantalio.react.atom.modules.qav;

import android.graphics.Rect;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSONObject;
import com.facebook.common.util.Hex;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.facebook.react.uimanager.ReactShadowNode;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.UIManagerModuleFork;
import com.facebook.react.views.text.ReactRawTextShadowNode;
import com.lantalio.qav.trigger.ComponentTrigger;
import com.lantalio.qav.utils.CommonParamUtils;
import com.lantalio.react.dynamicproxy.DynamicProxyFactory;
import com.lantalio.react.open.OpenApiForQAV;
import com.cyvabex.core.log.Timber;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ReactModule(name = QAVModule.NAME)
public class QAVModule extends ReactContextBaseJavaModule {

    public static final String NAME = "QAV";

    public static final int INVALID_VALUE = -1;
    /**
     * Root view tag of the page most recently reported by pageToPage, or INVALID_VALUE when that
     * call had no numeric toTag.
     */
    private int mRootViewTag = INVALID_VALUE;
    private String mLastToPageId;

    public static final String KEY_TO_TAG = "toTag";

    /**
     * Scratch rect reused by isOnScreen, so each call overwrites the previous result.
     */
    private Rect mViewRect = new Rect();


    private static final String CURR_QP_INFO = "curr_qp_info";
    private static final String KEY_HYBRIDID = "hybridId";
    private static final String KEY_VERSION = "version";

    private QTrigger mQTrigger;
    private ComponentTrigger mComponentTrigger;

    /**
     * Registers under this instance's hashCode, the same key later passed to
     * responseQueryCallback, responseTDCCallback and releaseQueueIfExists.
     */
    public QAVModule(ReactApplicationContext reactContext) {
        super(reactContext);
        OpenApiForQAV.init(hashCode());
        initDynamicProxy();
    }

    /**
     * getGlobalVisibleRect yields coordinates relative to the root view, so the root's screen
     * offset is added. For example, a visible rect at (10, 20) inside a root placed at (0, 75)
     * becomes (10, 95).
     */
    private static void getLocationOnScreen(View view, Rect rect) {
        view.getGlobalVisibleRect(rect);

        int[] base = new int[2];
        view.getRootView().getLocationOnScreen(base);
        rect.offset(base[0], base[1]);
    }

    /**
     * If producing the proxy throws, mQTrigger stays null, and every later trigger call in this
     * module is skipped rather than failing.
     */
    private void initDynamicProxy() {
        try {
            mQTrigger = DynamicProxyFactory.produce(QTrigger.class, getReactApplicationContext().getApplicationContext());
        } catch (Throwable throwable) {
            Timber.e(throwable);
        }
    }

    /**
     * Reports one user action on a view. Texts are gathered before the trigger check, so they
     * still reach the debug log when no trigger exists. Any read of a missing or mistyped key
     * throws and is logged by the catch.
     */
    @ReactMethod
    public void send(ReadableMap data) {
        //事件类型
        try {
            String type = data.getString("type");
            //控件id
            String id = data.getString("id");
            //控件xpath
            String xpath = data.getString("xpath");
            //控件诊断tag
            int tag = data.getInt("tag");
            // customKey is optional; the other keys are read unconditionally.
            String customKey = data.hasKey("customKey") ? data.getString("customKey") : null;
            List<String> texts = getTextsByTag(tag);
            //控件下标
            String position = data.getString("position");
            if (mQTrigger != null) {
                View view = findViewByTag(tag);
                mQTrigger.onViewAction(view, type, position, id, xpath, customKey, texts);
            }
            //开发日志
            Timber.tag("qav").d("type: %s, id: %s, xpath: %s, text: %s, tag: %s, position: %s, customKey: %s", type, id, xpath, texts, tag, position, customKey);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * A null xpath is allowed; logMsg passes one.
     */
    @ReactMethod
    public void log(String xpath, String msg) {
        if (mQTrigger != null) {
            mQTrigger.set(xpath, msg);
        }
    }

    @ReactMethod
    public void logMsg(String msg) {
        log(null, msg);
    }

    /**
     * Copies origin_hybridid into hybridId and also copies version. A missing key is stored as
     * null rather than skipped.
     */
    @ReactMethod
    public void logStatic(ReadableMap data) {
        if (data == null) return;

        HashMap<String, Object> hashMap = data.toHashMap();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_HYBRIDID, hashMap.get("origin_hybridid"));
        jsonObject.put(KEY_VERSION, hashMap.get("version"));
        StatisticsUtil.invokeQAVLog(CURR_QP_INFO, jsonObject.toJSONString());
    }

    /**
     * Updates the stored root tag and page id before logging, so both reflect this transition. A
     * missing or non-numeric toTag resets the tag to INVALID_VALUE, and a missing or non-string to
     * clears the page id.
     */
    @ReactMethod
    public void pageToPage(ReadableMap data) {
        //页面toTag
        if (data.hasKey(KEY_TO_TAG) && data.getType(KEY_TO_TAG) == ReadableType.Number) {
            mRootViewTag = data.getInt(KEY_TO_TAG);
        } else {
            mRootViewTag = INVALID_VALUE;
        }
        if (data.hasKey("to") && data.getType("to") == ReadableType.String) {
            mLastToPageId = data.getString("to");
        } else {
            mLastToPageId = null;
        }
        // Logs the page change first, then snapshots the text of the page being left.
        doLogPageOperation(data);
        doSendAllTextOperation(data);
    }


    @ReactMethod
    public void componentLog(ReadableMap data) {
        componentLogWithMap(data);
    }

    /**
     * The component trigger is created on first use and then reused; a failure in creating it or
     * logging is only printed.
     */
    private void componentLogWithMap(ReadableMap data) {
        if (data == null) {
            return;
        }
        try {
            if (mComponentTrigger == null) {
                mComponentTrigger = com.lantalio.qav.trigger.QTrigger.newComponentTrigger(getReactApplicationContext());
            }
            HashMap<String, String> map = new HashMap<>();
            inflateComponentMap(data, map);
            mComponentTrigger.componentLog(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies only the whitelisted keys whose values are strings; other types and absent keys are
     * left out of the map.
     */
    private void inflateComponentMap(ReadableMap data, Map<String, String> map) {
        for (String key : CommonParamUtils.KEY_ARRAYS) {
            if (data.hasKey(key) && ReadableType.String == data.getType(key)) {
                map.put(key, data.getString(key));
            }
        }
    }

    private void doLogPageOperation(ReadableMap data) {
        doLogPageOperation(data.hasKey("from") ? data.getString("from") : null, data.hasKey("to") ? data.getString("to") : null);
    }

    /**
     * Returns false only when the trigger or the log call throws; a null trigger still counts as
     * success.
     */
    public boolean doLogPageOperation(String from, String to) {
        try {
            if (mQTrigger != null) {
                mQTrigger.pageTo(from, to);
            }
            Timber.tag("qav").d("from: %s; to: %s", from, to);
            return true;
        } catch (Throwable throwable) {
            Timber.e(throwable);
            return false;
        }
    }

    /**
     * Returns without a snapshot when either tag is null. Any exception from reading the map is
     * caught and logged.
     */
    private void doSendAllTextOperation(ReadableMap data) {
        try {
            if (data.getType("fromTag") == ReadableType.Null || data.getType(KEY_TO_TAG) == ReadableType.Null) {
                return;
            }
            int fromTag = data.getInt("fromTag");
            List<String> sendWords = getTextsByTag(fromTag);
            if (mQTrigger != null) {
                // The snapshot is keyed by the from tag as a decimal string.
                mQTrigger.textSnapshot(Integer.toString(fromTag), sendWords);
            }
            Timber.tag("qav").d("send full text, pageId: %s, ");
        } catch (Throwable throwable) {
            Timber.e(throwable);
        }
    }

    /**
     * Answers an asynchronous query identified by trackId. A missing, non-string or unparsable
     * trackId leaves it at INVALID_VALUE, and no callback is sent; a trackId of "-1" takes the
     * same path. After a valid trackId, any failure still answers with null so the query is
     * closed.
     */
    @ReactMethod
    public void getXPath(ReadableMap data) {
        long trackId = INVALID_VALUE;
        try {
            if (data.hasKey("trackId") && data.getType("trackId") == ReadableType.String) {
                trackId = Long.parseLong(data.getString("trackId"));
            }
        } catch (Throwable throwable) {
            Timber.e(throwable);
        }
        if (trackId == INVALID_VALUE) return;
        try {
            int tag = data.getInt("tag");
            UIManagerModule uiManager = getReactApplicationContext().getNativeModule(UIManagerModule.class);
            View view = UIManagerModuleFork.resolveViewForQav(uiManager, tag);
            OpenApiForQAV.responseQueryCallback(hashCode(), trackId, transformToQAVInfoData(data, view));
        } catch (Throwable throwable) {
            Timber.e(throwable);
            OpenApiForQAV.responseQueryCallback(hashCode(), trackId, null);
        }
    }

    /**
     * Builds the list of touchable views that are currently shown with a positive visible area.
     * Items that are not maps or lack a numeric tag are skipped; tags with no resolved view are
     * dropped without a log.
     */
    @ReactMethod
    public void sendTouchableList(ReadableArray data) {
        int size = data.size();
        List<Map<String, Object>> infoList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            ReadableMap itemData = data.getType(i) == ReadableType.Map ? data.getMap(i) : null;
            if (itemData == null || !itemData.hasKey("tag") || itemData.getType("tag") != ReadableType.Number) continue;
            int tag = itemData.getInt("tag");
            View view = findViewByTag(tag);
            if (view != null) {
                if (view.isShown() && isOnScreen(view)) {
                    Map<String, Object> viewInfo = transformToQAVInfoData(itemData, view);
                    infoList.add(viewInfo);
                } else {
                    Timber.d("QAVModule discard this view: %s", view.toString());
                }
            }
        }
        // The reply id is taken from the first kept item, or is the empty string when nothing was
        // kept.
        Map<String, Object> data1 = new ArrayMap<>(2);
        if (!infoList.isEmpty()) {
            data1.put("id", infoList.get(0).get("id"));
        } else {
            data1.put("id", "");
        }
        data1.put("list", infoList);
        OpenApiForQAV.responseTDCCallback(hashCode(), data1);
    }

    /**
     * Joins the JS-provided identity fields with the view's screen bounds. For example, left 10
     * and right 110 give width 100. Optional keys are added only when present. texts is looked up
     * again by tag, not from the passed view.
     */
    private Map<String, Object> transformToQAVInfoData(ReadableMap data, View view) {
        Map<String, Object> viewInfo = new ArrayMap<>();
        viewInfo.put("id", data.getString("id"));
        viewInfo.put("xpath", data.getString("xpath"));
        viewInfo.put("index", data.getString("position"));
        Rect viewRect = new Rect();
        getLocationOnScreen(view, viewRect);
        Map<String, Object> pos = new ArrayMap<>(4);
        pos.put("left", viewRect.left);
        pos.put("top", viewRect.top);
        pos.put("right", viewRect.right);
        pos.put("bottom", viewRect.bottom);
        pos.put("width", viewRect.width());
        pos.put("height", viewRect.height());
        viewInfo.put("pos", pos);
        if (data.hasKey("type")) {
            viewInfo.put("type", data.getString("type"));
        }
        if (data.hasKey("pageX")) {
            viewInfo.put("pageX", data.getDouble("pageX"));
        }
        if (data.hasKey("pageY")) {
            viewInfo.put("pageY", data.getDouble("pageY"));
        }
        if (data.hasKey("tag")) {
            viewInfo.put("texts", getTextsByTag(data.getInt("tag")));
        }
        if (data.hasKey("customKey")) {
            viewInfo.put("customKey", data.getString("customKey"));
        }
        return viewInfo;
    }

    /**
     * Only IllegalViewOperationException is absorbed here, giving null; other exceptions propagate
     * to the caller.
     */
    private View findViewByTag(int tag) {
        View view = null;
        try {
            UIManagerModule uiManager = getReactApplicationContext().getCatalystInstance().getNativeModule(UIManagerModule.class);
            view = UIManagerModuleFork.resolveViewForQav(uiManager, tag);
        } catch (IllegalViewOperationException e) {
            Timber.d(e);
        }
        return view;
    }

    /**
     * Collects raw text under the tag. If resolving or walking the view throws, it falls back to
     * the shadow node: only raw text nodes contribute text, and the layout-only and virtual flags
     * are merely logged.
     */
    private List<String> getTextsByTag(int tag) {
        List<String> texts = new ArrayList<>();
        try {
            UIManagerModule uiManager = getReactApplicationContext().getNativeModule(UIManagerModule.class);
            View view = UIManagerModuleFork.resolveViewForQav(uiManager, tag);
            if (view != null) {
                collectViewText(view, texts);
            }
        } catch (Exception e) {
            Timber.tag("qav").e(e);
            try {
                UIManagerModule uiManager = getReactApplicationContext().getNativeModule(UIManagerModule.class);
                ReactShadowNode view = UIManagerModuleFork.resolveShadowNode(uiManager, tag);
                if (view != null) {
                    if (view instanceof ReactRawTextShadowNode) {
                        ReactRawTextShadowNode textShadowNode = (ReactRawTextShadowNode) view;
                        texts.add(textShadowNode.getText());
                    }
                    if (view.isLayoutOnly()) {
                        Timber.tag("qav").d("isLayoutOnly");
                    }
                    if (view.isVirtual()) {
                        Timber.tag("qav").d("isVirtual");
                    }
                }
            } catch (Exception e1) {
                Timber.tag("qav").e(e1);
            }

        }
        return texts;
    }

    /**
     * EditText is tested before TextView because it is a subclass, so password fields would
     * otherwise escape masking. Unlike collectViewText, ASCII colons become full-width colons, and
     * each child visit is logged.
     */
    private void getDisplayViewText(View view, List<String> texts) {
        if (view instanceof EditText) {
            EditText et = (EditText) view;
            int inputType = et.getInputType();
            // Either password variation bit in the input type marks the field as a password.
            boolean isPwd = ((inputType & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0) || ((inputType & InputType.TYPE_NUMBER_VARIATION_PASSWORD) != 0);
            if (isPwd) {
                // The regex "." turns each character except line terminators into x, so only the
                // length shows.
                texts.add(et.getText().toString().replaceAll(".", "x"));
            } else {
                texts.add(et.getText().toString().replace(":", "："));
            }
        } else if (view instanceof TextView) {
            String originalText = ((TextView) view).getText().toString();
            texts.add(originalText.replace(":", "："));
            Timber.tag("qav").d("viewName: %s, originalText: %s", view.getClass().getName(), originalText);
        } else if (view instanceof ViewGroup) {
            int childCount = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < childCount; i++) {
                Timber.tag("qav").d("viewName: %s, originalCount: %s", view.getClass().getName(), childCount);
                getDisplayViewText(((ViewGroup) view).getChildAt(i), texts);
            }
        }

    }

    /**
     * Same lookup and fallback as getTextsByTag, but text goes through getDisplayViewText. In the
     * shadow-node fallback, empty text is skipped and colons are made full-width.
     */
    private List<String> getTextArrayByTag(int tag) {
        List<String> texts = new ArrayList<>();
        try {
            UIManagerModule uiManager = getReactApplicationContext().getNativeModule(UIManagerModule.class);
            View view = UIManagerModuleFork.resolveViewForQav(uiManager, tag);
            if (view != null) {
                getDisplayViewText(view, texts);
            }
        } catch (Exception e) {
            Timber.tag("qav").e(e);
            try {
                UIManagerModule uiManager = getReactApplicationContext().getNativeModule(UIManagerModule.class);
                ReactShadowNode view = UIManagerModuleFork.resolveShadowNode(uiManager, tag);
                if (view != null) {
                    if (view instanceof ReactRawTextShadowNode) {
                        String text = ((ReactRawTextShadowNode) view).getText();
                        if (!TextUtils.isEmpty(text)) {
                            texts.add(text.replace(":", "："));
                        }
                    }
                    if (view.isLayoutOnly()) {
                        Timber.tag("qav").d("isLayoutOnly");
                    }
                    if (view.isVirtual()) {
                        Timber.tag("qav").d("isVirtual");
                    }
                }
            } catch (Exception e1) {
                Timber.tag("qav").e(e1);
            }

        }
        return texts;
    }

    /**
     * Depth-first walk that keeps text in child order, with the same password masking as
     * getDisplayViewText but no colon replacement. Views that are neither text views nor groups
     * add nothing.
     */
    private void collectViewText(View view, List<String> texts) {
        if (view instanceof EditText) {
            EditText et = (EditText) view;
            int inputType = et.getInputType();
            boolean isPwd = ((inputType & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0) || ((inputType & InputType.TYPE_NUMBER_VARIATION_PASSWORD) != 0);
            if (isPwd) {
                texts.add(et.getText().toString().replaceAll(".", "x"));
            } else {
                texts.add(et.getText().toString());
            }
        } else if (view instanceof TextView) {
            String originalText = ((TextView) view).getText().toString();
            texts.add(originalText);
        } else if (view instanceof ViewGroup) {
            int childCount = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < childCount; i++) {
                collectViewText(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }


    private String getMD5(String str) throws NoSuchAlgorithmException {
        // Returns null for null or empty input instead of hashing it.
        if (TextUtils.isEmpty(str)) return null;

        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] byteArray = md.digest(str.getBytes());
        String md5StrBuff = Hex.encodeHex(byteArray, false);
        Timber.e("str: %s; md5: %s", str, byteArray);
        return md5StrBuff;
    }

    /**
     * Each byte is masked to 0..255 and padded to two digits. For example, byte -1 gives 255 and
     * then "ff", and 10 gives "a", padded to "0a".
     */
    private String byteToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte oneByte : bytes) {
            int anInt = (oneByte & 0xff);
            if (anInt < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(anInt));
        }
        return sb.toString();
    }


    /**
     * 获取两个页面之间的全部文本
     */
    public List<String> getFullTextUseRootTag() {
        // Null means pageToPage has not yet supplied a numeric toTag, or its latest call did not.
        if (mRootViewTag == INVALID_VALUE) return null;

        try {
            return getTextArrayByTag(mRootViewTag);
        } catch (Throwable throwable) {
            Timber.e(throwable);
            return null;
        }
    }

    public String getLastPageId() {
        return mLastToPageId;
    }

    /**
     * When no part of the view is visible, the rect is set to (-1, -1, -1, -1), so width and
     * height are 0 and the check fails.
     */
    private boolean isOnScreen(View view) {
        if (!view.getGlobalVisibleRect(mViewRect)) {
            mViewRect.set(-1, -1, -1, -1);
        }
        return mViewRect.width() > 0 && mViewRect.height() > 0;
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Uses the same hashCode key given to OpenApiForQAV.init in the constructor.
        OpenApiForQAV.releaseQueueIfExists(hashCode());
    }

    @Override
    public String getName() {
        return NAME;
    }
}
