/*
 * Hands out React host activities from a fixed pool of numbered classes and tracks which ones are
 * in use. The constructor fills mFreeStack with the classes by reflection. startActivityForResult
 * pops a free class and launches it. With instrumentation support off, used classes go to
 * mUsedStack and return to the free pool in onActivityDestroy. With it on (the default),
 * onStartNewActivity and onBackToExistActivity maintain mUsedStack instead. Registered listeners
 * are told whenever an entry is freed.
 */
package com.lantalio.react.deprecated.vcsupport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.infer.annotation.Assertions;
import com.lantalio.react.base.stack.QReactFrameBaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class ReactBaseActivityManager {
    /**
     * While true, startActivityForResult never records used classes and onActivityDestroy does
     * nothing; tracking is left to the instrumentation hooks.
     */
    private boolean mEnableInstrumentationSupport = true;
    /**
     * Created on the first listener registration; null means no listeners.
     */
    private List<OnActivityDestroyListener> listenerList;

    public interface OnActivityDestroyListener {
        /**
         * 当被清理时调用
         *
         * @return true为清理完成则取消回调, false表示后续继续回调
         */
        boolean onDestroy(Class activityClass);
    }

    /**
     * Free holds classes not yet handed out; used holds live entries in launch order, with the
     * most recent on top.
     */
    private Stack<BaseInfo> mFreeStack;
    private Stack<BaseInfo> mUsedStack;

    public ReactBaseActivityManager() {
        initStack();
    }

    private void initStack() {
        mFreeStack = new Stack<BaseInfo>();
        mUsedStack = new Stack<BaseInfo>();

        Class clazz;
        try {
            // Pushes from 20 down to 1 so QReactNativeActivity1 ends on top and is handed out
            // first. A missing class stops the loop, leaving only the classes loaded before it.
            for (int i = 20; i >= 1; i--) {
                clazz = Class.forName("com.lantalio.react.base.stack.container.QReactNativeActivity" + i);
                mFreeStack.push(new BaseInfo(clazz));
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public Class startActivity(Activity activity) {
        return startActivity(activity, null);
    }

    public Class startActivity(Activity activity, @Nullable Bundle extras) {
        return startActivityForResult(activity, extras, -1);
    }

    public Class startActivityForResult(Activity activity, int requestCode) {
        return startActivityForResult(activity, null, requestCode);
    }

    /**
     * Each call consumes one pooled class; the launched class is returned so the caller can later
     * return to it or match it on destroy.
     */
    public Class startActivityForResult(Activity activity, @Nullable Bundle extras, int requestCode) {
        Assertions.assertNotNull(activity);

        // The default handler throws; an override that returns normally must leave mFreeStack
        // non-empty, since it is popped right after.
        if (mFreeStack.empty()) {
            handleNoAvailableActivity();
        }

        BaseInfo base = mFreeStack.pop();

        Intent intent = new Intent(activity, base.mClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, requestCode);
        // With instrumentation support on, the popped class is not tracked here;
        // onStartNewActivity records the live activity instead.
        if (!mEnableInstrumentationSupport) {
            mUsedStack.push(base);
        }

        return base.mClass;
    }

    protected void backToActivity(Activity current, Class activityNeedToReturn, @Nullable Bundle extras) {
        Assertions.assertNotNull(current);
        Assertions.assertNotNull(activityNeedToReturn);
        // Matches by class through BaseInfo.equals(Class); the CLEAR_TOP and SINGLE_TOP flags
        // bring the existing instance forward instead of creating another, without a transition
        // animation.
        Assertions.assumeCondition(mUsedStack.empty() == false, "There is no available React Activity");

        for (BaseInfo baseInfo : mUsedStack) {
            if (baseInfo.equals(activityNeedToReturn)) {
                Intent intent = new Intent(current, activityNeedToReturn);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (extras != null) {
                    intent.putExtras(extras);
                }

                current.startActivity(intent);
                current.overridePendingTransition(0, 0);

                return;
            }
        }

        throw new IllegalStateException("There is no such a activity to return");
    }

    public int getFreeActivitySize() {
        return mFreeStack.size();
    }

    /**
     * Moves the destroyed activity's entry from used back to free, after notifying listeners, so
     * its class can be launched again.
     */
    void onActivityDestroy(Activity activityDestroy) {
        if (mEnableInstrumentationSupport) {
            return;
        }

        Assertions.assertCondition(activityDestroy instanceof QReactFrameBaseActivity);

        Class clazz = activityDestroy.getClass();

        BaseInfo base = getInfo(mUsedStack, clazz);
        Assertions.assertNotNull(base);

        dispatchOnActivityDestroy(base.mClass);

        //设置为空,方便下一次Activity重用时注入
        base.mActivityStr = null;
        // remove relies on identity here, since BaseInfo overloads equals instead of overriding
        // equals(Object).
        mUsedStack.remove(base);
        mFreeStack.push(base);
    }

    /**
     * 以下都是仅供Instrumentation使用的,如果在非测试环境下使用,可能导致系统异常
     *
     * @param current 当前存活的Activity
     */
    void onStartNewActivity(Activity current) {
        Assertions.assertNotNull(current);

        // The activity's toString is stored so onBackToExistActivity can later match the exact
        // instance, not just its class.
        mUsedStack.push(new BaseInfo(current.getClass(), current.toString()));
    }

    /**
     * Pops used entries until the target is found, matching by class or by stored toString, then
     * pushes the match back and stops. Popped React frame entries are freed after listeners are
     * notified. Other popped entries are dropped.
     */
    void onBackToExistActivity(Activity activity, boolean onlyCompareClass) {
        Assertions.assertNotNull(activity);

        BaseInfo base;
        while (mUsedStack.isEmpty() == false) {
            base = mUsedStack.pop();

            if (onlyCompareClass && (base.mClass == activity.getClass())) {
                mUsedStack.push(base);
                return;
            } else if (!onlyCompareClass && base.mActivityStr.contentEquals(activity.toString())) {
                mUsedStack.push(base);
                return;
            }

            if (QReactFrameBaseActivity.class.isAssignableFrom(base.mClass)) {
                dispatchOnActivityDestroy(base.mClass);

                //设置为空,方便下一次Activity重用时注入
                base.mActivityStr = null;

                mFreeStack.push(base);
            }

        }
    }

    private BaseInfo getInfo(Stack<BaseInfo> stack, String toCompare) {
        return getInfo(stack, null, toCompare);
    }

    private BaseInfo getInfo(Stack<BaseInfo> stack, Class comparedClass) {
        return getInfo(stack, comparedClass, null);
    }

    /**
     * Exactly one of the class and the string must be non-null. The search goes in stack order
     * from bottom to top and returns the first match, or null.
     */
    private BaseInfo getInfo(Stack<BaseInfo> stack, @Nullable Class comparedClass, @Nullable String comparedStr) {
        Assertions.assertCondition((comparedClass == null && comparedStr != null) || (comparedClass != null && comparedStr == null));

        boolean compareClazz = comparedClass != null;

        for (BaseInfo baseInfo : stack) {
            if (compareClazz) {
                if (baseInfo.mClass == comparedClass) {
                    return baseInfo;
                }
                continue;
            }

            if (comparedStr.contentEquals(baseInfo.mActivityStr)) {
                return baseInfo;
            }
        }
        return null;
    }

    public void addOnActivityDestroyListener(OnActivityDestroyListener listener) {
        if (listenerList == null) {
            listenerList = new ArrayList<OnActivityDestroyListener>();
        }

        listenerList.add(listener);
    }

    /**
     * Each listener is called once; those returning true are removed through the iterator, so they
     * get no later calls.
     */
    private void dispatchOnActivityDestroy(Class activityClass) {
        if (listenerList == null) {
            return;
        }

        Iterator<OnActivityDestroyListener> iterator = listenerList.iterator();
        while (iterator.hasNext()) {
            OnActivityDestroyListener listener = iterator.next();
            if (listener.onDestroy(activityClass)) {
                iterator.remove();
            }
        }
    }

    void setEnableInstrumentationSupport(boolean enable) {
        mEnableInstrumentationSupport = enable;
    }

    boolean getEnableInstrumentationSupport() {
        return mEnableInstrumentationSupport;
    }

    // 这个方法被推荐为可重载的
    protected void handleNoAvailableActivity() {
        throw new IllegalStateException("React Activities already used up T^T");
    }

    /**
     * Pool entry pairing an activity class with the toString of the live instance, which is null
     * while the entry is free or was created from the class alone.
     */
    static class BaseInfo {
        private Class mClass;
        private String mActivityStr;

        public BaseInfo(Class clazz) {
            this(clazz, null);
        }

        public BaseInfo(Class clazz, String toString) {
            Assertions.assumeCondition(Activity.class.isAssignableFrom(clazz), "This class is not a Activity class");
            mClass = clazz;

            if (toString != null) {
                mActivityStr = toString;
            }
        }

        public void setActivityStr(String activityStr) {
            Assertions.assertCondition(!TextUtils.isEmpty(activityStr));
            mActivityStr = activityStr;
        }

        public Class getActivityClass() {
            return mClass;
        }

        public String getActivityStr() {
            return mActivityStr;
        }

        /**
         * These overloads do not override equals(Object): they are used only where called
         * directly, such as backToActivity.
         */
        public boolean equals(Class clazz) {
            return clazz == mClass;
        }

        public boolean equals(String activityToString) {
            return TextUtils.equals(mActivityStr, activityToString);
        }
    }
}
