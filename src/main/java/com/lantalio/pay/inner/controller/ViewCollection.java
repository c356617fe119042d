package com.lantalio.pay.inner.controller;

import com.lantalio.pay.inner.data.param.core.CombineInfo;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.view.protocol.ViewPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay type views the cashier's pages show (one a pay type): the chosen ones are checked before
 * paying and give the payment's parameters.
 */
public class ViewCollection {

    private final List<ViewPresenter> mViews = new ArrayList<ViewPresenter>();

    public ViewCollection(GlobalContext globalContext) {
    }

    public void addView(ViewPresenter view) {
        if (view != null && !mViews.contains(view)) {
            mViews.add(view);
        }
    }

    public void addAllViews(List<ViewPresenter> views) {
        if (views != null) {
            for (ViewPresenter view : views) {
                addView(view);
            }
        }
    }

    public void removeAllViews(List<? extends ViewPresenter> views) {
        mViews.removeAll(views);
    }

    /** A copy: the caller may keep it across a clear. */
    public List<ViewPresenter> getViews() {
        return new ArrayList<ViewPresenter>(mViews);
    }

    public void clear() {
        mViews.clear();
    }

    public void refreshViews() {
        for (ViewPresenter view : getViews()) {
            view.doRefresh();
        }
    }

    /** The view of the given pay type, or null. */
    public ViewPresenter getPayView(int type) {
        for (ViewPresenter view : mViews) {
            PayInfo.PayTypeInfo info = view.getPayTypeInfo();
            if (info != null && info.type == type) {
                return view;
            }
        }
        return null;
    }

    public List<ViewPresenter> getCheckedViews() {
        List<ViewPresenter> checked = new ArrayList<ViewPresenter>();
        for (ViewPresenter view : mViews) {
            PayInfo.PayTypeInfo info = view.getPayTypeInfo();
            if (info != null && info.cIsChecked) {
                checked.add(view);
            }
        }
        return checked;
    }

    /** Whether the chosen views are filled in well enough to enable the pay button. */
    public boolean payValidate() {
        List<ViewPresenter> checked = getCheckedViews();
        for (ViewPresenter view : checked) {
            if (!view.validateValue()) {
                return false;
            }
        }
        return !checked.isEmpty();
    }

    /** The check before paying: every chosen view's fields must be right. */
    public boolean payStrictValidate() {
        List<ViewPresenter> checked = getCheckedViews();
        for (ViewPresenter view : checked) {
            if (!view.strictValidateValue()) {
                return false;
            }
        }
        return !checked.isEmpty();
    }

    public void collectPayParam() {
        for (ViewPresenter view : getCheckedViews()) {
            view.collectPayParam();
        }
    }

    /** As collectPayParam, asked by the frame that shows the views. */
    public void collectPayParam(BaseFrame frame) {
        collectPayParam();
    }

    /** What each chosen pay type pays of a combined payment (filled by collectPayParam). */
    public List<CombineInfo> getCombineInfos() {
        List<CombineInfo> infos = new ArrayList<CombineInfo>();
        for (ViewPresenter view : getCheckedViews()) {
            if (view.getPayTypeInfo().cCombineInfo != null) {
                infos.add(view.getPayTypeInfo().cCombineInfo);
            }
        }
        return infos;
    }
}
