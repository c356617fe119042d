package com.lantalio.react.base;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lantalio.react.utils.animation.QAnimationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The page stack of one React Native screen: each page (a QReactViewModule) is a root view laid
 * over the one below it in the screen's container; the first is the home page. Pages hear of their
 * life through device events ("viewReady", "viewInitData", "viewShow", "viewHide",
 * "viewReceiveData", "viewDestroy"), each with the page's "name" and "index" (its root view tag).
 */
public class QReactViewHelper {

    private final ViewGroup mContainer;
    private final List<QReactViewModule> mModules = new ArrayList<>();
    private ReactInstanceManager mReactInstanceManager;

    public QReactViewHelper(ViewGroup container) {
        mContainer = container;
    }

    public void setReactInstanceManager(ReactInstanceManager reactInstanceManager) {
        mReactInstanceManager = reactInstanceManager;
    }

    /** Lays the page's root view over the others and puts it on top of the stack. */
    public void add(QReactViewModule module) {
        mModules.add(module);
        View view = module.getReactRootView();
        if (view != null && mContainer != null) {
            mContainer.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public QReactViewModule getLatestModule() {
        return mModules.isEmpty() ? null : mModules.get(mModules.size() - 1);
    }

    /** The page under the top one, or null when the home page is alone. */
    public QReactViewModule getPreviousModule() {
        return mModules.size() < 2 ? null : mModules.get(mModules.size() - 2);
    }

    public QReactViewModule getHomeModule() {
        return mModules.isEmpty() ? null : mModules.get(0);
    }

    public boolean hasOnlyHomePage() {
        return mModules.size() == 1;
    }

    public boolean hasModuleName(String moduleName) {
        return indexOf(moduleName) >= 0;
    }

    public List<String> getQReactViewModuleNames() {
        List<String> names = new ArrayList<>(mModules.size());
        for (QReactViewModule module : mModules) {
            names.add(module.getModuleName());
        }
        return names;
    }

    /** Renames the page whose index (root view tag) is given; false when no page has it. */
    public boolean setViewModuleName(int viewIndex, String moduleName) {
        for (QReactViewModule module : mModules) {
            if (module.getTag() == viewIndex) {
                module.getBundle().putString("module", moduleName);
                return true;
            }
        }
        return false;
    }

    /** Closes the top page and hands receiveData to the one under it, which shows again. */
    public void back(boolean hasAnimation, ReadableMap receiveData) {
        if (mModules.size() < 2) {
            return;
        }
        remove(mModules.size() - 1, hasAnimation);
        showLatest(receiveData, false);
    }

    public void backTo(String moduleName, ReadableMap receive) {
        backTo(true, moduleName, receive, false);
    }

    /**
     * Closes every page above the topmost one of that name, which gets receive. A silent back
     * (the screen isn't in front) sends no show event: the screen's resume does.
     */
    public void backTo(boolean hasAnimation, String moduleName, ReadableMap receive, boolean silent) {
        int target = indexOf(moduleName);
        if (target < 0) {
            return;
        }
        for (int i = mModules.size() - 1, top = i; i > target; i--) {
            remove(i, hasAnimation && i == top);
        }
        showLatest(receive, silent);
    }

    public void backToHome(ReadableMap receive) {
        QReactViewModule home = getHomeModule();
        if (home == null) {
            return;
        }
        for (int i = mModules.size() - 1, top = i; i > 0; i--) {
            remove(i, i == top);
        }
        showLatest(receive, false);
    }

    /** Closes the topmost page of that name; the home page stays. */
    public void close(String moduleName) {
        int index = indexOf(moduleName);
        if (index <= 0) {
            return;
        }
        boolean wasTop = index == mModules.size() - 1;
        remove(index, wasTop);
        if (wasTop) {
            showLatest(null, false);
        }
    }

    public void clearAllView() {
        for (int i = mModules.size() - 1; i >= 0; i--) {
            remove(i, false);
        }
    }

    public void destroy() {
        clearAllView();
        mReactInstanceManager = null;
    }

    public void changeContainerToWhiteBackGround() {
        if (mContainer != null) {
            mContainer.setBackgroundColor(Color.WHITE);
        }
    }

    public void sendReadyEvent(QReactViewModule module) {
        emit("viewReady", module, null);
    }

    /** The page's JSON init props, as the page was opened with them. */
    public void sendInitData(QReactViewModule module) {
        WritableMap data = Arguments.createMap();
        android.os.Bundle initProps = module.getBundle().getBundle("initProps");
        if (initProps != null) {
            data.putString("qJsonInitProps", initProps.getString("qJsonInitProps"));
        }
        emit("viewInitData", module, data);
    }

    public void sendShowEvent(QReactViewModule module) {
        emit("viewShow", module, null);
    }

    public void sendHideEvent(QReactViewModule module) {
        emit("viewHide", module, null);
    }

    public void sendDestroyEvent(QReactViewModule module) {
        emit("viewDestroy", module, null);
    }

    /** Hands the page the data that was handed back to it, once. */
    public void sendReceiveData(QReactViewModule module) {
        WritableMap receiveData = module.getReceiveData();
        if (receiveData == null) {
            return;
        }
        module.setReceiveDate(null);
        emit("viewReceiveData", module, receiveData);
    }

    private int indexOf(String moduleName) {
        if (moduleName == null) {
            return -1;
        }
        for (int i = mModules.size() - 1; i >= 0; i--) {
            if (moduleName.equals(mModules.get(i).getModuleName())) {
                return i;
            }
        }
        return -1;
    }

    private void remove(int index, boolean hasAnimation) {
        final QReactViewModule module = mModules.remove(index);
        sendDestroyEvent(module);
        final ReactRootView view = module.getReactRootView();
        if (view == null || mContainer == null) {
            module.unmountRootView();
            return;
        }
        if (hasAnimation) {
            int exit = QAnimationUtil.getInstance().selectAnimate(module.getAnimationType()).getExit();
            Animation animation = AnimationUtils.loadAnimation(mContainer.getContext(), exit);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mContainer.removeView(view);
                    module.unmountRootView();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(animation);
        } else {
            mContainer.removeView(view);
            module.unmountRootView();
        }
    }

    private void showLatest(ReadableMap receive, boolean silent) {
        QReactViewModule latest = getLatestModule();
        if (latest == null) {
            return;
        }
        if (latest.getReactRootView() != null) {
            latest.getReactRootView().setVisibility(View.VISIBLE);
        }
        if (receive != null) {
            WritableMap data = Arguments.createMap();
            data.merge(receive);
            latest.setReceiveDate(data);
            if (!silent) {
                sendReceiveData(latest);
            }
        }
        if (!silent) {
            sendShowEvent(latest);
        }
    }

    private void emit(String eventName, QReactViewModule module, WritableMap data) {
        ReactContext context = mReactInstanceManager == null ? null : mReactInstanceManager.getCurrentReactContext();
        if (context == null || module == null) {
            return;
        }
        WritableMap event = Arguments.createMap();
        event.putString("name", module.getModuleName());
        event.putInt("index", module.getTag());
        if (data != null) {
            event.putMap("data", data);
        }
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, event);
    }

    /** A screen that holds a page stack. */
    public interface QReactViewHolder {
        QReactViewHelper getReactViewHelper();
    }
}
