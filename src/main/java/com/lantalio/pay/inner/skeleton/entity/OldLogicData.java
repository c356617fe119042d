package com.lantalio.pay.inner.skeleton.entity;

import com.lantalio.pay.inner.view.protocol.ViewPresenter;

import java.util.List;

/**
 * What a pay-info update carries over from the cashier it rebuilds: the pay views on screen,
 * which the new view collection takes back.
 */
public class OldLogicData {
    public List<ViewPresenter> mViewCache;
}
