/*
 * Keeps a fixed pool of numbered React Native container activity classes and hands one out for
 * each new screen, so that each screen gets its own class. The single StackWorker holds free and
 * used stacks of items, one per class. A launch moves an item from free to used in a creating
 * state and starts its class. The started activity then calls signUsed to bind itself and its view
 * holder, and unassign later returns the item to the free stack. The navigation methods (back,
 * backTo, gotoPage, close, backToHome, exit) read the used stack to find the activity whose home
 * module carries a given hybrid id, trim that activity's views through its view helper, and bring
 * it forward with goBack, which clears the activities above it.
 */
package com.lantalio.react.base.stack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.lantalio.react.base.QRNRuntime;
import com.lantalio.react.base.QReactViewHelper;
import com.lantalio.react.base.QReactViewModule;
import com.lantalio.react.proxy.StatisticsProxy;
import com.lantalio.react.utils.ArgumentsExtend;
import com.lantalio.react.utils.HybridUseCache;
import com.lantalio.router.data.RouterContext;
import com.cyvabex.core.base.YReactStaticsManager;
import com.cyvabex.core.log.Timber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages multiple QReactNativeActivity instances to reuse them in different scenes
 */
public class QActivityStackManager {


    /**
     * hybridIds is null when the used stack was empty; act is null when the router context is not
     * an activity.
     */
    public interface ClearTaskCallback {
        /**
         * 清除任务
         * @param act 当前的Activity
         * @param hybridIds 清除的任务列表
         */
        public void handleClearTask(Activity act, List<String> hybridIds);
    }
    // Work for stack management
    private StackWorker mWorker;

    /**
     * Called only from beginStartActivity, right after clearUsedStack runs because the pool is
     * nearly empty; while it is null, nothing is notified.
     */
    private ClearTaskCallback mClearTaskCallback;

    /**
     * Building the StackWorker loads the container classes by reflection at once; because
     * sInstance is created eagerly, this happens when this class is first initialized.
     */
    private QActivityStackManager() {
        mWorker = new StackWorker();
    }

    /**
     * Eager singleton, so every caller shares the one StackWorker and its two stacks.
     */
    private static final QActivityStackManager sInstance = new QActivityStackManager();

    public static QActivityStackManager getInstance() {
        return sInstance;
    }

    /**
     * Assign an item, and set it used
     *
     * @param act the QReactNativeActivity
     */
    public void signUsed(Activity act, QReactViewHelper.QReactViewHolder reactViewHolder) {
        // Called by the launched container activity once it exists; it binds the activity, its
        // hash and its view holder to the item reserved by assign and marks it used.
        mWorker.signUsed(act, reactViewHolder);
    }

    // Unassign the activity to release some
    public void unassign(Activity act) {
        // Returns the activity's item to the free stack so that its class can be launched again;
        // nothing changes when the class is not in the used stack or when the stored hash belongs
        // to another instance of the class.
        mWorker.unassign(act);
    }

    /**
     * 在当前栈顶打开activty
     * @param openParams 参数
     * @param requestCode request Code
     */
    @Deprecated
    public void startAcitivtyForResult(Activity currentActivity, @Nullable Bundle openParams, int requestCode) {
        // Passing -1 for both animations skips overridePendingTransition, because
        // beginStartActivity needs both values to be zero or more.
        startActivityForResult(currentActivity, openParams, requestCode, -1, -1);
    }

    /**
     * 在当前栈顶打开activty
     * @param openParams 参数
     * @param requestCode request Code
     */
    public void startActivityForResult(Activity currentActivity, @Nullable Bundle openParams, int requestCode) {
        startActivityForResult(currentActivity, openParams, requestCode, -1, -1);
    }

    /**
     * 在当前栈顶弹出activty
     * @param currentActivity 当前activity
     * @param openParams 参数
     * @param requestCode request Code
     * @param enterAnim 进入动画
     * @param exitAnim 出场动画
     */
    @Deprecated
    public void startAcitivtyForResult(Activity currentActivity, @Nullable Bundle openParams, int requestCode, int enterAnim, int exitAnim) {
        // Wraps the activity in a RouterContext, so the launch goes through the router context's
        // startActivityForResult rather than the activity's own.
        startActivityForResult(new RouterContext(currentActivity), openParams, requestCode, enterAnim, exitAnim);
    }

    /**
     * 在当前栈顶弹出activty
     * @param currentActivity 当前activity
     * @param openParams 参数
     * @param requestCode request Code
     * @param enterAnim 进入动画
     * @param exitAnim 出场动画
     */
    public void startActivityForResult(Activity currentActivity, @Nullable Bundle openParams, int requestCode, int enterAnim, int exitAnim) {
        startActivityForResult(new RouterContext(currentActivity), openParams, requestCode, enterAnim, exitAnim);
    }

    /**
     * 在当前栈顶弹出activty
     * @param routerContext 跳转上下文
     * @param openParams 参数
     * @param requestCode request Code
     * @param enterAnim 进入动画
     * @param exitAnim 出场动画
     */
    public void startActivityForResult(RouterContext routerContext, @Nullable Bundle openParams, int requestCode, int enterAnim, int exitAnim) {
        // An intentFlags value of -1 means no flags are added to the intent.
        startActivityForResult(routerContext, openParams, requestCode, enterAnim, exitAnim, -1);
    }

    /**
     * 在当前栈顶弹出activty
     * @param routerContext 跳转上下文
     * @param openParams 参数
     * @param requestCode request Code
     * @param enterAnim 进入动画
     * @param exitAnim 出场动画
     * @param intentFlags intent flags
     */
    public void startActivityForResult(RouterContext routerContext, @Nullable Bundle openParams, int requestCode, int enterAnim, int exitAnim, int intentFlags) {
        // Statistics are on by default for every overload that does not take isLogStatictics.
        startActivityForResult(routerContext, openParams, requestCode, enterAnim, exitAnim, intentFlags, true);
    }

    /**
     * 在当前栈顶弹出activty
     * @param routerContext 跳转上下文
     * @param openParams 参数
     * @param requestCode request Code
     * @param enterAnim 进入动画
     * @param exitAnim 出场动画
     * @param intentFlags intent flags
     * @param isLogStatictics 是否统计
     */
    public void startActivityForResult(RouterContext routerContext, @Nullable final Bundle openParams, final int requestCode,
                                        final int enterAnim, final int exitAnim, final int intentFlags, boolean isLogStatictics) {
        // beginStartActivity reads and changes the worker stacks and starts an activity, so it
        // runs on the UI thread. When the caller is already on that thread it runs at once;
        // otherwise it is posted, and this method returns before the launch happens.
        if (UiThreadUtil.isOnUiThread()) {
            beginStartActivity(routerContext, openParams, requestCode, enterAnim, exitAnim, intentFlags, isLogStatictics);
        } else {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    beginStartActivity(routerContext, openParams, requestCode, enterAnim, exitAnim, intentFlags, isLogStatictics);
                }
            });
        }
    }

    /**
     * 设置清除任务回调
     * @param clearTaskCallback 清除任务回调
     */
    public void setClearTaskCallback(ClearTaskCallback clearTaskCallback) {
        // Replaces any earlier callback; passing null turns notification off.
        this.mClearTaskCallback = clearTaskCallback;
    }

    /**
     * 分配一个空闲的ReactNative Activity并打开
     * 通过 signBegin("prepare_open_time", id) 和  signEnd(id, json)统计打开耗时
     * @param routerContext 跳转的上下文信息
     * @param openParams 参数
     * @param requestCode startActivityForResult mRequestCode
     * @param enterAnim activity enter anim
     * @param exitAnim activity exit anim
     * @param intentFlags intent flags
     * @param isLogStatictics 是否统计
     */
    private void beginStartActivity(RouterContext routerContext, @Nullable Bundle openParams,
                                    int requestCode, int enterAnim, int exitAnim,
                                    int intentFlags, boolean isLogStatictics) {
        // The timing key is the router context's hashCode, and signEnd below uses the same key so
        // that the begin and end marks pair up.
        if (isLogStatictics){
            YReactStaticsManager.getInstance().signBegin("prepare_open_time",
                    String.valueOf(routerContext.hashCode()));
        }

        // Both assertions throw when the value is null, so a router context without a real context
        // never reaches the pool.
        Assertions.assertNotNull(routerContext);
        Assertions.assertNotNull(routerContext.getRealContext());

        // This is true once two or fewer free items remain. For example, with a full pool of 20
        // and no unassign calls, it becomes true on the 19th launch, when 2 items are still free.
        // Finishing activities here does not move items back to the free stack; only unassign does
        // that.
        if (mWorker.justOneFreeWorker()) {
            // The returned list is null when the used stack is empty; otherwise it holds the
            // hybrid ids that clearUsedStack looked at.
            List<String> usedHybridIds = mWorker.clearUsedStack();
            if (mClearTaskCallback != null) {
                mClearTaskCallback.handleClearTask(routerContext.getRealContext() instanceof Activity
                        ? (Activity)routerContext.getRealContext() : null, usedHybridIds);
            }
        }
        // Throws when the free stack is empty. After clearing with 2 items left, the assertion
        // still passes and assign leaves 1.
        Assertions.assertCondition(mWorker.hasFreeWorker(), "There is no any available activity for rn use!");
        // Pops the top free item, which is the next container class, pushes it onto the used stack
        // in the creating state, and returns its class. The item has no activity or view holder
        // until signUsed.
        Class<?> mappedClz = mWorker.assign();
        // An explicit intent for the reserved class. That class instance later finds its item by
        // class in signUsed.
        Intent intent = new Intent(routerContext.getRealContext(), mappedClz);
        if (openParams != null) {
            intent.putExtras(openParams);
        }
        // -1 is the value for no flags; any other value is added on top of the intent's existing
        // flags.
        if (intentFlags != -1) {
            intent.addFlags(intentFlags);
        }
        // The options argument is null. Right after the launch, the transition is overridden only
        // when both animation ids are zero or more and the real context is an Activity, so 0 and 0
        // turns animation off while -1 keeps the default.
        routerContext.startActivityForResult(intent, requestCode, null);
        // 出场与进场动画
        if (enterAnim >= 0 && exitAnim >= 0 && routerContext.getRealContext() instanceof Activity) {
            ((Activity)routerContext.getRealContext()).overridePendingTransition(enterAnim, exitAnim);
        }

        // The hybrid id comes from the lowercase "hybridid" key. With org.json, putting a null
        // value removes the key, so a bundle without that key sends no hybridId field, while a
        // null bundle sends an empty string.
        if (isLogStatictics){
            JSONObject params = new JSONObject();
            try {
                params.put("from", "N_API");
                params.put("hybridId", openParams == null ? "" : openParams.getString("hybridid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            YReactStaticsManager.getInstance().signEnd(String.valueOf(routerContext.hashCode()),
                    params);
        }
    }

    // 判断是否是可打开的Activity
    private boolean isValidOpenAct(Bundle openParams) {
        // Returns true only for a bundle with a non-empty "hybridid" that HybridUseCache reports
        // as valid. In that case it also records the id through setTag, so the call has a side
        // effect on the cache.
        if (openParams != null) {
            HybridUseCache hybridUseCache = HybridUseCache.getInstance();
            String hybridId = openParams.getString("hybridid");
            if (!TextUtils.isEmpty(hybridId) && hybridUseCache.isValid(hybridId)) {
                hybridUseCache.setTag(hybridId);
                return true;
            }
        }
        return false;
    }

    /**
     * 回退到指定的activity
     *
     * @param act         an activity
     * @param cls         the activity class
     * @param bundle      the bundle
     */
    public void goBack(final Activity act, final Class<?> cls, final Bundle bundle) {
        // Always posted, even from the UI thread, so the launch happens after this method returns.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Assertions.assertNotNull(act);
                // A class on the free stack has no bound activity to bring forward. Launching it
                // would start a container that assign never reserved, so the request is logged and
                // dropped.
                if (mWorker.inFreeStack(cls)) {
                    Timber.e("Can't go back to specific activity because it should be released!");
                    return;
                }

                Intent intent = new Intent(act, cls);
                // CLEAR_TOP with SINGLE_TOP makes Android finish every activity above an existing
                // instance of cls in the task and pass this intent to that instance, instead of
                // creating a new one on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                act.startActivity(intent);
                act.overridePendingTransition(0, 0); // No animation here.
            }
        });
    }

    /**
     * @param token    the unique token to identity the activity
     * @param activity the ReactNativeActivity
     */
    public void addPendingActivity(String token, Activity activity) {
        // Pending activities are kept in a separate token map, held weakly. Each add first drops
        // entries whose activity has been collected.
        mWorker.addPendingActivity(token, activity);
    }

    public Activity getPendingActivityByToken(String token) {
        // Returns null when the token is unknown or its activity has been collected.
        return mWorker.getPendingActivityByToken(token);
    }

    /**
     * 通过hashCode获取Activity
     * @param hashCode 当前Activity的hashCode
     * @return 找到的Activity，没有则为null
     */
    public Activity getUsedActivityByHashCode(int hashCode){
        // Matches the hash that signUsed stored on used items, searching from the bottom of the
        // stack.
        return mWorker.getUsedActivityByHashCode(hashCode);
    }

    public void removePendingActivityByToken(String token) {
        // Removes the token and, when its activity is still alive, finishes it on the UI thread
        // with no transition.
        mWorker.removePendingActivityByToken(token);
    }

    /**
     * 回退
     */
    public void back() {
        // Sends back an empty map as result data, with animation.
        back(true, Arguments.createMap());
    }

    /**
     * 回退
     * @param receiveData 需要回传的数据
     */
    public void back(ReadableMap receiveData) {
        back(true, receiveData);
    }

    /**
     * 回退(无动画)
     */
    public void backNoAnimation() {
        back(false, Arguments.createMap());
    }

    /**
     * 回退
     * @param hasAnimation 是否有动画
     * @param receiveData 需要回传的数据
     */
    public void back(final boolean hasAnimation, final ReadableMap receiveData) {
        // The current item is the topmost used item whose activity is alive and not finishing.
        // When its view helper holds only the home page, the whole activity is finished with
        // RESULT_OK and the data; otherwise the helper pops one page inside the activity.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QReactViewHelper viewHelper = getViewHelper(mWorker.getCurrentItem());
                if (viewHelper == null) {
                    return;
                }

                if (viewHelper.hasOnlyHomePage()) {
                    finishAct(mWorker.getCurrentItem(), receiveData);
                } else {
                    // 先把自己页面关掉
                    viewHelper.back(hasAnimation, receiveData);
                }
            }
        });
    }

    /**
     * 回退到具体的页面
     * @param hybridId 当前hybridId
     * @param moduleName 当前视图ModuleName
     * @param receive 返回值
     */
    public void backTo(final String hybridId, final String moduleName, final ReadableMap receive) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty hybrid id is ignored with no navigation.
                if (TextUtils.isEmpty(hybridId)) {
                    return;
                }

                // Looks first at the top live activity: if it already holds the page, no other
                // activity is involved.
                QReactViewHelper viewHelper = getCurrentViewHelper();
                if (viewHelper == null) {
                    return;
                }
                QReactViewModule module = viewHelper.getHomeModule();
                if (module == null) {
                    return;
                }
                String curHybridId = module.getHybridId();
                // Read before any navigation, so the loop below works on the stack size at the
                // time of the call.
                int size = mWorker.mUsedStack.size();
                if (hybridId.equals(curHybridId) && viewHelper.hasModuleName(moduleName)) {
                    // 对于当前栈顶的activity就原地回退到指定页面
                    viewHelper.backTo(moduleName, receive);
                } else {
                    // 从size - 2的栈元素开始
                    if (size > 1) {
                        // Walks down from the item just below the top. For example, with size 4 it
                        // checks indices 2, 1 and 0. An item without a view helper or home module
                        // ends the whole search rather than being skipped.
                        for (int i = size - 2; i >= 0; i--) {
                            StackWorker.Item item = mWorker.mUsedStack.get(i);
                            viewHelper = getViewHelper(item);
                            if (viewHelper == null) {
                                return;
                            }
                            module = viewHelper.getHomeModule();
                            if (module == null) {
                                return;
                            }

                            curHybridId = module.getHybridId();
                            // On a match, the target helper drops the views above moduleName. Then
                            // goBack, started from the current activity, brings the target's class
                            // forward, which clears every activity above it.
                            if (hybridId.equals(curHybridId) && viewHelper.hasModuleName(moduleName)) {
                                // Remove intermediate views
                                viewHelper.backTo(false, moduleName, receive, true);

                                // 启动指定的页面
                                Activity activity = item.getActivity();
                                if (activity == null) {
                                    return;
                                }
                                // The target reads these keys on its new intent: camel-case
                                // "hybridId", "module", and "initProps" holding the data. This
                                // differs from the lowercase "hybridid" used in launch parameters.
                                Bundle bundle = new Bundle();
                                // assertNotNull returns its argument; hybridId is already known to
                                // be non-empty here.
                                bundle.putString("hybridId", Assertions.assertNotNull(hybridId));
                                bundle.putString("module", moduleName);
                                bundle.putBundle("initProps", Arguments.toBundle(receive));
                                StackWorker.Item currentItem = mWorker.getCurrentItem();
                                if (currentItem == null) {
                                    return;
                                }
                                Activity sourceAct = currentItem.getActivity();
                                if (sourceAct == null) {
                                    return;
                                }
                                goBack(sourceAct, activity.getClass(), bundle);
                                return;
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * 通过naviagate控制到指定页面
     * @param act 当前的activity
     * @param hybridId 当前的hid
     * @param moduleName 当前的moduleName
     * @param receive 返回值
     * @return 是否找到并跳转
     */
    public boolean gotoPage(Activity act, String hybridId, final String moduleName, final ReadableMap receive) {
        // Unlike the other navigation methods, this one throws off the UI thread instead of
        // posting. It scans from the top, including the top item itself, and returns true once
        // goBack has been posted; the launch happens later.
        UiThreadUtil.assertOnUiThread();
        if (TextUtils.isEmpty(hybridId)) {
            return false;
        }
        if (act == null) {
            return false;
        }

        // Any item without a view helper or home module ends the scan with false, even if a lower
        // item would match.
        for (int i = mWorker.mUsedStack.size() - 1; i >= 0; i--) {
            StackWorker.Item item = mWorker.mUsedStack.get(i);
            QReactViewHelper viewHelper = getViewHelper(item);
            if (viewHelper == null) {
                return false;
            }
            QReactViewModule module = viewHelper.getHomeModule();
            if (module == null) {
                return false;
            }
            String curHybridId = module.getHybridId();
            if (hybridId.equals(curHybridId)) {
                if (viewHelper.hasModuleName(moduleName)) {
                    viewHelper.backTo(false, moduleName, receive, true);
                    Activity findAct = item.getActivity();
                    if (findAct == null) {
                        return false;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("hybridId", Assertions.assertNotNull(hybridId));
                    bundle.putString("module", moduleName);
                    bundle.putBundle("initProps", Arguments.toBundle(receive));
                    goBack(act, findAct.getClass(), bundle);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     *判断是否含有RN页面
     * @param hybridId hybridId
     * @param moduleName ModuleName
     * @return 是否
     */
    public boolean hasPage(final String hybridId, final String moduleName) {
        // Runs on the calling thread and takes no lock. Only items in the used state count, so an
        // item that assign has reserved but signUsed has not yet bound is skipped.
        if (TextUtils.isEmpty(hybridId)) {
            return false;
        }

        for (int i = mWorker.mUsedStack.size() - 1; i >= 0; i--) {
            StackWorker.Item item = mWorker.mUsedStack.get(i);
            if (item.state != StackWorker.Item.STATE_USED) {
                continue;
            }
            QReactViewHelper viewHelper = getViewHelper(item);
            if (viewHelper == null) {
                return false;
            }
            QReactViewModule module = viewHelper.getHomeModule();
            if (module == null) {
                return false;
            }
            String curHybridId = module.getHybridId();
            if (hybridId.equals(curHybridId)) {
                if (viewHelper.hasModuleName(moduleName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 关闭当前activty
     * @param hybridId hybridId
     * @param moduleName module name
     */
    public void close(final String hybridId, final String moduleName) {
        // With no module name, this falls back to back(), which posts again, so the actual back
        // runs one message later.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(moduleName)) {
                    back();
                } else {
                    // Searches from the top and skips items not yet marked used. The first
                    // activity holding the module is the only one acted on.
                    for (int i = mWorker.mUsedStack.size() - 1; i >= 0; i--) {
                        StackWorker.Item item = mWorker.mUsedStack.get(i);
                        if (item.getState() != StackWorker.Item.STATE_USED) {
                            continue;
                        }
                        QReactViewHelper viewHelper = getViewHelper(item);
                        if (viewHelper == null) {
                            return;
                        }
                        QReactViewModule module = viewHelper.getHomeModule();
                        if (module == null) {
                            return;
                        }
                        String curHybridId = module.getHybridId();
                        if (hybridId.equals(curHybridId)) {
                            if (viewHelper.hasModuleName(moduleName)) {
                                if (viewHelper.hasOnlyHomePage()) {
                                    // if only home page, should send custom callback, cause the only home page
                                    // activity will be recycled.
                                    viewHelper.sendDestroyEvent(viewHelper.getHomeModule());
                                    finishAct(item, null);
                                } else {
                                    // The activity holds other pages, so only this module's page
                                    // is closed and the activity stays.
                                    viewHelper.close(moduleName);
                                }
                                return;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 回到rn,也是跳转到rn的首页
     * @param hybridId 当前rn的hybridId
     * @param receive 返回值
     */
    public void backToHome(final String hybridId, final ReadableMap receive) {
        // getFirstItemByHybridId scans from the bottom, so the oldest activity for the id is the
        // target. When that is also the current item, its helper returns home in place and no
        // other activity is started.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StackWorker.Item item = getFirstItemByHybridId(hybridId);
                if (item != null) {
                    if (item == mWorker.getCurrentItem()) {
                        QReactViewHelper viewHelper = getCurrentViewHelper();
                        if (viewHelper == null) {
                            return;
                        }
                        viewHelper.backToHome(receive);
                    } else {
                        QReactViewHelper viewHelper = getViewHelper(item);
                        if (viewHelper == null) {
                            return;
                        }
                        QReactViewModule module = viewHelper.getHomeModule();
                        if (module == null) {
                            return;
                        }
                        // The home module's own name is the target, so backTo removes every view
                        // above home.
                        String moduleName = module.getModuleName();
                        // Remove intermediate views
                        viewHelper.backTo(false, moduleName, receive, true);

                        // Then open a page
                        Activity activity = item.getActivity();
                        if (activity == null) {
                            return;
                        }
                        // Carries the same three keys that backTo sends, and the target reads them
                        // on its new intent.
                        Bundle bundle = new Bundle();
                        bundle.putString("hybridId", Assertions.assertNotNull(hybridId));
                        bundle.putString("module", moduleName);
                        bundle.putBundle("initProps", Arguments.toBundle(receive));
                        StackWorker.Item currentItem = mWorker.getCurrentItem();
                        if (currentItem == null) {
                            return;
                        }
                        Activity sourceAct = currentItem.getActivity();
                        if (sourceAct == null) {
                            return;
                        }
                        goBack(sourceAct, activity.getClass(), bundle);
                    }
                }
            }
        });
    }

    /**
     * 设置moduleName
     * @param hybridId hybridId
     * @param viewIndex view index
     * @param moduleName module name
     */
    public void setViewName(String hybridId, int viewIndex, final String moduleName) {
        // Runs on the calling thread and scans from the top. It stops at the first helper whose
        // setViewModuleName returns true; a helper that returns false lets the scan go on to lower
        // items with the same id.
        for (int i = mWorker.mUsedStack.size() - 1; i >= 0; i--) {
            StackWorker.Item item = mWorker.mUsedStack.get(i);
            QReactViewHelper viewHelper = getViewHelper(item);
            if (viewHelper == null) {
                return;
            }
            QReactViewModule module = viewHelper.getHomeModule();
            if (module == null) {
                return;
            }
            String curHybridId = module.getHybridId();
            if (hybridId.equals(curHybridId)) {
                if (viewHelper.setViewModuleName(viewIndex, moduleName)) {
                    return;
                }
            }
        }
    }

    /**
     * 退出当前RN页面
     * @param hybridId hybridId
     * @param receive 返回值
     */
    public void exit(final String hybridId, final ReadableMap receive) {
        // Iterates from the bottom, because a Stack iterates from index 0 up. For [A(x), B(y),
        // C(x, current)] and id x, A's views are cleared and A is brought forward with "exit". For
        // [B(y), C(x, current)], C is reached first and finished with RESULT_OK. Items without a
        // helper are skipped.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StackWorker.Item currentItem;

                for (StackWorker.Item item : mWorker.mUsedStack) {
                    // Call exit for the top item firstly
                    if (item == mWorker.getCurrentItem()) {
                        finishAct(item, receive);
                        break;
                    }

                    QReactViewHelper viewHelper = getViewHelper(item);
                    if (viewHelper == null) {
                        continue;
                    }

                    QReactViewModule homeModuel = viewHelper.getHomeModule();
                    if (homeModuel != null && homeModuel.getHybridId().equals(hybridId)) {
                        // Remove all views
                        viewHelper.clearAllView();

                        // Then open a page
                        Activity activity = item.getActivity();
                        if (activity == null) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        // The "exit" flag tells the target activity that it is being reopened to
                        // exit; unlike backTo, no module key is sent.
                        bundle.putBoolean("exit", true);
                        bundle.putBundle("initProps", Arguments.toBundle(receive));

                        currentItem = mWorker.getCurrentItem();
                        if (currentItem == null) {
                            return;
                        }
                        Activity sourceAct = currentItem.getActivity();
                        if (sourceAct == null) {
                            return;
                        }
                        goBack(sourceAct, activity.getClass(), bundle);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Finishes one activity with RESULT_OK and the data as extras. A null bundle, such as from
     * close passing null, leaves the intent without extras. Finishing does not itself free the
     * item; it stays on the used stack until unassign.
     */
    private void finishAct(StackWorker.Item currentItem, ReadableMap receive) {
        if (currentItem == null) {
            return;
        }
        Activity act = currentItem.getActivity();
        if (act == null) {
            return;
        }
        Bundle bundle = Arguments.toBundle(receive);
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        act.setResult(Activity.RESULT_OK, intent);
        act.finish();
    }

    /**
     * The bundle goes to the current activity only when it is a QReactFrameBaseActivity whose
     * hybrid id equals the bundle's lowercase "hybridid"; otherwise nothing happens.
     */
    public void open(final Bundle bundle) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StackWorker.Item item = mWorker.getCurrentItem();
                if (item == null) {
                    return;
                }

                // Check whether should open
                Activity act = item.getActivity();
                if (act == null) {
                    return;
                }

                if (act instanceof QReactFrameBaseActivity) {
                    String hybridId = bundle.getString("hybridid");
                    QReactFrameBaseActivity baseAct = (QReactFrameBaseActivity) act;
                    if (hybridId.equals(baseAct.getHybridId())) {
                        baseAct.openNewPage(bundle);
                    }
                }
            }
        });
    }

    /**
     * Returns null for a null item or an item with no view holder. That covers items in the
     * creating state before signUsed and items whose holder unassign has cleared.
     */
    private QReactViewHelper getViewHelper(StackWorker.Item item) {
        if (item == null) {
            return null;
        }
        QReactViewHelper.QReactViewHolder reactViewHolder = item.getReactViewHolder();
        if (reactViewHolder != null) {
            return reactViewHolder.getReactViewHelper();
        }
        return null;
    }

    @Nullable
    public QReactViewHelper getPreviousViewHelper () {
        // Unlike getCurrentItem, the previous item is simply the second from the top of the used
        // stack, with no check that its activity is alive.
        return getViewHelper(mWorker.getPreviousItem());
    }

    @Nullable
    public QReactViewHelper getCurrentViewHelper() {
        return getViewHelper(mWorker.getCurrentItem());
    }

    /**
     * Scans from the bottom, so the oldest matching item wins. An item without a helper or home
     * module stops the scan with null.
     */
    private StackWorker.Item getFirstItemByHybridId(String hybridId) {
        QReactViewHelper viewHelper;
        QReactViewModule module;
        for (StackWorker.Item item : mWorker.mUsedStack) {
            viewHelper = getViewHelper(item);
            if (viewHelper == null) {
                return null;
            }
            module = viewHelper.getHomeModule();
            if (module == null) {
                return null;
            }
            if (hybridId.equals(module.getHybridId())) {
                return item;
            }
        }

        return null;
    }

    /**
     * 判断该hybridId在栈中是否都处于初始状态
     * @param hybridId hybridId
     * @return 是否空闲
     */
    public boolean isIdleTemp(String hybridId) {
        // Holds the used-stack lock while scanning. An empty stack, or a stack with no matching
        // module, gives true.
        synchronized (mWorker.mUsedStack) {
            for (int i = mWorker.mUsedStack.size() - 1; i >= 0; i--) {
                QReactViewHelper viewHelper = getViewHelper(mWorker.mUsedStack.get(i));
                if (viewHelper == null) {
                    continue;
                }
                QReactViewModule module = viewHelper.getHomeModule();
                if (module == null) {
                    continue;
                }
                String curHybridId = module.getHybridId();
                Timber.tag("YRN").d("YReactCacheManager, isIdleTemp getHybridId():%s" + curHybridId
                        + ",state:%s" + module.getState());
                // Returns false as soon as any item with this id has a home module that is past
                // its initial state.
                if (hybridId.equals(curHybridId) && !module.isInitState()) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * 判断该hybridId对应的实例是否可以销毁
     * @param hybridId hybridId
     * @return 是否空闲
     */
    public boolean isIdle(String hybridId) {
        // Delegates to isReactInstanceManagerIdle and logs the id and the result.
        boolean idle = isReactInstanceManagerIdle(hybridId);
        Timber.tag("ReactNative").d("QActivityStackManager.isIdle \u5f53\u524d\u67e5\u8be2\u5b9e\u4f8b hybridId \u4e3a: "
                + hybridId + ", \u662f\u5426\u53ef\u4ee5\u9500\u6bc1\uff1a " + idle);
        return idle;
    }

    /**
     * 判断栈中是否没有该hybridId的页面
     * @param hybridId hybridId
     * @return 是否空闲
     */
    public boolean isReactInstanceManagerIdle(String hybridId) {
        // Returns true only when no used item with a helper and home module carries this id,
        // whatever that module's state.
        synchronized (mWorker.mUsedStack) {
            for (int i = mWorker.mUsedStack.size() - 1; i >= 0; i--) {
                QReactViewHelper viewHelper = getViewHelper(mWorker.mUsedStack.get(i));
                if (viewHelper == null) {
                    // As in isIdleTemp, a slot without a view helper or home module is skipped,
                    // so lower slots holding this hybridId are still found.
                    continue;
                }
                QReactViewModule module = viewHelper.getHomeModule();
                if (module == null) {
                    continue;
                }
                String curHybridId = module.getHybridId();
                Timber.tag("YRN").d("YReactCacheManager, isIdleTemp getHybridId():%s" + curHybridId
                        + ",state:%s" + module.getState());
                if (hybridId.equals(curHybridId)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Owns the pool. Each Item is bound for good to one container class, and items only move
     * between the free and used stacks, so their total stays the number of classes loaded at
     * startup. The top of mUsedStack is the newest assignment, and index 0 is the oldest.
     */
    private static class StackWorker {

        /**
         * The state moves from free to creating in assign, to used in signUsed, and back to free
         * in unassign. actHash is -1 while unbound. The activity is held through a weak reference,
         * while the view holder is held strongly until unassign clears it.
         */
        private static class Item {
            private static final int STATE_FREE = 0;
            private static final int STATE_CREATING = 1;
            private static final int STATE_USED = 2;
            int actHash;
            Class<?> actCls;
            private QReactViewHelper.QReactViewHolder reactViewHolder;
            private WeakReference<Activity> weakReferenceAct = null;
            private int state = STATE_FREE;

            public Item(Class<?> actCls, int actHash) {
                this.actCls = actCls;
                this.actHash = actHash;
            }

            public QReactViewHelper.QReactViewHolder getReactViewHolder() {
                return reactViewHolder;
            }

            public void setReactViewHolder(QReactViewHelper.QReactViewHolder reactViewHolder) {
                this.reactViewHolder = reactViewHolder;
            }

            public void setActivity(Activity act) {
                weakReferenceAct = new WeakReference<Activity>(act);
            }

            public Activity getActivity() {
                return weakReferenceAct == null ? null : weakReferenceAct.get();
            }

            public void setStateCreating() {
                state = STATE_CREATING;
            }

            public void setStateFree() {
                state = STATE_FREE;
            }

            public void setStateUsed() {
                state = STATE_USED;
            }

            public int getState() {
                return state;
            }

        }

        /**
         * The top of the free stack is the next class to be assigned, and an item freed by
         * unassign is pushed here and reused first.
         */
        private final Stack<Item> mFreeStack = new Stack<Item>();
        private final Stack<Item> mUsedStack = new Stack<Item>();
        /**
         * Token map of pending activities with an initial capacity of 5; entries whose activity
         * has been collected are removed on each add.
         */
        private Map<String, WeakReference<Activity>> mPendingActivityMap = new ArrayMap<String, WeakReference<Activity>>(5);
        /**
         * The highest class suffix probed at startup.
         */
        public static final int MAX_NUM = 20;

        public StackWorker() {
            initWorkers(mFreeStack);
        }

        // Create the needed instances of item
        private void initWorkers(Stack<Item> stack) {
            // Counts down from 20 so that suffix 1 ends on top and is assigned first. The loop
            // breaks at the first missing class while counting down. For example, a missing suffix
            // 15 leaves only 20 to 16 in the pool, and a missing 20 leaves it empty.
            for (int i = MAX_NUM; i >= 1; i--) {
                try {
                    Class<?> cls = Class.forName("com.lantalio.react.base.stack.container.QReactNativeActivity" + i);
                    Item item = new Item(cls, -1);
                    stack.push(item);
                } catch (ClassNotFoundException e) {
                    Timber.e(e);
                    break;
                }
            }
        }

        public boolean hasFreeWorker() {
            return mFreeStack.size() > 0;
        }

        /**
         * True at two or fewer free items. With 3 free it is false, and with 2, 1 or 0 it is true.
         */
        public boolean justOneFreeWorker() {
            return mFreeStack.size() <= 2;
        }

        /**
         * Stack.pop throws EmptyStackException on an empty stack, which is why beginStartActivity
         * asserts hasFreeWorker first.
         */
        public Class<?> assign() {
            Item item = mFreeStack.pop();
            mUsedStack.push(item);
            item.setStateCreating();
            Timber.d("Assign activity class: [FreeStack: %s, UsedStack: %s]",
                    mFreeStack.size(), mUsedStack.size());
            return item.actCls;
        }

        /**
         * The normal path finds the item that assign already moved to the used stack. If the class
         * is not there, the item is taken from the free stack instead. Calling this again for an
         * item already in use overwrites its hash, activity and holder.
         */
        public void signUsed(Activity act, QReactViewHelper.QReactViewHolder reactViewHolder) {
            Item item = findByActivityClass(mUsedStack, act.getClass());
            if (item == null) {
                item = findByActivityClass(mFreeStack, act.getClass());
                mFreeStack.remove(item);
                mUsedStack.push(item);
            }
            item.setStateUsed();
            item.actHash = act.hashCode();
            item.setActivity(act);
            item.setReactViewHolder(reactViewHolder);
            Timber.d("SignUsed activity class: [FreeStack: %s, UsedStack: %s]",
                    mFreeStack.size(), mUsedStack.size());
        }

        /**
         * Another instance of the same class may now own the item. When the stored hash differs
         * from this activity's hash, nothing is freed; instead, when a statistics proxy is
         * configured, both instances' lifecycle text and creation bundles are logged.
         */
        public void unassign(Activity act) {
            Item item = findByActivityClass(mUsedStack, act.getClass());
            if (item == null) {
                return;
            }
            if(item.actHash != act.hashCode()){
                StatisticsProxy statisticsProxy = QRNRuntime.getInstance().getQRNConfigure().getStatisticsProxy();
                if(statisticsProxy != null){
                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                    if(act instanceof QReactFrameBaseActivity){
                        jsonObject.put("act_lifeCycle",((QReactFrameBaseActivity)act).sb.toString());
                    }

                    if(item.getActivity() instanceof QReactFrameBaseActivity){
                        jsonObject.put("stack_act_lifeCycle",((QReactFrameBaseActivity)(item.getActivity())).sb.toString());
                    }

                    if(act instanceof QReactFrameBaseActivity){
                        jsonObject.put("act_bundle", ArgumentsExtend.fromBundleToJson(null,((QReactFrameBaseActivity)act).onCreateBundle));
                    }

                    if(item.getActivity() instanceof QReactFrameBaseActivity){
                        jsonObject.put("stack_act_bundle",ArgumentsExtend.fromBundleToJson(null,((QReactFrameBaseActivity)(item.getActivity())).onCreateBundle));
                    }

                    statisticsProxy.invokeQAVLog("rn_activity_hashcode_crash_unassign",jsonObject.toJSONString());

                }

                return;
            }

            // The item can sit anywhere in the used stack, so it is removed by identity rather
            // than popped. After the reset it goes on top of the free stack and is the next one
            // assigned.
            mUsedStack.remove(item);
            item.setStateFree();
            item.actHash = -1;
            item.reactViewHolder = null;
            mFreeStack.push(item);
            Timber.d("Unassign activity class: [FreeStack: %s, UsedStack: %s]",
                    mFreeStack.size(), mUsedStack.size());
        }

        /**
         * Compares class identity against every free item.
         */
        public boolean inFreeStack(Class<?> cls) {
            return findByActivityClass(mFreeStack, cls) != null;
        }

        public void addPendingActivity(String token, Activity activity) {
            trimPendingActivityMap();
            mPendingActivityMap.put(token, new WeakReference<Activity>(activity));
            Timber.d("PendingActivity add, size: %s", mPendingActivityMap.size());
        }

        public Activity getPendingActivityByToken(String token) {
            WeakReference<Activity> ref = mPendingActivityMap.get(token);
            return ref == null ? null : ref.get();
        }

        /**
         * Returns the activity of the first used item, counting from the bottom, whose stored hash
         * equals the argument; it returns null for an empty stack or when nothing matches.
         */
        public Activity getUsedActivityByHashCode(int hashCode) {
            if (mUsedStack == null || mUsedStack.isEmpty()) {
                return null;
            }
            Activity activity = null;
            for (final Item item : mUsedStack) {
                if(hashCode == item.actHash){
                   return item.weakReferenceAct.get();
                }
            }
            return activity;
        }

        public void removePendingActivityByToken(String token) {
            // remove returns the weak reference it dropped; a token that was never added gives
            // null, so nothing is finished.
            WeakReference<Activity> ref = mPendingActivityMap.remove(token);
            Activity act = ref == null ? null : ref.get();
            if (act != null) {
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        act.finish();
                        act.overridePendingTransition(0, 0); // No animation here.
                    }
                });
            }
            Timber.d("PendingActivity remove, size: %s", mPendingActivityMap.size());
        }

        /**
         * Walks down from the top and skips items whose activity is unbound, collected or
         * finishing. For example, for [A live, B finishing, C reserved], the result is A. Any
         * exception is logged and gives null.
         */
        public Item getCurrentItem() {
            int usedSize = mUsedStack.size();
            if (usedSize > 0) {
                try {
                    for(int i =usedSize-1  ;i>=0 ; i--){
                        Item item = mUsedStack.get(i) ;
                        Activity activity = item.getActivity();
                        if(activity != null && !activity.isFinishing()){
                            return item ;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Returns index size - 2 whether or not its activity is alive; a stack of 0 or 1 items
         * gives null.
         */
        public Item getPreviousItem () {
            if (mUsedStack.size() > 1) {
                try {
                    return mUsedStack.get(mUsedStack.size() - 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        private void trimPendingActivityMap() {
            // Uses a raw iterator so that entries can be removed while walking; an entry is
            // dropped once its activity has been collected.
            Iterator it = mPendingActivityMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, WeakReference<Activity>> entry = (Map.Entry<String, WeakReference<Activity>>) it.next();
                if (entry.getValue().get() == null) {
                    it.remove();
                }
            }
        }

        /**
         * Class identity check; the first match in iteration order, from bottom to top, is
         * returned.
         */
        private Item findByActivityClass(Stack<Item> stack, Class<?> cls) {
            for (Item item : stack) {
                if (item.actCls == cls) {
                    return item;
                }
            }
            return null;
        }

        /**
         * Returns null for an empty stack; otherwise it returns the hybrid ids of live
         * QReactFrameBaseActivity items, from bottom to top.
         */
        private List<String> getUsedStackHybridIds() {
            if (mUsedStack == null || mUsedStack.isEmpty()) {
                return null;
            }

            List<String> usedHybrids = new ArrayList<String>();
            for (final Item item : mUsedStack) {
                Activity activity = item.getActivity();
                if (activity != null && activity instanceof QReactFrameBaseActivity) {
                    usedHybrids.add(((QReactFrameBaseActivity) activity).getHybridId());
                }
            }
            return usedHybrids;
        }
        // Finish rn activities followed by one of the same hybridId, and all but the latest 5 of the others.
        private List<String> clearUsedStack() {
            // Returns null for an empty stack, which beginStartActivity passes straight to the
            // callback.
            if (mUsedStack == null || mUsedStack.isEmpty()) {
                return null;
            }
            // The timing covers only the pairing loop, not the later finishes.
            long start = System.nanoTime();
            Timber.d("NoActivityForRNUsed : [FreeStack: %s, UsedStack: %s]",
                    mFreeStack.size(), mUsedStack.size());
            // Walks a shallow copy so that any change to mUsedStack during the finishes cannot
            // shift the indices being compared.
            @SuppressWarnings("unchecked")
            Stack<Item> tmpStack = (Stack<Item>) mUsedStack.clone();
            List<String> usedHybrids = new ArrayList<String>();
            List<QReactFrameBaseActivity> finishList = new ArrayList<QReactFrameBaseActivity>();
            // Compares each adjacent pair (i, i+1). The top item only ever appears as next, so it
            // is never finished or recorded. Pairs where either activity is gone or is not a
            // QReactFrameBaseActivity are skipped.
            for (int i = 0; i < tmpStack.size() - 1; i++) {
                // Two rn page
                Activity pre = tmpStack.get(i).getActivity();
                Activity next = tmpStack.get(i+1).getActivity();
                if (pre == null || next == null) {
                    continue;
                }

                if (pre instanceof QReactFrameBaseActivity
                        && next instanceof QReactFrameBaseActivity) {
                    String preRnId = ((QReactFrameBaseActivity) pre).getHybridId();
                    usedHybrids.add(preRnId);
                    String nextRnId = ((QReactFrameBaseActivity) next).getHybridId();
                    if (preRnId.equals(nextRnId)) {
                        // Same hybridId as the next one, close it now
                        ((QReactFrameBaseActivity) pre).finish();
                    } else {
                        // Collect for closing later
                        finishList.add((QReactFrameBaseActivity) pre);
                    }
                }
            }
            long cost = System.nanoTime() - start;
            Timber.d("NoActivityForRNUsed costTime(ns)=%s : [FreeStack: %s, UsedStack: %s]",
                    cost, mFreeStack.size(), mUsedStack.size());

            // Keeps the last five collected, those nearest the top, and finishes the earlier ones.
            // For example, 8 collected finishes indices 0 to 2, and 5 or fewer finishes none.
            for (int i = 0; i < finishList.size() - 5; i++) {
                QReactFrameBaseActivity item = finishList.get(i);
                item.finish();
            }

            // Holds the lower id of every compared pair in stack order, including duplicates and
            // the ids of activities that were kept.
            return usedHybrids;
        }
    }

}
