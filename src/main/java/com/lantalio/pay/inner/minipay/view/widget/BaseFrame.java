package com.lantalio.pay.inner.minipay.view.widget;

import android.os.Bundle;
import android.view.View;

import com.lantalio.patch.task.NetworkParam;
import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.minipay.protocol.DisplayMode;
import com.lantalio.pay.inner.minipay.protocol.FrameAnim;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.global.LogicManager;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.SoftKeyInputFixWidget;
import com.lantalio.pay.outer.fragment.PayFragment;

/**
 * One screen of a frame cashier. The FrameGroup creates it with the cashier's GlobalContext and
 * drives its life: created (onCreateView, onFrameCreated), started, stopped while another frame
 * covers it, restarted when uncovered, and destroyed when it leaves the group.
 */
public abstract class BaseFrame extends FlexFrame {

    private final GlobalContext mGlobalContext;
    private FrameGroup mFrameGroup;
    private FrameAnim mEnterAnim;
    private boolean mFinishing;
    private boolean mStarted;
    private SoftKeyInputFixWidget mSoftKeyInputFix;

    public BaseFrame(GlobalContext context) {
        super(context.getCashierActivity());
        mGlobalContext = context;
    }

    /** The frame's own content, put into the panel's scroll area. */
    protected abstract View onCreateView();

    /** Called once the content view is in the panel. */
    protected void onFrameCreated(View contentView, Bundle savedInstanceState) {
    }

    final void performCreate(FrameGroup group, Bundle bundle, FrameAnim enterAnim) {
        mFrameGroup = group;
        mEnterAnim = enterAnim;
        View content = onCreateView();
        setContentView(content);
        setLeftBar(LeftBar.BACK);
        getLeftView().setOnClickListener(new SynchronousOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }));
        setActionButtonVisible(showActionButton());
        getActionButton().setOnClickListener(new SynchronousOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionValidate()) {
                    onActionExecute();
                }
            }
        }));
        applyDisplayMode(generateDisplayMode());
        if (adaptSoftKeyInput()) {
            mSoftKeyInputFix = SoftKeyInputFixWidget.assist(mGlobalContext, getPanel());
        }
        onFrameCreated(content, bundle);
    }

    final void performStart() {
        if (!mStarted) {
            mStarted = true;
            onStart();
        }
    }

    final void performStop() {
        if (mStarted) {
            mStarted = false;
            onStop();
        }
    }

    final void performRestart() {
        if (!mStarted) {
            onRestart();
            performStart();
        }
    }

    final void performDestroy() {
        performStop();
        onWillDestroy();
        if (mSoftKeyInputFix != null) {
            mSoftKeyInputFix.removeLayoutListener();
            mSoftKeyInputFix = null;
        }
        onDestroy();
    }

    final void performDetach() {
        onDetachFromGroup();
    }

    final void setFinishing() {
        mFinishing = true;
    }

    boolean isFinishing() {
        return mFinishing;
    }

    FrameAnim getEnterAnim() {
        return mEnterAnim;
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    protected void onRestart() {
    }

    /** The slide-in has ended (or there was none). */
    protected void onEnterAnimEnd() {
    }

    /** Called before the frame leaves, while its views are still there. */
    public void onWillDestroy() {
    }

    public void onDestroy() {
    }

    /** The frame's view has been taken out of the group. */
    protected void onDetachFromGroup() {
    }

    /** A back press or a tap on the title's left: leaves this frame. */
    protected void onBackPressed() {
        finish();
    }

    protected DisplayMode generateDisplayMode() {
        return DisplayMode.EXACTLY_HEIGHT;
    }

    protected boolean showActionButton() {
        return false;
    }

    /** Whether the panel moves up with the soft keyboard. */
    protected boolean adaptSoftKeyInput() {
        return false;
    }

    /** Whether what the frame holds lets the action go on. */
    public boolean actionValidate() {
        return true;
    }

    /** The action button's work: by default the cashier starts to pay. */
    protected void onActionExecute() {
        PayFragment fragment = mGlobalContext.getLocalFragment();
        if (fragment != null) {
            fragment.startToPay();
        }
    }

    /** A network answer the cashier hands to the top frame. */
    public void onMsgSearchComplete(NetworkParam param) {
    }

    /** Leaves the frame, sliding out the way it came in. */
    public void finish() {
        if (mFrameGroup != null) {
            mFrameGroup.finishFrame(this, true);
        }
    }

    /** Leaves the frame at once. */
    public void finishImmediate() {
        if (mFrameGroup != null) {
            mFrameGroup.finishFrame(this, false);
        }
    }

    public void startFrame(Class<? extends BaseFrame> frameClass) {
        getFrameGroup().startFrame(frameClass);
    }

    public FrameGroup getFrameGroup() {
        return mFrameGroup;
    }

    public GlobalContext getGlobalContext() {
        return mGlobalContext;
    }

    public LogicManager getLogicManager() {
        return mGlobalContext.getLogicManager();
    }

    public PaySelector getPaySelector() {
        return mGlobalContext.getPaySelector();
    }

    protected void doFrameUELog(String frameName, String key) {
        LogEngine.getInstance(mGlobalContext).log(frameName + "_" + key);
    }

    protected void doFrameUELog(String frameName, String key, String value) {
        LogEngine.getInstance(mGlobalContext).log(frameName + "_" + key, value);
    }
}
