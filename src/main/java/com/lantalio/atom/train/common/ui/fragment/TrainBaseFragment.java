package com.lantalio.atom.train.common.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lantalio.atom.train.common.manager.EventManager;
import com.lantalio.atom.train.common.ui.HolderParent;
import com.lantalio.atom.train.common.utils.ui.DialogUtil;
import com.lantalio.atom.train.common.utils.ui.FragmentUtil;
import com.lantalio.atom.train.common.utils.dispatcher.LauncherPageForResultImp;
import com.lantalio.atom.train.common.utils.dispatcher.VDNSDispatcher;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.fragment.QFragment;
import com.lantalio.patch.BaseFragment;
import com.lantalio.patch.view.TitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base of the train pages that VDNSDispatcher opens as fragments. The page's param comes in
 * the arguments under FRAGMENT_PARAM_KEY (or, for params kept in memory, under
 * FRAGMENT_PARAM_IN_MEM_CACHE_KEY, through saveFragmentInfo) and stands in mFragmentInfo. A page
 * whose param fails validateData closes at once. The page builds its view in createView, finds its
 * views in initFromView, sets them up in initView and fills them in refreshView. It is the
 * TrainPageHost of its protocols and components, with the lifecycle states the activities use,
 * and the launcher of the pages it opens; a page it opens for a result reports back to it.
 */
public abstract class TrainBaseFragment<Param extends BaseFragmentInfo> extends BaseFragment
        implements TrainPageHost, VDNSDispatcher.LauncherPageForResult, HolderParent, EventManager.OnEventObserver {

    private static final String FRAGMENT_PARAM_KEY = "FRAGMENT_PARAM_KEY";
    private static final String FRAGMENT_PARAM_IN_MEM_CACHE_KEY = "FRAGMENT_PARAM_IN_MEM_CACHE_KEY";

    /** Params handed over in memory, by cache key; each is taken once. */
    private static final Map<String, Object> sFragmentInfoCache = new HashMap<>();
    /** The train pages alive now, the first opened first. */
    private static final List<TrainBaseFragment> sAlive = new ArrayList<>();

    protected Param mFragmentInfo;

    private final List<LifeCycleObserver> mObservers = new ArrayList<>();
    private final SparseArray<OnActivityResultListener> mForResultListeners = new SparseArray<>();
    private final SparseArray<PermissionListener> mPermissionListeners = new SparseArray<>();
    private int mLifeCycle;
    /** The attach states this page went through: STATE_ATTACHED, STATE_DETACHED. */
    private int mStates;
    public static final int STATE_ATTACHED = 8;
    public static final int STATE_DETACHED = 512;
    private Dialog mProgressDialog;
    private boolean mDataValid = true;

    public static void saveFragmentInfo(String key, Object fragmentInfo) {
        synchronized (sFragmentInfoCache) {
            sFragmentInfoCache.put(key, fragmentInfo);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object info = null;
        String cacheKey = myBundle.getString(FRAGMENT_PARAM_IN_MEM_CACHE_KEY);
        if (cacheKey != null) {
            synchronized (sFragmentInfoCache) {
                info = sFragmentInfoCache.remove(cacheKey);
            }
            if (info instanceof Serializable) {
                // Kept in the bundle from here on, so a re-created page still has it.
                myBundle.remove(FRAGMENT_PARAM_IN_MEM_CACHE_KEY);
                myBundle.putSerializable(FRAGMENT_PARAM_KEY, (Serializable) info);
            }
        } else {
            info = myBundle.getSerializable(FRAGMENT_PARAM_KEY);
        }
        try {
            mFragmentInfo = (Param) info;
        } catch (ClassCastException e) {
            mFragmentInfo = null;
        }
        mDataValid = mFragmentInfo != null && validateData();
        synchronized (sAlive) {
            sAlive.add(this);
        }
        notifyLifeCycleChanged(2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!mDataValid) {
            return null;
        }
        View view = createView(inflater, container);
        if (view != null) {
            initFromView(view);
            if (hasTitleBar()) {
                view = underTitleBar(view);
            }
        }
        return view;
    }

    /** The page's view under a title bar of its own (mTitleBar), hidden until the page sets it. */
    private View underTitleBar(View content) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        mTitleBar = new TitleBar(getActivity());
        mTitleBar.setBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        mTitleBar.setVisibility(View.GONE);
        root.addView(mTitleBar);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mDataValid) {
            // A page without a usable param has nothing to show.
            finish();
            return;
        }
        initView();
        refreshView();
        onActivityCreated();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mStates = (mStates | STATE_ATTACHED) & ~STATE_DETACHED;
    }

    @Override
    public void onDetach() {
        mStates |= STATE_DETACHED;
        super.onDetach();
    }

    /** Whether the page is in the given attach state (STATE_ATTACHED, STATE_DETACHED). */
    public boolean hasState(int state) {
        return (mStates & state) != 0;
    }

    @Override
    public void onStart() {
        super.onStart();
        notifyLifeCycleChanged(16);
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyLifeCycleChanged(32);
    }

    @Override
    public void onPause() {
        notifyLifeCycleChanged(64);
        super.onPause();
    }

    @Override
    public void onStop() {
        notifyLifeCycleChanged(128);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        notifyLifeCycleChanged(512);
        dismissProgressDialog();
        synchronized (sAlive) {
            sAlive.remove(this);
        }
        super.onDestroy();
    }

    /** The first train page of those open now (this one included), or null. */
    public TrainBaseFragment getFirstFragment() {
        synchronized (sAlive) {
            return sAlive.isEmpty() ? null : sAlive.get(0);
        }
    }

    /** The train page resumed last and not paused since, or null. */
    public static TrainBaseFragment getResumeFragment() {
        synchronized (sAlive) {
            for (int i = sAlive.size() - 1; i >= 0; i--) {
                if (sAlive.get(i).mLifeCycle == 32) {
                    return sAlive.get(i);
                }
            }
            return null;
        }
    }

    /** Pages that register for EventManager events handle them here; by default none is consumed. */
    @Override
    public boolean onEventChanged(String group, String event, Object data) {
        return false;
    }

    /** The train page created last of those open now, or null. */
    public static TrainBaseFragment getCreateFragment() {
        return getActiveFragment();
    }

    /** The train page opened last of those open now, or null. */
    public static TrainBaseFragment getActiveFragment() {
        synchronized (sAlive) {
            return sAlive.isEmpty() ? null : sAlive.get(sAlive.size() - 1);
        }
    }

    /** One progress dialog a page: one already showing is dismissed before the new one opens. */
    @Override
    public void showProgressDialog(String message, boolean isCancelable, DialogInterface.OnCancelListener listener) {
        if (!FragmentUtil.checkFragmentValid(this)) {
            return;
        }
        dismissProgressDialog();
        mProgressDialog = DialogUtil.showProgressDialog(getActivity(), message, true, isCancelable, listener);
    }

    @Override
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    /** A page is the top of its holders' tree. */
    @Override
    public HolderParent getHolderParent() {
        return this;
    }

    /** Asks for the permissions; the listener gets the answer for this request code. */
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        if (listener != null) {
            mPermissionListeners.put(requestCode, listener);
        }
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionListener listener = mPermissionListeners.get(requestCode);
        if (listener != null) {
            mPermissionListeners.remove(requestCode);
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** The page's content view. */
    protected abstract View createView(LayoutInflater inflater, ViewGroup container);

    /** Finds the page's views in its content view. */
    protected void initFromView(View view) {
    }

    protected abstract void initView();

    protected abstract void refreshView();

    /** Called once the page's views are set up and filled the first time. */
    protected void onActivityCreated() {
    }

    /** Whether mFragmentInfo is enough to show the page; it closes otherwise. */
    protected boolean validateData() {
        return true;
    }

    protected boolean hasTitleBar() {
        return true;
    }

    /** Whether the page slides in and out; pages shown over others return false. */
    protected boolean hasAnima() {
        return true;
    }

    public void finish() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            if (!hasAnima()) {
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    /** Closes the page without a transition, as the pages shown over others close. */
    public void closeAnima() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    /** Closes the page with RESULT_OK and the given data for the page that opened it. */
    public void backForResult(Bundle data) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        if (data != null) {
            intent.putExtras(data);
        }
        activity.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public BaseFragmentInfo getParam() {
        return mFragmentInfo;
    }

    @Override
    public void registerLifCycleObserver(LifeCycleObserver observer) {
        synchronized (mObservers) {
            if (observer != null && !mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    @Override
    public void unregisterLifeCycleObserver(LifeCycleObserver observer) {
        synchronized (mObservers) {
            mObservers.remove(observer);
        }
    }

    @Override
    public void notifyLifeCycleChanged(int cycleState) {
        mLifeCycle = cycleState;
        List<LifeCycleObserver> observers;
        synchronized (mObservers) {
            observers = new ArrayList<>(mObservers);
        }
        for (LifeCycleObserver observer : observers) {
            observer.onLifecycleChanged(cycleState);
        }
    }

    @Override
    public int getLifeCycle() {
        return mLifeCycle;
    }

    @Override
    public VDNSDispatcher.LauncherPageForResult getLauncherImpl() {
        return this;
    }

    /** Opens pages from this page's activity; listeners for results are kept by this page. */
    private LauncherPageForResultImp launcher() {
        return new LauncherPageForResultImp(getActivity(), getVCName()) {
            @Override
            protected void addOnActivityResultListener(int requestCode, OnActivityResultListener listener) {
                TrainBaseFragment.this.addOnActivityResultListener(requestCode, listener);
            }
        };
    }

    @Override
    public String getVCName() {
        return VDNSDispatcher.getFragmentNameByClass(getClass());
    }

    @Override
    public void startFragment(Class<? extends QFragment> clazz, Bundle bundle) {
        launcher().startFragment(clazz, bundle);
    }

    @Override
    public void startFragmentForResult(Class<? extends QFragment> clazz, Bundle bundle, int requestCode,
            OnActivityResultListener listener) {
        launcher().startFragmentForResult(clazz, bundle, requestCode, listener);
    }

    @Override
    public void startTransparentFragment(Class<? extends QFragment> clazz, Bundle bundle) {
        launcher().startTransparentFragment(clazz, bundle);
    }

    @Override
    public void startTransparentFragmentForResult(Class<? extends QFragment> clazz, Bundle bundle, int requestCode,
            OnActivityResultListener listener) {
        launcher().startTransparentFragmentForResult(clazz, bundle, requestCode, listener);
    }

    @Override
    public void backToFragment(Class<? extends QFragment> clazz, Bundle bundle) {
        launcher().backToFragment(clazz, bundle);
    }

    @Override
    public void sendScheme(String schema) {
        SchemeDispatcher.sendScheme(this, schema);
    }

    @Override
    public void sendSchemeAndClearStack(String schema) {
        launcher().sendSchemeAndClearStack(schema);
    }

    @Override
    public void sendSchemeForResult(String schema, int requestCode, Bundle options, OnActivityResultListener listener) {
        if (options == null && getActivity() != null) {
            // Started from this fragment, so the result comes back to onActivityResult here.
            addOnActivityResultListener(requestCode, listener);
            SchemeDispatcher.sendSchemeForResult(this, schema, requestCode);
        } else {
            launcher().sendSchemeForResult(schema, requestCode, options, listener);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, OnActivityResultListener listener) {
        if (getActivity() != null) {
            addOnActivityResultListener(requestCode, listener);
            startActivityForResult(intent, requestCode);
        }
    }

    /** One listener per request code; a later one replaces the earlier, and null is ignored. */
    @Override
    public void addOnActivityResultListener(int requestCode, OnActivityResultListener listener) {
        if (listener != null) {
            mForResultListeners.put(requestCode, listener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        OnActivityResultListener listener = mForResultListeners.get(requestCode);
        if (listener != null) {
            mForResultListeners.remove(requestCode);
            listener.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
