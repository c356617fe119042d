/*
 * Lets code that holds only this interface open frames and reach the FrameGroup; MaxPayFragment
 * implements it by passing each call to its group. The startFrame forms differ only in their
 * optional Bundle and FrameAnim.
 */
package com.lantalio.pay.inner.minipay.protocol;

import android.os.Bundle;

import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FrameGroup;

/**
 * A cashier fragment that shows its screens as frames in one FrameGroup.
 */
public interface FrameFragmentAct {

    void startFrame(Class<? extends BaseFrame> frameClass);

    void startFrame(Class<? extends BaseFrame> frameClass, FrameAnim customAnim);

    void startFrame(Class<? extends BaseFrame> frameClass, Bundle bundle);

    void startFrame(Class<? extends BaseFrame> frameClass, Bundle bundle, FrameAnim customAnim);

    FrameGroup getFrameGroup();
}
